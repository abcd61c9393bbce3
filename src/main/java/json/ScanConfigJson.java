package json;

import com.evnorix.calcy.image.analysis.ScanConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Writes the fields of a ScanConfig as one JSON object, for the debug log.
 */
public final class ScanConfigJson {
    public static final ScanConfigJson INSTANCE = new ScanConfigJson();

    private ScanConfigJson() {
    }

    public final String toJson(ScanConfig config) {
        JSONObject json = new JSONObject();
        for (Field field : ScanConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(config);
                json.put(field.getName(), value == null ? JSONObject.NULL : String.valueOf(value));
            } catch (IllegalAccessException | JSONException e) {
                // A field that cannot be read is left out of the log line.
            }
        }
        return json.toString();
    }
}
