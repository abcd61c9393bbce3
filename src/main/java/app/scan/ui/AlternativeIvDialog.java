/*
 * Shows a centred overlay with the IV percent of a scanned monster under its legacy stats (mode 1)
 * or alternative stats (mode 2). showPrimaryStats and showSecondaryStats set the message at once.
 * They then start an IvLoadTask, which runs computeIvText off the main thread. Its onPostExecute
 * writes the result into the IV line and shows the dialog, so the dialog appears only when that
 * work finishes. showIvInfo skips the computation and shows a ready-made string with a single
 * colour straight away.
 */
package app.scan.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import app.bitmap.pixels.ColorUtil;
import app.ui.StyledText;
import app.util.AppLog;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import overlay.LayoutOverlay;

import evnorix.calcy.R;

public final class AlternativeIvDialog extends LayoutOverlay {

    public static final AlternativeIvDialogCompanion Companion = new AlternativeIvDialogCompanion(null);
    /**
     * Simple class name resolved once in the static block; IvLoadTask uses it as the log tag when
     * the dialog is gone.
     */
    private static final String tag;
    private final TextView messageView;
    private final TextView ivTextView;

    static {
        String name = Reflection.getOrCreateKotlinClass(AlternativeIvDialog.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        tag = name;
    }

    public AlternativeIvDialog(Context context) {
        super(context, R.layout.dialog_alternative_iv);
        Intrinsics.checkNotNullParameter(context, "context");
        this.messageView = (TextView) findViewById(R.id.message);
        this.ivTextView = (TextView) findViewById(R.id.textview_iv);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the windows behind it, and
        // FLAG_LAYOUT_NO_LIMITS lets it extend past the screen edges; centre gravity with zero
        // offsets keeps it in the middle.
        WindowManager.LayoutParams layoutParams2 = getLayoutParams();
        layoutParams2.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams2.gravity = Gravity.CENTER;
        layoutParams2.y = 0;
        layoutParams2.x = 0;
        findViewById(R.id.button_ok).setOnClickListener(v -> hide());
    }

    /**
     * The message appears now, but show() is called only by the task's onPostExecute; mode 1
     * selects the legacy HP and CP formulas.
     */
    public final void showPrimaryStats(MonsterStats monster, int scannedCp, int maxStats, double maxCp) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        String message = this.getResources().getString(R.string.old_stats_message) + " (" + monster.getName() + ")";
        messageView.setText(message);
        IvLoadTask ivLoadTask = new IvLoadTask(this, monster, scannedCp, maxStats, maxCp, 1);
        ivLoadTask.execute();
    }

    /**
     * Shows immediately, with no background work; the given colour applies to the whole IV line,
     * and the message switches to the info string.
     */
    public final void showIvInfo(String ivInfo, int color) {
        Intrinsics.checkNotNullParameter(ivInfo, "ivString");
        messageView.setText(R.string.old_stats_info);
        String ivText = "IV: " + ivInfo;
        ivTextView.setText(ivText);
        ivTextView.setTextColor(color);
        show();
    }

    /**
     * Same flow as showPrimaryStats but with mode 2, so the alternative HP and CP formulas are
     * used.
     */
    public final void showSecondaryStats(MonsterStats monster, int scannedCp, int maxStats, double maxCp) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        String message = this.getResources().getString(R.string.old_stats_message) + " (" + monster.getName() + ")";
        messageView.setText(message);
        IvLoadTask ivLoadTask = new IvLoadTask(this, monster, scannedCp, maxStats, maxCp, 2);
        ivLoadTask.execute();
    }

    /**
     * The IV percent of every combination whose CP and HP at the level, under the monster's legacy
     * stats (mode 1) or its alternative stats (mode 2), are the scanned ones: one value or the
     * lowest to highest, coloured by its middle; "?" when none fits.
     */
    static StyledText computeIvText(MonsterStats monster, int cp, int hp, double level, int mode) {
        CpCalculator calc = CpCalculator.INSTANCE;
        // min starts above the largest possible sum of 45 and max below zero, so max < 0
        // afterwards means no combination matched.
        int min = 46;
        int max = -1;
        // HP depends only on stamina and level, so a stamina value whose HP misses skips all 256
        // attack and defence pairs.
        for (int s = 0; s <= 15; s++) {
            int combHp = mode == 1 ? calc.getLegacyHp(monster, s, level) : calc.getAlternativeHp(monster, s, level);
            if (combHp != hp) {
                continue;
            }
            for (int a = 0; a <= 15; a++) {
                for (int d = 0; d <= 15; d++) {
                    int combCp = mode == 1 ? calc.getLegacyCp(monster, a, d, s, level) : calc.getAlternativeCp(monster, a, d, s, level);
                    if (combCp == cp) {
                        min = Math.min(min, a + d + s);
                        max = Math.max(max, a + d + s);
                    }
                }
            }
        }
        if (max < 0) {
            return new StyledText("?");
        }
        // Each sum is a percent of 45; for example, min 30 and max 36 give "67% - 80%", and equal
        // sums give a single value.
        String text = min == max ? Math.round(min * 100 / 45.0) + "%" : Math.round(min * 100 / 45.0) + "% - " + Math.round(max * 100 / 45.0) + "%";
        // (min + max) / 90 is the mean of the two sums over 45, e.g. (30 + 36) / 90 ≈ 0.73, which
        // picks the colour.
        return new StyledText().appendColored(text, ColorUtil.INSTANCE.percentToColorRange((min + max) / 90.0, 0.0, 1.0, false));
    }

    public static final class AlternativeIvDialogCompanion {
        private AlternativeIvDialogCompanion() {
        }

        public /* synthetic */ AlternativeIvDialogCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Static, with only a WeakReference to the dialog, so a pending computation does not keep the
     * dialog alive.
     */
    private static final class IvLoadTask extends AsyncTask<Void, Void, StyledText> {
        private final MonsterStats monster;
        private final int scannedCp;
        private final int maxStats;
        private final double maxCp;
        private final int mode;
        private final WeakReference<AlternativeIvDialog> outputRef;

        public IvLoadTask(AlternativeIvDialog output, MonsterStats monster, int scannedCp, int maxStats, double maxCp,
                          int mode) {
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(monster, "monster");
            this.monster = monster;
            this.scannedCp = scannedCp;
            this.maxStats = maxStats;
            this.maxCp = maxCp;
            this.mode = mode;
            this.outputRef = new WeakReference<>(output);
        }

        @Override
        protected StyledText doInBackground(Void... voids) {
            Intrinsics.checkNotNullParameter(voids, "voids");
            // Runs on a worker thread; maxStats is passed as the HP to match and maxCp as the
            // level.
            return computeIvText(this.monster, this.scannedCp, this.maxStats, this.maxCp, this.mode);
        }

        @Override
        protected void onPostExecute(StyledText ivString) {
            Intrinsics.checkNotNullParameter(ivString, "ivString");
            AlternativeIvDialog dialog = this.outputRef.get();
            if (dialog == null) {
                AppLog appLog = AppLog.INSTANCE;
                String name = Reflection.getOrCreateKotlinClass(AlternativeIvDialog.class).getSimpleName();
                Intrinsics.checkNotNull(name);
                appLog.logErrorNow(AlternativeIvDialog.tag, "Couldn't get reference to " + name);
            } else {
                dialog.ivTextView.setText(ivString.asSpanned());
                dialog.show();
            }
        }
    }

}
