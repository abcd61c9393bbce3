package app.bitmap.pixels

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.util.TFile
import java.io.FileOutputStream

/**
 * Bitmap file helpers for the debug screenshots and for images loaded from outside the capture path.
 */
object BitmapUtils {

    /**
     * An image loaded from the content resolver may be in another config (RGBA_F16, HARDWARE) or
     * immutable; the scan reads and edits ARGB_8888 pixels, so such an image is copied into that
     * config.
     */
    @JvmStatic
    fun reconfigureBitmap(bitmap: Bitmap): Bitmap =
        if (bitmap.config == Bitmap.Config.ARGB_8888 && bitmap.isMutable) bitmap
        else bitmap.copy(Bitmap.Config.ARGB_8888, true)

    /** Writes the bitmap as PNG; null when it could not be written. */
    fun saveAsPng(bitmap: Bitmap, file: TFile): TFile? =
        try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    /** Decodes the image file into a mutable ARGB_8888 surface. */
    fun loadBitmap(file: TFile): BitmapSurface {
        val options = BitmapFactory.Options()
        options.inMutable = true
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        val bitmap = BitmapFactory.decodeFile(file.path, options)
            ?: throw IllegalArgumentException("Cannot decode $file")
        return BitmapPixelsKt.create(bitmap)
    }
}
