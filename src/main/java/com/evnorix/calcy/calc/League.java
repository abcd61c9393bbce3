/*
 * Defines leagues as a kind (League2), a level, a CP cap with floor and ceiling, and optional
 * monster filters. The fixed open leagues are built eagerly, and the cups are built lazily from
 * CupData. The static lists then call getValue on every cup, so each lazy value is resolved once
 * League is initialized. matches decides eligibility through MonsterFilters, and getDescription
 * turns the cap and the filters into a search query. Equality and hashing use only the kind and
 * the level.
 */
package com.evnorix.calcy.calc;

import evnorix.calcy.R;
import app.util.StringsKt;
import battle.MonsterFilters;
import battle.SearchStrings;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.resources.ResourceProvider;

/**
 * Definition of a league: a name, and predicates on cp and monsters
 */
public final class League
{
    private static final String TAG = League2.class.getSimpleName();

    private static final League GREAT_LEAGUE;
    private static final League GREAT_LEAGUE_CUSTOM;
    private static final League ULTRA_LEAGUE;
    private static final League MASTER_LEAGUE;
    private static final Lazy<League> CUP_I;
    private static final Lazy<League> CUP_L;
    private static final Lazy<League> CUP_K;
    private static final Lazy<League> CUP_J;
    private static final Lazy<League> CUP_C;
    private static final Lazy<League> CUP_E;
    private static final Lazy<League> CUP_G;
    private static final Lazy<League> CUP_H;
    private static final Lazy<League> CUP_F;
    private static final Lazy<League> CUP_D;
    private static final Lazy<League> CUP_M;

    static {
        // Level 0 means all levels, so matches accepts every monster without consulting filters.
        // The custom Great entry uses level 9 with no filters, so matches sends it down the filter
        // path with null arguments, and it is not equal to GREAT_LEAGUE.
        GREAT_LEAGUE =  new League(League2.GREAT, 0, 1500, 1350, 2600, R.string.great_league);
        GREAT_LEAGUE_CUSTOM =  new League(League2.GREAT, 9, 1500, 1350, 2600, R.string.great_league_custom);
        ULTRA_LEAGUE =  new League(League2.ULTRA, 0, 2500, 2250, 4900, R.string.ultra_league);
        // A cap of 2000000 stands for no cap; getDescription compares against this exact value to
        // leave the CP term out of the query.
        MASTER_LEAGUE = new League(League2.MASTER, 0, 2000000, 2900, 7000, R.string.master_league);

        CUP_I = LazyKt.lazy(() -> new League(CupData.Companion.cup500()));
        CUP_L = LazyKt.lazy(() -> new League(CupData.Companion.littleCup()));
        CUP_K = LazyKt.lazy(() -> new League(CupData.Companion.littleJungle()));
        CUP_J = LazyKt.lazy(() -> new League(CupData.Companion.littleElement()));

        CUP_C = LazyKt.lazy(() -> new League(CupData.Companion.greatColor()));
        CUP_E = LazyKt.lazy(() -> new League(CupData.Companion.greatMountain()));
        CUP_G = LazyKt.lazy(() -> new League(CupData.Companion.greatSpring()));
        CUP_H = LazyKt.lazy(() -> new League(CupData.Companion.greatSunshine()));
        CUP_F = LazyKt.lazy(() -> new League(CupData.Companion.greatPsychic()));
        CUP_D = LazyKt.lazy(() -> new League(CupData.Companion.greatEvolution()));
        CUP_M = LazyKt.lazy(() -> new League(CupData.Companion.ultraWeather()));
    }

    private static final List<League> STANDARD_LEAGUES;
    private static final List<League> ALL_LEAGUES;

    static {
        // Order here is the order callers of getStandardLeagues see. The getValue calls force the
        // listed cups to be built during static initialization.
        STANDARD_LEAGUES = CollectionsKt.mutableListOf(GREAT_LEAGUE, ULTRA_LEAGUE, CUP_I.getValue(), CUP_L.getValue(), CUP_K.getValue());
        ALL_LEAGUES = CollectionsKt.mutableListOf(
                GREAT_LEAGUE, ULTRA_LEAGUE, MASTER_LEAGUE,
                CUP_L.getValue(), CUP_I.getValue(), CUP_K.getValue(), CUP_J.getValue(),
                CUP_C.getValue(), CUP_E.getValue(), CUP_G.getValue(), CUP_H.getValue(),
                CUP_F.getValue(), CUP_D.getValue(), CUP_M.getValue());
    }

    public static final LeagueCompanion Companion = new LeagueCompanion(null);

    public static final class LeagueCompanion {
        public List<League> getStandardLeagues() {
            return STANDARD_LEAGUES;
        }

        /** The open league of this kind: Great, Ultra, Master, or the 500 CP cup for Little. */
        public League of(League2 league) {
            // Any kind not listed, GREAT included, falls to the default branch and gets
            // GREAT_LEAGUE.
            switch (league) {
                case ULTRA:
                    return ULTRA_LEAGUE;
                case MASTER:
                    return MASTER_LEAGUE;
                case LITTLE:
                    return CUP_I.getValue();
                default:
                    return GREAT_LEAGUE;
            }
        }

        public League getGreatLeague() {
            return GREAT_LEAGUE;
        }
        public League getCupC() {
            return CUP_C.getValue();
        }
        public League getCupD() {
            return CUP_D.getValue();
        }
        public League getCupE() {
            return CUP_E.getValue();
        }
        public League getCupF() {
            return CUP_F.getValue();
        }
        public League getCupG() {
            return CUP_G.getValue();
        }
        public League getCupH() {
            return CUP_H.getValue();
        }
        public League getCupI() {
            return CUP_I.getValue();
        }
        public League getCupJ() {
            return CUP_J.getValue();
        }
        public League getCupK() {
            return CUP_K.getValue();
        }
        public League getCupL() {
            return CUP_L.getValue();
        }
        public League getMasterLeague() {
            return MASTER_LEAGUE;
        }
        public League getUltraLeague() {
            return ULTRA_LEAGUE;
        }
        public League getCupM() {
            return CUP_M.getValue();
        }
        private LeagueCompanion() {
        }
        public /* synthetic */ LeagueCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    private final League2 league;
    private final int level;
    private final int cpCap;
    private final Integer cpFloor;
    private final int cpCeiling;

    private final Integer requiredCount;
    private final List<Integer> allowedMonsters;
    private final List<Integer> bannedMonsters;
    private final String name;
    private final Integer nameResId;

    /**
     * The fixed leagues pass null filters and a null name but a resource id. Cups pass a null
     * resource id and a name, which getDisplayName depends on.
     */
    private League(League2 league, int level, int cpCap, Integer cpFloor, int cpCeiling, Integer nameResId,
                   Integer requiredCount, List<Integer> allowedMonsters, List<Integer> bannedMonsters, String name) {
        this.league = league;
        this.level = level;
        this.cpCap = cpCap;
        this.cpFloor = cpFloor;
        this.cpCeiling = cpCeiling;
        this.requiredCount = requiredCount;
        this.allowedMonsters = allowedMonsters;
        this.bannedMonsters = bannedMonsters;
        this.name = name;
        this.nameResId = nameResId;
    }

    /**
     * bannedMonsters counts only when it is non-empty. requiredCount and allowedMonsters count as
     * soon as they are non-null, even if the list is empty.
     */
    private boolean hasMonsterFilter() {
        return requiredCount != null || allowedMonsters != null || (bannedMonsters != null && !bannedMonsters.isEmpty());
    }

    private boolean isAllLevels() {
        return level == 0;
    }

    public League(League2 league, int level, int cpCap, int cpFloor, int cpCeiling, Integer nameResId) {
        this(league, level, cpCap, cpFloor, cpCeiling, nameResId, null, null, null, null);
    }

    /**
     * Maps the CupData fields onto the league: the id becomes the kind through
     * League2.Companion.of, and cid becomes the level. cp becomes the cap, mi the floor, pr the
     * ceiling, ce the required count, ct the allowed list and ban the banned list.
     */
    public League(CupData cupData) {
        this(League2.Companion.of(cupData.id()), cupData.cid(), cupData.cp(),
                cupData.mi(), cupData.pr(), null, cupData.ce(),
                cupData.ct(), cupData.ban(), cupData.name());
    }

    public boolean matches(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        // The level 0 check comes first, so a league with level 0 skips even filters that are set.
        // Otherwise all three filters must pass, checked in order.
        if (isAllLevels()) {
            return true;
        }
        MonsterFilters monsterFilters = MonsterFilters.INSTANCE;
        return monsterFilters.isEvoConditionMet(monster, requiredCount)
                && monsterFilters.matchesAnyId(monster, allowedMonsters)
                && monsterFilters.isNotExcluded(monster, bannedMonsters);
    }

    public League2 getLeague() {
        return league;
    }

    /**
     * Only the kind and the level decide equality; cap, filters and name are ignored. Two cups
     * with the same kind and cid are therefore equal, which matches hashCode.
     */
    public boolean equals(Object o) {
        if (this != o) {
            if (o != null && getClass() == o.getClass()) {
                League other = (League) o;
                return league != other.league ? false : level == other.level;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public int getCpCap() {
        return cpCap;
    }

    public int hashCode() {
        int result = league.hashCode();
        result = 31 * result + level;
        return result;
    }

    public String toString() {
        String displayName;
        if (name != null) {
            displayName = name;
        } else {
            // The kind is lowercased with Locale.ROOT so the label does not depend on the device
            // locale. It is then capitalized and followed by "All" for level 0 or by the level
            // number, for example " 9".
            String leagueName = this.league.toString();
            Locale locale = Locale.ROOT;
            String lowerName = leagueName.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerName, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            String capitalized = StringsKt.capitalizeWords(lowerName);
            int levelValue = this.level;
            displayName = capitalized + ' ' + (levelValue == 0 ? "All" : levelValue);
        }

        return displayName;
    }

    /**
     * A non-null name wins over the resource id. A league with neither throws
     * IllegalArgumentException rather than returning a blank label.
     */
    public final String getDisplayName(ResourceProvider resources) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        String displayName = name;
        if (displayName != null) {
            return displayName;
        } else {
            Integer resId = nameResId;
            if (resId == null) {
                throw new IllegalArgumentException("incomplete league definition");
            } else {
                return resources.getString(resId);
            }
        }
    }

    public final boolean excludes(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        return !this.matches(monster);
    }

    public final String getDescription(String cpLoc, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(cpLoc, "cpLoc");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        String query = "";
        SearchStrings s = SearchStrings.INSTANCE;
        // Every league except the uncapped one gets a CP search term built from its cap and the
        // caller's localized CP label.
        if (this.cpCap != 2000000) {
            query = s.appendSearchTerm(query, s.levelTag(this.cpCap, cpLoc));
        }

        // The monster list is scanned only when a filter is set. Leagues without filters add no
        // monster term, because matches would accept everything anyway.
        if (hasMonsterFilter()) {
            List< MonsterStats> monsters = gameStats.getMonsters();
            Collection matching = new ArrayList();

            for (Object element : monsters) {
                MonsterStats ms = (MonsterStats) element;
                if (matches( ms)) {
                    matching.add(element);
                }
            }

            // Ids are appended only when the filter excludes at least one monster. For example,
            // with 800 monsters and 120 matching, the 120 ids are joined into the query. If all
            // 800 match, the term is skipped because it would not narrow the search.
            if (monsters.size() > matching.size()) {
                query = s.appendSearchTerm(query, s.joinMonsterIds((List) matching));
            }
        }

        return query;
    }
}
