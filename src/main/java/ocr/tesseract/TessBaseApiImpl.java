/*
 * Adapts the Tesseract Android base API to the TessEngine interface. The constructor initializes
 * the engine from the data path and language that a TessDataManager supplies. The overrides unwrap
 * a BitmapSurface and turn null text or box results into empty strings, while the inherited
 * TessBaseAPI methods cover the rest of the interface.
 */
package ocr.tesseract;

import app.util.AppLog;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.evnorix.calcy.image.analysis.OcrBoxes;

import app.bitmap.pixels.BitmapSurface;

import java.util.Objects;

import kotlin.jvm.internal.Reflection;

public final class TessBaseApiImpl extends TessBaseAPI implements TessEngine {
    public static final TessBaseApiCompanion Companion = new TessBaseApiCompanion();
    private static final String TAG = Objects.requireNonNull(Reflection.getOrCreateKotlinClass(TessBaseApiImpl.class).getSimpleName());

    public TessBaseApiImpl(TessDataManager tessDataHandler) {
        AppLog log = AppLog.INSTANCE;
        log.logInfo(TAG, "Initializing Tesseract using path " + tessDataHandler.getDataPath());
        // This relies on the manager having already copied the language files under its data path,
        // which its constructor does.
        super.init(tessDataHandler.getDataPath(), tessDataHandler.getTessDataLang(), 3);
        log.logVerbose(TAG, "init with language " + tessDataHandler.getTessDataLang() + "; version: " + super.getVersion() + "; OS: " + super.getOs());
    }

    @Override
    public void setImage(BitmapSurface bitmap) {
        // Unwraps the surface and delegates to the inherited bitmap overload of setImage.
        setImage(bitmap.getBitmap());
    }

    @Override
    public OcrBoxes getBoxes(int pageNumber, int pageIndex) {
        String tFormat = super.getBoxText(pageNumber);
        if (tFormat == null) {
            tFormat = "";
        }
        return new OcrBoxes(tFormat, pageIndex);
    }

    @Override
    public String getUTF8Text() {
        String text = super.getUTF8Text();
        return text == null ? "" : text;
    }

    public static final class TessBaseApiCompanion {
        private TessBaseApiCompanion() {
        }
    }
}
