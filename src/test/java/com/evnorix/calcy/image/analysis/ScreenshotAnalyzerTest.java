package com.evnorix.calcy.image.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import app.capture.ImageSource;
import app.prefs.PrefsStore;
import app.scan.ScreenshotParams;
import app.scan2.ScanSettingsStore;
import app.scan2.ScreenDeciderParams;
import app.scan2.UiOutputSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The analysis's error paths: a scan without screens fails; a cancelled analysis hands its result
 * to nobody. (A blank screen without a configuration goes to the set-up: ScanPathTest.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ScreenshotAnalyzerTest {
    @Test
    public void emptyAndCancelledScans() {
        PrefsStore prefs = new PrefsStore(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), true);
        List<ScreenshotAnalyzer.Result> reported = new ArrayList<>();
        ScreenshotAnalyzer analyzer = new ScreenshotAnalyzer(reported::add, new ScanConfig(prefs, false), null, null, null, null, null, null, null, null, null, null,
                new ScreenDeciderParams(null, null), 30, new ScanSettingsStore(prefs), new ScreenshotParams(true, false), new UiOutputSettings(true, false));

        ScreenshotAnalyzer.Result empty = analyzer.analyze(new ImageSource[0]);
        assertTrue(empty.getOutcome() instanceof ScreenshotAnalyzer.AnalysisResult.FailedResult);
        analyzer.onResult(empty);
        assertEquals(1, reported.size());

        analyzer.cancel();
        analyzer.onResult(empty);
        assertEquals(1, reported.size());
    }
}
