/*
 * Looks up drawable resource ids from TypeColorIds: a level icon and a CP icon for each League2
 * value, and the eight list icons in order. TypeStyles calls cpForLeague while building its
 * tables.
 */
package app.lib.prefs;

import com.evnorix.calcy.calc.League2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class LeagueStats {
    public static final LeagueStats INSTANCE = new LeagueStats();

    /**
     * Index 0 holds the first list icon and index 7 the eighth; each call builds a new list.
     */
    public final List<Integer> getAllIconIds() {
        TypeColorIds colors = TypeColorIds.INSTANCE;
        return CollectionsKt.listOf(new Integer[] {
                colors.getFirstListIcon(),
                colors.getSecondListIcon(),
                colors.getThirdListIcon(),
                colors.getFourthListIcon(),
                colors.getFifthListIcon(),
                colors.getSixthListIcon(),
                colors.getSeventhListIcon(),
                colors.getEighthListIcon(),
        });
    }

    /**
     * There is no default branch, so adding a League2 constant makes this switch and the one in
     * cpForLeague fail to compile until the new constant gets a case.
     */
    public final int levelForLeague(League2 league) {
        return switch (league) {
            case GREAT -> TypeColorIds.INSTANCE.getGreatLevelIcon();
            case ULTRA -> TypeColorIds.INSTANCE.getUltraLevelIcon();
            case MASTER -> TypeColorIds.INSTANCE.getMasterLevelIcon();
            case LITTLE -> TypeColorIds.INSTANCE.getLittleLevelIcon();
        };
    }

    public final int cpForLeague(League2 league) {
        return switch (league) {
            case GREAT -> TypeColorIds.INSTANCE.getGreatCpIcon();
            case ULTRA -> TypeColorIds.INSTANCE.getUltraCpIcon();
            case MASTER -> TypeColorIds.INSTANCE.getMasterCpIcon();
            case LITTLE -> TypeColorIds.INSTANCE.getLittleCpIcon();
        };
    }

    private LeagueStats() {}
}
