package app.server;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public interface RequestSender {

	/**
	 * Callers supply one callback for the success path and one for the error path.
	 */
	void send(String url, Map params, Function1 onSuccess, Function1 onError);

	void stop();
}
