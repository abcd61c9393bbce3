package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

/** Characters and the icon styles drawn in their place, in the order given. */
public final class MidRangeIconMap {
    private final Map<Character, ColorStyle> map = new LinkedHashMap<>();

    @SafeVarargs
    public MidRangeIconMap(Pair<Character, ColorStyle>... entries) {
        for (Pair<Character, ColorStyle> entry : entries) {
            map.put(entry.getFirst(), entry.getSecond());
        }
    }

    public final Map<Character, ColorStyle> getMap() {
        return map;
    }
}
