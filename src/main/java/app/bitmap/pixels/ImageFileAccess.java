package app.bitmap.pixels;

/**
 * Access to the image files a GameStatsStore keeps under its storage directory. Its callers use
 * no operation of it yet, so it declares none.
 */
public interface ImageFileAccess {
}
