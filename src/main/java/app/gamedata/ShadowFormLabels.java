/*
 * Maps a shadow-form flag to the display label stored in a monster's shadow settings. Normal gives
 * "", purified and shadow give their settings' labels, and any other flag gives null.
 */
package app.gamedata;

import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowForm;

import kotlin.jvm.internal.Intrinsics;

public final class ShadowFormLabels {
    public static final ShadowFormLabels INSTANCE = new ShadowFormLabels();

    public final String getShadowFormName(int shadowForm, MonsterStats monsterStats) {
        Intrinsics.checkNotNullParameter(monsterStats, "monster");
        String label = null;
        // Normal form returns "" before the settings are read, so it needs none.
        if (ShadowForm.isNormal(shadowForm)) {
            return "";
        }
        if (ShadowForm.isPurified(shadowForm)) {
            ShadowSettings shadowSettings = monsterStats.getShadowSettings();
            if (shadowSettings != null) {
                label = shadowSettings.getPurifiedString();
            }
            // Missing settings or a missing label both collapse to "", so purified and shadow
            // callers never get null.
            return label == null ? "" : label;
        }
        else if (!ShadowForm.isShadow(shadowForm)) {
            // Only a flag that is neither normal, purified nor shadow returns null, which lets
            // callers tell it apart from an empty label.
            return null;
        }
        else {
            ShadowSettings shadowSettings = monsterStats.getShadowSettings();
            if (shadowSettings != null) {
                label = shadowSettings.getShadowString();
            }
            return label == null ? "" : label;
        }
    }

    private ShadowFormLabels() {
    }
}
