package app.localization;

import app.data.gamestats.BaseMonsters;
import app.data.gamestats.Localizations;
import app.data.gamestats.Monster;
import app.data.gamestats.Move;

import com.evnorix.calcy.helper.GameLanguage;

/**
 * Picks the text of the game language from a game data row, which holds one column per language.
 */
public final class LocalizationHelper {

    private LocalizationHelper() {
    }

    public static String localizeBase(BaseMonsters row, GameLanguage language) {
        return pick(language, row.getNameEN(), row.getNameDE(), row.getNameES(), row.getNameFR(), row.getNameIT(),
                row.getNameJA(), row.getNameKO(), row.getNameBR(), row.getNameRU(), row.getNameTR());
    }

    public static String localizeMonster(Monster row, GameLanguage language) {
        return pick(language, row.getNameEN(), row.getNameDE(), row.getNameES(), row.getNameFR(), row.getNameIT(),
                row.getNameJA(), row.getNameKO(), row.getNameBR(), row.getNameRU(), row.getNameTR());
    }

    public static String localizeMove(Move row, GameLanguage language) {
        return pick(language, row.getNameEN(), row.getNameDE(), row.getNameES(), row.getNameFR(), row.getNameIT(),
                row.getNameJA(), row.getNameKO(), row.getNameBR(), row.getNameRU(), row.getNameTR());
    }

    public static String localizeMoveAbbr(Move row, GameLanguage language) {
        return pick(language, row.getAbbrEN(), row.getAbbrDE(), row.getAbbrES(), row.getAbbrFR(), row.getAbbrIT(),
                row.getAbbrJA(), row.getAbbrKO(), row.getAbbrBR(), row.getAbbrRU(), row.getAbbrTR());
    }

    public static String localize(Localizations row, GameLanguage language) {
        return pick(language, row.getEN(), row.getDE(), row.getES(), row.getFR(), row.getIT(), row.getJA(), row.getKO(),
                row.getBR(), row.getRU(), row.getTR());
    }

    private static String pick(GameLanguage language, String en, String de, String es, String fr, String it, String ja,
            String ko, String br, String ru, String tr) {
        switch (language) {
            case DE:
                return de;
            case ES:
                return es;
            case FR:
                return fr;
            case IT:
                return it;
            case JA:
                return ja;
            case KO:
                return ko;
            case BR:
                return br;
            case RU:
                return ru;
            case TR:
                return tr;
            default:
                return en;
        }
    }
}
