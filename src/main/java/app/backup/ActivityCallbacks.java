package app.backup;

/**
 * Told when the scan history starts and ends writing its file.
 */
public interface ActivityCallbacks {
    void onSaveStart();

    void onSaveEnd();
}
