/*
 * One fixed int constant, named dialogStyle, for other code to reference.
 */
package app.res2;

public abstract class StyleIds {
   public static final int dialogStyle = 2132018354;
}
