/*
 * Immutable record of how a monster's shadow and purified forms differ. It holds the purification
 * stardust and candy costs, the special move each form gets, display strings for both forms and a
 * packed set of the shadow forms these settings apply to. The packed set is a plain int handled
 * only through ShadowForm's static helpers for comparison, hashing and text. Instances come from
 * the public constructor taking a DefaultConstructorMarker, which delegates to the private one.
 */
package app.gamedata;

import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.ShadowForm;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShadowSettings {
    /**
     * Takes part in equals and hashCode like every other field, so two settings with the same id
     * but different costs are not equal.
     */
    private final int settingsId;

    private final int purificationStardustNeeded;

    private final int purificationCandyNeeded;

    private final Move purifiedSpecialMove;

    private final Move shadowSpecialMove;

    private final String shadowString;

    private final String purifiedString;

    // Shadow forms which can have these shadow settings
    private final int possibleShadowForms;

    /**
     * Compact log form without the id or display strings. Candy comes before stardust here, the
     * reverse of the constructor order; 25 candy and 20000 stardust print as [25, 20000, purified
     * move, shadow move, forms].
     */
    public final String toShortString() {
        return "[" + this.purificationCandyNeeded + ", " + this.purificationStardustNeeded + ", " + this.purifiedSpecialMove.getNameWithId() + ", " + this.shadowSpecialMove.getNameWithId() + ", " + ShadowForm.toStringImpl(this.possibleShadowForms) + ']';
    }

    public final int getSettingsId() {
        return this.settingsId;
    }

    public final int getPossibleShadowForms() {
        return this.possibleShadowForms;
    }

    public final Move getPurifiedSpecialMove() {
        return this.purifiedSpecialMove;
    }

    public final String getPurifiedString() {
        return this.purifiedString;
    }

    public final Move getShadowSpecialMove() {
        return this.shadowSpecialMove;
    }

    public final String getShadowString() {
        return this.shadowString;
    }

    /**
     * Field-by-field comparison in declaration order that stops at the first difference;
     * instanceof is enough because the class is final.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (!(other instanceof ShadowSettings)) {
                return false;
            } else {
                if (this.settingsId != ((ShadowSettings)other).settingsId) {
                    return false;
                } else if (this.purificationStardustNeeded != ((ShadowSettings)other).purificationStardustNeeded) {
                    return false;
                } else if (this.purificationCandyNeeded != ((ShadowSettings)other).purificationCandyNeeded) {
                    return false;
                } else if (!Intrinsics.areEqual(this.purifiedSpecialMove, ((ShadowSettings)other).purifiedSpecialMove)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.shadowSpecialMove, ((ShadowSettings)other).shadowSpecialMove)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.shadowString, ((ShadowSettings)other).shadowString)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.purifiedString, ((ShadowSettings)other).purifiedString)) {
                    return false;
                } else {
                    // The form set is compared through ShadowForm.sameValue rather than a plain
                    // int comparison.
                    return ShadowForm.sameValue(this.possibleShadowForms, ((ShadowSettings)other).possibleShadowForms);
                }
            }
        }
    }

    /**
     * Folds the same eight values as equals with the 31 multiplier, so equal settings always hash
     * alike.
     */
    @Override
    public int hashCode() {
        return ((((((31 * this.settingsId + this.purificationStardustNeeded) * 31 + this.purificationCandyNeeded) * 31 + this.purifiedSpecialMove.hashCode()) * 31 + this.shadowSpecialMove.hashCode()) * 31 + this.shadowString.hashCode()) * 31 + this.purifiedString.hashCode()) * 31 + ShadowForm.hashCodeImpl(this.possibleShadowForms);
    }

    /**
     * Full dump of every field. The moves print through their own toString rather than
     * getNameWithId as in toShortString.
     */
    @Override
    public String toString() {
        int settingsId = this.settingsId;
        int stardustNeeded = this.purificationStardustNeeded;
        int candyNeeded = this.purificationCandyNeeded;
        Move purifiedMove = this.purifiedSpecialMove;
        Move shadowMove = this.shadowSpecialMove;
        String shadowString = this.shadowString;
        String purifiedString = this.purifiedString;
        String shadowForms = ShadowForm.toStringImpl(this.possibleShadowForms);
        return "ShadowSettings(id=" + settingsId + ", purificationStardustNeeded=" + stardustNeeded + ", purificationCandyNeeded=" + candyNeeded + ", purifiedSpecialMove=" + purifiedMove + ", shadowSpecialMove=" + shadowMove + ", shadowString=" + shadowString + ", purifiedString=" + purifiedString + ", possibleShadowForms=" + shadowForms + ')';
    }

    /**
     * Rejects null moves or strings; the integers are stored without range checks.
     */
    private ShadowSettings(int settingsId, int purificationStardustNeeded, int purificationCandyNeeded, Move purifiedSpecialMove, Move shadowSpecialMove, String shadowString, String purifiedString, int possibleShadowForms) {
        Intrinsics.checkNotNullParameter(purifiedSpecialMove, "purifiedSpecialMove");
        Intrinsics.checkNotNullParameter(shadowSpecialMove, "shadowSpecialMove");
        Intrinsics.checkNotNullParameter(shadowString, "shadowString");
        Intrinsics.checkNotNullParameter(purifiedString, "purifiedString");
        this.settingsId = settingsId;
        this.purificationStardustNeeded = purificationStardustNeeded;
        this.purificationCandyNeeded = purificationCandyNeeded;
        this.purifiedSpecialMove = purifiedSpecialMove;
        this.shadowSpecialMove = shadowSpecialMove;
        this.shadowString = shadowString;
        this.purifiedString = purifiedString;
        this.possibleShadowForms = possibleShadowForms;
    }

    /**
     * The only accessible constructor; the marker argument is ignored and may be null.
     */
    public ShadowSettings(int settingsId, int purificationStardustNeeded, int purificationCandyNeeded, Move purifiedSpecialMove, Move shadowSpecialMove, String shadowString, String purifiedString, int possibleShadowForms, DefaultConstructorMarker marker) {
        this(settingsId, purificationStardustNeeded, purificationCandyNeeded, purifiedSpecialMove, shadowSpecialMove, shadowString, purifiedString, possibleShadowForms);
    }
}
