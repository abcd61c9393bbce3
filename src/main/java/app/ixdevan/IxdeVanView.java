/*
 * Fills and shows a reusable overlay with the figures an IxdeVanStats computes, and IxdeVanToast
 * shows the same figures as a single HTML toast instead. The constructor finds the row views and
 * registers listeners on ToastSettings and GameEventManager that restyle the text and replace the
 * header border. detach unregisters both listeners. showScanOutput fills the rows through
 * showIxdeVanData and then calls show, which starts a main-thread countdown that hides the overlay
 * when auto-hide is on. A tap on the overlay hides it at once.
 */
package app.ixdevan;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.bitmap.pixels.ColorUtil;
import app.config.AppSettings;
import app.core.ToastSettings;
import app.gamedata.GameEventManager;
import app.lib.prefs.AppFonts;
import app.resources.ResourceProvider;
import app.scan.ui.DotHostActions;
import app.ui.MessageSink;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.TextFormatter;

import kotlin.math.MathKt;

import com.evnorix.calcy.helper.LabelFormatter;

import overlay.LayoutOverlay;

import evnorix.calcy.R;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

/**
 * Overlay showing gym badge progress from a IxdeVanStats. It is reused between scans and can hide
 * itself after the duration set in ToastSettings.
 */
public final class IxdeVanView extends LayoutOverlay {

    /**
     * Source of every localized string used here, including the unit labels passed into
     * IxdeVanStats.formatTimeLocalized.
     */
    private final ResourceProvider resources;

    /**
     * Supplies font scale, opacity, the auto-hide flag and the auto-hide duration. Its listener
     * reapplies styling whenever these change.
     */
    private final ToastSettings stylePrefs;

    private final GameEventManager gameEventHandler;

    /**
     * Gets onRefresh when a hidden overlay is shown and onCancel when a showing overlay is hidden.
     */
    private final DotHostActions analytics;

    private final TextView header1View;

    private final TextView nameView;

    private final TextView levelView;

    private final TextView header2View;

    private final TextView header3View;

    private final View currentLevelRow;

    private final TextView currentLevelRowPercent;

    private final TextView currentLevelRowText;

    private final TextView overallProgressText;

    private final TextView overallProgressPercent;

    private final View defenderRow;

    private final TextView defenderLabel;

    private final TextView defenderTime;

    private final View goldRow;

    private final TextView goldLabel;

    private final TextView goldText;

    private final int gymIndex;

    /**
     * Read once from dimensions and reused on every header background change.
     */
    private final int borderPadding;

    private final Typeface regularTypeface;

    private final Typeface boldTypeface;

    /**
     * Bound to the main looper so the countdown runs on the UI thread, where hide can touch views.
     */
    private final Handler handler;

    /**
     * Milliseconds left before auto-hide. show sets it from the style duration, tickRunnable
     * lowers it and a tap zeroes it.
     */
    private long remainingMillis;

    private final Runnable tickRunnable;

    /**
     * Kept as fields so detach can remove the exact instances the constructor registered.
     */
    private final ToastSettings.ToastListener stylePrefsListener;

    private final GameEventManager.BorderDrawableListener borderListener;

    public static final Companion Companion = new Companion();

    /**
     * Simple class name, resolved once in the static block and used as the log tag.
     */
    private static final String TAG;

    static {
        String tag = Reflection.getOrCreateKotlinClass(IxdeVanView.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Stateless singleton that shows an IxdeVanStats as one HTML toast for 20 seconds, as an
     * alternative to the overlay rows.
     */
    public static final class IxdeVanToast {
        public static final IxdeVanToast INSTANCE;

        public final void showSummaryToast(MessageSink fancyToaster, ResourceProvider tResources, IxdeVanStats data) {
            Intrinsics.checkNotNullParameter(fancyToaster, "fancyToaster");
            Intrinsics.checkNotNullParameter(tResources, "resources");
            Intrinsics.checkNotNullParameter(data, "data");
            // Below level 3 the toast has the current-level section, the overall section, defender
            // time, the three step counts and the accuracy line. At level 3 it has only the
            // overall section.
            if (!data.isMaxLevel()) {
                // Arguments match the format in order. Each %.1f%% takes a ratio times 100, so a
                // scale ratio of 0.5 prints 50.0%, and its font color is a hex string from the
                // same ratio over a 0 to 1 range. The accuracy line rounds expAmount up, so 12.2
                // prints ±13.
                fancyToaster.showFor(AppUtils.INSTANCE.htmlToSpanned(TextFormatter.INSTANCE.format("%s (%s)<br><br><big>%s: <font color=%s>%.1f%%</font></big><br>%d / %d %s<br><br><big>%s: <font color=%s>%.1f%%</font></big><br>%d / %d %s<br><br>%s<br>%s: %s<br>%s: %d<br>%s: %d<br>%s: %d<br><br>%s: ±%.0f %s", tResources.getString(R.string.gym_badge), tResources.getString(LabelFormatter.INSTANCE.getTeamName(data.getLevel())), tResources.getString(R.string.gym_current_level), ColorUtil.INSTANCE.percentToHexRange(data.getScaleRatio(), 0.0, 1.0, true), data.getScaleRatio() * 100.0, data.getExpAtLevel(), data.getMaxExp(), tResources.getString(R.string.exp), tResources.getString(R.string.overall), ColorUtil.INSTANCE.percentToHexRange(data.getProgressRatio(), 0.0, 1.0, true), data.getProgressRatio() * 100.0, data.getCurrentExp(), IxdeVanStats.Companion.getTotalExp(), tResources.getString(R.string.exp), TextFormatter.INSTANCE.format(tResources.getString(R.string.gym_possible_ways), tResources.getString(R.string.badge_gold)), tResources.getString(R.string.gym_defender_time), data.formatTimeLocalized(tResources), tResources.getString(R.string.gym_berries_fed), data.getTenPercentStep(), tResources.getString(R.string.gym_defender_deployed), data.getHundredthStep(), tResources.getString(R.string.gym_raids_completed), data.getThousandthStep(), tResources.getString(R.string.gym_badge_accuracy), Math.ceil(data.getExpAmount()), tResources.getString(R.string.exp))), 20000L);
            } else {
                // At level 3 currentExp equals the total, so this shows 30,000 / 30,000 at 100.0%.
                fancyToaster.showFor(AppUtils.INSTANCE.htmlToSpanned(TextFormatter.INSTANCE.format("%s (%s)<br><br><big>%s: <font color=%s>%.1f%%</font></big><br>%d / %d %s", tResources.getString(R.string.gym_badge), tResources.getString(LabelFormatter.INSTANCE.getTeamName(data.getLevel())), tResources.getString(R.string.overall), ColorUtil.INSTANCE.percentToHexRange(data.getProgressRatio(), 0.0, 1.0, true), data.getProgressRatio() * 100.0, data.getCurrentExp(), IxdeVanStats.Companion.getTotalExp(), tResources.getString(R.string.exp))), 20000L);
            }
        }

        private IxdeVanToast() {
        }

        static {
            IxdeVanToast instance = new IxdeVanView.IxdeVanToast();
            INSTANCE = instance;
        }
    }

    /**
     * Every listed dependency must be non-null. super inflates the layout, so the findViewById
     * calls below can only come after it.
     */
    public IxdeVanView(Context context, int gymIndex, ResourceProvider tResources, ToastSettings stylePrefs, GameEventManager gameEventHandler, DotHostActions analytics) {
        super(context, R.layout.output_gym_badge);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tResources, "tResources");
        Intrinsics.checkNotNullParameter(stylePrefs, "stylePrefs");
        Intrinsics.checkNotNullParameter(gameEventHandler, "gameEventHandler");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        this.resources = tResources;
        this.stylePrefs = stylePrefs;
        this.gameEventHandler = gameEventHandler;
        this.analytics = analytics;
        this.handler = new Handler(Looper.getMainLooper());
        // Counts the auto-hide delay down in 500 ms steps.
        this.tickRunnable = new Runnable() {
            @Override
            public void run() {
                IxdeVanView view = IxdeVanView.this;
                view.remainingMillis -= 500L;
                // Each tick subtracts before it checks, so the overlay hides at the first multiple
                // of 500 ms at or past the duration. For 1,200 ms the value goes to 700, then 200,
                // then -300, and the overlay hides at 1,500 ms.
                if (view.remainingMillis <= 0L) {
                    view.hide();
                } else {
                    view.handler.postDelayed(this, 500L);
                }
            }
        };
        this.nameView = (TextView) findViewById(R.id.textview_name);
        this.levelView = (TextView) findViewById(R.id.textview_level);
        this.header1View = (TextView) findViewById(R.id.textview_gym_badge_header1);
        this.currentLevelRow = findViewById(R.id.row_current_level);
        this.currentLevelRowText = (TextView) findViewById(R.id.textview_progress_current_level);
        this.currentLevelRowPercent = (TextView) findViewById(R.id.textview_progress_current_level_percentage);
        this.header2View = (TextView) findViewById(R.id.textview_gym_badge_header2);
        this.overallProgressText = (TextView) findViewById(R.id.textview_progress_overall);
        this.overallProgressPercent = (TextView) findViewById(R.id.textview_progress_overall_percentage);
        this.header3View = (TextView) findViewById(R.id.textview_gym_badge_header3);
        this.defenderRow = findViewById(R.id.row_defender_time);
        this.defenderLabel = (TextView) findViewById(R.id.textview_defender_time_label);
        this.defenderTime = (TextView) findViewById(R.id.textview_defender_time);
        this.goldRow = findViewById(R.id.row_ways_to_reach_gold);
        this.goldLabel = (TextView) findViewById(R.id.textview_ways_to_reach_gold_label);
        this.goldText = (TextView) findViewById(R.id.textview_ways_to_reach_gold);
        // Both style changes rerun the full typeface, size and opacity pass rather than updating
        // only the changed value.
        this.stylePrefsListener = new ToastSettings.ToastListener() {
            @Override
            public void onOpacityChanged(ToastSettings stylePreferences) {
                Intrinsics.checkNotNullParameter(stylePreferences, "stylePreferences");
                IxdeVanView.this.applyTypefaceAndSize();
            }

            @Override
            public void onFontSizeChanged(ToastSettings stylePreferences) {
                Intrinsics.checkNotNullParameter(stylePreferences, "stylePreferences");
                IxdeVanView.this.applyTypefaceAndSize();
            }
        };
        // Swaps in the new header border whenever the event manager reports a new drawable.
        this.borderListener = new GameEventManager.BorderDrawableListener() {
            @Override
            public void onDrawableReady(android.graphics.drawable.Drawable borderDrawable) {
                Intrinsics.checkNotNullParameter(borderDrawable, "borderDrawable");
                IxdeVanView.this.setHeaderBackground(borderDrawable);
            }
        };
        // Start time for the setup timing log written once the layout is configured.
        final long startMillis = AppLog.INSTANCE.currentTime();
        getLayoutParams().flags = 40;
        // Registered here and removed in detach. Without detach, the settings and the event
        // manager keep references to this overlay.
        stylePrefs.addListener(this.stylePrefsListener);
        gameEventHandler.addListener(this.borderListener);
        final AppFonts appFonts = AppFonts.get(context);
        this.regularTypeface = appFonts.getRegularTypeface();
        this.boldTypeface = appFonts.getHeavyTypeface();
        this.gymIndex = gymIndex;
        this.borderPadding = (int) getResources().getDimension(R.dimen.scan_output_border_padding);
        // The gold row header is fixed text, so it is set once here rather than on each
        // showIxdeVanData.
        this.header3View.setText(TextFormatter.INSTANCE.format(tResources.getString(R.string.gym_possible_ways), tResources.getString(R.string.badge_gold)));
        // Applies the current style and border once, because the listeners only fire on later
        // changes.
        this.applyTypefaceAndSize();
        this.setHeaderBackground(gameEventHandler.getBorderDrawable());
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logTiming(TAG, "Setting up layout of Gym Badge output", startMillis);
        }
        // A tap ends the countdown: hide runs at once, and the pending tick is removed so it
        // cannot fire on the hidden overlay.
        this.getView().setOnClickListener(view -> {
            this.remainingMillis = 0L;
            this.hide();
            this.handler.removeCallbacks(this.tickRunnable);
        });
    }

    private final void applyTypefaceAndSize() {
        // Pixel size is one_sp times the font scale times 14, so 14 sp follows the user setting.
        // For example, one_sp of 2.0 px at scale 1.5 gives 42 px.
        final float textSizePx = getResources().getDimension(R.dimen.one_sp) * this.stylePrefs.getFontScale() * 14.0f;
        // Headers 1 and 2 use the heavy face in bold, every other text view uses the regular face,
        // and all share one pixel size.
        this.header1View.setTypeface(this.boldTypeface, Typeface.BOLD);
        this.header1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.header2View.setTypeface(this.boldTypeface, Typeface.BOLD);
        this.header2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.header3View.setTypeface(this.regularTypeface, Typeface.NORMAL);
        this.header3View.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.nameView.setTypeface(this.regularTypeface, Typeface.NORMAL);
        this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.levelView.setTypeface(this.regularTypeface, Typeface.NORMAL);
        this.levelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.currentLevelRowText.setTypeface(this.regularTypeface, Typeface.NORMAL);
        this.currentLevelRowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.currentLevelRowPercent.setTypeface(this.regularTypeface, Typeface.NORMAL);
        this.currentLevelRowPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.overallProgressText.setTypeface(this.regularTypeface, Typeface.NORMAL);
        this.overallProgressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.overallProgressPercent.setTypeface(this.regularTypeface, Typeface.NORMAL);
        this.overallProgressPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.defenderLabel.setTypeface(this.regularTypeface, Typeface.NORMAL);
        this.defenderLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.defenderTime.setTypeface(this.regularTypeface, Typeface.NORMAL);
        this.defenderTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.goldLabel.setTypeface(this.regularTypeface, Typeface.NORMAL);
        this.goldLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.goldText.setTypeface(this.regularTypeface, Typeface.NORMAL);
        this.goldText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        // Opacity is set here too, which is why the opacity listener goes through this method.
        this.getView().setAlpha(this.stylePrefs.getOpacity());
    }

    private final void setHeaderBackground(final Drawable drawable) {
        // Padding is set after the background because assigning a background can replace the
        // view's padding with the drawable's own.
        this.findViewById(R.id.table_header).setBackground(drawable);
        this.findViewById(R.id.table_header).setPadding(this.borderPadding, this.borderPadding, this.borderPadding, this.borderPadding);
    }

    @Override
    public void detach() {
        this.stylePrefs.removeListener(this.stylePrefsListener);
        this.gameEventHandler.removeListener(this.borderListener);
        this.handler.removeCallbacks(this.tickRunnable);
        super.detach();
    }

    @Override
    public void show() {
        // Checked before super.show, so onRefresh fires only on a move from hidden to showing.
        if (!this.isShowing()) {
            this.analytics.onRefresh();
        }
        super.show();
        if (this.isShowing() && this.stylePrefs.getHideAutomatically()) {
            // Removing the pending tick first keeps a single countdown chain. A repeated show
            // restarts the full duration instead of leaving two chains that each subtract 500.
            this.handler.removeCallbacks(this.tickRunnable);
            this.remainingMillis = this.stylePrefs.getDurationMillis();
            this.handler.postDelayed(this.tickRunnable, 500L);
        }
    }

    /**
     * Fills the rows from one IxdeVanStats. The overall rows are always set. Below level 3 the
     * other rows are shown and filled, and at level 3 they are hidden. Because the overlay is
     * reused, visibility is set on both branches so rows from an earlier scan do not stay visible.
     */
    public void showIxdeVanData(final IxdeVanStats ixdeVanData) {
        Intrinsics.checkNotNullParameter(ixdeVanData, "ixdeVanData");
        final String string = this.resources.getString(R.string.exp);
        this.levelView.setText(LabelFormatter.INSTANCE.getTeamName(ixdeVanData.getLevel()));
        final Spanned spanned = AppUtils.INSTANCE.htmlToSpanned(TextFormatter.INSTANCE.format("<big>%d / %d %s</big>", new Object[]{ixdeVanData.getCurrentExp(), IxdeVanStats.Companion.getTotalExp(), string}));
        this.overallProgressText.setText(spanned);
        final Spanned spanned2 = AppUtils.INSTANCE.htmlToSpanned(TextFormatter.INSTANCE.format("<big>%.1f%%</big>", new Object[]{ixdeVanData.getProgressRatio() * 100}));
        this.overallProgressPercent.setText(spanned2);
        // Text color comes from the ratio mapped over 0 to 1, the same range the percentage shows.
        this.overallProgressPercent.setTextColor(ColorUtil.INSTANCE.percentToColorRange(ixdeVanData.getProgressRatio(), 0.0, 1.0, false));

        if (!ixdeVanData.isMaxLevel()) {
            this.header1View.setVisibility(View.VISIBLE);
            this.header3View.setVisibility(View.VISIBLE);

            this.currentLevelRow.setVisibility(View.VISIBLE);
            this.defenderRow.setVisibility(View.VISIBLE);
            this.goldRow.setVisibility(View.VISIBLE);

            final Spanned spanned3 = AppUtils.INSTANCE.htmlToSpanned(TextFormatter.INSTANCE.format("<big>%d / %d %s</big>", new Object[]{
                    ixdeVanData.getExpAtLevel(),
                    ixdeVanData.getMaxExp(),
                    string
            }));
            this.currentLevelRowText.setText(spanned3);
            final Spanned spanned4 = AppUtils.INSTANCE.htmlToSpanned(TextFormatter.INSTANCE.format("<big>%.1f%%</big>", new Object[]{ixdeVanData.getScaleRatio() * 100}));
            this.currentLevelRowPercent.setText(spanned4);
            this.currentLevelRowPercent.setTextColor(ColorUtil.INSTANCE.percentToColorRange(ixdeVanData.getScaleRatio(), 0.0, 1.0, false));

            // Reset to the default color on every call because the views are reused between scans.
            this.defenderTime.setTextColor(AppSettings.INSTANCE.getDefaultColor());
            this.defenderTime.setText(ixdeVanData.formatTimeLocalized(this.resources));

            // Label lines line up with goldText below: three step rows, a blank line, then
            // accuracy.
            this.goldLabel.setText(
                    this.resources.getString(R.string.gym_berries_fed)
                            + "\n"
                            + this.resources.getString(R.string.gym_defender_deployed)
                            + "\n"
                            + this.resources.getString(R.string.gym_raids_completed)
                            + "\n\n"
                            + this.resources.getString(R.string.gym_badge_accuracy)
            );
            this.goldText.setTextColor(AppSettings.INSTANCE.getDefaultColor());

            // Rounds expAmount up before display, so 40.01 shows as ±41.
            final int roundedScale = MathKt.roundToInt(Math.ceil(ixdeVanData.getExpAmount()));

            // The step values are remainingExp divided by 10, 100 and 1,000, each rounded up. For
            // example, 27,750 remaining gives 2,775, 278 and 28.
            this.goldText.setText(
                    ixdeVanData.getTenPercentStep()
                            + "\n"
                            + ixdeVanData.getHundredthStep()
                            + "\n"
                            + ixdeVanData.getThousandthStep()
                            + "\n\n"
                            + "±"
                            + roundedScale
                            + " "
                            + string
            );
        } else {
            // header2 and the overall rows stay visible at level 3.
            this.header1View.setVisibility(View.GONE);
            this.currentLevelRow.setVisibility(View.GONE);
            this.defenderRow.setVisibility(View.GONE);
            this.goldRow.setVisibility(View.GONE);
            this.header3View.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for a finished scan. The rows are filled before show, so the countdown starts
     * with current data on screen.
     */
    public void showScanOutput(final IxdeVanStats data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(TAG, "Showing scan output for gym badge scan");
        }
        this.showIxdeVanData(data);
        this.show();
    }

    @Override
    public void hide() {
        // Checked before super.hide, so onCancel fires only when a showing overlay is hidden. The
        // tick and the tap both hide through this method.
        if (this.isShowing()) {
            this.analytics.onCancel();
        }
        super.hide();
    }
}
