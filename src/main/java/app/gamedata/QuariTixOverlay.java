/*
 * Turns scheduled event entries into drawable overlays with a start and end time in milliseconds.
 * Each overlay pairs a label with a LayerDrawable: a rounded gradient rectangle behind the
 * caller's top drawable. A database entry supplies the colors, gradient angle and times directly.
 * createQuariTix instead filters monster ids against GameStats, derives times from two SimpleDate
 * values and takes the colors and label from PokemonLabels. isActiveAt decides whether a moment
 * falls inside the span, with both ends inclusive.
 */
package app.gamedata;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;

import app.config.NameFormatter;
import app.quaritix.PokemonLabels;
import app.database.GameEventEntry;
import app.util.AppLog;
import app.util.datetime.SimpleDate;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.serverdata.QuariTixInfo;
import com.evnorix.calcy.helper.GameLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QuariTixOverlay {
    private final long id;
    private final long startTime;
    private final long endTime;
    private final Drawable drawable;
    private final String text;

    /**
     * Gives the companion access to the private constructor; the marker is not read.
     */
    public QuariTixOverlay(
            long id,
            long startTime,
            long endTime,
            Drawable drawable,
            String text,
            DefaultConstructorMarker marker
    ) {
        this(id, startTime, endTime, drawable, text);
    }

    public final Drawable getDrawable() {
        return this.drawable;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final long getId() {
        return this.id;
    }

    public final String getText() {
        return this.text;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    /**
     * Uses the system clock in epoch milliseconds, the same unit as startTime and endTime.
     */
    public final boolean isActiveNow() {
        var now = System.currentTimeMillis();
        return isActiveAt(now);
    }

    /**
     * Both ends count: a time equal to startTime or to endTime is active.
     */
    public final boolean isActiveAt(final long time) {
        return this.startTime <= time && time <= this.endTime;
    }

    public final boolean isActiveAtDate(final Date date) {
        Intrinsics.checkNotNullParameter(date, "date");
        return isActiveAt(date.getTime());
    }

    private QuariTixOverlay(
            long id,
            long startTime,
            long endTime,
            Drawable drawable,
            String text
    ) {
        super();
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.drawable = drawable;
        this.text = text;
    }

    public static final String getTag() {
        return QuariTixOverlay.TAG;
    }

    public QuariTixOverlay(
            final GameEventEntry dbEntry,
            final GameLanguage language,
            Drawable drawable,
            float cornerRadius,
            int strokeWidth
    ) {
        super();
        Intrinsics.checkNotNullParameter(dbEntry, "dbEntry");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(drawable, "topLayer");
        this.id = dbEntry.getId();
        this.text = NameFormatter.INSTANCE.format(dbEntry, language);
        this.startTime = dbEntry.getStartTime();
        this.endTime = dbEntry.getEndTime();
        // Handles one, two or three colors. One color fills both gradient stops, two or three are
        // copied in order.
        final var colorCount = dbEntry.getColorCount();
        // A gradient needs at least two colors; a single color is repeated.
        final var colors = new int[Math.max(colorCount, 2)];
        colors[0] = dbEntry.getColor1();
        if (colorCount == 1) {
            colors[1] = colors[0];
        }
        if (colorCount >= 2) {
            colors[1] = dbEntry.getColor2();
        }
        if (colorCount >= 3) {
            colors[2] = dbEntry.getColor3();
        }
        // Only angles 0, 45 and 90 are supported; any other value is logged and falls back to
        // TOP_BOTTOM.
        final var orientation = Companion.angleToOrientation(dbEntry.getAngle());
        this.drawable = Companion.buildLayerDrawable(
                colors,
                orientation,
                cornerRadius,
                drawable,
                strokeWidth
        );
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
            super();
        }

        /**
         * The top drawable is layer 1 and is inset by strokeWidth on every side, so a
         * strokeWidth-wide band of the rounded gradient shows around it as a border.
         */
        private final LayerDrawable buildLayerDrawable(
                int[] colors,
                Orientation orientation,
                float cornerRadius,
                Drawable topLayerDrawable,
                int strokeWidth
        ) {
            final var backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
            backgroundDrawable.setOrientation(orientation);
            backgroundDrawable.setColors(colors);
            backgroundDrawable.setCornerRadius(cornerRadius);

            final var layerDrawable = new LayerDrawable(
                    new Drawable[]{ backgroundDrawable, topLayerDrawable }
            );
            layerDrawable.setLayerInset(
                    1,
                    strokeWidth,
                    strokeWidth,
                    strokeWidth,
                    strokeWidth
            );
            return layerDrawable;
        }

        private final Orientation angleToOrientation(final int angle) {
            Orientation orientation;
            switch (angle) {
                case 0:
                    orientation = Orientation.TOP_BOTTOM;
                    break;
                case 45:
                    orientation = Orientation.TL_BR;
                    break;
                case 90:
                    orientation = Orientation.LEFT_RIGHT;
                    break;
                default:
                    AppLog.INSTANCE.logErrorNow(QuariTixOverlay.getTag(), "Invalid angle: " + angle);
                    orientation = Orientation.TOP_BOTTOM;
            }
            return orientation;
        }

        /**
         * Returns null when no listed monster id is known to GameStats. Invalid ids are logged and
         * dropped, not treated as failures. The remaining ids drive both the label and the
         * gradient colors, and the overlay gets the fixed id -2.
         */
        public final QuariTixOverlay createQuariTix(
                final QuariTixInfo quariTixInfo,
                final Drawable topLayerDrawable,
                final float cornerRadius,
                final int strokeWidth,
                final String quariTixString,
                final GameStats gameStats
        ) {
            Intrinsics.checkNotNullParameter(quariTixInfo, "quariTixInfo");
            Intrinsics.checkNotNullParameter(topLayerDrawable, "topLayer");
            Intrinsics.checkNotNullParameter(quariTixString, "quariTixString");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            final var monsterIds = (List<Integer>) quariTixInfo.getMonsterIds();
            final var validIds = new ArrayList<Integer>();
            for (final var id : monsterIds) {
                final var isValid = gameStats.containsMonster(id);
                if (!isValid) {
                    AppLog.INSTANCE.logDebugNow(getTag(), "Invalid monster id: " + id);
                }
                if (isValid) {
                    validIds.add(id);
                }
            }
            if (validIds.isEmpty()) {
                AppLog.INSTANCE.logDebugNow(getTag(), "No valid monster ids");
                return null;
            }

            // The start comes from the max metric date at the max rank as the hour, and the end
            // comes from the min metric date at the min rank as the hour. Mask 6 forces minutes
            // and seconds to 0, while the hour is kept.
            final var startDate = toDateWithDefaults(
                    this,
                    quariTixInfo.getMaxMetric(),
                    quariTixInfo.getMaxRank(),
                    0,
                    0,
                    6,
                    null
            );
            final var endDate = toDateWithDefaults(
                    this,
                    quariTixInfo.getMinMetric(),
                    quariTixInfo.getMinRank(),
                    0,
                    0,
                    6,
                    null
            );
            final var startTime = startDate.getTime();
            final var endTime = endDate.getTime();
            final var pokemonLabels = PokemonLabels.instance;
            final var label = (
                    pokemonLabels.getLabel(validIds, startTime, gameStats)
                    + " "
                    + quariTixString
            );

            final var typeColors = pokemonLabels.getTypeColors(validIds, gameStats);
            final var orientation = Orientation.LEFT_RIGHT;
            final var layerDrawable = new QuariTixOverlay(
                    -2L,
                    startTime,
                    endTime,
                    buildLayerDrawable(
                            typeColors,
                            orientation,
                            cornerRadius,
                            topLayerDrawable,
                            strokeWidth
                    ),
                    label,
                    null
            );
            // The logged length is the span in milliseconds.
            AppLog.INSTANCE.logVerboseNow(
                    getTag(),
                    "[CD] Start: " + layerDrawable.getStartTime()
                    + ", end: " + layerDrawable.getEndTime()
                    + ", length: "
                    + (layerDrawable.getEndTime() - layerDrawable.getStartTime())
            );
            return layerDrawable;
        }

        public final Date toDate(
                final SimpleDate simpleDate,
                final int hours,
                final int minutes,
                final int seconds
        ) {
            // Builds the date with the deprecated Date setters in the local time zone. The year is
            // stored as an offset from 1900 and the month is zero-based, while SimpleDate months
            // start at 1. The day is set to 1 before the month changes, so that a current day such
            // as the 31st cannot roll a shorter month over into the next one.
            Intrinsics.checkNotNullParameter(simpleDate, "<this>");
            final var date = new Date();
            date.setDate(1);
            date.setYear(simpleDate.getYear() - 1900);
            date.setMonth(simpleDate.getMonth() - 1);
            date.setDate(simpleDate.getDay());
            date.setHours(hours);
            date.setMinutes(minutes);
            date.setSeconds(seconds);
            return date;
        }

        // Bits set in mask replace the matching time argument with 0.
        public static Date toDateWithDefaults(
                Companion companion,
                final SimpleDate simpleDate,
                int hours,
                int minutes,
                int seconds,
                int mask,
                Object marker
        ) {
            // Bit 1 zeroes hours, bit 2 minutes and bit 4 seconds. The marker is not read.
            if ((mask & 1) != 0) {
                hours = 0;
            }
            if ((mask & 2) != 0) {
                minutes = 0;
            }
            if ((mask & 4) != 0) {
                seconds = 0;
            }
            return companion.toDate(simpleDate, hours, minutes, seconds);
        }
    }

    private static final String TAG = QuariTixOverlay.class.getSimpleName();

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
}
