/*
 * Value object for one temporary-evolution form of a monster: base stats, two types, dex size
 * figures, optional shadow settings and a released flag, keyed by monster id plus
 * TemporaryEvolutionType. Name formatting and the mega check are delegated to the
 * TemporaryEvolutionType. Equality and hashing use only the key, so the other stats never affect
 * set or map membership.
 */
package app.gamedata;

import com.evnorix.calcy.gamestats.Type;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MonsterVariant {
    private final int monsterId;
    public final int getMonsterId() {
        return this.monsterId;
    }

    /**
     * Returns -1 for every instance, independent of monsterId.
     */
    public final int getNoId() {
        return -1;
    }

    private final TemporaryEvolutionType tempEvoType;

    private final int energyCostInitial;

    private final int energyCost;

    private final int attack;

    private final int defense;

    private final int stamina;

    private final Type primaryType;

    private final Type secondaryType;

    private final double dexWeight;

    private final double dexHeight;

    /**
     * Null means the bound is unknown.
     */
    private final Double minHeight;

    private final Double maxHeight;

    private final ShadowSettings shadowSettings;

    private final boolean released;

    public final boolean isReleased() {
        return this.released;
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

    /**
     * True when the attached TemporaryEvolutionType has its mega flag set.
     */
    public final boolean isTempEvoMega() {
        return this.tempEvoType.isMega();
    }

    /**
     * Fills the type's name template with the given base name through TextFormatter.
     */
    public final String formatName(String monsterName) {
        Intrinsics.checkNotNullParameter(monsterName, "monsterName");
        return this.tempEvoType.formatName(monsterName);
    }

    public final int getAttack() {
        return this.attack;
    }

    public final int getDefense() {
        return this.defense;
    }

    public final int getStamina() {
        return this.stamina;
    }

    /** The dex weight. */
    public final double getDexWeight() {
        return this.dexWeight;
    }

    public final double getDexHeight() {
        return this.dexHeight;
    }

    /** The largest height, if known. */
    public final Double getMaxHeight() {
        return this.maxHeight;
    }

    /** The smallest height, if known. */
    public final Double getMinHeight() {
        return this.minHeight;
    }

    /**
     * The TemporaryEvolutions table holds no raid tier, so a temporary evolution has none (0).
     */
    public final int getRaidTierId() {
        return 0;
    }

    /**
     * Requires exactly this class, then compares monsterId and tempEvoType only; stats, types,
     * heights and the other fields are ignored. Two variants of monster 6 with the same type but
     * different stamina are therefore equal. tempEvoType is compared with its own full equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other != null) {
                Class otherClass = other.getClass();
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
        // Uses the type's id rather than its full hash; equal tempEvoTypes always share an id, so
        // this agrees with equals. Monster 6 with type id 2 hashes to 31 × 6 + 2 = 188.
        return 31 * this.monsterId + this.tempEvoType.getTypeId();
    }

    /**
     * Only tempEvoType and both types are required. A null type is reported as "type" or "type2".
     * shadowSettings and both heights may be null. The order is that of the TemporaryEvolutions columns.
     */
    public MonsterVariant(int monsterId, TemporaryEvolutionType tempEvoType, int energyCostInitial, int energyCost, int attack, int defense, int stamina, Type primaryType, Type secondaryType, double dexWeight, double dexHeight, Double minHeight, Double maxHeight, ShadowSettings shadowSettings, boolean released) {
        // Null checks cover only the three reference parameters. Every other value is stored as
        // given, with no range checks on stats or heights.
        Intrinsics.checkNotNullParameter(tempEvoType, "tempEvoType");
        Intrinsics.checkNotNullParameter(primaryType, "type");
        Intrinsics.checkNotNullParameter(secondaryType, "type2");
        this.monsterId = monsterId;
        this.tempEvoType = tempEvoType;
        this.energyCostInitial = energyCostInitial;
        this.energyCost = energyCost;
        this.attack = attack;
        this.defense = defense;
        this.stamina = stamina;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        this.dexWeight = dexWeight;
        this.dexHeight = dexHeight;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.shadowSettings = shadowSettings;
        this.released = released;
    }

    /**
     * Empty holder; only the static Companion instance exists.
     */
    public static final class MonsterVariantCompanion {
        public MonsterVariantCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private MonsterVariantCompanion() {}
    }

    public static final MonsterVariantCompanion Companion = new MonsterVariantCompanion(null);
}
