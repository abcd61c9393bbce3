/*
 * Callback contract with a single refresh operation.
 */
package app.util;

public interface Refreshable {
    void refresh();
}
