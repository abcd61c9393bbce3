package app.ui;

/** One entry of a filterable picker list: the text it is shown and filtered by. */
public interface GameDataUpdater {
    String getText();
}
