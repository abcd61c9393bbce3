package app.resources;

/** A spinner row: a string resource id with an optional icon after it. */
public interface IconTextItem {
    int getText();

    boolean hasIcon();

    int getIconResId();
}
