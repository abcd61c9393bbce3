/*
 * Holds one fixed view id as a compile-time constant.
 */
package app.res;

public abstract class ResourceIds {
    public static final int viewId = 2131362721;
}
