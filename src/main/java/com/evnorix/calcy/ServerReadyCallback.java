/*
 * Two-argument callback given to the UpdateChecker that createUpdateChecker builds. It forwards
 * the server connection and the initial server response to the ExtendedInitialResponseHandler
 * built there.
 */
package com.evnorix.calcy;

import com.evnorix.calcy.network.ServerResponseInitial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import app.analytics.DebugChannel;
import app.analytics.InitialResponseHandler;

final class ServerReadyCallback extends Lambda implements Function2 {

    final InitialResponseHandler handler;

    ServerReadyCallback(InitialResponseHandler handler) {
        super(2);
        this.handler = handler;
    }

    public final void onServerReady(DebugChannel calcyServerConnection, ServerResponseInitial serverResponseInitial) {
        handler.handleResponse(calcyServerConnection, serverResponseInitial);
    }

    /**
     * Untyped entry point: it casts both arguments, so an argument of the wrong type throws
     * ClassCastException. It always returns Unit.
     */
    @Override
    public Object invoke(Object connection, Object response) {
        this.onServerReady((DebugChannel) connection, (ServerResponseInitial) response);
        return Unit.INSTANCE;
    }
}
