package com.evnorix.calcy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evnorix.calcy.image.analysis.SyntheticScreen;
import com.evnorix.screencapture.MirroredScreen;

import evnorix.calcy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Click-to-scan from the app's start: a tap on the floating button captures the screen and scans it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {MirroredScreen.class, DeviceBitmapBytes.class})
public class ClickToScanTest {

    @After
    public void release() {
        CalcyAppManager.Companion.release();
    }

    /** The scan of a monster screen without a level arc fails its configuration and shows the frame it read. */
    @Test
    public void hotButtonTapScansTheScreen() throws Exception {
        Bitmap screen = SyntheticScreen.monsterScreen();
        MirroredScreen.show(screen);
        Activity main = CaptureStart.startApp();
        main.findViewById(R.id.mode_manual).performClick();
        CaptureStart.startGame(main);
        CaptureStart.tapHotButton();

        Bitmap shown = ((BitmapDrawable) CaptureStart.<ImageView>waitForOverlay(R.id.image).getDrawable()).getBitmap();
        assertTrue("the scan did not get the screen's frames", shown.sameAs(screen));
    }
}
