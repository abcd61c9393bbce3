/*
 * Immutable database row type holding fifteen values for one entry: nine ints, one nullable
 * Integer, two doubles, two nullable Doubles and a boolean, all set once by the constructor.
 * Equality, hashing and text form all use every field, in the constructor's parameter order. The
 * nested holder groups the SQLDelight ColumnAdapter objects for the integer-valued columns, so
 * generated database code can fetch them by column.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every field is final and there are no setters, so an instance never changes after construction
 * and is safe to use as a map key or set element.
 */
public final class TemporaryEvolutions {
  private final int baseAtt;
  private final int baseDef;
  private final int baseSta;
  private final double dexHeight;
  private final double dexWeight;
  private final int energyCost;
  private final int energyCostInitial;
  /**
   * The two height bounds are boxed and may be null. Null equals null in equals and adds 0 to the
   * hash.
   */
  private final Double maxHeight;
  private final Double minHeight;
  private final int monsterId;
  private final boolean released;
  /**
   * Nullable, unlike the other integer fields, so this column can be absent in a row.
   */
  private final Integer shadowSettingsId;
  private final int tempEvoType;
  private final int type;
  private final int type2;

  /**
   * The parameter order differs from the field declaration order. Several neighbouring parameters
   * share a type (the nine ints, dexHeight and dexWeight, minHeight and maxHeight), so swapping
   * two positional arguments still compiles and only shows up as wrong data.
   */
  public TemporaryEvolutions(int monsterId, int tempEvoType, int energyCostInitial, int energyCost, int baseAtt, int baseDef, int baseSta, int type, int type2, Integer shadowSettingsId, double dexHeight, double dexWeight, Double minHeight, Double maxHeight, boolean released) {
    this.monsterId = monsterId;
    this.tempEvoType = tempEvoType;
    this.energyCostInitial = energyCostInitial;
    this.energyCost = energyCost;
    this.baseAtt = baseAtt;
    this.baseDef = baseDef;
    this.baseSta = baseSta;
    this.type = type;
    this.type2 = type2;
    this.shadowSettingsId = shadowSettingsId;
    this.dexHeight = dexHeight;
    this.dexWeight = dexWeight;
    this.minHeight = minHeight;
    this.maxHeight = maxHeight;
    this.released = released;
  }

  public int getMonsterId() {
    return this.monsterId;
  }

  public int getTempEvoType() {
    return this.tempEvoType;
  }

  public int getEnergyCostInitial() {
    return this.energyCostInitial;
  }

  public int getEnergyCost() {
    return this.energyCost;
  }

  public int getBaseAtt() {
    return this.baseAtt;
  }

  public int getBaseDef() {
    return this.baseDef;
  }

  public int getBaseSta() {
    return this.baseSta;
  }

  public int getType() {
    return this.type;
  }

  public int getType2() {
    return this.type2;
  }

  public Integer getShadowSettingsId() {
    return this.shadowSettingsId;
  }

  public double getDexHeight() {
    return this.dexHeight;
  }

  public double getDexWeight() {
    return this.dexWeight;
  }

  public Double getMinHeight() {
    return this.minHeight;
  }

  public Double getMaxHeight() {
    return this.maxHeight;
  }

  public boolean isReleased() {
    return this.released;
  }

  /**
   * Compares all fifteen fields. The doubles go through Double.compare, so NaN equals NaN and 0.0
   * differs from -0.0, which matches Double.hashCode. The boxed fields go through
   * Intrinsics.areEqual, which treats two nulls as equal.
   */
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof TemporaryEvolutions)) {
      return false;
    }
    TemporaryEvolutions o = (TemporaryEvolutions) other;
    if (this.monsterId != o.monsterId || this.tempEvoType != o.tempEvoType || this.energyCostInitial != o.energyCostInitial || this.energyCost != o.energyCost || this.baseAtt != o.baseAtt || this.baseDef != o.baseDef || this.baseSta != o.baseSta || this.type != o.type || this.type2 != o.type2 || !Intrinsics.areEqual(this.shadowSettingsId, o.shadowSettingsId) || Double.compare(this.dexHeight, o.dexHeight) != 0 || Double.compare(this.dexWeight, o.dexWeight) != 0 || !Intrinsics.areEqual(this.minHeight, o.minHeight) || !Intrinsics.areEqual(this.maxHeight, o.maxHeight) || this.released != o.released) {
      return false;
    }
    return true;
  }

  /**
   * Folds each field into the result with a multiplier of 31, in constructor order. Int overflow
   * wraps silently, which does not matter for a hash. For example, monsterId 1 and tempEvoType 2
   * give 1*31+2 = 33 before energyCostInitial is added. A null boxed value adds 0, and released
   * adds 1 or 0.
   */
  public int hashCode() {
    int result = this.monsterId;
    return (((((((((((((((((((((((((((result * 31) + this.tempEvoType) * 31) + this.energyCostInitial) * 31) + this.energyCost) * 31) + this.baseAtt) * 31) + this.baseDef) * 31) + this.baseSta) * 31) + this.type) * 31) + this.type2) * 31) + (this.shadowSettingsId == null ? 0 : this.shadowSettingsId.hashCode())) * 31) + Double.hashCode(this.dexHeight)) * 31) + Double.hashCode(this.dexWeight)) * 31) + (this.minHeight == null ? 0 : this.minHeight.hashCode())) * 31) + (this.maxHeight == null ? 0 : this.maxHeight.hashCode())) * 31) + (this.released ? 1 : 0);
  }

  /**
   * Copies the fields into locals, then joins them in constructor order. Null boxed values print
   * as "null".
   */
  public String toString() {
    int monsterId = this.monsterId;
    int tempEvoType = this.tempEvoType;
    int energyCostInitial = this.energyCostInitial;
    int energyCost = this.energyCost;
    int baseAtt = this.baseAtt;
    int baseDef = this.baseDef;
    int baseSta = this.baseSta;
    int type = this.type;
    int type2 = this.type2;
    Integer shadowSettingsId = this.shadowSettingsId;
    double dexHeight = this.dexHeight;
    double dexWeight = this.dexWeight;
    Double minHeight = this.minHeight;
    Double maxHeight = this.maxHeight;
    boolean released = this.released;
    return "TemporaryEvolutions(monsterId=" + monsterId + ", tempEvoType=" + tempEvoType + ", energyCostInitial=" + energyCostInitial + ", energyCost=" + energyCost + ", baseAtt=" + baseAtt + ", baseDef=" + baseDef + ", baseSta=" + baseSta + ", type=" + type + ", type2=" + type2 + ", shadowSettingsId=" + shadowSettingsId + ", dexHeight=" + dexHeight + ", dexWeight=" + dexWeight + ", minHeight=" + minHeight + ", maxHeight=" + maxHeight + ", released=" + released + ")";
  }

  /**
   * Holds one ColumnAdapter for each integer-valued field: the nine ints plus shadowSettingsId. The dex
   * doubles, the height bounds and released have no entry here.
   */
  public static final class TemporaryEvolutionsAdapter {
    /**
     * Each field is set once from the constructor and is never null after construction.
     */
    private final ColumnAdapter baseAttAdapter;
    private final ColumnAdapter baseDefAdapter;
    private final ColumnAdapter baseStaAdapter;
    private final ColumnAdapter energyCostAdapter;
    private final ColumnAdapter energyCostInitialAdapter;
    private final ColumnAdapter monsterIdAdapter;
    private final ColumnAdapter shadowSettingsIdAdapter;
    private final ColumnAdapter tempEvoTypeAdapter;
    private final ColumnAdapter type2Adapter;
    private final ColumnAdapter typeAdapter;

    /**
     * Each argument is checked for null in turn, and any null throws before any field is assigned.
     */
    public TemporaryEvolutionsAdapter(ColumnAdapter monsterIdAdapter, ColumnAdapter tempEvoTypeAdapter, ColumnAdapter energyCostInitialAdapter, ColumnAdapter energyCostAdapter, ColumnAdapter baseAttAdapter, ColumnAdapter baseDefAdapter, ColumnAdapter baseStaAdapter, ColumnAdapter typeAdapter, ColumnAdapter type2Adapter, ColumnAdapter shadowSettingsIdAdapter) {
      Intrinsics.checkNotNullParameter(monsterIdAdapter, "monsterIdAdapter");
      Intrinsics.checkNotNullParameter(tempEvoTypeAdapter, "tempEvoTypeAdapter");
      Intrinsics.checkNotNullParameter(energyCostInitialAdapter, "energyCostInitialAdapter");
      Intrinsics.checkNotNullParameter(energyCostAdapter, "energyCostAdapter");
      Intrinsics.checkNotNullParameter(baseAttAdapter, "baseAttAdapter");
      Intrinsics.checkNotNullParameter(baseDefAdapter, "baseDefAdapter");
      Intrinsics.checkNotNullParameter(baseStaAdapter, "baseStaAdapter");
      Intrinsics.checkNotNullParameter(typeAdapter, "typeAdapter");
      Intrinsics.checkNotNullParameter(type2Adapter, "type2Adapter");
      Intrinsics.checkNotNullParameter(shadowSettingsIdAdapter, "shadowSettingsIdAdapter");
      this.monsterIdAdapter = monsterIdAdapter;
      this.tempEvoTypeAdapter = tempEvoTypeAdapter;
      this.energyCostInitialAdapter = energyCostInitialAdapter;
      this.energyCostAdapter = energyCostAdapter;
      this.baseAttAdapter = baseAttAdapter;
      this.baseDefAdapter = baseDefAdapter;
      this.baseStaAdapter = baseStaAdapter;
      this.typeAdapter = typeAdapter;
      this.type2Adapter = type2Adapter;
      this.shadowSettingsIdAdapter = shadowSettingsIdAdapter;
    }

    public final ColumnAdapter getMonsterIdAdapter() {
      return this.monsterIdAdapter;
    }

    public final ColumnAdapter getTempEvoTypeAdapter() {
      return this.tempEvoTypeAdapter;
    }

    public final ColumnAdapter getEnergyCostInitialAdapter() {
      return this.energyCostInitialAdapter;
    }

    public final ColumnAdapter getEnergyCostAdapter() {
      return this.energyCostAdapter;
    }

    public final ColumnAdapter getBaseAttAdapter() {
      return this.baseAttAdapter;
    }

    public final ColumnAdapter getBaseDefAdapter() {
      return this.baseDefAdapter;
    }

    public final ColumnAdapter getBaseStaAdapter() {
      return this.baseStaAdapter;
    }

    public final ColumnAdapter getTypeAdapter() {
      return this.typeAdapter;
    }

    public final ColumnAdapter getType2Adapter() {
      return this.type2Adapter;
    }

    public final ColumnAdapter getShadowSettingsIdAdapter() {
      return this.shadowSettingsIdAdapter;
    }
  }
}
