/*
 * Adds a rename-all action to the basic renaming dialog callbacks.
 */
package app.renaming;

public interface RenamingDialogActions extends RenamingDialogCallbacks {
    void onRenameAll();
}
