/*
 * Turns one monster form into a display row of formatted texts and hands that row to a caller.
 * buildRow formats the monster's types, catch rate, base value, IV values, performance percentage
 * and CP comparison. It uses the level, colours, type-name cache, CP label and history fixed at
 * construction. requestRow runs buildRow through the background executor and posts the finished
 * row back through runOnMain to the callback. PokemonRow is the immutable result the callback
 * receives.
 */
package melbero;

import app.config.AppSettings;
import app.lib.prefs.SizeTriple;
import app.scan.ui.StatsTextFormatter;
import app.ui.StyledText;
import app.util.StringsKt;
import battle.CatchCalculator;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.resources.ResourceProvider;

import app.concurrent.BackgroundExecutor;

import java.util.List;

public final class PokemonRowBuilder {
    public static final Companion Companion = new Companion(null);

    private static final String logTag;

    private final GameStats gameStats;
    private final RenamingFormatter renamingHandler;
    /**
     * Label passed to formatCp when building the compare text.
     */
    private final String cpString;
    private final SizeTriple ivColors;

    /**
     * Level used only for the catch-rate text.
     */
    private final int level;
    /**
     * Passed to formatTypes with each row's type formatting.
     */
    private final List cachedTypeNames;
    /**
     * History list handed to formatCp for the compare text.
     */
    private final List history;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(PokemonRowBuilder.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        logTag = simpleName;
    }

    /**
     * Immutable bundle of one row's texts with every reference field null-checked; the species
     * slot holds the formatted performance percentage, as buildRow fills it.
     */
    public static final class PokemonRow {
        private final MonsterShadow form;
        private final String name;
        private final StyledText types;
        private final String distance;
        private final StyledText baseStats;
        private final String species;
        private final int rating;
        private final String compare;
        private final String catchRate;

        public PokemonRow(MonsterShadow form, String name, StyledText types, String distance, StyledText baseStats, String species, int rating, String compare, String catchRate) {
            Intrinsics.checkNotNullParameter(form, "form");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(types, "types");
            Intrinsics.checkNotNullParameter(distance, "distance");
            Intrinsics.checkNotNullParameter(baseStats, "baseStats");
            Intrinsics.checkNotNullParameter(species, "species");
            Intrinsics.checkNotNullParameter(compare, "compare");
            Intrinsics.checkNotNullParameter(catchRate, "catchRate");
            this.form = form;
            this.name = name;
            this.types = types;
            this.distance = distance;
            this.baseStats = baseStats;
            this.species = species;
            this.rating = rating;
            this.compare = compare;
            this.catchRate = catchRate;
        }

        public final StyledText getBaseStats() {
            return baseStats;
        }

        public final String getCatchRate() {
            return catchRate;
        }

        public final int getRating() {
            return rating;
        }

        public final String getCompare() {
            return compare;
        }

        public final String getDistance() {
            return distance;
        }

        public final MonsterShadow getForm() {
            return form;
        }

        public final String getName() {
            return name;
        }

        /**
         * Returns the performance percentage text that buildRow places in this slot.
         */
        public final String getSpecies() {
            return species;
        }

        public final StyledText getTypes() {
            return types;
        }
    }

    public PokemonRowBuilder(int level, GameStats gameStats, RenamingFormatter renamingHandler, ResourceProvider resources, String cpString, SizeTriple ivColors, List cachedTypeNames, List history) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(renamingHandler, "renamingHandler");
        Intrinsics.checkNotNullParameter(resources, "tResources");
        Intrinsics.checkNotNullParameter(cpString, "cpString");
        Intrinsics.checkNotNullParameter(ivColors, "ivColors");
        Intrinsics.checkNotNullParameter(cachedTypeNames, "cachedTypeNames");
        Intrinsics.checkNotNullParameter(history, "history");
        this.level = level;
        this.gameStats = gameStats;
        this.renamingHandler = renamingHandler;
        this.cpString = cpString;
        this.ivColors = ivColors;
        this.cachedTypeNames = cachedTypeNames;
        this.history = history;
    }

    /**
     * Each call recomputes every text from the given form plus the fixed builder state; nothing is
     * cached between rows.
     */
    protected final PokemonRow buildRow(MonsterShadow formShadow) {

        Intrinsics.checkNotNullParameter(formShadow, "formShadow");

        final String name = formShadow.getName();
        final MonsterStats monster = formShadow.getMonster();
        final StyledText types = StatsTextFormatter.instance.formatTypes(monster, renamingHandler, true, cachedTypeNames);
        final CatchSessionPresenter.CatchTexts appraisal = CatchSessionPresenter.CatchTexts.INSTANCE;
        final String catchRate = appraisal.formatCatchRate(formShadow, level, gameStats.getQuariTixInfo());
        // The distance slot receives the monster's base value from the catch calculator, formatted
        // with two decimals.
        final String distance = StringsKt.formatDouble(CatchCalculator.INSTANCE.getMonsterBaseValue(monster), 2);
        final StyledText baseStats = StatsTextFormatter.instance.formatIvValues(monster.getStats(), ivColors);
        // One ratio feeds both the numeric rating and the percentage text.
        final double performance = CpCalculator.INSTANCE.getPerformanceRatioForMonster(monster, gameStats);
        final int rating = AppSettings.INSTANCE.getRatingForRatio(performance, false);
        // Example: a ratio of 0.873 becomes 87.3 with one decimal, followed by a hair space and a
        // percent sign.
        final String performanceText = StringsKt.formatDouble(performance * 100.0, 1) + "\u200a%";
        final String compare = appraisal.formatCp(formShadow, history, cpString);
        // Argument order matters here: performanceText is passed into the species position.
        return new PokemonRow(formShadow, name, types, distance, baseStats, performanceText, rating, compare, catchRate);
    }

    /**
     * Returns at once, while the row is built in the background; a null callback simply drops the
     * result.
     */
    public final void requestRow(MonsterShadow form, RowCallback callback) {
        Intrinsics.checkNotNullParameter(form, "form");

        // build the row in the background and hand the result back through the executor
        BackgroundExecutor.INSTANCE.runInBackground( () -> {
            PokemonRow result = buildRow(form);
            // Hands the finished row back through runOnMain rather than calling the callback from
            // the building task.
            BackgroundExecutor.INSTANCE.runOnMain( () -> {
                Intrinsics.checkNotNullParameter(result, "$result");
                if (callback != null) {
                    callback.onResult(result);
                }
            });
        });
    }

    public interface RowCallback {
        void onResult(PokemonRow row);
    }

    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker $constructor_marker) { this(); }
    }
}
