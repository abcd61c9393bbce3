package com.evnorix.calcy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evnorix.calcy.image.analysis.DeviceOrderBitmap;
import com.evnorix.calcy.image.analysis.SyntheticScreen;
import com.evnorix.screencapture.MirroredScreen;

import evnorix.calcy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** AutoScan from the app's start: start game in the default scan mode records the screen and scans its frames. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {MirroredScreen.class, DeviceOrderBitmap.class})
public class AutoScanTest {

    @After
    public void release() {
        CalcyAppManager.Companion.release();
    }

    @Test
    public void startGameRecordsAndScansTheScreen() throws Exception {
        Bitmap screen = SyntheticScreen.monsterScreen();
        MirroredScreen.show(screen);
        Activity main = CaptureStart.startApp();
        CaptureStart.startGame(main);
        assertTrue("start game started no AutoScan", CalcyAppManager.getInstance().isPermanentScreenCaptureActive());

        Bitmap shown = ((BitmapDrawable) ShellRun.<ImageView>waitForOverlay(R.id.image).getDrawable()).getBitmap();
        assertTrue("the scan did not get the screen's frames", shown.sameAs(screen));
    }
}
