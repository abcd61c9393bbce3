/*
 * Callbacks for a renaming dialog's confirm, cancel, dismiss and select events.
 */
package app.renaming;

public interface RenamingDialogCallbacks {

    void onConfirm();

    void onCancel();

    void onDismiss();

    void onSelect();
}
