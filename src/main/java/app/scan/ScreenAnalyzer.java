/*
 * Entry points for handing screens over for analysis, entering raid boss mode and resetting state.
 */
package app.scan;

import com.evnorix.calcy.image.analysis.AnalysisResult;

import app.capture.ImageSource;

public interface ScreenAnalyzer {
	void analyzeScreenshots(ImageSource[] screens, boolean uiEnabled, AnalysisResult screenType, ScreenshotParams screenshotParams);
	void startRaidBossMode();
	void reset();
}
