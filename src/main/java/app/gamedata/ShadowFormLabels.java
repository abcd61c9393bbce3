package app.gamedata;

import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowForm;

import kotlin.jvm.internal.Intrinsics;

public final class ShadowFormLabels {
    public static final ShadowFormLabels INSTANCE = new ShadowFormLabels();

    /**
     * Returns "" for a normal form. Purified and shadow forms give their label, or "" when there
     * is no raid tier or no string. Null comes back only for a form that is none of the three.
     */
    public final String getShadowFormName(int i, MonsterStats monsterStats) {
        Intrinsics.checkNotNullParameter(monsterStats, "monster");
        String str = null;
        // Normal is checked first, so a value that also passes another test still yields "".
        if (ShadowForm.isNormal(i)) {
            return "";
        }
        if (ShadowForm.isPurified(i)) {
            ShadowSettings raidTier = monsterStats.getShadowSettings();
            if (raidTier != null) {
                str = raidTier.getPurifiedString();
            }
            return str == null ? "" : str;
        }
        else if (!ShadowForm.isShadow(i)) {
            return null;
        }
        else {
            ShadowSettings raidTier2 = monsterStats.getShadowSettings();
            if (raidTier2 != null) {
                str = raidTier2.getShadowString();
            }
            return str == null ? "" : str;
        }
    }

    private ShadowFormLabels() {
    }
}
