/*
 * Contract for an image that exposes its pixels, crops in place and copies itself.
 */
package app.capture;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.Rect2;

public interface ImageSource {

    BitmapSurface getBitmap();

    void crop(Rect2 rect);

    ImageSource copy();

}
