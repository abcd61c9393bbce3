/*
 * Constant attribute indexes, all zero, and single-entry attribute id arrays for reading styled
 * attributes.
 */
package app.res;

public abstract class StyleableAttrs {
    public static final int indexA = 0;
    public static final int indexB = 0;
    public static final int indexC = 0;
    public static final int[] attrsTint = {16842755};
    public static final int[] attrsPrimary = {16842755};
    public static final int[] attrsSecondary = {2130968958};
}
