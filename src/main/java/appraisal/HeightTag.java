/*
 * Wraps an int height tag, where 0 means no tag, 1 small and 2 large. The static helpers work on
 * the raw int that callers store, and the instance only boxes it for equality and text. Companion
 * hands out the three constants and maps indexes back to them.
 */
package appraisal;

/**
 * Tag of a height, handled as a plain int value elsewhere
 */
public final class HeightTag {

    public static final Companion Companion = new Companion();

    private static final int DEFAULT = 0;
    private static final int SMALL = 1;
    private static final int LARGE = 2;

    private final int tagValue;

    private HeightTag(int tagValue) {
        this.tagValue = tagValue;
    }

    public static boolean isPresent(int tagValue) {
        // Any value other than 0 counts as present, including values outside 0 to 2.
        return tagValue != DEFAULT;
    }

    public static boolean isLarge(int tagValue) {
        return tagValue == LARGE;
    }

    public static int toIndex(int tagValue) {
        // This is the identity, so fromIndex(toIndex(x)) gives back x for 0, 1 and 2.
        return tagValue;
    }

    public static String describeTag(int tagValue) {
        return "XXTag(value=" + tagValue + ")";
    }

    public int getTagValue() {
        return tagValue;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof HeightTag)) {
            return false;
        }
        return tagValue == ((HeightTag) other).getTagValue();
    }

    @Override
    public int hashCode() {
        return tagValue;
    }

    @Override
    public String toString() {
        return describeTag(tagValue);
    }

    public static final class Companion {

        private Companion() {}

        public int getDefault() {
            return DEFAULT;
        }

        public int getSmall() {
            return SMALL;
        }

        public int getLarge() {
            return LARGE;
        }

        public int fromIndex(int index) {
            switch (index) {
                case 1:
                    return getSmall();
                case 2:
                    return getLarge();
                // Any other index falls back to 0, so fromIndex(5) and fromIndex(-1) both return
                // the default tag.
                default:
                    return getDefault();
            }
        }
    }
}
