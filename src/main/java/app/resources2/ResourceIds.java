/*
 * Holds four integer resource identifiers as compile-time constants in an abstract,
 * never-instantiated holder.
 */
package app.resources2;

public abstract class ResourceIds {
    public static final int firstResId = 2131099717;
    public static final int secondResId = 2131099761;
    public static final int thirdResId = 2131099795;
    public static final int fourthResId = 2131100373;
}
