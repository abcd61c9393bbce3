/*
 * Turns one level-and-IV candidate into display values: the level as text, the IV range as percent
 * text, a color rank taken from the midpoint of that range, and an opacity taken from the
 * candidate's weight. Each value is computed once in the constructor through the shared Companion
 * factory and cannot change afterwards. The one exception is colorValue, which stays 0 until
 * setColorValue is called and is then packed from a fraction by the same factory.
 */
package melbero;

import app.bitmap.pixels.ColorConverter;
import app.bitmap.pixels.ColorUtil;
import app.util.StringsKt;
import battle.CatchCalculator.LevelIvCandidate;
import com.evnorix.calcy.gamestats.MonsterShadow;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("WeakerAccess")
public final class CatchColorDisplay {
    private final String rangeText;
    private final int colorRank;
    private final String valueText;
    private final MonsterShadow gameStat;
    /**
     * Lies between 0.2 and 1.0 for weights between 0 and 1, and is exactly 1 when opacity is
     * turned off.
     */
    private final float opacity;

    public static final ColorDisplayFactory Companion = new ColorDisplayFactory(null);

    public final float getOpacity() {
        return opacity;
    }

    public final int getColorValue() {
        return colorValue;
    }

    public final String getRangeText() {
        return rangeText;
    }

    public final int getColorRank() {
        return colorRank;
    }

    public final String getValueText() {
        return valueText;
    }

    public final MonsterShadow getGameStat() {
        return gameStat;
    }

    /**
     * Holds 0 until setColorValue runs, so getColorValue returns 0 before the first call.
     */
    private int colorValue;

    public final void setColorValue(double value) {
        this.colorValue = Companion.toGrayScale(value);
    }

    public CatchColorDisplay(LevelIvCandidate data, boolean useOpacity) {
        Intrinsics.checkNotNullParameter(data, "data");

        this.gameStat = data.getRealMonster();
        this.valueText = String.valueOf(data.getLevel());
        this.rangeText = Companion.formatRange(data.getMinIv(), data.getMaxIv());
        this.colorRank = Companion.computeRank(data.getMinIv(), data.getMaxIv());
        // With useOpacity false every candidate is drawn fully opaque, whatever its weight.
        this.opacity = useOpacity ? Companion.computeOpacity(data) : 1F;
    }

    @SuppressWarnings("WeakerAccess")
    public static final class ColorDisplayFactory {

        /**
         * Kotlin-style synthetic constructor; the marker is ignored, which is why Companion can be
         * built with null.
         */
        public ColorDisplayFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final int toGrayScale(double fraction) {
            // Rounds to the nearest step of 255: a fraction of 0.5 gives 255*0.5+0.5 = 128.0, so
            // 128, and 1.0 gives 255.5, so 255.
            int color = (int) (255 * fraction + 0.5f);
            return ColorConverter.INSTANCE.packArgb(color, 220, 220, 220);
        }

        public final int computeRank(double minIv, double maxIv) {
            // Ranks by the midpoint of the IV range, so minIv 0.8 and maxIv 1.0 are ranked as 0.9
            // on the 0..1 scale.
            return ColorUtil.INSTANCE.percentToColorRange((minIv + maxIv)/2, 0.0, 1.0, false);
        }

        public final String formatRange(double minIv, double maxIv) {
            // A single IV shows one percentage followed by a hair space and %; otherwise both ends
            // are shown, for example 0.5 and 0.75 as the 50 and 75 percentages joined by "% - ".
            if (minIv == maxIv)
                return StringsKt.formatDouble(100 * minIv, 1) + "\u200A%";
            else
                return StringsKt.formatDouble(100 * minIv, 1) + "% - " + StringsKt.formatDouble(100 * maxIv, 1) + "%";
        }

        public final float computeOpacity(LevelIvCandidate data) {
            Intrinsics.checkNotNullParameter(data, "data");
            // Scales weight linearly onto 0.2..1.0, so weight 0 gives 0.2 and weight 1 gives 1.0;
            // this keeps even zero-weight candidates faintly visible.
            float alphaValue = data.getWeight() * 0.8F + 0.2F;
            return alphaValue;
        }

        private ColorDisplayFactory() {
        }
    }
}
