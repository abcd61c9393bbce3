package app.backup;

/**
 * Told when a scan-history save starts and when it has ended; a save that never ends stays
 * counted as failed.
 */
public interface ActivityCallbacks {
    void onSaveStart();

    void onSaveEnd();
}
