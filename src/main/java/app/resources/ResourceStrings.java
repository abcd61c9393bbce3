package app.resources;

import android.content.Context;
import android.content.res.Resources;

/**
 * ResourceProvider over an Android Resources object.
 */
public final class ResourceStrings implements ResourceProvider {
    private final Resources resources;

    public ResourceStrings(Context context) {
        this(context.getResources());
    }

    public ResourceStrings(Resources resources) {
        this.resources = resources;
    }

    @Override
    public String getString(int id) {
        return resources.getString(id);
    }

    @Override
    public int getColor(int id) {
        return resources.getColor(id, null);
    }

    @Override
    public float getDimension(int id) {
        return resources.getDimension(id);
    }

    @Override
    public int getDimensionPixelSize(int id) {
        return resources.getDimensionPixelSize(id);
    }
}
