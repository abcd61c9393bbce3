/*
 * Holds the display strings for one ancestor row together with the source ancestor, and every
 * constructor argument is checked non-null. Companion.fromAncestor derives all four strings from
 * an ancestor.
 */
package app.ui.history;

import com.evnorix.calcy.features.history.HistoryItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AncestorSummary {
    public static final Factory Companion = new Factory(null);

    private final String cp;
    private final String hp;
    private final HistoryItem.Ancestor ancestor;
    private final String level;
    private final String name;

    public AncestorSummary(String name, String level, String cp, String hp, HistoryItem.Ancestor ancestor) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(level, "level");
        Intrinsics.checkNotNullParameter(cp, "cp");
        Intrinsics.checkNotNullParameter(hp, "hp");
        Intrinsics.checkNotNullParameter(ancestor, "ancestor");
        this.name = name;
        this.level = level;
        this.cp = cp;
        this.hp = hp;
        this.ancestor = ancestor;
    }

    public final String getCp() {
        return this.cp;
    }

    public final String getHp() {
        return this.hp;
    }

    public final String getLevel() {
        return this.level;
    }

    public final String getName() {
        return this.name;
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Takes an unused marker only to reach the private constructor.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final AncestorSummary fromAncestor(HistoryItem.Ancestor ancestor) {
            Intrinsics.checkNotNullParameter(ancestor, "ancestor");
            String name = ancestor.getMonster().getName();
            // Hatched ancestors get a suffix, so a name Abc becomes "Abc (L)"; otherwise the name
            // is used as is.
            String displayName = ancestor.getHatched() ? name + " (L)" : name;
            String levelLabel = ancestor.getLevelLabel(2);
            String cp = String.valueOf(ancestor.getCp());
            // An HP of -1 is shown as "?", and any other value is printed, so 57 gives "57". CP is
            // always printed as a number.
            String hp = ancestor.getHp() == -1 ? "?" : String.valueOf(ancestor.getHp());
            return new AncestorSummary(displayName, levelLabel, cp, hp, ancestor);
        }
    }
}
