/*
 * Fixed integer identifiers for four drawable resources, exposed as compile-time constants.
 */
package app.resources;

public abstract class DrawableIds {
    public final static int iconPrimary = 2130837532;
    public final static int iconSecondary = 2130837533;
    public final static int iconAccent = 2130837534;
    public final static int iconDivider = 2130837535;
}
