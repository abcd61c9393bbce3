/*
 * Something that can be started and stopped.
 */
package app.ui;

public interface Startable {
    void start();
    void stop();
}
