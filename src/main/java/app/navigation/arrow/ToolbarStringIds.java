/*
 * Two fixed int constants, named as navigate-up descriptions, for other code to reference.
 */
package app.navigation.arrow;

public abstract class ToolbarStringIds {
   public static final int navigateUpDescription = 2131952433;
   public static final int navigateUpDescriptionAlt = 2131952434;
}
