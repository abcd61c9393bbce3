package app.sqldelight;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Reflection;

public final class IntListUtils {

    public static final IntListUtils INSTANCE = new IntListUtils();

    private static final String tag;

    static {
        String name = Reflection.getOrCreateKotlinClass(IntListUtils.class).getSimpleName();
        Objects.requireNonNull(name);
        tag = name;
    }

    /**
     * Converts a list of integers to a string consisting of those numbers separated by {@code separator}.
     */
    public final String join(List<Integer> list, String separator) {
        // Separators go only between elements: [1, 2, 3] with "," gives "1,2,3", and an empty list
        // gives an empty string.
        StringBuilder builder = new StringBuilder();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            // Elements must be non-null; unboxing a null throws NullPointerException.
            builder.append(list.get(index).intValue());
            if (index < list.size() - 1) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * Converts a string to a list of integers separated by {@code separator}.
     * Parts that are not valid integers become 0.
     */
    public final List<Integer> split(String value, String separator) {
        List<Integer> result = new ArrayList<>();
        // Empty input returns an empty list before any parsing happens.
        if (value.length() == 0) {
            return result;
        }
        String[] strings = (String[]) ((Collection) StringsKt.split(value, new String[]{separator}, false, 0))
                .toArray(new String[0]);
        for (int i = 0; i < strings.length; i++) {
            try {
                result.add(Integer.valueOf(Integer.parseInt(strings[i])));
            } catch (Exception ex) {
                result.add(Integer.valueOf(0));
            }
        }
        return result;
    }

    private IntListUtils() {
    }
}
