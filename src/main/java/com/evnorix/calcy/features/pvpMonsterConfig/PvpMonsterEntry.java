/*
 * Row model for one monster in the PvP league list. It holds the monster's stats, its config
 * entry, a display name, a rank, and per-league icon alpha and background colours, plus a label
 * built once at construction. EntryFactory.create derives the rank from the entry's source, the
 * alpha from which leagues the entry has, and the background from whether PreferenceConverter
 * reports each league open. Entries sort by generation, then tempEvo, then name. Any league
 * missing from the maps reads as 0.
 */
package com.evnorix.calcy.features.pvpMonsterConfig;

import app.bitmap.pixels.ColorConverter;
import app.config.PreferenceConverter;
import app.config.Named;
import app.util.NumberOrdering;

import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.ranges.RangesKt;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;


public final class PvpMonsterEntry implements Named, Comparable {

    public static final EntryFactory Companion = new EntryFactory(null);

    /**
     * Packed RGB grey 230/230/230, set in the static block and used as the icon background for
     * leagues that are not open.
     */
    private static final int LIGHT_GREY;

    private final MonsterStats monster;
    private final PvpMonsterConfigImpl.MonsterLeagueEntry configEntry;
    private final String name;
    private final int rank;
    private final Map<League2, Float> iconAlpha;
    private final Map<League2, Integer> iconBackgroundColor;
    /**
     * Built from the monster stats' own name, not from the name argument, when the entry is
     * constructed.
     */
    private final String label;

    public PvpMonsterEntry(MonsterStats monster, PvpMonsterConfigImpl.MonsterLeagueEntry configEntry, String name, int rank, Map<League2, Float> iconAlpha, Map<League2, Integer> iconBackgroundColor)
    {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(configEntry, "configEntry");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(iconAlpha, "iconAlpha");
        Intrinsics.checkNotNullParameter(iconBackgroundColor, "iconBackgroundColor");
        this.monster = monster;
        this.configEntry = configEntry;
        this.name = name;
        this.rank = rank;
        this.iconAlpha = iconAlpha;
        this.iconBackgroundColor = iconBackgroundColor;
        this.label = EntryFactory.formatLabel(Companion, this.monster);
    }

    public static final int getDefaultIconColor() {
        return LIGHT_GREY;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Casts its argument to PvpMonsterEntry, so comparing with any other type throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return this.compareWithMonster((PvpMonsterEntry)o);
    }

    /**
     * Orders by generation, then tempEvo, then monster name using String.compareTo, which is
     * case-sensitive. For example, generation 3 sorts before 4 whatever the names; with equal
     * generation and tempEvo, "Ab" sorts before "Ac".
     */
    public int compareWithMonster(PvpMonsterEntry other) {
        Intrinsics.checkNotNullParameter(other, "other");
        NumberOrdering ordering = NumberOrdering.INSTANCE;
        int result = Intrinsics.compare(this.monster.getGeneration(), other.monster.getGeneration());
        result = result != 0 ? result : Intrinsics.compare(this.monster.getTempEvo(), other.monster.getTempEvo());
        result = result != 0 ? result : this.monster.getName().compareTo(other.monster.getName());
        return result;
    }

    public final int getRank() {
        return this.rank;
    }

    public final PvpMonsterConfigImpl.MonsterLeagueEntry getConfigEntry() {
        return this.configEntry;
    }

    public final MonsterStats getMonster() {
        return this.monster;
    }

    /**
     * Returns the same field as getName.
     */
    public final String getMonsterName() {
        return this.name;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * A league not in the map gives 0, which is fully transparent. create only fills the
     * presenter's default leagues.
     */
    public final float getIconAlpha(League2 league) {
        Intrinsics.checkNotNullParameter(league, "league");
        Float alpha = (Float)this.iconAlpha.get(league);
        return alpha != null ? alpha.floatValue() : 0.0F;
    }

    /**
     * Scales 0..1 to 0..255 and truncates the result: 1.0 gives 255, and 0.3 gives 76.
     */
    public final int getIconAlphaByte(League2 league) {
        Intrinsics.checkNotNullParameter(league, "league");
        return (int)(this.getIconAlpha(league) * 255.0);
    }

    /**
     * A league without an entry gives 0, the same value create uses for open leagues.
     */
    public final int getIconBackground(League2 league) {
        Intrinsics.checkNotNullParameter(league, "league");
        Integer color = (Integer)this.iconBackgroundColor.get(league);
        return color != null ? color : 0;
    }

    static {
        LIGHT_GREY = ColorConverter.INSTANCE.packRgb(230, 230, 230);
    }

    public static final class EntryFactory {

        private EntryFactory() {
        }

        public EntryFactory(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public static final String formatLabel(EntryFactory factory, MonsterStats monster) {
            return factory.buildLabel(monster);
        }

        /**
         * Names of more than two characters go through StringsKt.take and get "..." appended. The
         * result reads "#" + generation + " - " + name; generation 25 with name "Ab" gives "#25 -
         * Ab".
         */
        private final String buildLabel(MonsterStats monster) {
            String name = monster.getName();
            if (name.length() > 2) {
                name = StringsKt.take(name, 2) + "...";
            }

            return "#" + monster.getGeneration() + " - " + name;
        }

        /**
         * Builds the display entry for one monster and its config entry. USER-sourced entries get
         * a fixed rank value, and every other source gets 0.
         */
        public final PvpMonsterEntry create(MonsterStats monster, PvpMonsterConfigImpl.MonsterLeagueEntry configEntry, GameStats gameStats) {
            Intrinsics.checkNotNullParameter(monster, "monster");
            Intrinsics.checkNotNullParameter(configEntry, "configEntry");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            int rank = 0;
            PvpMonsterConfigImpl.EntrySource source = configEntry.getSource();
            switch(source) {
                case USER:
                    rank = -2031648;
                    break;
                default:
                    rank = 0;
            }

            Iterable leagues = (Iterable)PvpMonsterConfigPresenter.Companion.getDefaultLeagues();
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(leagues, 10)), 16);
            Map alphas = (Map)(new LinkedHashMap(capacity));
            Iterator leagueIterator = leagues.iterator();

            Object alpha;
            while(leagueIterator.hasNext()) {
                Object element = leagueIterator.next();
                League2 league = (League2)element;
                // Leagues the entry has are drawn opaque; the others are drawn at 0.3 alpha.
                alpha = configEntry.hasLeague(league) ? 1.0F : 0.3F;
                alphas.put(league, alpha);
            }

            Iterable backgroundLeagues = (Iterable)PvpMonsterConfigPresenter.Companion.getDefaultLeagues();
            Map backgrounds = (Map)(new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(backgroundLeagues, 10)), 16)));
            Iterator backgroundIterator = backgroundLeagues.iterator();

            while(backgroundIterator.hasNext()) {
                Object element = backgroundIterator.next();
                League2 league = (League2)element;
                // Open leagues get background 0 and closed ones get LIGHT_GREY, so only closed
                // leagues are tinted.
                boolean open = PreferenceConverter.INSTANCE.isLeagueOpen(league, gameStats);
                int color;
                if (open) {
                    color = 0;
                } else {
                    if (open) {
                        throw new NoWhenBranchMatchedException();
                    }

                    color = PvpMonsterEntry.getDefaultIconColor();
                }

                Integer boxedColor = color;
                backgrounds.put(element, boxedColor);
            }

            // The display name passed to the entry comes from the monster stats.
            return new PvpMonsterEntry(monster, configEntry, monster.getName(), rank, alphas, backgrounds);
        }
    }
}
