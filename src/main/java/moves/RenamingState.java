package moves;

/**
 * A source whose output may be shown only when the user is not busy (PvpTrainerViewModel).
 */
public interface RenamingState {
    boolean isReadyToShow();
}
