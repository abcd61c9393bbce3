package app.gamedata;

import com.evnorix.calcy.gamestats.Type;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * One monster in one temporary evolution form, with its stats. Identity is only monsterId plus
 * tempEvoType. Two instances that differ only in stats are equal, so a set or map keeps just one
 * of them.
 */
public final class MonsterVariant {
    private final int monsterId;
    public final int getMonsterId() {
        return this.monsterId;
    }

    /**
     * Always -1, whatever the instance.
     */
    public final int getNoId() {
        return -1;
    }

    private final TemporaryEvolutionType tempEvoType;

    private final int baseAttack;

    private final int baseDefense;

    private final int baseStamina;

    private final int maxCp;

    private final int minCp;

    private final Type primaryType;

    private final Type secondaryType;

    private final double minCpMultiplier;

    private final double maxCpMultiplier;

    private final Double minCombatRating;

    private final Double maxCombatRating;

    private final ShadowSettings shadowSettings;

    private final boolean shadowCapable;

    public final boolean isShadowCapable() {
        return this.shadowCapable;
    }

    public final ShadowSettings getShadowSettings() {
        return this.shadowSettings;
    }

    public final TemporaryEvolutionType getTempEvoType() {
        return this.tempEvoType;
    }

    public final Type getPrimaryType() {
        return this.primaryType;
    }

    public final Type getSecondaryType() {
        return this.secondaryType;
    }

    public final boolean isTempEvoMega() {
        return this.tempEvoType.isMega();
    }

    public final String formatName(String monsterName) {
        Intrinsics.checkNotNullParameter(monsterName, "monsterName");
        return this.tempEvoType.formatName(monsterName);
    }

    public final int getBaseStamina() {
        return this.baseStamina;
    }

    public final int getMaxCp() {
        return this.maxCp;
    }

    public final int getMinCp() {
        return this.minCp;
    }

    public final double getMaxCpMultiplier() {
        return this.maxCpMultiplier;
    }

    public final double getMinCpMultiplier() {
        return this.minCpMultiplier;
    }

    public final Double getMaxCombatRating() {
        return this.maxCombatRating;
    }

    public final Double getMinCombatRating() {
        return this.minCombatRating;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other != null) {
                Class otherClass = other.getClass();
                // Exact class match. Because the class is final, this behaves like instanceof.
                if (MonsterVariant.class == otherClass) {
                    if (this.monsterId != ((MonsterVariant)other).monsterId) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.tempEvoType, ((MonsterVariant)other).tempEvoType)) {
                        return false;
                    }

                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes typeId, while equals compares the whole TemporaryEvolutionType. This stays
        // consistent because equal types share a typeId. For example, monsterId 3 with typeId 1
        // gives 94.
        return 31 * this.monsterId + this.tempEvoType.getTypeId();
    }

    /**
     * Only tempEvoType and both types are required. A null type is reported as "type" or "type2".
     * shadowSettings and both combat ratings may be null.
     */
    public MonsterVariant(int monsterId, TemporaryEvolutionType tempEvoType, int baseAttack, int baseDefense, int baseStamina, int maxCp, int minCp, Type primaryType, Type secondaryType, double minCpMultiplier, double maxCpMultiplier, Double minCombatRating, Double maxCombatRating, ShadowSettings shadowSettings, boolean shadowCapable) {
        Intrinsics.checkNotNullParameter(tempEvoType, "tempEvoType");
        Intrinsics.checkNotNullParameter(primaryType, "type");
        Intrinsics.checkNotNullParameter(secondaryType, "type2");
        this.monsterId = monsterId;
        this.tempEvoType = tempEvoType;
        this.baseAttack = baseAttack;
        this.baseDefense = baseDefense;
        this.baseStamina = baseStamina;
        this.maxCp = maxCp;
        this.minCp = minCp;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        this.minCpMultiplier = minCpMultiplier;
        this.maxCpMultiplier = maxCpMultiplier;
        this.minCombatRating = minCombatRating;
        this.maxCombatRating = maxCombatRating;
        this.shadowSettings = shadowSettings;
        this.shadowCapable = shadowCapable;
    }

    public static final class MonsterVariantCompanion {
        public MonsterVariantCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private MonsterVariantCompanion() {}
    }

    public static final MonsterVariantCompanion Companion = new MonsterVariantCompanion(null);
}
