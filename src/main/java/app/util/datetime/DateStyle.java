/*
 * Formatting levels for the date or time part; None leaves that part out.
 */
package app.util.datetime;

public enum DateStyle {
    Full,
    Long,
    Medium,
    Short,
    None
}
