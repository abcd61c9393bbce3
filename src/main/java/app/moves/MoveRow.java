/*
 * Turns one move of a monster into the ready-to-show values of a list row and keeps them. The
 * factory's create reads the type colour, name markers, a power figure, timing and energy from the
 * move, the monster and DpsCalculator. The constructor stores these values unchanged, and the
 * getters only read them back, so a row never changes after it is created. The showTypes flag adds
 * type icons to the name, picks the PvP duration, and is passed to every DpsCalculator call. The
 * stabBold flag picks which power figure is computed.
 */
package app.moves;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import app.scan.ui.MoveEffectText;
import app.util.StringsKt;

import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterShadow;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MoveRow {
    private final int color;
    private final Move move;
    private final Spannable moveName;
    private final String energy;
    private final String power;
    /**
     * Holds 1 when the move has STAB for the monster and 0 otherwise; as a typeface style, 1 is
     * Typeface.BOLD and 0 is Typeface.NORMAL.
     */
    private final int stab;
    private final String time;
    /**
     * Shared stateless factory; MovesAdapter2 builds each of its rows through it.
     */
    public static final MoveRowFactory Companion = new MoveRowFactory(null);

    public static final class MoveRowFactory {
        private MoveRowFactory() {
        }

        public final MoveRow create(MonsterShadow monster, Move move, boolean showTypes, boolean stabBold, GameStats gameStats) {
            int color = move.getType().getColor();
            SpannableStringBuilder moveText = new SpannableStringBuilder(move.getName());
            if (showTypes) {
                moveText.append(MoveEffectText.instance.describeMoveIcons(move).asSpanned());
            }
            // The two markers exclude each other: a move that passes isMoveAvailable gets the
            // first marker and is never checked with canUseChargedMove.
            if (monster.isMoveAvailable(move)) {
                moveText.append(" ✝");
            } else if (monster.canUseChargedMove(move)) {
                moveText.append(" ✞");
            }
            // Copies the built text and spans into a SpannableString, so later edits to the
            // builder cannot reach the row.
            Spannable moveName = SpannableString.valueOf(moveText);
            DpsCalculator dpsCalculator = DpsCalculator.instance;
            // With stabBold, a charged move shows damage per energy cost and a fast move shows DPS
            // over its time; without it, both kinds show movePower. Each result is formatted to
            // one decimal place.
            String power = StringsKt.formatDouble(
                    stabBold
                    ? move.isChargedMove() ? dpsCalculator.damagePerEnergyCost(monster, move, showTypes, gameStats) : dpsCalculator.fastDpsPerTime(monster, move, showTypes, gameStats)
                    : dpsCalculator.movePower(monster, move, showTypes, gameStats), 1);
            boolean hasStab = dpsCalculator.hasStab(monster.getMonster(), move);
            // With showTypes, the time is the whole-number PvP duration; otherwise it is the
            // display duration to one decimal place.
            String time = showTypes ? String.valueOf(move.getPvpDurationInt(gameStats)) : StringsKt.formatDouble(move.getDisplayDuration(gameStats), 1);
            int energyDelta = dpsCalculator.energyFor(move, showTypes);
            // stab is stored as 1/0 so it can be used as a
            // typeface style. Energy gets an explicit sign only when positive: 5 gives "+5", -50
            // gives "-50", 0 gives "0".
            return new MoveRow(move, color, moveName, power, hasStab ? 1 : 0, time, energyDelta > 0 ? "+" + energyDelta : String.valueOf(energyDelta));
        }

        /**
         * Marker overload that only forwards to the private constructor; Companion is created
         * through it with null.
         */
        public MoveRowFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * The parameter order differs from the field order: color comes second, and energy comes last.
     */
    public MoveRow(Move move, int color, Spannable moveName, String power, int stab, String time, String energy) {
        this.move = move;
        this.color = color;
        this.moveName = moveName;
        this.power = power;
        this.stab = stab;
        this.time = time;
        this.energy = energy;
    }

    public final int getColor() {
        return this.color;
    }

    public final String getEnergy() {
        return this.energy;
    }

    public final Move getMove() {
        return this.move;
    }

    public final Spannable getMoveName() {
        return this.moveName;
    }

    public final String getPower() {
        return this.power;
    }

    public final int getStab() {
        return this.stab;
    }

    public final String getTime() {
        return this.time;
    }
}
