package com.evnorix.calcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppSettings;

import app.capture.ImageSource;
import app.capture.ScreenshotImage;

import com.evnorix.calcy.image.analysis.SyntheticScreen;

import evnorix.calcy.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Screens handed to the running app's scan: the app started as AppStart starts it, then a
 * synthetic monster screen (white card, HP bar, grey line, no level arc) goes in, is decided a
 * monster screen without a configuration, is configured from, and the configuration failure the
 * app finds is shown in the hot button's overlay.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ScanPathTest.DecodingImagesMedia.class)
public class ScanPathTest {

    /**
     * Robolectric's own MediaStore shadow answers getBitmap with a blank 100 x 100 image; this
     * one decodes what the content resolver serves, as the platform does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingImagesMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @After
    public void release() {
        CalcyAppManager.Companion.release();
    }

    @Test
    public void clickToScanScreensShowTheMissingArc() throws Exception {
        Activity main = startApp();
        // what ScreenshotTaker hands on once the capture has taken its screenshot
        ImageSource[] screens = {ScreenshotImage.Companion.wrap(SyntheticScreen.monsterScreen())};
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(screens, true, false);
        assertEquals(main.getString(R.string.could_not_find) + " " + main.getString(R.string.config_fail_arc), ((TextView) waitForOverlay(R.id.message1)).getText().toString());
    }

    @Test
    public void loadImageMenuScansTheFile() throws Exception {
        Activity main = startApp();
        File file = new File("target/synthetic-monster-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            SyntheticScreen.monsterScreen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the picker's answer is read through the content resolver, which serves the file
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(Uri.fromFile(file), () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        new AppStart().loadImage(main, file);
        // the overlay shows the screen it read, the file's image
        Bitmap shown = ((BitmapDrawable) ((ImageView) waitForOverlay(R.id.image)).getDrawable()).getBitmap();
        assertEquals(SyntheticScreen.WIDTH, shown.getWidth());
        assertEquals(AppSettings.INSTANCE.getBorderColor(), shown.getPixel(SyntheticScreen.WIDTH / 2, SyntheticScreen.GREY_LINE_Y));
    }

    private Activity startApp() throws Exception {
        localserver.LocalServer.start(java.nio.file.Paths.get("stubs/localserver/data")).asAppServer();
        Activity main = new AppStart().startToMain();
        AppStart.waitUntil(() -> !CalcyAppManager.getInstance().getTesseractHandler().isNotReady(), 20000);
        return main;
    }

    /** The view with the given id, once one of the overlay windows shows it. */
    private static <T extends View> T waitForOverlay(int id) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        View[] found = new View[1];
        AppStart.waitUntil(() -> {
            for (View view : windows.getViews()) {
                View shown = view.findViewById(id);
                if (shown != null) {
                    found[0] = shown;
                    return true;
                }
            }
            return false;
        }, 30000);
        assertNotNull("no overlay shows " + id, found[0]);
        @SuppressWarnings("unchecked")
        T view = (T) found[0];
        return view;
    }
}
