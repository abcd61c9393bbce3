package app.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.image.analysis.ScanConfig;

import java.util.ArrayList;
import java.util.List;

import app.core.ToastSettings;
import app.gamedata.IvCombination;
import app.prefs.PrefsStore;
import app.scan.ui.ArcDotOverlay;
import app.server.AdSessionTracker;
import evnorix.calcy.R;
import overlay.OverlayManager;

/**
 * The preview output shows the presenter's data in its window, hands taps to the data's listener,
 * and counts as force hidden (frames skipped) right after the user tapped it away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreviewOutputViewTest {
    @Test
    public void showsDataAndTapsReachItsListener() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsStore prefs = new PrefsStore(context.getSharedPreferences("preview", Context.MODE_PRIVATE), true);
        OverlayManager manager = new OverlayManager(context);
        PreviewOutputView preview = new PreviewOutputView(context, 1080, 1920, new ScanConfig(prefs, false), new ToastSettings(prefs), prefs);
        manager.addOverlay(preview);
        List<String> taps = new ArrayList<>();
        PreviewOutputView.PreviewClickListener listener = new PreviewOutputView.PreviewClickListener() {
            @Override
            public void onSaveTapped(PreviewOutputView previewOutput) {
                taps.add("save");
            }

            @Override
            public void onPreviewTapped(PreviewOutputView previewOutput) {
                taps.add("preview");
                previewOutput.hide();
            }
        };

        preview.showPreview(new PreviewOutputView.PreviewData("Bulbasaur\nCP 500", Color.GREEN, Color.RED,
                PreviewDataPresenter.BorderMode.LEGACY, false, false, Boolean.TRUE, true, listener, 3600L));

        assertTrue(manager.isOverlayShown(preview));
        TextView text = (TextView) preview.findViewById(R.id.preview_text);
        assertEquals("Bulbasaur\nCP 500", text.getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_moves_indicator).getVisibility());
        View save = preview.findViewById(R.id.preview_button_save);
        assertEquals(View.VISIBLE, save.getVisibility());
        assertFalse(preview.isForceHidden());

        save.performClick();
        text.performClick();
        assertEquals(List.of("save", "preview"), taps);
        assertFalse(manager.isOverlayShown(preview));
        assertTrue(preview.isForceHidden());

        // Data with nothing to save shows no save button, and showing it again ends the force hide.
        preview.showPreview(new PreviewOutputView.PreviewData("Error", Color.WHITE, Color.WHITE,
                PreviewDataPresenter.BorderMode.NONE, false, false, null, true, listener, 3600L));
        assertEquals(View.GONE, save.getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.preview_moves_indicator).getVisibility());
        assertFalse(preview.isForceHidden());
    }

    @Test
    public void tappingAnItemPreviewWithoutTheHotButtonControllerHidesIt() {
        Context context = RuntimeEnvironment.getApplication();
        AdSessionTracker analytics = AdSessionTracker.Companion.getOrCreate(context);
        GlobalState gs = new GlobalState(context, analytics);
        PrefsStore prefs = new PrefsStore(context.getSharedPreferences("preview", Context.MODE_PRIVATE), true);
        ScanConfig scanConfig = new ScanConfig(prefs, false);
        OverlayManager manager = new OverlayManager(context);
        PreviewOutputView preview = new PreviewOutputView(context, 1080, 1920, scanConfig, new ToastSettings(prefs), prefs);
        manager.addOverlay(preview);
        PreviewDataPresenter presenter = new PreviewDataPresenter(preview, new ArcDotOverlay(context, scanConfig, manager, gs.getGameStats()),
                gs.getStatsPreferences(), gs.getGameStats(), gs.getCombinationStorage(), gs.getResources(), gs.getCalculator(),
                gs.getRenamer(), gs.getScanHistory(), gs.getSettings(), analytics);

        presenter.showItem(new HistoryItem(gs.getGameStats().getDefaultMonster(), 20.0, new IvCombination(15, 14, 13), gs.getCombinationStorage()));
        assertTrue(manager.isOverlayShown(preview));

        // A plain overlay manager is no hot button controller: the tap only hides the preview.
        preview.findViewById(R.id.preview_text).performClick();
        assertFalse(manager.isOverlayShown(preview));
        assertTrue(preview.isForceHidden());
    }
}
