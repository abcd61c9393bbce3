/*
 * Singleton with one lookup that returns the name field of an event entry for the requested game
 * language.
 */
package app.gamedata;

import app.database.GameEventEntry;

import com.evnorix.calcy.helper.GameLanguage;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/** Method to get localized names from [GameEventEntry].
 */
public final class LocalizedNames {
    private static final String TAG = LocalizedNames.class.getSimpleName();

    public static final LocalizedNames INSTANCE = new LocalizedNames();

    private LocalizedNames() {}


    /**
     * Each supported language reads its own name getter, except TR, EN and RU, which all return
     * the English name. Any enum constant not listed throws NoWhenBranchMatchedException, so a new
     * GameLanguage value needs a case here. The event is null-checked under the label "<this>", so
     * that label appears in the error message.
     */
    public final String getLocalizedName(GameEventEntry event, GameLanguage language) {
        Intrinsics.checkNotNullParameter(event, "<this>");
        Intrinsics.checkNotNullParameter(language, "language");
        switch (language) {
            case BR: // Brazilian Portuguese
                return event.getNamePt();
            case DE: // German
                return event.getNameDe();
            case ES: // Spanish
                return event.getNameEs();
            case FR: // French
                return event.getNameFr();
            case IT: // Italian
                return event.getNameIt();
            case KO: // Korean
                return event.getNameKo();
            case JA: // Japanese
                return event.getNameJa();
            case TR: // Turkish
            case EN: // English
            case RU: // Russian
                return event.getNameEn();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
