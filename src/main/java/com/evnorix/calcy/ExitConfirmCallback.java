/*
 * Callback for the exit confirmation: start stops the whole app, and stop does nothing.
 */
package com.evnorix.calcy;

import app.ui.Startable;

public final class ExitConfirmCallback implements Startable {
    final CalcyAppManager app;

    ExitConfirmCallback(CalcyAppManager app) {
        this.app = app;
    }

    @Override
    public void start() {
        app.stopApp();
    }

    @Override
    public void stop() {

    }
}
