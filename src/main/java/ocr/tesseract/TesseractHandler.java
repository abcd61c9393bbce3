/*
 * Wraps one TessEngine behind a ready flag and a running flag, so callers get empty results
 * instead of exceptions. initialize installs an engine and marks it ready. The extract methods set
 * the character whitelist and a page segmentation mode and then call recognize; the char, column
 * and line variants restore block mode afterwards. getText then reads the boxes of the last image,
 * using the height that recognize recorded. Every engine call sits in a catch that logs and
 * reports the exception, and release clears ready and hands the engine to stopWithRetry, which
 * postpones end until no recognition is running.
 */
package ocr.tesseract;

import app.util.AppLog;

import com.evnorix.calcy.helper.GameLanguage;
import com.evnorix.calcy.image.analysis.OcrBoxes;

import app.bitmap.pixels.BitmapSurface;

import app.server.ExceptionReporter;

import app.concurrent.BackgroundExecutor;

import java.util.Objects;

import kotlin.jvm.internal.Reflection;

// Runs text recognition on a Tesseract engine; only one recognition runs at a time
public final class TesseractHandler {
    public static final TesseractHandlerCompanion Companion = new TesseractHandlerCompanion();
    private static final String TAG = Objects.requireNonNull(Reflection.getOrCreateKotlinClass(TesseractHandler.class).getSimpleName());
    private final ExceptionReporter exceptionReporter;

    /**
     * Height of the last image given to the engine, set in recognize and passed by getText as the
     * second getBoxes argument.
     */
    private int imageHeight;
    private TessEngine tessBaseApi;
    /**
     * Gate for every engine call. It is false before initialize and after release, and in that
     * state methods return false, "" or empty boxes.
     */
    private boolean ready;
    private String tessDataLang;
    private GameLanguage gameLanguage;
    /**
     * Rejects overlapping recognitions and tells stopWithRetry to wait. It is set only inside
     * recognize, cleared by its finally block or its late early exit, and reset by initialize.
     */
    private boolean running;

    public TesseractHandler(ExceptionReporter exceptionReporter) {
        this.exceptionReporter = exceptionReporter;
    }

    public static final String getTag() {
        return TAG;
    }

    // Ends the engine; while a recognition is running, retries every 5 ms up to 200 times
    private final void stopWithRetry(TessEngine tess, int stepMillis) {
        AppLog log = AppLog.INSTANCE;
        // stepMillis counts attempts, not time. It starts at 0 from release and grows by one per 5
        // ms delay, so end is forced after 200 attempts, roughly one second, even if a recognition
        // still holds running.
        if (!this.running || stepMillis >= 200) {
            if (stepMillis != 0) {
                log.logVerbose(TAG, "Stopping Tesseract after " + stepMillis + " tries");
            }
            try {
                tess.end();
                return;
            } catch (Exception e) {
                log.logDebugNow(TAG, "Error in end.");
                this.exceptionReporter.reportWithTrace("Tesseract end", e, true);
                return;
            }
        }
        // The captured tess is the engine handed over by release, so a later initialize with a new
        // engine does not change which engine gets ended.
        BackgroundExecutor.Instance.runDelayed(5L, () -> stopWithRetry(tess, stepMillis + 1));
    }

    private static final String DISABLE_LEARNING_VARIABLE = "classify_enable_learning";
    private static final String DISABLE_LEARNING_VALUE_FALSE = "F";
    public final boolean disableLearning() {
        return setVariable(DISABLE_LEARNING_VARIABLE, DISABLE_LEARNING_VALUE_FALSE);
    }

    public final void release() {
        // Clearing ready first makes recognize, getText and the setters bail out. A recognize
        // already past its first check sees the change at its second ready check after setImage.
        if (this.ready) {
            this.ready = false;
            TessEngine tessBaseApi = this.tessBaseApi;
            if (tessBaseApi != null) {
                this.stopWithRetry(tessBaseApi, 0);
            }
            this.tessBaseApi = null;
        }
    }

    /**
     * Extracts text content from a bitmap
     */
    public final String recognize(BitmapSurface bitmap, boolean useNonCjkMode) {
        AppLog log = AppLog.INSTANCE;

        log.currentTime();

        String tessDataLang = this.tessDataLang;
        if (!this.ready) {
            log.logDebugNow(TAG, "Call to extractText with TesseractHandler not being ready.");
            return "";
        }
        // Overlapping callers are rejected rather than queued; the second caller gets "".
        if (this.running) {
            log.logErrorNow(TAG, "Call to extractText while another text recognition is running.");
            return "";
        }
        this.running = true;
        // Only the two codes that getTessLanguageCode maps from Korean and Japanese switch between
        // the CJK and non-CJK variable sets; for every other language useNonCjkMode is ignored.
        if (Objects.equals(tessDataLang, "koc") || Objects.equals(tessDataLang, "jpv")) {
            if (useNonCjkMode) {
                this.setModeNonCjk();
            } else {
                this.setModeCjk();
            }
        }
        try {
            TessEngine tessBaseApi = this.tessBaseApi;
            if (tessBaseApi != null) {
                tessBaseApi.setImage(bitmap);
            }
            // The height is recorded only if setImage did not throw. On failure the previous
            // height stays, and recognition goes on with whatever image the engine holds.
            this.imageHeight = bitmap.getHeight();
        } catch (Exception e) {
            log.logDebugNow(TAG, "Error in setting image text.");
            this.exceptionReporter.reportWithTrace("Tesseract setImage", e, true);
        }
        // This second ready check catches a release that ran while setImage was in progress.
        // running is reset here because this exit lies outside the try whose finally clears it.
        if (!this.ready) {
            this.running = false;
            return "";
        }
        String result = "";
        try {
            TessEngine tessBaseApi = this.tessBaseApi;
            if (tessBaseApi != null) {
                String string = tessBaseApi.getUTF8Text();
                if (string != null) {
                    result = string;
                }
            }
            return result;
        } catch (Exception e2) {
            log.logDebugNow(TAG, "Error in recognizing text.");
            this.exceptionReporter.reportWithTrace("Tesseract getUTF8Text", e2, true);
            return "";
        } finally {
            // Runs on both the normal and the exception return, so a failed getUTF8Text never
            // leaves the handler rejecting every later call.
            this.running = false;
        }
    }

    /**
     * Returns the boxes of the characters recognized in the last image
     */
    public final OcrBoxes getText() {
        OcrBoxes invoke = OcrBoxes.Companion.getEmptyBoxes();
        if (!this.ready) {
            return invoke;
        }
        // Returns empty boxes rather than reading the engine in the middle of a recognition.
        if (this.running) {
            return invoke;
        }
        try {
            TessEngine tessBaseApi = this.tessBaseApi;
            if (tessBaseApi != null) {
                // Passes page 0 and the stored height. TessBaseApiImpl hands the second value to
                // OcrBoxes, so this call must follow a recognize on the same image.
                OcrBoxes boxes = tessBaseApi.getBoxes(0, this.imageHeight);
                if (boxes != null) {
                    invoke = boxes;
                }
            }
        } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(TAG, "Error in getBoxes.");
            this.exceptionReporter.reportWithTrace("Tesseract getBoxes", e, true);
        }
        return invoke;
    }

    public final GameLanguage getGameLanguage() {
        // Throws NullPointerException if initialize has not run yet.
        return Objects.requireNonNull(this.gameLanguage);
    }

    public final boolean isNotReady() {
        return !this.ready;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final String extractText(BitmapSurface bitmap, String whitelist, boolean useNonCjkMode) {
        return extractBlockText(bitmap, whitelist, useNonCjkMode);
    }

    /**
     * Extract block text
     */
    // Default-argument variant: bit 4 of mask resets the flag to false
    public static /* synthetic */ String extractBlockTextDefault(TesseractHandler this_, BitmapSurface bitmap, String whitelist, boolean useNonCjkMode, int mask, Object obj) {
        if ((mask & 4) != 0) {
            useNonCjkMode = false;
        }
        return this_.extractBlockText(bitmap, whitelist, useNonCjkMode);
    }
    public final String extractBlockText(BitmapSurface bitmap, String whitelist, boolean useNonCjkMode) {
        this.setWhitelist(whitelist);
        this.setBlockMode();
        return this.recognize(bitmap, useNonCjkMode);
    }

    /**
     * Extract char text
     */
    public static /* synthetic */ String extractCharTextDefault(TesseractHandler this_, BitmapSurface bitmap, String whitelist, boolean useNonCjkMode, int mask, Object obj) {
        // Uses the same default rule as the block variant: a mask with the 4 bit set, such as 4 or
        // 6, forces false, while 0 or 3 keeps the flag that was passed.
        if ((mask & 4) != 0) {
            useNonCjkMode = false;
        }
        return this_.extractCharText(bitmap, whitelist, useNonCjkMode);
    }
    public final String extractCharText(BitmapSurface bitmap, String whitelist, boolean useNonCjkMode) {
        // The whitelist is an engine variable, so it persists after this call until the next
        // extract or setWhitelist overwrites it.
        this.setWhitelist(whitelist);
        this.setSingleCharMode();
        String result = this.recognize(bitmap, useNonCjkMode);
        // Restores block mode so that a later direct recognize call, which sets no mode itself,
        // runs with the block setting.
        this.setBlockMode();
        return result;
    }

    public final String extractColumnText(BitmapSurface bitmap, String whitelist, boolean useNonCjkMode) {
        setWhitelist(whitelist);
        setSingleColumnMode();
        String result = recognize(bitmap, useNonCjkMode);
        setBlockMode();
        return result;
    }

    public final String extractLineText(BitmapSurface bitmap, String whitelist, boolean useNonCjkMode) {
        setWhitelist(whitelist);
        setSingleLineMode();
        String result = recognize(bitmap, useNonCjkMode);
        setBlockMode();
        return result;
    }

    public final void initialize(String tessDataLang, GameLanguage gameLanguage, TessEngine tessBaseApi) {
        // Ends any previous engine first; if a recognition is still running, that end is deferred
        // through stopWithRetry.
        release();
        this.tessDataLang = tessDataLang;
        this.gameLanguage = gameLanguage;
        this.tessBaseApi = tessBaseApi;
        // ready must be true before disableLearning, because setVariable returns false while not
        // ready.
        this.ready = true;
        disableLearning();
        // Clearing running here also lets a stopWithRetry still pending for the previous engine
        // end it on its next 5 ms tick.
        this.running = false;
    }

    public final boolean setModeCjk() {
        if (!this.ready) {
            return false;
        }
        try {
            TessEngine tessBaseApi = this.tessBaseApi;
            if (tessBaseApi == null) {
                return false;
            }
            // Sets the same fifteen variables as setModeNonCjk, each with a different value. A
            // false return from an individual setVariable is ignored, and true is still returned.
            tessBaseApi.setVariable("segsearch_max_char_wh_ratio", "1.5");
            tessBaseApi.setVariable("edges_max_children_layers", "6");
            tessBaseApi.setVariable("edges_children_count_limit", "1000");
            tessBaseApi.setVariable("force_word_assoc", "T");
            tessBaseApi.setVariable("textord_force_make_prop_words", "T");
            tessBaseApi.setVariable("textord_noise_sizelimit", "0.2");
            tessBaseApi.setVariable("textord_noise_normratio", "5");
            tessBaseApi.setVariable("textord_noise_rejwords", "F");
            tessBaseApi.setVariable("assume_fixed_pitch_char_segment", "T");
            tessBaseApi.setVariable("chop_enable", "F");
            tessBaseApi.setVariable("segment_nonalphabetic_script", "T");
            tessBaseApi.setVariable("allow_blob_division", "F");
            tessBaseApi.setVariable("suspect_short_words", "1");
            tessBaseApi.setVariable("textord_single_height_mode", "T");
            tessBaseApi.setVariable("textord_use_cjk_fp_model", "T");
            return true;
        } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(TAG, "Error in setVariable (setModeCJK).");
            this.exceptionReporter.reportWithTrace("Tesseract setVariable (setModeCJK)", e, true);
            return false;
        }
    }

    public final boolean setModeNonCjk() {
        AppLog log = AppLog.INSTANCE;
        if (!this.ready) {
            return false;
        }
        try {
            TessEngine tess = this.tessBaseApi;
            if (tess == null) {
                return false;
            }
            // One of the two modes is reapplied before every Korean or Japanese recognize, because
            // the engine keeps variables between calls and the last mode set would otherwise carry
            // over.
            tess.setVariable("segsearch_max_char_wh_ratio", "2.0");
            tess.setVariable("edges_max_children_layers", "5");
            tess.setVariable("edges_children_count_limit", "45");
            tess.setVariable("force_word_assoc", "F");
            tess.setVariable("textord_force_make_prop_words", "F");
            tess.setVariable("textord_noise_sizelimit", "0.5");
            tess.setVariable("textord_noise_normratio", "2");
            tess.setVariable("textord_noise_rejwords", "T");
            tess.setVariable("assume_fixed_pitch_char_segment", "F");
            tess.setVariable("chop_enable", "T");
            tess.setVariable("segment_nonalphabetic_script", "F");
            tess.setVariable("allow_blob_division", "T");
            tess.setVariable("suspect_short_words", "2");
            tess.setVariable("textord_single_height_mode", "F");
            tess.setVariable("textord_use_cjk_fp_model", "F");
            return true;
        } catch (Exception e) {
            log.logDebugNow(TAG, "Error in setVariable (setModeNonCJK).");
            this.exceptionReporter.reportWithTrace("Tesseract setVariable (setModeNonCJK)", e, true);
            return false;
        }
    }

    /**
     * Page segmentation modes
     */
    public final void setBlockMode() {
        // Block mode is the default that the other extract variants return to after recognizing.
        setPageSegMode(6);
    }
    public final void setSingleCharMode() {
        setPageSegMode(10);
    }
    public final void setSingleColumnMode() {
        setPageSegMode(4);
    }
    public final void setSingleLineMode() {
        setPageSegMode(7);
    }

    /**
     * Does nothing before initialize; once set, the mode stays on the engine for later recognize
     * calls.
     */
    public final void setPageSegMode(int mode) {
        if (!this.ready) {
            return;
        }
        try {
            TessEngine tessBaseApi = this.tessBaseApi;
            if (tessBaseApi != null) {
                tessBaseApi.setPageSegMode(mode);
            }
        } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(TAG, "Error in setPageSegMode.");
            this.exceptionReporter.reportWithTrace("Tesseract setPageSegMode", e, true);
        }
    }

    /**
     * Returns the engine's own success flag when ready. It returns false when not ready, when no
     * engine is set, or when the call throws.
     */
    public final boolean setVariable(String variableName, String value) {
        if (!this.ready) {
            return false;
        }
        boolean res = false;
        try {
            TessEngine tessBaseApi = this.tessBaseApi;
            if (tessBaseApi != null) {
                res = tessBaseApi.setVariable(variableName, value);
            }
            return res;
        } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(TAG, "Error in setVariable.");
            this.exceptionReporter.reportWithTrace("Tesseract setVariable", e, true);
            return false;
        }
    }

    /**
    Set whitelist
    This function sets a whitelist for the OCR tesseract engine.

    In Tesseract, a whitelist is a list of characters that the OCR engine is allowed to recognize,
    and any characters not in the whitelist will be ignored during recognition.
    */
    public final boolean setWhitelist(String whitelist) {
        return setVariable("tessedit_char_whitelist", whitelist);
    }

    public static final class TesseractHandlerCompanion {
        private TesseractHandlerCompanion() {
        }

        /**
         * Same as getTessLanguageCode, including its log line.
         */
        public final String getOcrLanguage(GameLanguage gameLang) {
            return getTessLanguageCode(gameLang);
        }

        /**
         * Maps the game language to the code used as tessDataLang. English and any unlisted
         * language fall back to "enh", and a null gameLang throws NullPointerException at the
         * switch.
         */
        public final String getTessLanguageCode(GameLanguage gameLang) {
            AppLog log = AppLog.INSTANCE;
            String languageCode = "enh";
            switch (gameLang) {
                case EN:
                    log.logInfoNow(TesseractHandler.getTag(), "Found gameLanguage en, using tessdata_eng for OCR");
                    break;
                case KO:
                    log.logInfoNow(TesseractHandler.getTag(), "Found gameLanguage ko, using tessdata_kor for OCR");
                    languageCode = "koc";
                    break;
                case JA:
                    log.logInfoNow(TesseractHandler.getTag(), "Found gameLanguage jp, using tessdata_jpn for OCR");
                    languageCode = "jpv";
                    break;
                case RU:
                    log.logInfoNow(TesseractHandler.getTag(), "Found gameLanguage ru, using tessdata_rus for OCR");
                    languageCode = "rusM00";
                    break;
                default:
                    log.logInfoNow(TesseractHandler.getTag(), "Using tessdata_eng for OCR - instead of the found gameLanguage: " + gameLang);
                    break;
            }
            return languageCode;
        }
    }
}
