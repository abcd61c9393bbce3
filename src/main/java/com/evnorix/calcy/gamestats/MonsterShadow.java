/*
 * Pairs a MonsterStats with one shadow form flag, so one monster can be treated as its normal,
 * shadow or purified variant. The constructor rejects any flag that is not among the monster's
 * possible shadow forms. Most accessors pass straight through to the wrapped monster. The flag
 * affects the display name, the key suffix and the charged move lists, which get the shadow or
 * purified special move from the monster's shadow settings. Nested singletons check flags, build
 * one instance per possible form, and gather forms from lists or maps of monsters. Equality and
 * hashing use both the monster and the flag.
 */
package com.evnorix.calcy.gamestats;

import app.config.NameFormatter;
import app.config.Named;
import app.gamedata.ShadowSettings;
import app.util.AppLog;
import app.util.BuildConfig;
import app.util.StringsKt;

import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.monster.Types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Represents a certain monster with its form; for example the base form, the shadow form or the purified form.
 */
public final class MonsterShadow implements Named {
  public static final class MonsterShadowCompanion {
    private MonsterShadowCompanion() {
    }
  }

  public static final MonsterShadowCompanion Companion = new MonsterShadowCompanion();
  private static final String TAG;

  static {
    String tag = Reflection.getOrCreateKotlinClass(MonsterShadow.class).getSimpleName();
    Intrinsics.checkNotNull(tag);
    TAG = tag;
  }

  public static final class MonsterShadowChecks {
    public static final MonsterShadowChecks INSTANCE = new MonsterShadowChecks();

    private MonsterShadowChecks() {
    }

    public final boolean isInvalidShadowForm(MonsterStats monster, int shadowFormFlag) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      // Returns true when the flag is not among the monster's possible forms; the constructor
      // relies on this to reject bad combinations.
      return !ShadowForm.containsFlag(monster.getPossibleShadowForms(), shadowFormFlag);
    }

    public final int getShadowFormOrDefault(int shadowFormFlag, MonsterStats monster) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      ShadowForm form = findShadowForm(shadowFormFlag, monster);
      // A null match means the flag has no counterpart in the monster's possible forms, so the
      // normal flag is returned instead.
      if (form != null) {
        return form.getFlags();
      }

      return ShadowForm.Companion.getNormalFlag();
    }

    public final ShadowForm findShadowForm(int shadowFormFlag, MonsterStats monster) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      // The result may be null, and callers must handle that, as getShadowFormOrDefault does.
      return ShadowForm.masked(shadowFormFlag, monster.getPossibleShadowForms());
    }

    /**
     * Throws in debug builds; otherwise logs a warning and falls back to the normal form.
     */
    public final MonsterShadow toMonsterShadowNormalDebugThrow(MonsterStats monster, int shadowFormFlag) {
      Intrinsics.checkNotNullParameter(monster, "$this$toMonsterShadowNormalDebugThrow");
      String message = "No shadowForm " + ShadowFormFlag.flagName(shadowFormFlag) + " found for "
          + monster.getNameWithId();
      if (BuildConfig.INSTANCE.isDebug()) {
        throw new IllegalStateException(message.toString());
      }
      // The warning is logged under the MonsterStats simple name rather than this class's TAG.
      AppLog.INSTANCE.logWarn(MonsterStats.Companion.getSimpleName(), message);
      // Release builds fall back to the monster's own findShadowForm, which takes no flag, so the
      // requested flag is dropped.
      return monster.findShadowForm();
    }
  }

  public static final class MonsterShadowFactory {
    public static final MonsterShadowFactory INSTANCE = new MonsterShadowFactory();

    private MonsterShadowFactory() {
    }

    public final List getShadows(MonsterStats monster) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      // A monster with no possible forms yields an empty flag list and so an empty result.
      List flags = ShadowForm.flagsOf(monster.getPossibleShadowForms());
      Iterable iterables = flags;
      // The initial capacity is the flag count when the flags form a Collection, and 10 otherwise.
      Collection list = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterables, 10));
      Iterator iterator = iterables.iterator();
      while (iterator.hasNext()) {
        int flag = ((ShadowFormFlag)iterator.next()).getFlag();
        // Each instance goes through the validating constructor, so an invalid flag would throw
        // IllegalArgumentException here.
        MonsterShadow monsterShadow = new MonsterShadow(monster, flag);
        list.add(monsterShadow);
      }
      return (List)list;
    }

    public final MonsterShadow getNormalShadow(MonsterStats monster) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      int flag = ShadowFormFlag.Companion.getNormalFlag();
      // Still validated by the constructor, so this throws if the monster's possible forms do not
      // include the normal flag.
      return new MonsterShadow(monster, flag);
    }
  }

  public static final class MonsterShadowConverter {
    public static final MonsterShadowConverter INSTANCE = new MonsterShadowConverter();

    private MonsterShadowConverter() {
    }

    public final List toMonsterShadows(List monsters, int shadowFormFlag) {
      Intrinsics.checkNotNullParameter(monsters, "$this$toMonsterShadow");
      Collection destination = new ArrayList();
      Iterator iterator = monsters.iterator();

      while (iterator.hasNext()) {
        MonsterStats monster = (MonsterStats)iterator.next();
        MonsterShadow shadow = monster.findFormByFlag(shadowFormFlag);
        // Monsters with no form for this flag are skipped, so the result can be shorter than the
        // input list.
        if (shadow != null) {
          destination.add(shadow);
        }
      }

      return (List)destination;
    }

    public final List getAllShadowMoves(List monsters) {
      Intrinsics.checkNotNullParameter(monsters, "<this>");
      Collection destination = new ArrayList();
      Iterator iterator = monsters.iterator();

      while (iterator.hasNext()) {
        MonsterStats monster = (MonsterStats)iterator.next();
        // Each monster's forms are appended in input order, and duplicates across monsters are
        // kept.
        CollectionsKt.addAll(destination, monster.getForms());
      }

      return (List)destination;
    }

    public final List toAllowedShadows(List monsters, int shadowFormFlag) {
      Intrinsics.checkNotNullParameter(monsters, "$this$toMonsterShadowsAllowed");
      Collection destination = new ArrayList();
      Iterator iterator = monsters.iterator();

      while (iterator.hasNext()) {
        MonsterStats monster = (MonsterStats)iterator.next();
        CollectionsKt.addAll(destination, monster.getFormsByFlag(shadowFormFlag));
      }

      return (List)destination;
    }

    public final List toShadowsFromMap(Map monstersWithForms) {
      Intrinsics.checkNotNullParameter(monstersWithForms, "<this>");
      Iterable entries = monstersWithForms.entrySet();
      Collection destination = new ArrayList();
      Iterator iterator = entries.iterator();

      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry)iterator.next();
        // Each key monster is filtered by the flags of the ShadowForm stored as its value, so
        // different monsters can use different forms.
        CollectionsKt.addAll(destination, ((MonsterStats)entry.getKey()).getFormsByFlag(((ShadowForm)entry.getValue()).getFlags()));
      }

      return (List)destination;
    }
  }

  private final MonsterStats monster;
  private final int shadowForm;

  private MonsterShadow(MonsterStats monster, int shadowForm) {
    this.monster = monster;
    this.shadowForm = shadowForm;

    // This check runs after the fields are set, and a failure throws before the instance can be
    // used, so every live instance holds a valid monster and flag pair.
    if (MonsterShadowChecks.INSTANCE.isInvalidShadowForm(monster, shadowForm)) {
      throw new IllegalArgumentException("Trying to create a MonsterShadow (from " + monster.getNameWithId()
          + ") with an invalid shadowForm (" + ShadowFormFlag.flagName(shadowForm) + ").");
    }
  }

  /**
   * Appends the shadow or purified move of the monster, if any, and removes duplicates.
   */
  private final List combineWithShadowMoves(List moves) {
    // distinct keeps the first occurrence and its order; for example, moves [A, B] combined with
    // shadow moves [B] give [A, B].
    return CollectionsKt.distinct((Iterable)CollectionsKt.plus((Collection)moves, (Iterable)getShadowMoves()));
  }

  private final List getShadowMoves() {
    ShadowSettings settings = this.monster.getShadowSettings();
    // Without shadow settings no special move can be looked up, so nothing is appended.
    if (settings == null) {
      return CollectionsKt.emptyList();
    }
    // The shadow check comes first, so a flag is tested for purified only when it is not shadow.
    // The normal form gets an empty list.
    return ShadowFormFlag.isShadow(this.shadowForm) ? CollectionsKt.listOf(settings.getShadowSpecialMove())
        : ShadowFormFlag.isPurified(this.shadowForm) ? CollectionsKt.listOf(settings.getPurifiedSpecialMove())
        : CollectionsKt.emptyList();
  }

  /**
   * Suffix appended to the monster key: "_S" for shadow, "_P" for purified.
   */
  private final String getShadowSuffix() {
    // The normal form gets an empty suffix, so its form name is just the monster key.
    return ShadowFormFlag.isShadow(this.shadowForm) ? "_S" : ShadowFormFlag.isPurified(this.shadowForm) ? "_P" : "";
  }

  public final MonsterStats getMonster() {
    return this.monster;
  }

  public final int getShadowFormFlag() {
    return this.shadowForm;
  }

  public final int getShadowFormCode() {
    return ShadowFormFlag.toShadowForm(this.shadowForm);
  }

  @Override
  public String getName() {
    // getShadowName returns null for the normal form, and prefixOrEmpty's result is appended to
    // the monster's name.
    return this.monster.getName() + StringsKt.prefixOrEmpty(this.getShadowName());
  }

  public final List getMovesFiltered(boolean excludeMoveOne, boolean excludeMoveTwo) {
    // Unlike getMovesWithFlags, this list gets no shadow or purified special move.
    return this.monster.selectMoves(excludeMoveOne, excludeMoveTwo);
  }

  public final List getMovesWithFlags(boolean excludeMoveOne, boolean excludeMoveTwo) {
    return combineWithShadowMoves(this.monster.selectLegacyMoves(excludeMoveOne, excludeMoveTwo));
  }

  public final List getFastMoves(DpsCalculator.MoveRules legacyMoveRules) {
    Intrinsics.checkNotNullParameter(legacyMoveRules, "legacyMoveRules");
    // Fast moves are returned as the monster gives them, while the matching charged list gets the
    // special move added.
    return this.monster.getMovesByLegacyRules(legacyMoveRules);
  }

  public final List getChargedMoves(DpsCalculator.MoveRules legacyMoveRules) {
    Intrinsics.checkNotNullParameter(legacyMoveRules, "legacyMoveRules");
    return combineWithShadowMoves(this.monster.getLegacyMovesForRules(legacyMoveRules));
  }

  public final boolean isMega() {
    return this.monster.isMega();
  }

  public final Type getChargedMoveType() {
    return this.monster.getSecondaryType();
  }

  public final Type getFastMoveType() {
    return this.monster.getPrimaryType();
  }

  public final List getEliteChargedMoves() {
    return combineWithShadowMoves(this.monster.getLegacyMoves());
  }

  public final List getEliteFastMoves() {
    return this.monster.getDefaultMoves();
  }

  public final String getShadowName() {
    String name;
    // A shadow or purified instance needs non-null shadow settings here, because the settings are
    // used without a null check.
    if (ShadowFormFlag.isShadow(this.shadowForm)) {
      ShadowSettings settings = this.monster.getShadowSettings();
      name = settings.getShadowString();
    } else if (ShadowFormFlag.isPurified(this.shadowForm)) {
      ShadowSettings settings = this.monster.getShadowSettings();
      name = settings.getPurifiedString();
    } else {
      name = null;
    }
    return name;
  }

  public final String getFormName() {
    // For a monster key K, the shadow form gives "K_S", the purified form "K_P" and the normal
    // form plain "K".
    return this.monster.getKey() + getShadowSuffix();
  }

  public final String getFullName() {
    // Combines the display name and the form name, such as "N (K_S)" for name N and key K.
    return this.getName() + " (" + this.getFormName() + ")";
  }

  public final boolean isSpecialFormAllowed() {
    return this.monster.isIndividualFlagged();
  }

  public final MonsterFamily getSpecies() {
    return this.monster.getBaseForm();
  }

  public final boolean canLearn(Move move) {
    Intrinsics.checkNotNullParameter(move, "move");
    return this.monster.hasAnyMove(move);
  }

  public final boolean canLearnWithStats(Move move, GameStats gameStats) {
    Intrinsics.checkNotNullParameter(move, "move");
    Intrinsics.checkNotNullParameter(gameStats, "gameStats");
    return this.monster.hasMoveForStats(move, gameStats);
  }

  public final double getRatio() {
    return this.monster.getCatchRate();
  }

  public final Types getTypes() {
    return this.monster.getTypes();
  }

  public final boolean isFullyEvolved() {
    return this.monster.anyEvolutionFlagged();
  }

  public final boolean isSameSpecies(MonsterShadow other) {
    Intrinsics.checkNotNullParameter(other, "other");
    return this.monster.hasSameStats(other.monster);
  }

  public final boolean isSameBase(MonsterShadow other) {
    Intrinsics.checkNotNullParameter(other, "other");
    return this.monster.hasSameTypes(other.monster);
  }

  public final List getAllMoves() {
    return this.monster.getBaseFormSorted();
  }

  public final List getAvailableMoves() {
    return this.monster.getFlaggedTempEvos(this.shadowForm);
  }

  public final NameFormatter.NameParts toBuilder() {
    return new NameFormatter.NameParts(this);
  }

  public final boolean isShadow() {
    return ShadowFormFlag.isShadow(this.shadowForm);
  }

  public final boolean isPurified() {
    return ShadowFormFlag.isPurified(this.shadowForm);
  }

  public final boolean hasShadowForm() {
    // True for either variant, so only the normal form returns false.
    return this.isShadow() ? true : this.isPurified();
  }

  public final List getFastMovePool() {
    return this.monster.getStandardMoves();
  }

  public final List getChargedMovePool() {
    return this.monster.getSpecialMoves();
  }

  /** True for an elite TM move of the monster. */
  public final boolean canUseChargedMove(Move move) {
    Intrinsics.checkNotNullParameter(move, "move");
    return this.monster.hasMoveFromPool(move);
  }

  /** True for a legacy move of the monster. */
  public final boolean isMoveAvailable(Move move) {
    Intrinsics.checkNotNullParameter(move, "move");
    return this.monster.hasLearnedMove(move);
  }

  public final double getBulkValue() {
    return this.monster.getFleeRate();
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    // The exact class is compared, so only another MonsterShadow can be equal.
    if (other == null || MonsterShadow.class != other.getClass()) {
      return false;
    }
    MonsterShadow that = (MonsterShadow)other;
    if (!Intrinsics.areEqual(this.monster, that.monster)) {
      return false;
    }
    // Equal monsters still differ when their flags differ, so the shadow and normal variants of
    // one monster are distinct.
    return ShadowFormFlag.sameValue(this.shadowForm, that.shadowForm);
  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals compares, which keeps equal instances hashing
    // alike.
    return this.monster.hashCode() * 31 + ShadowFormFlag.hashCodeImpl(this.shadowForm);
  }

  @Override
  public String toString() {
    // Uses the form name, so two variants of one monster print differently.
    return this.getFormName();
  }

  public final String toDebugString() {
    return this.monster.describe() + ", shadowForm=" + ShadowFormFlag.flagName(this.shadowForm);
  }
}
