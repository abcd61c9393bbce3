package ocr.tesseract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.robolectric.RuntimeEnvironment;

import app.capture.ScreenshotImage;
import app.device.AndroidAssetStore;
import app.server.ExceptionReporter;

import com.evnorix.calcy.helper.GameLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Reads rendered text the way the app sets up its OCR: language data copied from the assets,
 * the engine started on it, and a line read from a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class TesseractHandlerTest {
    @Test
    public void readsRenderedLineThroughTheAppsEngine() {
        Context context = RuntimeEnvironment.getApplication();
        TessDataManager data = new TessDataManager(context.getFilesDir() + "/Calcy", new AndroidAssetStore(context.getAssets()), TesseractHandler.Companion.getTessLanguageCode(GameLanguage.EN), false);
        TesseractHandler handler = new TesseractHandler(ExceptionReporter.Companion.createLogging());
        handler.initialize(data.getTessDataLang(), GameLanguage.EN, new TessBaseApiImpl(data));

        Bitmap bitmap = Bitmap.createBitmap(420, 90, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        canvas.drawText("CP 1234", 20, 65, paint);

        String text = handler.extractLineText(new ScreenshotImage(bitmap).getBitmap(), "CP0123456789 ", false);
        assertEquals("CP 1234", text.trim());
        // the character boxes of the same image, in image coordinates from the top
        com.evnorix.calcy.image.analysis.OcrBoxes boxes = handler.getText();
        assertEquals("CP1234", boxes.getJoinedText(false));
        assertTrue(boxes.getInnerCoords(0).getTop() < boxes.getInnerCoords(0).getBottom());
    }

    @Test
    public void notReadyHandlerReadsNothing() {
        TesseractHandler handler = new TesseractHandler(ExceptionReporter.Companion.createLogging());
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        assertTrue(handler.isNotReady());
        assertEquals("", handler.extractLineText(new ScreenshotImage(bitmap).getBitmap(), "0123456789", false));
    }
}
