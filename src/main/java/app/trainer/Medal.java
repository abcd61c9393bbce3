/*
 * Defines five fixed medal levels, each with a numeric id, a scale multiplier and a packed color.
 * Callers can look a medal up by id, step to the next one in a wrapping cycle, and average two
 * scales. Instances are created only in the static fields, and the static block at the end runs
 * after them, so the list it builds holds all five in id order 0 to 4. Equality and hashing use
 * the id alone.
 */
package app.trainer;

import app.util.AppLog;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class Medal {
    private final int typeId;
    /**
     * The multiplier rises by 0.1 per level, from 1.0 for no medal to 1.4 for platinum.
     */
    private final double scale;
    private final int color;

    private Medal(int typeId, double scale, int color) {
        this.typeId = typeId;
        this.scale = scale;
        this.color = color;
    }

    public static final MedalLookup Companion = new MedalLookup(null);

    private static final String logTag = Reflection.getOrCreateKotlinClass(Medal.class).getSimpleName();

    private static final Medal noMedal = new Medal(0, 1.0, 0);

    private static final Medal bronze = new Medal(1, 1.1, -2716609);

    private static final Medal silver = new Medal(2, 1.2, -4342339);

    private static final Medal gold = new Medal(3, 1.3, -533966);

    private static final Medal platinum = new Medal(4, 1.4, -1710878);

    /**
     * An alias of platinum rather than a separate instance, so it is both equal and identical to
     * it.
     */
    private static final Medal maxMedal = platinum;

    private static final List allMedals;

    private static final List medalCycle;

    // Wraps around to the first medal after the last one
    public Medal nextMedal() {
        // With five medals, platinum (id 4) gives (4 + 1) % 5 = 0, so it cycles back to noMedal
        // instead of staying at the top.
        return Companion.findById((typeId + 1) % medalCycle.size());
    }

    public String toString() {
        return "Medal(" + this.typeId + ", " + this.scale + ")";
    }

    public static final class MedalLookup {

        public MedalLookup(DefaultConstructorMarker marker) {
            this();
        }

        private MedalLookup() {
        }

        public final List getAll() {
            return allMedals;
        }

        public final double averageScale(Medal medal1, Medal medal2) {
            Intrinsics.checkNotNullParameter(medal1, "medal1");
            double scaleMultiplier = medal1.getScale();
            // A null second medal leaves the first scale unchanged; otherwise the mean is taken,
            // e.g. bronze 1.1 and gold 1.3 give 1.2.
            if (medal2 != null)
                scaleMultiplier = (scaleMultiplier + medal2.getScale()) / 2.0;
            return scaleMultiplier;
        }

        public final Medal getMaxMedal() {
            return Medal.maxMedal;
        }

        public final Medal getGold() {
            return Medal.gold;
        }

        public final Medal getNoMedal() {
            return Medal.noMedal;
        }

        public final Medal getPlatinum() {
            return Medal.platinum;
        }

        /**
         * Linear search over the five medals. An unknown id such as 7 or -1 yields noMedal plus a
         * debug log entry instead of null, so callers never have to handle a missing medal.
         */
        public final Medal findById(int i) {
            List medals = allMedals;
            Iterator iterator = medals.iterator();
            Object medal;
            do {
                medal = null;
                if (!iterator.hasNext())
                    break;
                Object next = iterator.next();
                Medal m = (Medal) next;
                if (m.getTypeId() == i) {
                    medal = next;
                    break;
                }
            } while (true);
            Medal result = (Medal) medal;
            if (result == null) {
                result = Medal.noMedal;
                AppLog.INSTANCE.logDebugNow(Medal.logTag, "Invalid medal type id: " + i);
            }
            return (Medal) result;
        }

    }

    public int hashCode() {
        return this.typeId;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;
        Medal medal = (Medal) other;
        return this.typeId == medal.typeId;
    }

    public final double getScale() {
        return this.scale;
    }

    public final int getColor() {
        return this.color;
    }

    public final int getTypeId() {
        return this.typeId;
    }

    static {
        Medal[] medals = {noMedal, bronze, silver, gold, maxMedal};
        allMedals = CollectionsKt.listOf(medals);
        medalCycle = allMedals;
    }

}
