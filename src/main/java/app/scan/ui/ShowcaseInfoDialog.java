/*
 * Shows a centred overlay with two showcase cups, species and special, each with a name and a
 * score that carries icons. showShowcase builds the ShowcaseInfo and both spannables on a
 * background thread. It then posts the view updates and show() to the main thread, so the dialog
 * appears only after all four views are filled. The OK button only hides the overlay.
 */
package app.scan.ui;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import app.showcase.ShowcaseInfo;
import app.ui.StyledText;
import app.util.IconSpans;

import com.evnorix.calcy.gamestats.GameStats;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import overlay.LayoutOverlay;

import app.resources.ResourceProvider;

import evnorix.calcy.R;

import app.concurrent.BackgroundExecutor;

public final class ShowcaseInfoDialog extends LayoutOverlay {
    public static final ShowcaseInfoDialogCompanion Companion = new ShowcaseInfoDialogCompanion(null);
    private static final String tag;
    private final ResourceProvider resources;
    private final TextView speciesLabel;
    private final TextView speciesScore;
    private final TextView cupLabel;
    private final TextView cupScore;

    static {
        String name = Reflection.getOrCreateKotlinClass(ShowcaseInfoDialog.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        tag = name;
    }

    public ShowcaseInfoDialog(Context context, ResourceProvider tResources) {
        super(context, R.layout.dialog_showcase_info);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tResources, "tResources");
        this.resources = tResources;
        this.speciesLabel = (TextView) this.findViewById(R.id.label_showcase_species);
        this.speciesScore = (TextView) this.findViewById(R.id.score_showcase_species);
        this.cupLabel = (TextView) this.findViewById(R.id.label_showcase_cup);
        this.cupScore = (TextView) this.findViewById(R.id.score_showcase_cup);
        WindowManager.LayoutParams layoutParams = this.getLayoutParams();
        // Touches outside pass through to windows behind, and the window may extend past the
        // screen; it is centred with no offset.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.y = 0;
        layoutParams.x = 0;
        this.findViewById(R.id.button_ok).setOnClickListener(v -> hide());
    }

    /**
     * Each call queues its own background job; views are touched only inside the main-thread
     * callback, as Android requires.
     */
    public final void showShowcase(ScanOutputCalculator.ScanOutputData data, GameStats gameStats, Map iconsMap) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(iconsMap, "iconsMap");
        // Build the spannables off the main thread, then update the views on it
        BackgroundExecutor.Instance.runInBackground(() -> {
            ShowcaseInfo visualData = ShowcaseInfo.Companion.create(data, gameStats, this.resources, true);
            Spannable speciesSpannable = this.toSpannable(visualData.getSpeciesCup().getScore(), iconsMap);
            Spannable cupSpannable = this.toSpannable(visualData.getSpecialCup().getScore(), iconsMap);
            BackgroundExecutor.Instance.runOnMainThread(() -> {
                this.speciesLabel.setText(visualData.getSpeciesCup().getName());
                this.speciesScore.setText(speciesSpannable);
                this.cupLabel.setText(visualData.getSpecialCup().getName());
                this.cupScore.setText(cupSpannable);
                this.show();
            });
        });
    }

    private Spannable toSpannable(StyledText styled, Map iconsMap) {
        // The spannable from asSpannable is given to applyIconMap from index 0 and returned as is,
        // so the icons are set on that same object.
        Spannable result = styled.asSpannable();
        IconSpans.INSTANCE.applyIconMap(result, iconsMap, 0);
        return result;
    }

    public static final class ShowcaseInfoDialogCompanion {
        private ShowcaseInfoDialogCompanion() {
        }

        public /* synthetic */ ShowcaseInfoDialogCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
