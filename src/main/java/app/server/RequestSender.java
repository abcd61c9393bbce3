package app.server;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public interface RequestSender {

	/**
	 * Callers supply one callback for the error path (an Exception) and one for the reply text.
	 */
	void send(String url, Map params, Function1 onError, Function1 onResponse);

	void stop();
}
