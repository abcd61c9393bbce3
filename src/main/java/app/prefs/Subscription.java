/*
 * Handle for an active observation; deactivate() ends its callbacks.
 */
package app.prefs;

public interface Subscription {

    void deactivate();

}
