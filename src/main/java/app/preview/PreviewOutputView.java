package app.preview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnorix.calcy.image.analysis.ScanConfig;

import app.core.HotButtonController;
import app.core.ToastSettings;
import app.prefs.ObservablePrefs;
import app.util.datetime.Clock;
import evnorix.calcy.R;
import kotlin.jvm.internal.Intrinsics;
import overlay.LayoutOverlay;

/**
 * The small preview output at the top of the screen: a text with a border gradient between two
 * colours, a moves marker, a dynamax marker and a save button. PreviewDataPresenter fills it
 * through showPreview; it hides itself after the data's display time when ToastSettings says so.
 */
public final class PreviewOutputView extends LayoutOverlay {

    public interface PreviewClickListener {
        void onSaveTapped(PreviewOutputView previewOutput);

        void onPreviewTapped(PreviewOutputView previewOutput);
    }

    /**
     * dirty is null when the shown data has nothing to save; changed tells new content from a
     * repeat of the shown one.
     */
    public static final class PreviewData {
        private final CharSequence text;
        private final int colorMax;
        private final int colorMin;
        private final PreviewDataPresenter.BorderMode borderMode;
        private final boolean lucky;
        private final boolean dynamax;
        private final Boolean dirty;
        private final boolean changed;
        private final PreviewClickListener clickListener;
        private final long displayTime;

        public PreviewData(CharSequence text, int colorMax, int colorMin, PreviewDataPresenter.BorderMode borderMode, boolean lucky, boolean dynamax, Boolean dirty, boolean changed, PreviewClickListener clickListener, long displayTime) {
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(borderMode, "borderMode");
            this.text = text;
            this.colorMax = colorMax;
            this.colorMin = colorMin;
            this.borderMode = borderMode;
            this.lucky = lucky;
            this.dynamax = dynamax;
            this.dirty = dirty;
            this.changed = changed;
            this.clickListener = clickListener;
            this.displayTime = displayTime;
        }

        public final CharSequence getText() {
            return this.text;
        }

        public final boolean getChanged() {
            return this.changed;
        }
    }

    private final ToastSettings toastSettings;
    private final TextView textView;
    private final ImageView movesIndicator;
    private final ImageView dynamaxIndicator;
    private final ImageView saveButton;
    /** Layer 0 of the content's own copy of the background: the border gradient. */
    private final GradientDrawable border;
    private PreviewClickListener clickListener;
    /** Until when a preview that the user tapped away counts as force hidden. */
    private long forceHiddenUntil;
    private long displayTime;
    private final Runnable hideRunnable = this::hide;

    public PreviewOutputView(Context context, int screenWidth, int screenHeight, ScanConfig scanConfig, ToastSettings toastSettings, ObservablePrefs preferences) {
        super(context, R.layout.output_preview);
        Intrinsics.checkNotNullParameter(toastSettings, "toastSettings");
        this.toastSettings = toastSettings;
        this.textView = (TextView) findViewById(R.id.preview_text);
        this.movesIndicator = (ImageView) findViewById(R.id.preview_moves_indicator);
        this.dynamaxIndicator = (ImageView) findViewById(R.id.preview_dynamax);
        this.saveButton = (ImageView) findViewById(R.id.preview_button_save);
        this.border = (GradientDrawable) ((LayerDrawable) findViewById(R.id.preview_content).getBackground().mutate()).getDrawable(0);
        this.textView.setMaxWidth(screenWidth * 2 / 3);
        getLayoutParams().flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        getLayoutParams().gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        getLayoutParams().y = screenHeight / 10;
        this.textView.setOnClickListener(v -> {
            this.forceHiddenUntil = Clock.now() + this.displayTime;
            PreviewClickListener listener = this.clickListener;
            if (listener != null) {
                listener.onPreviewTapped(this);
            }
        });
        this.saveButton.setOnClickListener(v -> {
            PreviewClickListener listener = this.clickListener;
            if (listener != null) {
                listener.onSaveTapped(this);
            }
        });
        update();
    }

    /** The controller that shows this preview, when it is the overlay manager. */
    public final HotButtonController getHotButtonController() {
        return getManager() instanceof HotButtonController ? (HotButtonController) getManager() : null;
    }

    public final void setClickListener(PreviewClickListener listener) {
        this.clickListener = listener;
    }

    public final void setSaveButtonState(boolean dirty) {
        this.saveButton.setImageResource(dirty ? R.drawable.ic_button_save : R.drawable.ic_button_save_disabled);
    }

    /**
     * True while a preview that the user tapped away is within its display time: the frames then
     * still show what was just dismissed.
     */
    public final boolean isForceHidden() {
        return !isShowing() && Clock.now() < this.forceHiddenUntil;
    }

    /** Takes the font size and opacity from the toast settings again. */
    public final void update() {
        this.textView.setTextSize(14f * this.toastSettings.getFontScale());
        getView().setAlpha(this.toastSettings.getOpacity());
    }

    public final void showPreview(PreviewData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.clickListener = data.clickListener;
        this.displayTime = data.displayTime;
        this.forceHiddenUntil = 0L;
        this.textView.setText(data.text);
        this.border.setColors(new int[]{data.colorMin, data.colorMax});
        int strokeWidth = data.lucky ? (int) getResources().getDimension(R.dimen.one_dp) * 3 : 0;
        this.border.setStroke(strokeWidth, getResources().getColor(R.color.preview_lucky, null));
        switch (data.borderMode) {
            case NORMAL:
                this.movesIndicator.setImageResource(R.drawable.moves_indicator);
                this.movesIndicator.setVisibility(View.VISIBLE);
                break;
            case LEGACY:
                this.movesIndicator.setImageResource(R.drawable.moves_indicator_legacy);
                this.movesIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                this.movesIndicator.setVisibility(View.GONE);
        }
        this.dynamaxIndicator.setVisibility(data.dynamax ? View.VISIBLE : View.GONE);
        this.saveButton.setVisibility(data.dirty != null ? View.VISIBLE : View.GONE);
        if (data.dirty != null) {
            setSaveButtonState(data.dirty);
        }
        // New content starts the display time again; a repeat keeps the running one.
        if (data.changed || !isShowing()) {
            getView().removeCallbacks(this.hideRunnable);
            if (this.toastSettings.getHideAutomatically()) {
                getView().postDelayed(this.hideRunnable, data.displayTime);
            }
        }
        show();
    }

    @Override
    protected void onHidden() {
        getView().removeCallbacks(this.hideRunnable);
    }
}
