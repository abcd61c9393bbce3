package app.resources;

/** A spinner row of text with an optional icon after it. */
public interface IconTextItem {
    String getText();

    boolean hasIcon();

    int getIconResId();
}
