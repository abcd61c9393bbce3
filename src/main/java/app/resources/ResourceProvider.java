package app.resources;

/**
 * Look-up of the app's resource values by id, so that plain classes need no Context.
 */
public interface ResourceProvider {
    String getString(int id);

    int getColor(int id);

    float getDimension(int id);

    int getDimensionPixelSize(int id);
}
