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

import com.evnorix.calcy.image.analysis.ScanConfig;

import java.util.ArrayList;
import java.util.List;

import app.core.ToastSettings;
import app.prefs.PrefsStore;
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
}
