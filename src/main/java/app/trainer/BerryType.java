package app.trainer;

import app.util.AppLog;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

/**
 * A representation of a Berry type.
 * Also provides a number of predefined berry types and supports every given multiplier.
 */
public final class BerryType {

    public static final Companion Companion = new Companion(null);

    private static final String TAG = Reflection.getOrCreateKotlinClass(BerryType.class).getSimpleName();

    private static final BerryType smallBerry;
    private static final BerryType mediumBerry;
    private static final BerryType largeBerry;
    private static final BerryType giantBerry;
    private static final List berries;
    private final int id;
    private final double multiplier;

    public BerryType(int id, double multiplier) {
        this.id = id;
        this.multiplier = multiplier;
    }

    public final double getMultiplier() {
        return this.multiplier;
    }

    public final int getId() {
        return this.id;
    }

    public final BerryType next() {
        return Companion.findById((BerryType.this.id + 1) % Companion.getAll().size());
    }

    @Override
    public String toString() {
        return "Berry(" + this.id + ", " + this.multiplier + ")";
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != BerryType.this.getClass()) {
            return false;
        }
        return this.id == ((BerryType) obj).id;
    }

    /* public static class Companion */
    public static final class Companion {

        private Companion() {
            // no instances
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Get a list of all available berry types.
         *
         * @return The list of berries in the order of their ids.
         */
        public final List getAll() {
            return berries;
        }

        /**
         * Get a list of all available berry types in ascending order of their multiplier.
         *
         * @return The list of berries in the order of increasing multiplier.
         */
        public final List getAllSorted() {
            return CollectionsKt.sortedWith(Companion.getAll(), new BerryMultiplierComparator());
        }

        public final BerryType getGiantBerry() {
            return giantBerry;
        }

        public final BerryType getLargeBerry() {
            return largeBerry;
        }

        public final BerryType getMediumBerry() {
            return mediumBerry;
        }

        public final BerryType getSmallBerry() {
            return smallBerry;
        }

        /**
         * Find the berry type by index in the cycle sequence.</p>
         * Assumes that the berry type ids contain succeeding numbers which start with 0 !</p>
         * Default to the Small-Berry type.
         *
         * @param id The ID of the berry type. Starting with zero.
         * @return The matching berry type or the Small-Berry if none was found.
         */
        public final BerryType findById(int id) {
            BerryType local = null;
            Iterator it = Companion.getAll().iterator();
            while (true) {
                if (it.hasNext()) {
                    Object element = it.next();
                    if (((BerryType) element).id == id) {
                        local = (BerryType) element;
                        break;
                    }
                } else {
                    break;
                }
            }
            BerryType resultBerry = local;
            if (resultBerry == null) {
                BerryType resultBerry2 = getSmallBerry();
                AppLog.INSTANCE.logDebugNow(TAG, "Invalid berry type id: " + id);
                return resultBerry2;
            }
            return resultBerry;
        }
    }

    static {
        smallBerry = new BerryType(0, 1.0);
        mediumBerry = new BerryType(1, 1.5);
        largeBerry = new BerryType(2, 2.5);
        giantBerry = new BerryType(3, 1.8);
        berries = CollectionsKt.listOf(smallBerry, mediumBerry, largeBerry, giantBerry);
    }
}
