package res;

import app.resources.IconTextItem;

/** A spinner row given by resource ids: a label string and an optional icon drawable after it. */
public final class ResourceVisual implements IconTextItem {
    private final int textRes;
    private final Integer iconRes;

    public ResourceVisual(int textRes, Integer iconRes) {
        this.textRes = textRes;
        this.iconRes = iconRes;
    }

    @Override
    public int getText() {
        return textRes;
    }

    @Override
    public boolean hasIcon() {
        return iconRes != null;
    }

    @Override
    public int getIconResId() {
        return iconRes == null ? 0 : iconRes;
    }
}
