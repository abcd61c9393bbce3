package ocr.tesseract;

import app.bitmap.pixels.BitmapSurface;

import com.evnorix.calcy.image.analysis.OcrBoxes;

// Abstraction over the Tesseract engine used for text recognition
public interface TessEngine {
    public boolean setVariable(String name, String value);

    public void setImage(BitmapSurface bitmap);

    /**
     * TesseractHandler passes the image height as pageIndex, and it is handed to OcrBoxes
     * unchanged.
     */
    public OcrBoxes getBoxes(int pageNumber, int pageIndex);

    public String getUTF8Text();

    public void setPageSegMode(int mode);

    public void end();
};
