package app.ui;

/** Progress that moves on one step at a time. */
public interface Incrementable {
    void increment();
}
