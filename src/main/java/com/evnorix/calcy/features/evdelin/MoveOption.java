package com.evnorix.calcy.features.evdelin;

import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.gamestats.Move;

import java.util.Comparator;

import app.bitmap.pixels.ColorUtil;
import app.ui.StyledText;
import app.util.StringsKt;

/**
 * One row of the EvdeLin move-set ranking (MoveSetAdapter): the fast and charged move names with
 * a legacy or elite mark, each in its type's color, the weave DPS and the DPS relative to the
 * best set, colored by that ratio.
 */
public final class MoveOption {
    public static final Companion Companion = new Companion();

    private final DpsCalculator.WeaveMoveSet moveSet;
    private final StyledText label;
    private final int power;
    private final boolean firstFlag;
    private final StyledText secondLabel;
    private final int secondPower;
    private final boolean secondFlag;
    private String separator;
    private final int rating;
    private final String percentText;

    private MoveOption(DpsCalculator.WeaveMoveSet moveSet, String namePrefix, String markPrefix) {
        this.moveSet = moveSet;
        Move fast = moveSet.getFastMove();
        Move charged = moveSet.getSpecMove();
        this.firstFlag = moveSet.isFastLegacy() || moveSet.isFastElite();
        this.secondFlag = moveSet.isSpecLegacy() || moveSet.isSpecElite();
        this.label = new StyledText(mark(moveSet.isFastLegacy(), moveSet.isFastElite(), namePrefix, markPrefix) + fast.getName());
        this.secondLabel = new StyledText(mark(moveSet.isSpecLegacy(), moveSet.isSpecElite(), namePrefix, markPrefix) + charged.getName());
        this.power = fast.getType().getColor();
        this.secondPower = charged.getType().getColor();
        this.separator = StringsKt.formatDouble(moveSet.getWeaveDps(), 1);
        this.rating = ColorUtil.INSTANCE.percentToColor(moveSet.getRelativeDps());
        this.percentText = StringsKt.formatDouble(moveSet.getRelativeDps() * 100.0, 0) + "%";
    }

    /** A legacy move carries the name prefix, an elite one the mark; legacy wins when both hold. */
    private static String mark(boolean legacy, boolean elite, String namePrefix, String markPrefix) {
        return legacy ? namePrefix : (elite ? markPrefix : "");
    }

    public DpsCalculator.WeaveMoveSet getMoveSet() { return moveSet; }
    public StyledText getLabel() { return label; }
    public int getPower() { return power; }
    public boolean isFirstFlag() { return firstFlag; }
    public StyledText getSecondLabel() { return secondLabel; }
    public int getSecondPower() { return secondPower; }
    public boolean isSecondFlag() { return secondFlag; }
    public String getSeparator() { return separator; }
    public void setSeparator(String separator) { this.separator = separator; }
    public int getRating() { return rating; }
    public String getPercentText() { return percentText; }

    public static final class Companion {
        private Companion() {
        }

        public MoveOption from(DpsCalculator.WeaveMoveSet moveSet, String namePrefix, String markPrefix) {
            return new MoveOption(moveSet, namePrefix, markPrefix);
        }

        /** Highest DPS relative to the best set first. */
        public Comparator<MoveOption> comparator() {
            return (a, b) -> Double.compare(b.moveSet.getRelativeDps(), a.moveSet.getRelativeDps());
        }
    }
}
