/*
 * Turns the first PvP buff of a move into styled text, either as a worded line with its chance or
 * as short coloured marks. Both builders use the same colours. Raising the attacker's stats or
 * lowering the defender's gets the percentToColor(1.0) colour, and the opposite gets the 0.0
 * colour. Zero changes are left out. A move with no buff yields empty text. The unknown-label
 * helpers add "?" to a resource string.
 */
package app.scan.ui;

import app.bitmap.pixels.ColorUtil;
import app.gamedata.PvpMoveBuff;
import evnorix.calcy.R;
import app.ui.StyledText;
import app.util.StringsKt;

import com.evnorix.calcy.gamestats.Move;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.resources.ResourceProvider;

public final class MoveEffectText {

    public static final MoveEffectText instance = new MoveEffectText();

    private MoveEffectText() {
    }

    /**
     * Only the first buff is used; an empty buff list gives null.
     */
    private final PvpMoveBuff getFirstEffect(Move move) {
        return (PvpMoveBuff) CollectionsKt.firstOrNull(move.getPvpBuffs());
    }

    private final StyledText buildEffectText(PvpMoveBuff effect, ResourceProvider resources) {
        StyledText s = new StyledText();
        int plusColor = ColorUtil.INSTANCE.percentToColor(1.0, false);
        int minusColor = ColorUtil.INSTANCE.percentToColor(0.0, false);
        String labelAttacker = resources.getString(R.string.attacker);
        String labelAttack = resources.getString(R.string.attack);
        String labelDefender = resources.getString(R.string.defender);
        String labelDefense = resources.getString(R.string.defense);

        // Chance is a fraction, shown as a whole percent, e.g. 0.5 becomes "50% ".
        s.append(StringsKt.formatDouble(effect.getChance() * 100.0, 0)).append("% ");

        // Each stat adds one segment only when non-zero; negative values print with their own
        // minus sign, e.g. "… -1 ".
        if (effect.getAttackerAttack() > 0) {
            s.appendColored(labelAttacker + " " + labelAttack + " " + effect.getAttackerAttack() + " ", plusColor);
        } else if (effect.getAttackerAttack() < 0) {
            s.appendColored(labelAttacker + " " + labelAttack + " " + effect.getAttackerAttack() + " ", minusColor);
        }

        if (effect.getAttackerDefense() > 0) {
            s.appendColored(labelAttacker + " " + labelDefense + " " + effect.getAttackerDefense() + " ", plusColor);
        } else if (effect.getAttackerDefense() < 0) {
            s.appendColored(labelAttacker + " " + labelDefense + " " + effect.getAttackerDefense() + " ", minusColor);
        }

        // Defender colours are swapped: a higher defender attack counts against the move's user,
        // so it gets the minus colour.
        if (effect.getDefenderAttack() > 0) {
            s.appendColored(labelDefender + " " + labelAttack + " " + effect.getDefenderAttack() + " ", minusColor);
        } else if (effect.getDefenderAttack() < 0) {
            s.appendColored(labelDefender + " " + labelAttack + " " + effect.getDefenderAttack() + " ", plusColor);
        }

        if (effect.getDefenderDefense() > 0) {
            s.appendColored(labelDefender + " " + labelDefense + " " + effect.getDefenderDefense() + " ", minusColor);
        } else if (effect.getDefenderDefense() < 0) {
            s.appendColored(labelDefender + " " + labelDefense + " " + effect.getDefenderDefense() + " ", plusColor);
        }
        return s;
    }

    /**
     * The attacker and defender stats use the same marks, so only the colour tells them apart, and
     * magnitudes are not shown.
     */
    private final StyledText buildEffectIcons(PvpMoveBuff effect) {
        StyledText result = new StyledText();
        int plusColor = ColorUtil.INSTANCE.percentToColor(1.0, false);
        int minusColor = ColorUtil.INSTANCE.percentToColor(0.0, false);

        if (effect.getAttackerAttack() > 0) {
            result.appendColored(" " + "\uffea\u1d2c", plusColor);
        } else if (effect.getAttackerAttack() < 0) {
            result.appendColored(" " + "\uffec\u1d2c", minusColor);
        }

        if (effect.getAttackerDefense() > 0) {
            result.appendColored(" " + "\uffea\u1d30", plusColor);
        } else if (effect.getAttackerDefense() < 0) {
            result.appendColored(" " + "\uffec\u1d30", minusColor);
        }

        if (effect.getDefenderAttack() > 0) {
            result.appendColored(" " + "\uffea\u1d2c", minusColor);
        } else if (effect.getDefenderAttack() < 0) {
            result.appendColored(" " + "\uffec\u1d2c", plusColor);
        }

        if (effect.getDefenderDefense() > 0) {
            result.appendColored(" " + "\uffea\u1d30", minusColor);
        } else if (effect.getDefenderDefense() < 0) {
            result.appendColored(" " + "\uffec\u1d30", plusColor);
        }
        return result;
    }

    public final StyledText describeMove(Move move, ResourceProvider tResources) {
        Intrinsics.checkNotNullParameter(move, "move");
        Intrinsics.checkNotNullParameter(tResources, "tResources");
        PvpMoveBuff effect = this.getFirstEffect(move);
        StyledText s;
        // No buff gives an empty StyledText rather than null.
        return effect != null && (s = this.buildEffectText(effect, tResources)) != null ? s : new StyledText();
    }

    public final StyledText describeMoveIcons(Move move) {
        Intrinsics.checkNotNullParameter(move, "move");
        PvpMoveBuff effect = this.getFirstEffect(move);
        StyledText s;
        return effect != null && (s = this.buildEffectIcons(effect)) != null ? s : new StyledText();
    }

    public final String unknownMoveLabel(ResourceProvider resources) {
        // The resource name with "?" appended, used when the move is not known.
        Intrinsics.checkNotNullParameter(resources, "<this>");
        return resources.getString(R.string.move) + "?";
    }

    public final String unknownTargetLabel(ResourceProvider resources) {
        Intrinsics.checkNotNullParameter(resources, "<this>");
        return resources.getString(R.string.target) + "?";
    }
}
