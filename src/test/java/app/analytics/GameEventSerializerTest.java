package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.database.GameEventEntry;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;
import org.junit.Test;

/** The rules of the server's game-event reply (get_event), decoded as ServerClient decodes it. */
public class GameEventSerializerTest {
    private static final Json JSON = JsonKt.Json(Json.Default, JsonSettings.INSTANCE);
    private static final String EVENT = "{\"id\": 7, \"timestamp\": 5, \"startTime\": 10, \"endTime\": 20, "
            + "\"nameEN\": \"Day\", \"colorCount\": 1, \"color1\": 4294901760, \"angle\": 45%s}";

    private static GameEventEntry decode(String json) {
        return (GameEventEntry) JSON.decodeFromString(GameEventSerializer.INSTANCE, json);
    }

    @Test
    public void colorsKeepTheirLow32BitsAndRequiredFieldsMustBeThereAndNotNegative() {
        GameEventEntry event = decode(String.format(EVENT, ", \"extra\": 1"));
        assertEquals(0xFFFF0000, event.getColor1());
        assertEquals("", event.getNameDe());
        assertEquals(45, event.getAngle());

        assertThrows(IllegalArgumentException.class, () -> decode(String.format(EVENT, "").replace("\"angle\": 45", "\"angle\": -1")));
        assertThrows(IllegalArgumentException.class, () -> decode(String.format(EVENT, "").replace("\"colorCount\": 1, ", "")));
    }
}
