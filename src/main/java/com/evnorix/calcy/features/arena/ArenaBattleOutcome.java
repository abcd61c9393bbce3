/*
 * Turns a simulated battle between a party and one defender into display text. The companion's
 * calculate reads the defender's game stats, tier and CP, and asks
 * HistoryRecommender.computeBossShares for three numbers: a damage share, a time in seconds and a
 * win chance. It formats them into a percent range, a time range and a color rating. The resulting
 * object is immutable and only exposes what calculate stored. The time spent is logged under the
 * class's simple name.
 */
package com.evnorix.calcy.features.arena;

import battle.HistoryRecommender;

import com.evnorix.calcy.calc.DefenderState;
import com.evnorix.calcy.calc.DefenderTier;
import com.evnorix.calcy.gamestats.MonsterShadow;

import app.config.AppSettings;

import java.util.List;

import app.bitmap.pixels.ColorUtil;

import app.util.AppLog;
import app.util.StringsKt;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ArenaBattleOutcome {
    private final MonsterShadow pokemon;
    private final DefenderTier calcSettings;
    private final int hp;
    /**
     * Win text built by calculate: a single percentage, a "low% - high%" range or "100%", with "*"
     * appended when the party is over the tier's limit.
     */
    private final String percentRange;
    private final String timeRange;
    private final int rating;
    private final List party;

    public static final class ArenaBattleOutcomeCompanion {
        private ArenaBattleOutcomeCompanion() {
        }

        public ArenaBattleOutcomeCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Builds the outcome in one pass. The whole simulation comes from computeBossShares; every
         * branch below only scales, caps and formats its three values with zero decimals.
         */
        public final ArenaBattleOutcome calculate(List party, DefenderState defenderStats) {
            Intrinsics.checkNotNullParameter(party, "battleParty");
            Intrinsics.checkNotNullParameter(defenderStats, "defenderStats");
            AppLog log = AppLog.INSTANCE;
            long startTime = log.currentTime();
            MonsterShadow pokemon = defenderStats.getGameStats();
            DefenderTier calcSettings = defenderStats.getTier();
            int hp = defenderStats.getCp();
            HistoryRecommender recommender = HistoryRecommender.instance;
            // Index 0 is the damage share, 1 the time in seconds and 2 the win chance.
            double[] battleData = recommender.computeBossShares(party, defenderStats);
            double damageShare = battleData[0];
            double timeInSeconds = battleData[1];
            double winChance = battleData[2];
            // Upper bound that every time range below is capped at.
            int maxSeconds = calcSettings.getPvpRocketLevel();
            String winString;
            String timeString;
            // Turn the raw estimates into display ranges
            if (winChance >= 1.15d) {
                // A win chance of at least 1.15 shows a flat "100%" and a time window of -7% to
                // +7%. With 100 s and a cap of 180 this gives "93s - 107s".
                double maxTimeSeconds = Math.min(timeInSeconds * 1.07d, maxSeconds);
                timeString = StringsKt.formatDouble(timeInSeconds * 0.93d, 0) + "s - " + StringsKt.formatDouble(maxTimeSeconds, 0) + "s";
                winString = "100%";
            } else {
                // When the damage share reaches 1.0, the win text spans 86% to 110% of the win
                // chance and the time window is -3% to +3%. A win chance of 0.9 gives roughly "77%
                // - 99%".
                if (damageShare >= 1.0) {
                    double maxTimeSeconds = Math.min(timeInSeconds * 1.03d, maxSeconds);
                    winString = StringsKt.formatDouble(winChance * 86, 0) + "% - " + StringsKt.formatDouble(winChance * 110, 0) + "%";
                    timeString = StringsKt.formatDouble(timeInSeconds * 0.97d, 0) + "s - " + StringsKt.formatDouble(maxTimeSeconds, 0) + "s";
                } else {
                    // Shares under 5% show one value, for example 0.03 gives "3%". Larger shares
                    // span 90% to 110%, so 0.5 gives "45% - 55%".
                    if (damageShare < 0.05d) {
                        winString = StringsKt.formatDouble(damageShare * 100, 0) + "%";
                    } else {
                        winString = StringsKt.formatDouble(damageShare * 90, 0) + "% - " + StringsKt.formatDouble(damageShare * 110, 0) + "%";
                    }
                    // A time that was cut at the cap, such as 180.4 s against a cap of 180, shows
                    // as the single value "180s" instead of a range.
                    if (((int) timeInSeconds) == maxSeconds) {
                        timeString = StringsKt.formatDouble(timeInSeconds, 0) + "s";
                    } else {
                        // With 175 s and a cap of 180, the upper end 183.75 is capped, giving
                        // about "166s - 180s".
                        double maxTimeSeconds = Math.min(timeInSeconds * 1.05d, maxSeconds);
                        timeString = StringsKt.formatDouble(timeInSeconds * 0.95d, 0) + "s - " + StringsKt.formatDouble(maxTimeSeconds, 0) + "s";
                    }
                }
            }
            // For tiers where isPvpRocket is true, the win chance is mapped to a color between 0.8
            // and 1.15. Other tiers use the app's default rating.
            int rating = calcSettings.isPvpRocket() ? ColorUtil.INSTANCE.percentToColorRange(winChance, 0.8d, 1.15d, false) : AppSettings.INSTANCE.getDefaultRating();
            int maxPartySize = calcSettings.getPvpRocketHp();
            // Mark results whose party exceeds the tier's limit
            if (party.size() > maxPartySize) {
                // The same marker goes on both strings so the two stay consistent with each other.
                winString = winString + "*";
                timeString = timeString + "*";
            }
            log.logTiming(ArenaBattleOutcome.getLogTag(), "Computing battle results", startTime);
            // The null marker only selects the public constructor overload, which forwards to the
            // private one.
            return new ArenaBattleOutcome(pokemon, calcSettings, hp, winString, timeString, rating, party, null);
        }
    }

    public static final ArenaBattleOutcomeCompanion Companion = new ArenaBattleOutcomeCompanion(null);

    static {
        // Runs once at class load. checkNotNull throws if Kotlin reflection yields no simple name,
        // so logTag is never null afterwards.
        String tag = Reflection.getOrCreateKotlinClass(ArenaBattleOutcome.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        logTag = tag;
    }

    /**
     * Public entry point for callers in the same module; the marker argument is ignored.
     */
    public ArenaBattleOutcome(MonsterShadow nextPokemon, DefenderTier configuration, int hp, String winString, String timeString, int winLossSummary, List party, DefaultConstructorMarker $constructor_marker) {
        this(nextPokemon, configuration, hp, winString, timeString, winLossSummary, party);
    }

    private ArenaBattleOutcome(MonsterShadow nextPokemon, DefenderTier configuration, int hp, String winString, String timeString, int winLossSummary, List party) {
        this.pokemon = nextPokemon;
        this.calcSettings = configuration;
        this.hp = hp;
        this.percentRange = winString;
        this.timeRange = timeString;
        this.rating = winLossSummary;
        this.party = party;
    }

    private static final String logTag;

    public static final String getLogTag() {
        return logTag;
    }

    public final int getRating() {
        return this.rating;
    }

    public final int getHp() {
        return this.hp;
    }

    public final String getPercentRange() {
        return this.percentRange;
    }

    public final MonsterShadow getPokemon() {
        return this.pokemon;
    }

    public final String getTimeRange() {
        return this.timeRange;
    }
}
