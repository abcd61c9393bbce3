package app.util;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

/**
 * Holds one Json per configuration, each built from Json.Default on first use and then shared by
 * every caller.
 */
public final class JsonConfigs {
	public static final JsonConfigs INSTANCE = new JsonConfigs();
	
	/**
	 * A {@link Json} configuration that generates prettier JSON output using {@code JsonBuilder.prettyPrint}.
	 */
	private static final Lazy<Json> prettyJson = LazyKt.lazy(() ->
		JsonKt.Json(Json.Default, builder -> {
			builder.setPrettyPrint(true);
			return Unit.INSTANCE;
		})
	);
	
	/**
	 * A {@link Json} configuration that generates less verbose JSON output.
	 */
	private static final Lazy<Json> plainJson = LazyKt.lazy(() ->
		JsonKt.Json(Json.Default, builder -> {
			builder.setPrettyPrint(false);
			return Unit.INSTANCE;
		})
	);
	
	/**
	 * A {@link Json} configuration that ignores unknown keys.
	 */
	private static final Lazy<Json> lenientJson = LazyKt.lazy(() ->
		JsonKt.Json(Json.Default, builder -> {
			// Only unknown keys are relaxed here; every other setting, pretty printing included,
			// stays as in Json.Default.
			builder.setIgnoreUnknownKeys(true);
			return Unit.INSTANCE;
		})
	);
	
	private JsonConfigs() {
	}
	
	/**
	 * The flag only picks between the two cached instances, so repeated calls never build a new
	 * Json.
	 */
	public final Json getJson(boolean pretty) {
		return pretty ? getPrettyJson() : getPlainJson();
	}
	
	public final Json getLenientJson() {
		return lenientJson.getValue();
	}
	
	public final Json getPlainJson() {
		return plainJson.getValue();
	}
	
	public final Json getPrettyJson() {
		return prettyJson.getValue();
	}
}
