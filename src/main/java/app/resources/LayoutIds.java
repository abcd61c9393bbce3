/*
 * Fixed integer identifiers for three layout resources, usable as compile-time constants.
 */
package app.resources;

public abstract class LayoutIds {

    public final static int layoutMain = 2131427332;
    public final static int layoutItem = 2131427363;
    public final static int layoutFooter = 2131427375;
}
