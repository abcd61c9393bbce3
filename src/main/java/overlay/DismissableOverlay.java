package overlay;

/**
 * Told when a FadingOverlay has faded out by its timer.
 */
public interface DismissableOverlay {
    void onDismissed();
}
