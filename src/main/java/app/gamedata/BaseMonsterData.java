package app.gamedata;

/**
 * A dex entry: its base monster id, localized name, dex number and the dex number of its family's
 * base (form number).
 */
public interface BaseMonsterData {
    int getId();

    String getName();

    int getDexNumber();

    int getFamilyNr();
}
