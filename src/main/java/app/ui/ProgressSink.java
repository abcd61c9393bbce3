package app.ui;

/** Progress-indicator operations layered on [Incrementable]. */
public interface ProgressSink extends Incrementable {
    /**
     * setProgress and setMax take absolute values, whereas increment steps.
     */
    void setProgress(int value);

    void setMax(int value);
}
