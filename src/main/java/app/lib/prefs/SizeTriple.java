/*
 * Immutable holder of three pixel sizes. fromResources reads the medium, large and xlarge icon
 * dimensions named in ViewDimens through a ResourceProvider. It stores them as first, second and
 * third, in that order.
 */
package app.lib.prefs;

import app.resources.ResourceProvider;

public final class SizeTriple {
    public static final Companion Companion = new Companion();
    private final int first;
    private final int second;
    private final int third;

    public SizeTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /** For Kotlin callers, which read SizeTriple.Companion as the nested class. */
    public static SizeTriple fromResources(ResourceProvider resourceProvider) {
        return Companion.fromResources(resourceProvider);
    }

    public final int getFirst() {
        return first;
    }

    public final int getSecond() {
        return second;
    }

    public final int getThird() {
        return third;
    }

    public static final class Companion {
        /**
         * The argument order fixes the meaning of the getters: swapping two arguments here would
         * swap what getFirst, getSecond and getThird return.
         */
        public final SizeTriple fromResources(ResourceProvider resourceProvider) {
            ViewDimens dimens = ViewDimens.INSTANCE;
            return new SizeTriple(
                resourceProvider.getDimensionPixelSize(dimens.getMediumSize()),
                resourceProvider.getDimensionPixelSize(dimens.getLargeSize()),
                resourceProvider.getDimensionPixelSize(dimens.getXlargeSize())
            );
        }

        private Companion() {}
    }
}
