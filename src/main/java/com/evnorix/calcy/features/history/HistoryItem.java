package com.evnorix.calcy.features.history;

import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CandidateFinder;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.calc.LeveledFighter;
import com.evnorix.calcy.calc.PvpStatList;
import com.evnorix.calcy.calc.PvpStats;
import com.evnorix.calcy.calc.RankCalculator;
import com.evnorix.calcy.features.renaming.RenamingBox;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.ShadowForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import app.gamedata.CombLevelStats;
import app.gamedata.IvAverages;
import app.gamedata.IvCombination;
import app.gamedata.LevelStats;
import app.gamedata.ShadowMonsterStats;
import app.util.datetime.SimpleDate;
import app.util.datetime.Timestamp;
import appraisal.Gender;
import battle.PvpResult;
import appraisal.Height;
import appraisal.HeightTag;
import appraisal.KnownState;
import appraisal.LevelSet;
import appraisal.OwnedPokemon;
import appraisal.ThreeState;
import appraisal.Weight;
import appraisal.YesNoState;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One scanned monster of the scan history: its species and form, scanned values, moves, flags,
 * sizes, dates, possible levels, the IV statistics of its possible combinations and the earlier
 * scans (ancestors) it was refined from. Identity is the object; instanceId survives saving.
 *
 * ivStats holds, as fractions of 45 for the first three: [0] lowest IV, [1] highest IV (below 0
 * when no combination fits), [2] average IV, then the average attack, defense and stamina IV,
 * [6] the number of combinations, [7] the lowest level of a combination.
 */
public final class HistoryItem {
    /** renameKey of an item in no box. */
    public static final long NO_BOX = -100L;
    /** level when the level is unknown; LEVEL_SEVERAL when several levels remain possible. */
    public static final double LEVEL_UNKNOWN = -1.0;
    public static final double LEVEL_SEVERAL = -2.0;
    /** Bit of the constructor's default mask that stands for instanceId: a new id is drawn. */
    private static final int MASK_INSTANCE_ID = 1 << 29;

    private MonsterStats species;
    private int shadowForm;
    private int cp;
    private int hp;
    private Gender gender;
    private Move fastMove;
    private Move chargeMove1;
    private Move chargeMove2;
    private boolean renamed;
    private long renameKey;
    private boolean hatched;
    private boolean dirty;
    private YesNoState lucky;
    private KnownState favorite;
    private Weight weight;
    private Height height;
    private int scale;
    private ThreeState dynamax;
    /** The chosen combination as IvCombination.toReversePackedKey() (the CSV import and the history files hold it so), -1 for none. */
    private int ivCombinationIndex;
    private SimpleDate catchDate;
    private final Timestamp firstScanDate;
    private Timestamp lastScanDate;
    private String uniqueId;
    private String secondaryId;
    private final List<Ancestor> ancestors;
    private double level;
    private double[] possibleLevels;
    private boolean buddy;
    private double[] ivStats;
    private final long instanceId;

    private boolean fromSpecies;
    private boolean locked;
    private boolean editableView;
    private boolean multiForm;
    private boolean manualMoves;
    private boolean deleted;
    private List<CombLevelStats> combinations;
    /** PvP results per league and query, dropped with resetPvpStats. */
    private final java.util.Map<String, Object> pvpCache = new java.util.HashMap<>();

    public HistoryItem(MonsterStats species, int shadowForm, int cp, int hp, Gender gender, Move fastMove, Move chargeMove1,
            Move chargeMove2, boolean renamed, long renameKey, boolean hatched, boolean dirty, YesNoState lucky,
            KnownState favorite, Weight weight, Height height, int scale, ThreeState dynamax, int ivCombinationIndex,
            SimpleDate catchDate, Timestamp firstScanDate, Timestamp lastScanDate, String uniqueId, String secondaryId,
            List<Ancestor> ancestors, double level, double[] possibleLevels, boolean buddy, double[] ivStats, long instanceId,
            DefaultConstructorMarker marker) {
        this.species = species;
        this.shadowForm = shadowForm;
        this.cp = cp;
        this.hp = hp;
        this.gender = gender;
        this.fastMove = fastMove;
        this.chargeMove1 = chargeMove1;
        this.chargeMove2 = chargeMove2;
        this.renamed = renamed;
        this.renameKey = renameKey;
        this.hatched = hatched;
        this.dirty = dirty;
        this.lucky = lucky;
        this.favorite = favorite;
        this.weight = weight;
        this.height = height;
        this.scale = scale;
        this.dynamax = dynamax;
        this.ivCombinationIndex = ivCombinationIndex;
        this.catchDate = catchDate;
        this.firstScanDate = firstScanDate;
        this.lastScanDate = lastScanDate;
        this.uniqueId = uniqueId;
        this.secondaryId = secondaryId;
        this.ancestors = new ArrayList<>(ancestors);
        this.level = level;
        this.possibleLevels = possibleLevels;
        this.buddy = buddy;
        this.ivStats = ivStats;
        this.instanceId = instanceId;
    }

    /** As above; a mask with bit 29 set draws a new instanceId instead of the one given. */
    public HistoryItem(MonsterStats species, int shadowForm, int cp, int hp, Gender gender, Move fastMove, Move chargeMove1,
            Move chargeMove2, boolean renamed, long renameKey, boolean hatched, boolean dirty, YesNoState lucky,
            KnownState favorite, Weight weight, Height height, int scale, ThreeState dynamax, int ivCombinationIndex,
            SimpleDate catchDate, Timestamp firstScanDate, Timestamp lastScanDate, String uniqueId, String secondaryId,
            List<Ancestor> ancestors, double level, double[] possibleLevels, boolean buddy, double[] ivStats, long instanceId,
            int mask, DefaultConstructorMarker marker) {
        this(species, shadowForm, cp, hp, gender, fastMove, chargeMove1, chargeMove2, renamed, renameKey, hatched, dirty, lucky,
                favorite, weight, height, scale, dynamax, ivCombinationIndex, catchDate, firstScanDate, lastScanDate, uniqueId,
                secondaryId, ancestors, level, possibleLevels, buddy, ivStats,
                (mask & MASK_INSTANCE_ID) != 0 ? newInstanceId() : instanceId, marker);
    }

    /** A new scan of a monster with known IVs at a known level; CP and HP follow from them. */
    public HistoryItem(MonsterStats species, int shadowForm, double level, boolean buddy, IvCombination ivs, Move fastMove,
            Move chargeMove1, Move chargeMove2, Gender gender, YesNoState lucky, SimpleDate catchDate, KnownState favorite,
            Weight weight, Height height, int scale, ThreeState dynamax, CombinationCache combinationStorage,
            DefaultConstructorMarker marker) {
        this(species, shadowForm, CpCalculator.INSTANCE.calculateCpForCombination(species, ivs, level),
                hpAt(species, ivs.getStamina(), level), gender, fastMove, chargeMove1, chargeMove2, false, NO_BOX, false, false,
                lucky, favorite, weight, height, scale, dynamax, -1, catchDate, new Timestamp(), new Timestamp(), "", "",
                new ArrayList<>(), level, new double[]{level}, buddy, new double[8], newInstanceId(), marker);
        recalculateCombinations(combinationStorage);
        applyIvComb(ivs, combinationStorage, false);
    }

    /** A monster form at a level with known IVs and no further data. */
    public HistoryItem(MonsterShadow monster, double level, IvCombination ivs, CombinationCache combinationStorage) {
        this(monster.getMonster(), monster.getShadowFormFlag(), level, false, ivs, null, null, null, Gender.ERROR,
                YesNoState.UNKNOWN, SimpleDate.Companion.unknown(), KnownState.UNKNOWN, Weight.Companion.getInvalid(),
                Height.getInvalid(), HeightTag.Companion.getDefault(), ThreeState.UNKNOWN, combinationStorage, null);
    }

    /** A scan with CP and HP at one of the given levels; highIvs raises each IV to at least 10. */
    public HistoryItem(MonsterStats species, int shadowForm, LevelSet levels, int cp, int hp, Move fastMove, Move chargeMove1,
            Move chargeMove2, Gender gender, YesNoState lucky, SimpleDate catchDate, KnownState favorite, Weight weight,
            Height height, int scale, ThreeState dynamax, boolean highIvs, CombinationCache combinationStorage,
            DefaultConstructorMarker marker) {
        this(species, shadowForm, cp, hp, gender, fastMove, chargeMove1, chargeMove2, false, NO_BOX, highIvs, false, lucky,
                favorite, weight, height, scale, dynamax, -1, catchDate, new Timestamp(), new Timestamp(), "", "",
                new ArrayList<>(), levels.isRange() ? LEVEL_SEVERAL : levels.getFirstLevel(), levels.getAllLevels(), levels.isBuddy(),
                new double[8], newInstanceId(), marker);
        recalculateCombinations(combinationStorage);
    }

    private static int hpAt(MonsterStats species, int staminaIv, double level) {
        double cpm = com.evnorix.calcy.gamestats.MonsterRules.INSTANCE.getCpMultiplier(level);
        return Math.max(10, (int) Math.floor((species.getStamina() + staminaIv) * cpm));
    }

    private static long newInstanceId() {
        return ThreadLocalRandom.current().nextLong(1L, Long.MAX_VALUE);
    }

    // ── species and form ─────────────────────────────────────────────────────

    public final MonsterStats getSpeciesCopy() {
        return species;
    }

    public final MonsterStats getMonster() {
        return species;
    }

    public final MonsterStats getSpecies() {
        return species;
    }

    public final MonsterStats getMonsterStats() {
        return species;
    }

    public final void setMonster(MonsterStats species) {
        this.species = species;
        clearCalcCache();
    }

    /** The species in this item's shadow form. */
    public final MonsterShadow getMonsterWithFlag() {
        return species.findFormOrDefault(shadowForm);
    }

    public final MonsterStats getBaseMonster() {
        return species;
    }

    /** Attack, defense and HP of this form with its average IVs at a level. */
    public final ShadowMonsterStats getStatsAtLevel(double atLevel) {
        return new ShadowMonsterStats(getMonsterWithFlag(), getIvs(), atLevel);
    }

    /** Its stats at the known level (else the first possible one) and at every possible level. */
    public final monster.MultiLevelMonster getItemSnapshot() {
        double[] levels = getLevelsArray();
        List<ShadowMonsterStats> allLevels = new ArrayList<>();
        for (double atLevel : levels) {
            allLevels.add(getStatsAtLevel(atLevel));
        }
        ShadowMonsterStats current = isLevelKnown() || allLevels.isEmpty() ? getStatsAtLevel(level) : allLevels.get(0);
        return new monster.MultiLevelMonster(current, allLevels.isEmpty() ? java.util.Collections.singletonList(current) : allLevels);
    }

    public final LevelStats getLevelStats(double atLevel) {
        return getStatsAtLevel(atLevel).getLevelStats();
    }

    public final double getAttackAt(double atLevel) {
        return getStatsAtLevel(atLevel).getAttack();
    }

    public final int getShadowForm() {
        return shadowForm;
    }

    public final int getShadowFormFlag() {
        return shadowForm;
    }

    public final int getShadowFlagId() {
        return shadowForm;
    }

    public final void setShadowForm(int shadowForm) {
        this.shadowForm = shadowForm;
        clearCalcCache();
    }

    public final void applyShadowFormFrom(HistoryItem other) {
        setShadowForm(other.shadowForm);
    }

    public final boolean isShadow() {
        return ShadowForm.isShadow(shadowForm);
    }

    public final boolean isShadowForm() {
        return isShadow();
    }

    public final boolean isShadowFormInstance() {
        return isShadow();
    }

    /** A shadow monster, which purification can turn into a purified one. */
    public final boolean isPurifiable() {
        return isShadow();
    }

    public final boolean isPurified() {
        return ShadowForm.isPurified(shadowForm);
    }

    public final boolean isShadowEligible() {
        return isShadow();
    }

    public final int getNumber() {
        return species.getDexNumber();
    }

    public final int getDexNumber() {
        return species.getDexNumber();
    }

    public final int getSpeciesNumber() {
        return species.getDexNumber();
    }

    public final String getName() {
        return species.getName();
    }

    public final String getSpeciesName() {
        return species.getName();
    }

    public final String getDisplayName() {
        return species.getName();
    }

    public final String getSpeciesLabel() {
        return species.getText();
    }

    // ── scanned values ───────────────────────────────────────────────────────

    public final int getCp() {
        return cp;
    }

    public final void setCp(int cp) {
        this.cp = cp;
        clearCalcCache();
    }

    public final int getHp() {
        return hp;
    }

    public final void setHp(int hp) {
        this.hp = hp;
        clearCalcCache();
    }

    public final Gender getGender() {
        return gender;
    }

    public final void setGender(Gender gender) {
        this.gender = gender;
    }

    // ── moves ────────────────────────────────────────────────────────────────

    public final Move getFastMove() {
        return fastMove;
    }

    public final void setFastMove(Move move) {
        fastMove = move;
    }

    public final Move getChargeMove1() {
        return chargeMove1;
    }

    public final void setChargeMove1(Move move) {
        chargeMove1 = move;
    }

    public final Move getChargeMove2() {
        return chargeMove2;
    }

    public final void setChargeMove2(Move move) {
        chargeMove2 = move;
    }

    public final Move getChargeMove() {
        return chargeMove1;
    }

    public final Move getSpecialMove() {
        return chargeMove1;
    }

    public final void setSpecialMove(Move move) {
        chargeMove1 = move;
    }

    public final Move getSpecialMove2() {
        return chargeMove2;
    }

    public final void setSpecialMove2(Move move) {
        chargeMove2 = move;
    }

    /** Sets the moves by hand; tells whether they changed. */
    public final boolean setMoves(Move fast, Move charge1, Move charge2) {
        boolean changed = !ItemMatcher.same(fast, fastMove) || !ItemMatcher.same(charge1, chargeMove1)
                || !ItemMatcher.same(charge2, chargeMove2);
        fastMove = fast;
        chargeMove1 = charge1;
        chargeMove2 = charge2;
        manualMoves |= changed;
        return changed;
    }

    /** The moves were set by hand (setMoves) rather than read from a scan. */
    public final boolean hasManualMoves() {
        return manualMoves && hasMoves();
    }

    private static String moveName(Move move, String unknown) {
        return move != null ? move.getName() : unknown;
    }

    /** The move's name, or unknown when the move is not known. */
    public final String getFastMoveName(String unknown) {
        return moveName(fastMove, unknown);
    }

    public final String getChargeMove1Name(String unknown) {
        return moveName(chargeMove1, unknown);
    }

    public final String getChargeMove2Name(String unknown) {
        return moveName(chargeMove2, unknown);
    }

    public final String getSpecialMoveName(String unknown) {
        return moveName(chargeMove1, unknown);
    }

    public final String getSpecialMove2Name(String unknown) {
        return moveName(chargeMove2, unknown);
    }

    public static String fastMoveName$default(HistoryItem item, String unknown, int mask, Object marker) {
        return item.getFastMoveName((mask & 1) != 0 ? "-" : unknown);
    }

    public static String chargeMove1Name$default(HistoryItem item, String unknown, int mask, Object marker) {
        return item.getChargeMove1Name((mask & 1) != 0 ? "-" : unknown);
    }

    public static String chargeMove2Name$default(HistoryItem item, String unknown, int mask, Object marker) {
        return item.getChargeMove2Name((mask & 1) != 0 ? "-" : unknown);
    }

    public final boolean hasFastAndCharge() {
        return fastMove != null && chargeMove1 != null;
    }

    public final boolean getHasFastAndCharge() {
        return hasFastAndCharge();
    }

    public final boolean hasMoveset() {
        return hasFastAndCharge();
    }

    public final boolean hasMoves() {
        return fastMove != null || chargeMove1 != null || chargeMove2 != null;
    }

    /** One of the moves is a legacy move of the species. */
    public final boolean hasLegacyMoves(GameStats gameStats) {
        return fastMove != null && species.hasLearnedMove(fastMove) || chargeMove1 != null && species.hasLearnedMove(chargeMove1)
                || chargeMove2 != null && species.hasLearnedMove(chargeMove2);
    }

    /** The legacy flag that the preview border and the scan broadcast's legacy_move show. */
    public final boolean hasAnyValidMove(GameStats gameStats) {
        return hasLegacyMoves(gameStats);
    }

    public final boolean hasThreeMoves() {
        return fastMove != null && chargeMove1 != null && chargeMove2 != null;
    }

    // ── box ──────────────────────────────────────────────────────────────────

    public final boolean getRenamed() {
        return renamed;
    }

    public final void setRenamed(boolean renamed) {
        this.renamed = renamed;
    }

    public final long getRenameKey() {
        return renameKey;
    }

    public final void setRenameKey(long renameKey) {
        this.renameKey = renameKey;
    }

    public final long getBoxId() {
        return renameKey;
    }

    public final boolean hasNoBox() {
        return renameKey == NO_BOX;
    }

    /** Named in a box by the user. */
    public final boolean isRenameLocked() {
        return renamed;
    }

    /** Taken out of every box. */
    public final boolean isRenameRemoved() {
        return renameKey == NO_BOX;
    }

    /** Puts the item into box, or into no box for null. */
    public final void applyRenameFrom(RenamingBox box) {
        renameKey = box != null ? box.getId() : NO_BOX;
        renamed = box != null;
    }

    /** Renamed in the game at time (millis), which counts as seen then. */
    public final void setRenamedAt(long time) {
        renamed = true;
        if (time > lastScanDate.getMillis()) {
            lastScanDate = new Timestamp(time);
        }
    }

    // ── flags ────────────────────────────────────────────────────────────────

    public final boolean getHatched() {
        return hatched;
    }

    public final boolean isEgg() {
        return hatched;
    }

    public final void setHatched(boolean hatched) {
        this.hatched = hatched;
    }

    public final void toggleEgg(CombinationCache combinationStorage) {
        setHatchedAndRecalc(!hatched, combinationStorage);
    }

    public final void setHatchedAndRecalc(boolean hatched, CombinationCache combinationStorage) {
        this.hatched = hatched;
        recalculateCombinations(combinationStorage);
    }

    /** Saved by the user; unsaved items may be dropped when the history is cleaned up. */
    public final boolean getDirty() {
        return dirty;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final boolean isSaved() {
        return dirty;
    }

    public final boolean isSavedEntry() {
        return dirty;
    }

    public final void toggleDirty() {
        dirty = !dirty;
    }

    public final void toggleSaved() {
        toggleDirty();
    }

    /** Sets the flag and tells whether it changed. */
    public final boolean setDirtyIfChanged(boolean dirty) {
        boolean changed = this.dirty != dirty;
        this.dirty = dirty;
        return changed;
    }

    public final YesNoState getLucky() {
        return lucky;
    }

    public final boolean isLucky() {
        return lucky == YesNoState.YES;
    }

    public final KnownState getFavorite() {
        return favorite;
    }

    public final boolean isFavorite() {
        return favorite == KnownState.True;
    }

    public final boolean getBuddy() {
        return buddy;
    }

    public final boolean isBuddy() {
        return buddy;
    }

    public final boolean isBuddyBoosted() {
        return buddy;
    }

    public final void setBuddy(boolean buddy) {
        this.buddy = buddy;
    }

    public final boolean getFromSpecies() {
        return fromSpecies;
    }

    public final void setFromSpecies(boolean fromSpecies) {
        this.fromSpecies = fromSpecies;
    }

    public final boolean getLocked() {
        return locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean getEditableView() {
        return editableView;
    }

    public final void setEditableView(boolean editableView) {
        this.editableView = editableView;
    }

    public final boolean isMultiForm() {
        return multiForm;
    }

    public final void setMultiForm(boolean multiForm) {
        this.multiForm = multiForm;
    }

    // ── size ─────────────────────────────────────────────────────────────────

    public final Weight getWeight() {
        return weight;
    }

    public final void setWeight(Weight weight) {
        this.weight = weight;
    }

    public final Height getHeight() {
        return height;
    }

    public final void setHeight(Height height) {
        this.height = height;
    }

    /** HeightTag value: default, small (XXS) or large (XXL). */
    public final int getScale() {
        return scale;
    }

    public final int getHeightTag() {
        return scale;
    }

    public final boolean isXxl() {
        return scale == HeightTag.Companion.getLarge();
    }

    public final boolean isXxs() {
        return scale == HeightTag.Companion.getSmall();
    }

    public final ThreeState getDynamax() {
        return dynamax;
    }

    // ── dates ────────────────────────────────────────────────────────────────

    public final SimpleDate getCatchDate() {
        return catchDate;
    }

    public final void setCatchDate(SimpleDate catchDate) {
        this.catchDate = catchDate;
    }

    public final Timestamp getFirstScanDate() {
        return firstScanDate;
    }

    public final Timestamp getScanDate() {
        return firstScanDate;
    }

    public final Timestamp getFirstScanDateCopy() {
        return firstScanDate.copy();
    }

    public final Timestamp getLastScanDate() {
        return lastScanDate;
    }

    public final void setLastScanDate(Timestamp lastScanDate) {
        this.lastScanDate = lastScanDate;
    }

    public final double daysSinceLastScan(Timestamp now) {
        return lastScanDate.daysBetween(now);
    }

    public final double monthsSinceLastScan(Timestamp now) {
        return daysSinceLastScan(now) / (365.25 / 12);
    }

    public final boolean isSameLastScanDate(HistoryItem other) {
        return lastScanDate.getMillis() == other.lastScanDate.getMillis();
    }

    // ── ids ──────────────────────────────────────────────────────────────────

    public final long getInstanceId() {
        return instanceId;
    }

    public final String getUniqueId() {
        return uniqueId;
    }

    public final String getCustom1() {
        return uniqueId;
    }

    public final void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public final String getSecondaryId() {
        return secondaryId;
    }

    public final String getCustom2() {
        return secondaryId;
    }

    public final void setSecondaryId(String secondaryId) {
        this.secondaryId = secondaryId;
    }

    // ── level ────────────────────────────────────────────────────────────────

    public final double getLevel() {
        return level;
    }

    public final void setLevel(double level) {
        this.level = level;
        clearCalcCache();
    }

    public final double[] getPossibleLevels() {
        return possibleLevels;
    }

    public final void setPossibleLevels(double[] possibleLevels) {
        this.possibleLevels = possibleLevels;
        clearCalcCache();
    }

    public final double[] copyPossibleLevels() {
        return possibleLevels != null ? possibleLevels.clone() : null;
    }

    public final boolean hasLevelsData() {
        return possibleLevels != null && possibleLevels.length > 0;
    }

    public final boolean isLevelKnown() {
        return level > 0;
    }

    /** The known level alone, else the possible levels, else none. */
    public final double[] getLevelsArray() {
        if (isLevelKnown()) {
            return new double[]{level};
        }
        return hasLevelsData() ? possibleLevels.clone() : new double[0];
    }

    public final boolean isLevelPossible(double candidate) {
        for (double l : getLevelsArray()) {
            if (l == candidate) {
                return true;
            }
        }
        return false;
    }

    public final double getFirstLevel() {
        double[] levels = getLevelsArray();
        return levels.length == 0 ? level : Arrays.stream(levels).min().getAsDouble();
    }

    public final double getLastLevel() {
        double[] levels = getLevelsArray();
        return levels.length == 0 ? level : Arrays.stream(levels).max().getAsDouble();
    }

    public final double getLowestLevel() {
        return getFirstLevel();
    }

    public final double getEffectiveLevel() {
        return isLevelKnown() ? level : getFirstLevel();
    }

    public final Double getLevelOrNullAlt() {
        return isLevelKnown() ? Double.valueOf(level) : null;
    }

    /** "20", "20.5" or a range "20-22" of the possible levels. */
    public final String formatLevels() {
        double first = getFirstLevel();
        double last = getLastLevel();
        return first == last ? formatLevel(first) : formatLevel(first) + "-" + formatLevel(last);
    }

    public final String getLevelString() {
        return formatLevels();
    }

    private static String formatLevel(double level) {
        return level == Math.rint(level) ? String.valueOf((int) level) : String.valueOf(level);
    }

    // ── IVs and combinations ─────────────────────────────────────────────────

    public final double[] getIvStats() {
        return ivStats;
    }

    public final double getStatsLevel() {
        return ivStats[0];
    }

    public final double getStatsMax() {
        return ivStats[1];
    }

    public final double getMinIv() {
        return ivStats[0];
    }

    public final double getMaxIv() {
        return ivStats[1];
    }

    public final double getAvgIv() {
        return ivStats[2];
    }

    public final double getIvPercent() {
        return ivStats[2];
    }

    public final double getAttackIv() {
        return ivStats[3];
    }

    public final double getStatAttack() {
        return ivStats[3];
    }

    public final double getIvAttack() {
        return ivStats[3];
    }

    public final double getDefenseIv() {
        return ivStats[4];
    }

    public final double getStatDefense() {
        return ivStats[4];
    }

    public final double getIvDefense() {
        return ivStats[4];
    }

    public final double getStaminaIv() {
        return ivStats[5];
    }

    public final double getHpStat() {
        return ivStats[5];
    }

    public final double getHpIv() {
        return ivStats[5];
    }

    public final double getIvStamina() {
        return ivStats[5];
    }

    public final int getRoundedAttack() {
        return (int) Math.round(ivStats[3]);
    }

    public final int getDefenseInt() {
        return (int) Math.round(ivStats[4]);
    }

    public final int getRoundedHp() {
        return (int) Math.round(ivStats[5]);
    }

    /** getStatsLevel and getStatsMax, 0 when no combination fits. */
    public final double getIvLevelSafe() {
        return isIvValid() ? ivStats[0] : 0.0;
    }

    public final double getIvMaxLevelSafe() {
        return isIvValid() ? ivStats[1] : 0.0;
    }

    public final boolean hasIvData() {
        return isIvValid();
    }

    public final IvAverages getIvs() {
        return new IvAverages(ivStats[3], ivStats[4], ivStats[5]);
    }

    public final IvAverages getIvTriple() {
        return getIvs();
    }

    /** At least one combination fits the scanned values. */
    public final boolean isIvValid() {
        return ivStats[1] >= 0;
    }

    public final boolean hasIvValues() {
        return isIvValid();
    }

    public final boolean isValid() {
        return isIvValid();
    }

    public final boolean hasNoCombinations(boolean recalculated) {
        return !isIvValid();
    }

    public final boolean isPerfectIvs() {
        return ivStats[0] >= 1.0;
    }

    public final boolean isAttackIvMax() {
        return ivStats[3] >= 15.0;
    }

    public final boolean isDefenseIvMax() {
        return ivStats[4] >= 15.0;
    }

    public final boolean isStaminaIvMax() {
        return ivStats[5] >= 15.0;
    }

    /** Only one combination fits. */
    public final boolean isUnique() {
        return ivStats[6] == 1.0 || ivCombinationIndex >= 0;
    }

    /** Several combinations still fit, so another scan can narrow them. */
    public final boolean isRefinable() {
        return isIvValid() && !isUnique();
    }

    /** CP at the game's highest level with the average IVs. */
    public final int getMaxCp(GameStats gameStats) {
        return CpCalculator.INSTANCE.calculateCpForMonster(species, getRoundedAttack(), getDefenseInt(), getRoundedHp(),
                gameStats.getMaxLevel());
    }

    public final int getIvCombinationIndex() {
        return ivCombinationIndex;
    }

    public final boolean hasIvCombo() {
        return ivCombinationIndex >= 0;
    }

    public final boolean hasIvCombination() {
        return hasIvCombo();
    }

    /** The chosen combination, or the only one that fits; null otherwise. */
    public final IvCombination getIvCombination() {
        List<CombLevelStats> combs = combinations();
        int chosen = chosenIndex(combs);
        if (chosen >= 0) {
            return combs.get(chosen).getComb();
        }
        return combs.size() == 1 ? combs.get(0).getComb() : null;
    }

    /** The position of the chosen combination in combs, or -1. */
    private int chosenIndex(List<CombLevelStats> combs) {
        for (int i = 0; i < combs.size(); i++) {
            if (combs.get(i).getComb().toReversePackedKey() == ivCombinationIndex) {
                return i;
            }
        }
        return -1;
    }

    public final IvCombination getIvSpread() {
        return getIvCombination();
    }

    /** The combinations (CombLevelStats) that fit species, CP and HP at each possible level. */
    public final List getCombinations() {
        return combinations();
    }

    private List<CombLevelStats> combinations() {
        if (combinations == null) {
            List<CombLevelStats> result = new ArrayList<>();
            // Lucky and hatched monsters have each IV at least 10, the floor the scan's own search uses.
            int minIv = isLucky() || hatched ? 10 : 0;
            for (double l : getLevelsArray()) {
                for (Object comb : CpCalculator.INSTANCE.calculateCombinations(species, cp, hp, l, 0, minIv)) {
                    result.add((CombLevelStats) comb);
                }
            }
            combinations = result;
        }
        return combinations;
    }

    /** The combinations, with their IV statistics written into out (laid out as ivStats). */
    public final List getCombinationsFor(double[] out, int unused) {
        List<CombLevelStats> combs = combinations();
        fillStats(combs, out);
        return combs;
    }

    private static void fillStats(List<CombLevelStats> combs, double[] out) {
        Arrays.fill(out, 0.0);
        if (combs.isEmpty()) {
            out[1] = -1.0;
            return;
        }
        double min = 2.0, max = -1.0, sum = 0, att = 0, def = 0, sta = 0, lowestLevel = Double.MAX_VALUE;
        for (CombLevelStats c : combs) {
            double p = c.getComb().getPercentage();
            min = Math.min(min, p);
            max = Math.max(max, p);
            sum += p;
            att += c.getAttack();
            def += c.getDefense();
            sta += c.getHp();
            lowestLevel = Math.min(lowestLevel, c.getLevel());
        }
        int n = combs.size();
        out[0] = min;
        out[1] = max;
        out[2] = sum / n;
        out[3] = att / n;
        out[4] = def / n;
        out[5] = sta / n;
        out[6] = n;
        out[7] = lowestLevel;
    }

    public final void clearCalcCache() {
        combinations = null;
        pvpCache.clear();
    }

    public final void clearAllCaches() {
        clearCalcCache();
    }

    /** Recomputes the combinations and IV statistics and hands them to the cache. */
    public final void recalculateCombinations(CombinationCache combinationStorage) {
        clearCalcCache();
        List<CombLevelStats> combs = combinations();
        int chosenAt = chosenIndex(combs);
        if (chosenAt < 0) {
            ivCombinationIndex = -1;
        }
        List<CombLevelStats> chosen = chosenAt >= 0 ? combs.subList(chosenAt, chosenAt + 1) : combs;
        double[] stats = new double[8];
        fillStats(chosen, stats);
        ivStats = stats;
        combinationStorage.addCombinations(this, (List) chosen);
    }

    public final void updateCombinations(CombinationCache combinationStorage) {
        recalculateCombinations(combinationStorage);
    }

    public final void applyCombinations(CombinationCache combinationStorage) {
        recalculateCombinations(combinationStorage);
    }

    public final void resetIvs(CombinationCache combinationStorage) {
        ivCombinationIndex = -1;
        recalculateCombinations(combinationStorage);
    }

    /**
     * Chooses the fitting combination with these IVs (and its level); save marks the item saved,
     * as the save-appraised option asks. False when none fits.
     */
    public final boolean applyIvComb(IvCombination ivs, CombinationCache combinationStorage, boolean save) {
        List<CombLevelStats> combs = combinations();
        for (int i = 0; i < combs.size(); i++) {
            if (combs.get(i).getComb().equals(ivs)) {
                ivCombinationIndex = ivs.toReversePackedKey();
                level = combs.get(i).getLevel();
                if (save) {
                    dirty = true;
                }
                recalculateCombinations(combinationStorage);
                return true;
            }
        }
        return false;
    }

    /** The cache holds combinations of the item (one fits its scanned values). */
    public final boolean hasCombinations(CombinationCache combinationStorage) {
        return !combinationStorage.getInternCombinations(this).isEmpty();
    }

    public final boolean hasMatchingCombination(List<? extends IvCombination> candidates) {
        for (CombLevelStats c : combinations()) {
            if (candidates.contains(c.getComb())) {
                return true;
            }
        }
        return false;
    }

    public final boolean matchesMonster(MonsterShadow monster) {
        return monster.getMonster().getId() == species.getId() && monster.getShadowFormFlag() == shadowForm;
    }

    // ── ancestors ────────────────────────────────────────────────────────────

    public final List<Ancestor> getAncestors() {
        return ancestors;
    }

    public final int getAncestorCount() {
        return ancestors.size();
    }

    public final boolean hasAnyAncestor() {
        return !ancestors.isEmpty();
    }

    public final boolean hasAncestors() {
        return hasAnyAncestor();
    }

    public final boolean addAncestor(Ancestor ancestor) {
        return ancestors.add(ancestor);
    }

    public final void removeAncestorAt(int index) {
        ancestors.remove(index);
    }

    /** This scan as an ancestor of a later one. */
    public final Ancestor toAncestor() {
        return new Ancestor(species, cp, hp, getLevelsArray(), hatched, firstScanDate);
    }

    // ── merging scans ────────────────────────────────────────────────────────

    /**
     * Takes from other, a later scan of the same monster, what it knows and this item doesn't or
     * knows differently (moves, gender, flags, sizes), and its later scan date; with refine also
     * narrows the IV combinations to those other allows. Tells whether anything changed.
     */
    public final boolean mergeFrom(HistoryItem other, CombinationCache combinationStorage, boolean refine) {
        boolean changed = false;
        if (other.fastMove != null && !other.fastMove.equals(fastMove)) {
            fastMove = other.fastMove;
            changed = true;
        }
        if (other.chargeMove1 != null && !other.chargeMove1.equals(chargeMove1)) {
            chargeMove1 = other.chargeMove1;
            changed = true;
        }
        if (other.chargeMove2 != null && !other.chargeMove2.equals(chargeMove2)) {
            chargeMove2 = other.chargeMove2;
            changed = true;
        }
        if (other.gender.isKnown() && other.gender != gender) {
            gender = other.gender;
            changed = true;
        }
        if (other.lucky.isKnown() && other.lucky != lucky) {
            lucky = other.lucky;
            recalculateCombinations(combinationStorage);
            changed = true;
        }
        if (other.favorite.isKnown() && other.favorite != favorite) {
            favorite = other.favorite;
            changed = true;
        }
        if (other.dynamax.isKnown() && other.dynamax != dynamax) {
            dynamax = other.dynamax;
            changed = true;
        }
        if (other.weight.isKnown() && !other.weight.equals(weight)) {
            weight = other.weight;
            changed = true;
        }
        if (other.height.isValid() && !other.height.equals(height)) {
            height = other.height;
            changed = true;
        }
        if (HeightTag.isPresent(other.scale) && other.scale != scale) {
            scale = other.scale;
            changed = true;
        }
        if (!other.catchDate.isUnknown() && catchDate.isUnknown()) {
            catchDate = other.catchDate;
            changed = true;
        }
        if (other.lastScanDate.isAfter(lastScanDate)) {
            lastScanDate = other.lastScanDate;
        }
        if (refine) {
            changed |= refineFrom(other, combinationStorage, false);
        }
        return changed;
    }

    public static boolean mergeFrom$default(HistoryItem item, HistoryItem other, CombinationCache combinationStorage,
            boolean refine, int mask, Object marker) {
        return item.mergeFrom(other, combinationStorage, (mask & 4) == 0 && refine);
    }

    /**
     * Keeps only the combinations whose IVs also fit other (the same monster scanned at another
     * time); one left becomes the chosen combination and the levels shrink to those left. With
     * mergeValues also takes other's values as mergeFrom. Tells whether anything changed; nothing
     * changes when no combination fits both.
     */
    public final boolean refineFrom(HistoryItem other, CombinationCache combinationStorage, boolean mergeValues) {
        boolean changed = mergeValues && mergeFrom(other, combinationStorage, false);
        List<IvCombination> otherIvs = new ArrayList<>();
        for (CombLevelStats c : other.combinations()) {
            otherIvs.add(c.getComb());
        }
        List<CombLevelStats> mine = combinations();
        List<CombLevelStats> kept = new ArrayList<>();
        for (CombLevelStats c : mine) {
            if (otherIvs.contains(c.getComb())) {
                kept.add(c);
            }
        }
        if (kept.isEmpty() || kept.size() == mine.size()) {
            return changed;
        }
        double[] levels = kept.stream().mapToDouble(CombLevelStats::getLevel).distinct().sorted().toArray();
        possibleLevels = levels;
        if (levels.length == 1) {
            level = levels[0];
        }
        clearCalcCache();
        ivCombinationIndex = -1;
        if (kept.size() == 1) {
            ivCombinationIndex = kept.get(0).getComb().toReversePackedKey();
        }
        recalculateCombinations(combinationStorage);
        return true;
    }

    public static boolean refineFrom$default(HistoryItem item, HistoryItem other, CombinationCache combinationStorage,
            boolean mergeValues, int mask, Object marker) {
        return item.refineFrom(other, combinationStorage, (mask & 4) == 0 && mergeValues);
    }

    // ── copies and text ──────────────────────────────────────────────────────

    /**
     * The item powered up as far as the league's CP cap allows (never below its own level), with
     * its IVs: a copy at that level with the CP and HP it would have there.
     */
    public final HistoryItem forLeague(League2 league, CombinationCache combinationStorage) {
        double best = getEffectiveLevel();
        for (double l = best + 0.5; com.evnorix.calcy.gamestats.MonsterRules.INSTANCE.isValidLevel(l); l += 0.5) {
            if (CpCalculator.INSTANCE.calculateCpForMonster(species, getRoundedAttack(), getDefenseInt(), getRoundedHp(), l)
                    > league.getCpCap()) {
                break;
            }
            best = l;
        }
        HistoryItem leveled = copy(true);
        leveled.level = best;
        leveled.possibleLevels = new double[]{best};
        leveled.cp = CpCalculator.INSTANCE.calculateCpForMonster(species, getRoundedAttack(), getDefenseInt(), getRoundedHp(), best);
        leveled.hp = Math.max(10, (int) Math.floor((species.getStamina() + getRoundedHp())
                * com.evnorix.calcy.gamestats.MonsterRules.INSTANCE.getCpMultiplier(best)));
        IvCombination known = getIvCombination();
        leveled.ivCombinationIndex = -1;
        leveled.recalculateCombinations(combinationStorage);
        if (known != null) {
            leveled.applyIvComb(known, combinationStorage, false);
        }
        return leveled;
    }

    /**
     * The shadow item as purification would leave it: purified, each IV raised by the purification
     * bonus (at most 15), at least at the purified level, with the CP and HP it would have there.
     * Null when the item is no shadow or its IVs are not known yet.
     */
    public final HistoryItem purified(GameStats gameStats, CombinationCache combinationStorage) {
        IvCombination known = getIvCombination();
        if (!isShadow() || known == null) {
            return null;
        }
        IvCombination ivs = known.addBonus(gameStats);
        double atLevel = Math.max(getEffectiveLevel(), gameStats.getMaxPurifiedLevel());
        HistoryItem purified = copy(false);
        purified.shadowForm = ShadowForm.getPurifiedFlag();
        purified.level = atLevel;
        purified.possibleLevels = new double[]{atLevel};
        purified.cp = CpCalculator.INSTANCE.calculateCpForMonster(species, ivs.getAttack(), ivs.getDefense(), ivs.getStamina(), atLevel);
        purified.hp = Math.max(10, (int) Math.floor((species.getStamina() + ivs.getStamina())
                * com.evnorix.calcy.gamestats.MonsterRules.INSTANCE.getCpMultiplier(atLevel)));
        purified.ivCombinationIndex = -1;
        purified.recalculateCombinations(combinationStorage);
        purified.applyIvComb(ivs, combinationStorage, false);
        return purified;
    }

    /** Moves the item to another form of its species and works out its combinations again. */
    public final void changeForm(MonsterShadow form, CombinationCache combinationStorage) {
        setMonster(form.getMonster());
        setShadowForm(form.getShadowFormFlag());
        recalculateCombinations(combinationStorage);
    }

    /** A copy with its own ancestor list; keepId keeps the instanceId, else a new one is drawn. */
    public final HistoryItem copy(boolean keepId) {
        HistoryItem copy = new HistoryItem(species, shadowForm, cp, hp, gender, fastMove, chargeMove1, chargeMove2, renamed,
                renameKey, hatched, dirty, lucky, favorite, weight, height, scale, dynamax, ivCombinationIndex, catchDate,
                firstScanDate, lastScanDate, uniqueId, secondaryId, ancestors, level, copyPossibleLevels(), buddy,
                ivStats.clone(), keepId ? instanceId : newInstanceId(), null);
        copy.fromSpecies = fromSpecies;
        copy.locked = locked;
        copy.multiForm = multiForm;
        return copy;
    }

    public final HistoryItem copyWithFlag(boolean keepId) {
        return copy(keepId);
    }

    /** Species, CP, HP, levels and IV range; detailed adds moves, box and ids. */
    public final String describe(boolean detailed) {
        StringBuilder sb = new StringBuilder();
        sb.append(species != null ? species.getName() : "?").append(" CP ").append(cp).append(" HP ").append(hp)
                .append(" L ").append(formatLevels())
                .append(String.format(Locale.ROOT, " IV %.0f-%.0f%%", ivStats[0] * 100, ivStats[1] * 100));
        if (detailed) {
            sb.append(" moves ").append(getFastMoveName("-")).append('/').append(getChargeMove1Name("-")).append('/')
                    .append(getChargeMove2Name("-")).append(" box ").append(renameKey).append(" id ").append(instanceId)
                    .append(" ancestors ").append(ancestors.size());
        }
        return sb.toString();
    }

    public final String describeDetailed(boolean detailed) {
        return describe(detailed);
    }

    public static String describe(HistoryItem item) {
        return item.describe(false);
    }

    public static String describe$default(HistoryItem item, boolean detailed, int mask, Object marker) {
        return item.describe((mask & 1) == 0 && detailed);
    }

    public static String describeItem$default(HistoryItem item, boolean detailed, int mask, Object marker) {
        return describe$default(item, detailed, mask, marker);
    }

    public static String toLogString$default(HistoryItem item, boolean detailed, int mask, Object marker) {
        return describe$default(item, detailed, mask, marker);
    }

    public static String toLogString(HistoryItem item, boolean detailed, int mask, Object marker) {
        return describe$default(item, detailed, mask, marker);
    }

    public static String toShortString$default(HistoryItem item, boolean detailed, int mask, Object marker) {
        return describe$default(item, detailed, mask, marker);
    }

    public static String toDebugString$default(HistoryItem item, boolean detailed, int mask, Object marker) {
        return describe$default(item, detailed, mask, marker);
    }

    public static String toDisplayText$default(HistoryItem item, boolean detailed, int mask, Object marker) {
        return describe$default(item, detailed, mask, marker);
    }

    public static String toSummary$default(HistoryItem item, boolean detailed, int mask, Object marker) {
        return describe$default(item, detailed, mask, marker);
    }

    @Override
    public String toString() {
        return "HistoryItem(" + describe(true) + ")";
    }

    // ── temporary evolutions ─────────────────────────────────────────────────

    /** The item is in a temporary evolution (mega) and can revert. */
    public final boolean isTempEvoReady() {
        return species.getTempEvo() != 0;
    }

    /** An ancestor was this monster's temporary evolution, so it can take that form again. */
    public final boolean hasEvolvableAncestor() {
        return findTempEvoAncestor() != null;
    }

    private Ancestor findTempEvoAncestor() {
        if (isTempEvoReady()) {
            return null;
        }
        for (int i = ancestors.size() - 1; i >= 0; i--) {
            MonsterStats monster = ancestors.get(i).getMonster();
            if (monster.getTempEvo() != 0 && monster.getId() == species.getId()) {
                return ancestors.get(i);
            }
        }
        return null;
    }

    /**
     * A temporary evolution reverted to its base form: a copy with the base species that keeps
     * the evolved scan as an ancestor; this item itself when it isn't in a temporary evolution.
     */
    public final HistoryItem tryRevertTempEvo(CombinationCache combinationStorage) {
        if (!isTempEvoReady()) {
            return this;
        }
        HistoryItem reverted = copy(true);
        reverted.ancestors.add(toAncestor());
        reverted.species = species.findBaseEvolution();
        reverted.recalculateCombinations(combinationStorage);
        return reverted;
    }

    /** Takes again the temporary evolution an ancestor had; false when there is none. */
    public final boolean tryMegaEvoFromAncestor(CombinationCache combinationStorage) {
        Ancestor ancestor = findTempEvoAncestor();
        if (ancestor == null) {
            return false;
        }
        ancestors.add(toAncestor());
        species = ancestor.getMonster();
        recalculateCombinations(combinationStorage);
        return true;
    }

    public final boolean canEvolve(boolean withTempEvos) {
        return species.hasEvolutions() || withTempEvos && species.hasTempEvos();
    }

    // ── matching scans ───────────────────────────────────────────────────────

    /** The item's form as the group of monsters a scan tells apart (by shadow form). */
    public final appraisal.MultiMonster getLeagueCache() {
        return appraisal.MultiMonster.Companion.fromFormOrBase(species, shadowForm);
    }

    /** Same monster as the appraisal: its species, its scanned CP when known, and its IVs among ours. */
    public final boolean matchesAppraisal(appraisal.AppraisalValues appraisal) {
        if (!appraisal.getMonsters().contains(species)) {
            return false;
        }
        appraisal.OwnedPokemon scan = appraisal.getScanValues();
        if (scan != null && appraisal.isCpKnown() && scan.getCp() != cp) {
            return false;
        }
        IvCombination ivs = appraisal.getIvCombs();
        return ivs != null && hasMatchingCombination(java.util.Collections.singletonList(ivs));
    }

    /** Same species, shadow form, CP and HP as the scan, at one of our levels. */
    public final boolean matchesScan(OwnedPokemon scan) {
        MonsterShadow monster = scan.getMonster();
        return monster != null && matchesMonster(monster) && scan.getCp() == cp && scan.getHp() == hp
                && isLevelPossible(scan.getLevel());
    }

    public final boolean isSpeciesSpecial() {
        return species.isSpecialCase();
    }

    /** The species and its form id, for search strings. */
    public final kotlin.Pair<MonsterStats, Integer> getSpeciesAndForm() {
        return new kotlin.Pair<>(species, species.getId());
    }

    public final MonsterShadow getForm() {
        return getMonsterWithFlag();
    }

    /** The species' display name, or fallback when it has none. */
    public final String localizeName(String fallback, String unused) {
        String text = species.getText();
        return text == null || text.isEmpty() ? fallback : text;
    }

    /** The species' display name with its form, for the navigation header. */
    public final String getNameWithForm() {
        return species.getText();
    }

    /** One form only is left for the scan (else the monster may be another form of the species). */
    public final boolean isFormKnown() {
        return !multiForm;
    }

    /** One IV combination only is left. */
    public final boolean isIvKnown() {
        return isIvValid() && isUnique();
    }

    /** The known level, or the possible levels, as a LevelSet. */
    public final LevelSet getLevelSet() {
        if (isLevelKnown()) {
            return new LevelSet(level, buddy);
        }
        if (!hasLevelsData()) {
            return LevelSet.Companion.unknownWithBuddy(buddy);
        }
        List<Double> levels = new ArrayList<>();
        for (double l : possibleLevels) {
            levels.add(l);
        }
        return new LevelSet(levels, buddy);
    }

    /** Loaded from the history file (every loaded item is locked), not a new scan. */
    public final boolean isHistoryEntry() {
        return locked;
    }

    public final boolean isDeleted() {
        return deleted;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    // ── IV ranges and costs ──────────────────────────────────────────────────

    private String ivRange(int stat) {
        int min = 15, max = 0;
        for (CombLevelStats c : combinations()) {
            IvCombination comb = c.getComb();
            int iv = stat == 0 ? comb.getAttack() : stat == 1 ? comb.getDefense() : comb.getStamina();
            min = Math.min(min, iv);
            max = Math.max(max, iv);
        }
        if (min > max) {
            return "?";
        }
        return min == max ? String.valueOf(min) : min + "-" + max;
    }

    /** Lowest to highest attack IV of the fitting combinations: "13" or "10-15". */
    public final String getAttackIvRange() {
        return ivRange(0);
    }

    public final String getDefenseIvRange() {
        return ivRange(1);
    }

    public final String getHpIvRange() {
        return ivRange(2);
    }

    /** Stardust of the next power-up from the item's (lowest) level. */
    public final int getDustCost(GameStats gameStats) {
        return dustCostAt(getEffectiveLevel(), isShadow(), shadowForm, gameStats);
    }

    static int dustCostAt(double atLevel, boolean shadow, int shadowForm, GameStats gameStats) {
        return CpCalculator.INSTANCE.calculateLevelUpCost(atLevel, atLevel + 0.5, shadow, shadowForm, false, gameStats).getDust();
    }

    public final void resetPvpStats() {
        pvpCache.clear();
    }

    // ── ratings ──────────────────────────────────────────────────────────────

    /** Damage per second of the species' best moveset at the item's level; 0 without fitting IVs. */
    public final float getDps(GameStats gameStats) {
        return (float) DpsCalculator.instance.bestItemDps(this, getEffectiveLevel(), false, gameStats).getDps();
    }

    public final boolean hasDps() {
        return isIvValid();
    }

    /** Damage rating of the item at its level (the best of its possible forms). */
    public final int calculateDr(GameStats gameStats) {
        return DpsCalculator.instance.findMaxRank(this, getEffectiveLevel(), true, false, gameStats);
    }

    /** The item's damage rating at the game's highest level against the reference monster's. */
    public final double calculateSpeciesRating(GameStats gameStats) {
        double maxLevel = gameStats.getMaxLevel();
        return DpsCalculator.instance.findMaxRank(this, maxLevel, true, false, gameStats)
                / (double) Math.max(1, DpsCalculator.instance.referenceRating(maxLevel, gameStats));
    }

    /** The item's damage rating at its level against the reference monster's at that level. */
    public final double getPerformanceRating(GameStats gameStats) {
        return calculateDr(gameStats) / (double) Math.max(1, DpsCalculator.instance.referenceRating(getEffectiveLevel(), gameStats));
    }

    private double moveRating(boolean pvp, GameStats gameStats) {
        if (!hasFastAndCharge()) {
            return 0.0;
        }
        ShadowMonsterStats stats = getStatsAtLevel(getEffectiveLevel());
        double own = DpsCalculator.instance.weaveDps(stats, fastMove, chargeMove1, pvp, gameStats).getDps();
        double best = DpsCalculator.instance.bestMoveset(stats, pvp, DpsCalculator.MoveRules.Companion.getDefault(), true, false,
                gameStats).getDps();
        return best > 0 ? own / best : 0.0;
    }

    /** The item's moves' attacking DPS against the best moveset's (1 = best). */
    public final double getAttackerMoveRating(GameStats gameStats) {
        return moveRating(false, gameStats);
    }

    /** The item's moves' weighted DPS in gym defence against the best moves' weighted DPS. */
    public final double getDefenderMoveRating(GameStats gameStats) {
        if (!hasFastAndCharge()) {
            return 0.0;
        }
        MonsterShadow monster = getMonsterWithFlag();
        double own = DpsCalculator.instance.weightedMonsterDps(monster, fastMove, chargeMove1, gameStats);
        double best = 0.0;
        for (Move fast : species.getFastMoves()) {
            for (Move charged : species.getChargedMoves()) {
                best = Math.max(best, DpsCalculator.instance.weightedMonsterDps(monster, fast, charged, gameStats));
            }
        }
        return best > 0 ? own / best : 0.0;
    }

    /** As getAttackerMoveRating, in trainer battles. */
    public final double getPvpMoveRating(GameStats gameStats) {
        return moveRating(true, gameStats);
    }

    /** Attack at the item's level with its IVs; -1 when no combination fits. */
    public final float getAttackStat(GameStats gameStats) {
        return isIvValid() ? (float) getAttackAt(getEffectiveLevel()) : -1.0F;
    }

    /** Defence at the item's level with its IVs; -1 when no combination fits. */
    public final float getDefenseStat(GameStats gameStats) {
        return isIvValid() ? (float) getStatsAtLevel(getEffectiveLevel()).getDefense() : -1.0F;
    }

    /** The item's damage rating in trainer battles; -1 when no combination fits. */
    public final int getPvpRankStat(GameStats gameStats) {
        return isIvValid() ? DpsCalculator.instance.findMaxRank(this, getEffectiveLevel(), true, true, gameStats) : -1;
    }

    /** The moves' attacking rating, graded by the history list's first move letter. */
    public final double getAttackMoveRating(GameStats gameStats) {
        return getAttackerMoveRating(gameStats);
    }

    /** The moves' gym-defence rating, graded by the second letter. */
    public final double getDefenseMoveRating(GameStats gameStats) {
        return getDefenderMoveRating(gameStats);
    }

    /** CP at the game's highest level with the average IVs. */
    public final int getMaxLevelCp(GameStats gameStats) {
        return getMaxCp(gameStats);
    }

    /** PvP stats were worked out for the item (since its values last changed) and one fits a league. */
    public final boolean hasPvpRank(GameStats gameStats) {
        for (Object stats : pvpCache.values()) {
            if (stats instanceof PvpStatList && ((PvpStatList) stats).getBestStat() != null) {
                return true;
            }
        }
        return false;
    }

    /** The forms the item may still be: all forms of its species while the form is unknown. */
    public final appraisal.MultiMonster getCandidates() {
        appraisal.MultiMonster forms = multiForm ? getLeagueCache() : null;
        return forms != null ? forms : new appraisal.MultiMonster(getMonsterWithFlag());
    }

    public final boolean hasMultipleCandidates() {
        return getCandidates().getMonsters().size() > 1;
    }

    /** Showcase score (interval) with the given cups' reference sizes; null without size or IVs. */
    public final app.util.DoubleInterval getShowcaseCupStats(List<com.evnorix.calcy.calc.ShowcaseCup> showcaseCups) {
        return com.evnorix.calcy.calc.ShowcaseCalculator.INSTANCE.calculateShowcaseScore(this, showcaseCups);
    }

    /** Showcase score (interval) with the species' own size data. */
    public final app.util.DoubleInterval getCupsStats() {
        return getShowcaseCupStats(java.util.Collections.emptyList());
    }

    /** The first showcase cup the species may enter; null when none. */
    public final com.evnorix.calcy.calc.ShowcaseCup getShowcaseCup(GameStats gameStats) {
        for (com.evnorix.calcy.calc.ShowcaseCup cup : gameStats.getShowcaseCups()) {
            if (cup.matches(species)) {
                return cup;
            }
        }
        return null;
    }

    // ── PvP ──────────────────────────────────────────────────────────────────

    /**
     * One entry per monster of the item's evolution line (the item's own species first) that fits
     * under the league's CP cap, with ranks when a rank finder is given and the best-IV boost when
     * boost is set. Cached per league until the values change or resetPvpStats.
     */
    public final PvpStatList getPvpRankForAllCups(League league, boolean withEvolutions, boolean withRank,
            CombinationCache combinationStorage, CandidateFinder pvpRankCalculator, GameStats gameStats, boolean boost,
            boolean boostRanked, boolean unused) {
        League2 league2 = league.getLeague();
        String key = "cups/" + league2 + "/" + league.getCpCap() + "/" + withEvolutions + "/" + (withRank && pvpRankCalculator != null)
                + "/" + boost + "/" + boostRanked;
        PvpStatList cached = (PvpStatList) pvpCache.get(key);
        if (cached != null) {
            return cached;
        }
        List<MonsterStats> monsters = new ArrayList<>();
        monsters.add(species);
        if (withEvolutions) {
            for (MonsterStats evolution : species.getBaseEvolutions()) {
                if (!monsters.contains(evolution)) {
                    monsters.add(evolution);
                }
            }
        }
        List<PvpStatList.BoostedStat> stats = new ArrayList<>();
        for (MonsterStats monster : monsters) {
            PvpStats normal = RankCalculator.INSTANCE.createFighter(this, monster, league2, combinationStorage, gameStats);
            if (normal == null) {
                continue;
            }
            PvpStatList.BoostedStat stat = new PvpStatList.BoostedStat(normal, null, false);
            if (boost && pvpRankCalculator != null) {
                stat.applyBoost(this, boostRanked, combinationStorage, pvpRankCalculator, gameStats);
            }
            if (withRank && pvpRankCalculator != null) {
                stat.updateRanks(pvpRankCalculator, gameStats);
            }
            stats.add(stat);
        }
        PvpStatList result = PvpStatList.Companion.fromList(stats);
        pvpCache.put(key, result);
        return result;
    }

    public final PvpStatList getPvpStatsForCups(List<League> leagues, boolean withEvolutions, boolean withRank,
            CandidateFinder pvpRankCalculator, CombinationCache combinationStorage, GameStats gameStats) {
        List<PvpStatList> lists = new ArrayList<>();
        for (League league : leagues) {
            lists.add(getPvpRankForAllCups(league, withEvolutions, withRank, combinationStorage, pvpRankCalculator, gameStats,
                    false, false, false));
        }
        return PvpStatList.Companion.merge(lists);
    }

    /** The best fighter of the item's line in the cup under the filter, with its best moves; null if none fits. */
    public final LeveledFighter getPvpStatsForCup(League league, PvpStatList.FilterMode filterMode,
            DpsCalculator.MoveRules legacyMoveRules, CombinationCache combinationStorage, GameStats gameStats) {
        return getPvpRankForAllCups(league, true, false, combinationStorage, null, gameStats, false, false, false)
                .filtered(filterMode, species).getBestResult(this, legacyMoveRules, combinationStorage, gameStats);
    }

    private kotlin.Pair<PvpStatList, PvpStats> leagueRanks(League2 league2, PvpStatList.FilterMode filterMode,
            CandidateFinder pvpRankCalculator, CombinationCache combinationStorage, GameStats gameStats) {
        League league = new League(league2, 0, league2.getCpCap(), league2.getDefaultMinCp(), league2.pr(), null);
        PvpStatList list = getPvpRankForAllCups(league, true, true, combinationStorage, pvpRankCalculator, gameStats, false,
                false, false).filtered(filterMode, species);
        return new kotlin.Pair<>(list, pvpRankCalculator != null ? list.getBestRankedStat() : list.getBestStat());
    }

    private static PvpResult asResult(PvpStats stats) {
        return stats != null ? new PvpResult(stats) : PvpResult.Companion.unavailable();
    }

    /** The line's stats in the league and, second, the best ranked of them (null if none fits). */
    public final kotlin.Pair<PvpStatList, PvpStats> getLittleLeagueRanks(PvpStatList.FilterMode filterMode,
            CandidateFinder pvpRankCalculator, CombinationCache combinationStorage, GameStats gameStats) {
        return leagueRanks(League2.LITTLE, filterMode, pvpRankCalculator, combinationStorage, gameStats);
    }

    public final kotlin.Pair<PvpStatList, PvpStats> getGreatLeagueRanks(PvpStatList.FilterMode filterMode,
            CandidateFinder pvpRankCalculator, CombinationCache combinationStorage, GameStats gameStats) {
        return leagueRanks(League2.GREAT, filterMode, pvpRankCalculator, combinationStorage, gameStats);
    }

    public final kotlin.Pair<PvpStatList, PvpStats> getUltraLeagueRanks(PvpStatList.FilterMode filterMode,
            CandidateFinder pvpRankCalculator, CombinationCache combinationStorage, GameStats gameStats) {
        return leagueRanks(League2.ULTRA, filterMode, pvpRankCalculator, combinationStorage, gameStats);
    }

    public final PvpResult getLittleLeagueRank(PvpStatList.FilterMode filterMode, CandidateFinder pvpRankCalculator,
            CombinationCache combinationStorage, GameStats gameStats) {
        return asResult(getLittleLeagueRanks(filterMode, pvpRankCalculator, combinationStorage, gameStats).getSecond());
    }

    public final PvpResult getGreatLeagueRank(PvpStatList.FilterMode filterMode, CandidateFinder pvpRankCalculator,
            CombinationCache combinationStorage, GameStats gameStats) {
        return asResult(getGreatLeagueRanks(filterMode, pvpRankCalculator, combinationStorage, gameStats).getSecond());
    }

    public final PvpResult getUltraLeagueRank(PvpStatList.FilterMode filterMode, CandidateFinder pvpRankCalculator,
            CombinationCache combinationStorage, GameStats gameStats) {
        return asResult(getUltraLeagueRanks(filterMode, pvpRankCalculator, combinationStorage, gameStats).getSecond());
    }

    /** Ranked stats in the league with CP cap 500, 1500 or 2500 (the renaming triggers' 5, 15, 25). */
    public final PvpResult getPvp5Rank(PvpStatList.FilterMode filterMode, CandidateFinder pvpRankCalculator,
            CombinationCache combinationStorage, GameStats gameStats) {
        return getLittleLeagueRank(filterMode, pvpRankCalculator, combinationStorage, gameStats);
    }

    public final PvpResult getPvp15Rank(PvpStatList.FilterMode filterMode, CandidateFinder pvpRankCalculator,
            CombinationCache combinationStorage, GameStats gameStats) {
        return getGreatLeagueRank(filterMode, pvpRankCalculator, combinationStorage, gameStats);
    }

    public final PvpResult getPvp25Rank(PvpStatList.FilterMode filterMode, CandidateFinder pvpRankCalculator,
            CombinationCache combinationStorage, GameStats gameStats) {
        return getUltraLeagueRank(filterMode, pvpRankCalculator, combinationStorage, gameStats);
    }

    /** Unranked stats (best stat product) in those leagues. */
    public final PvpResult getPvp5Iv(PvpStatList.FilterMode filterMode, CombinationCache combinationStorage, GameStats gameStats) {
        return asResult(leagueRanks(League2.LITTLE, filterMode, null, combinationStorage, gameStats).getSecond());
    }

    public final PvpResult getPvp15Iv(PvpStatList.FilterMode filterMode, CombinationCache combinationStorage, GameStats gameStats) {
        return asResult(leagueRanks(League2.GREAT, filterMode, null, combinationStorage, gameStats).getSecond());
    }

    public final PvpResult getPvp25Iv(PvpStatList.FilterMode filterMode, CombinationCache combinationStorage, GameStats gameStats) {
        return asResult(leagueRanks(League2.ULTRA, filterMode, null, combinationStorage, gameStats).getSecond());
    }

    private PvpResult cupResult(League league, CombinationCache combinationStorage, GameStats gameStats) {
        return asResult(getPvpRankForAllCups(league, false, false, combinationStorage, null, gameStats, false, false, false)
                .getBestStat());
    }

    /** The item's own rank range in the cup (from its best stats there). */
    public final RankCalculator.RankRange getCachedPvpCup(League league, GameStats gameStats, CombinationCache combinationStorage) {
        return RankCalculator.RankRange.Companion.fromStats(cupResult(league, combinationStorage, gameStats));
    }

    public final RankCalculator.CpRange getCachedPvpRankCup(League league, GameStats gameStats, CombinationCache combinationStorage) {
        return RankCalculator.CpRange.Companion.fromStats(cupResult(league, combinationStorage, gameStats));
    }

    /** The item's CP in the cup at its best level there; -1 when it doesn't fit. */
    public final int getPvpRankForCup(League league, CombinationCache combinationStorage, GameStats gameStats) {
        PvpStats stats = cupResult(league, combinationStorage, gameStats).getPvpStats();
        return stats != null ? stats.getCp() : -1;
    }


    /**
     * An earlier scan of the same monster, before it evolved or was powered up. hp -1 is unknown.
     */
    public static final class Ancestor {
        private final MonsterStats monster;
        private final int cp;
        private final int hp;
        private final double[] possibleLevels;
        private boolean hatched;
        private final Timestamp firstScanDate;

        public Ancestor(MonsterStats monster, int cp, int hp, double[] possibleLevels, boolean hatched, Timestamp firstScanDate) {
            this.monster = monster;
            this.cp = cp;
            this.hp = hp;
            this.possibleLevels = possibleLevels;
            this.hatched = hatched;
            this.firstScanDate = firstScanDate;
        }

        public final MonsterStats getMonster() {
            return monster;
        }

        public final MonsterStats getSpecies() {
            return monster;
        }

        public final int getCp() {
            return cp;
        }

        public final int getHp() {
            return hp;
        }

        public final double[] getPossibleLevels() {
            return possibleLevels;
        }

        public final boolean getHatched() {
            return hatched;
        }

        public final void setHatched(boolean hatched) {
            this.hatched = hatched;
        }

        public final Timestamp getFirstScanDate() {
            return firstScanDate;
        }

        public final Timestamp getScanDate() {
            return firstScanDate;
        }

        public final int getNumber() {
            return monster.getDexNumber();
        }

        /** The possible levels with the given decimals, lowest to highest: "20" or "20.0-21.5". */
        public final String getLevelLabel(int decimals) {
            if (possibleLevels == null || possibleLevels.length == 0) {
                return "?";
            }
            double min = Arrays.stream(possibleLevels).min().getAsDouble();
            double max = Arrays.stream(possibleLevels).max().getAsDouble();
            String format = "%." + decimals + "f";
            String low = String.format(Locale.ROOT, format, min);
            return min == max ? low : low + "-" + String.format(Locale.ROOT, format, max);
        }

        /** "name CP cp HP hp Level level" with the given labels; an unknown HP reads "?". */
        public final String describe(String levelLabel, String cpLabel, String hpLabel) {
            return monster.getText() + " " + cpLabel + " " + cp + " " + hpLabel + " " + (hp == -1 ? "?" : String.valueOf(hp)) + " "
                    + levelLabel + " " + getLevelLabel(1);
        }

        /** Stardust of the next power-up from this scan's lowest level. */
        public final int getDustCost(GameStats gameStats) {
            double atLevel = possibleLevels == null || possibleLevels.length == 0 ? 1.0
                    : Arrays.stream(possibleLevels).min().getAsDouble();
            return dustCostAt(atLevel, false, 0, gameStats);
        }

        /** The base item as it was at this earlier scan. */
        public final HistoryItem toItemFrom(HistoryItem base, CombinationCache combinationStorage) {
            HistoryItem item = base.copy(false);
            item.species = monster;
            item.cp = cp;
            item.hp = hp;
            item.hatched = hatched;
            item.level = LEVEL_UNKNOWN;
            item.possibleLevels = possibleLevels;
            item.ivCombinationIndex = -1;
            item.ancestors.clear();
            item.recalculateCombinations(combinationStorage);
            return item;
        }
    }

    /** Builds history items from scans. */
    public static final class HistoryItemFactory {
        public static final HistoryItemFactory INSTANCE = new HistoryItemFactory();

        private HistoryItemFactory() {
        }

        /** The item of a scan whose monster and values are fully known. */
        public final HistoryItem createFromUniqueScan(OwnedPokemon scan, CombinationCache combinationStorage) {
            double[] levels = scan.getLevelArray();
            HistoryItem item = new HistoryItem(scan.getSpecies(), scan.getMonster().getShadowFormFlag(), scan.getCp(), scan.getHp(),
                    scan.getGender(), scan.getFastMove(), scan.getSpecialMove(), scan.getSpecialMove2(), false, NO_BOX, false, false,
                    scan.getLucky(), scan.getFavorite(), scan.getWeight(), scan.getHeight(), scan.getHeightTag(), scan.getDynamax(),
                    -1, scan.getCatchDate(), new Timestamp(), new Timestamp(), "", "", new ArrayList<>(),
                    levels.length == 1 ? levels[0] : LEVEL_SEVERAL, levels, false, new double[8], newInstanceId(), null);
            item.recalculateCombinations(combinationStorage);
            return item;
        }
    }

    /** Rules telling whether two history items stand for the same monster. */
    public static final class ItemMatcher {
        public static final ItemMatcher INSTANCE = new ItemMatcher();

        private ItemMatcher() {
        }

        /** Same species and form with the same scanned CP and HP. */
        public final boolean isSameItemForScan(HistoryItem a, HistoryItem b) {
            return hasSameForm(a, b) && a.cp == b.cp && a.hp == b.hp;
        }

        /** As isSameItemForScan, with the same moves, level and IV combination as well. */
        public final boolean isSameItemStrict(HistoryItem a, HistoryItem b) {
            return isSameItemForScan(a, b) && hasSameMoves(a, b) && a.level == b.level
                    && a.ivCombinationIndex == b.ivCombinationIndex && a.gender == b.gender;
        }

        public final boolean hasSameMoves(HistoryItem a, HistoryItem b) {
            return same(a.fastMove, b.fastMove) && same(a.chargeMove1, b.chargeMove1) && same(a.chargeMove2, b.chargeMove2);
        }

        public final boolean hasSameForm(HistoryItem a, HistoryItem b) {
            return a.species.getId() == b.species.getId() && a.species.getTempEvo() == b.species.getTempEvo()
                    && a.shadowForm == b.shadowForm;
        }

        /** Measured the same height, but with other moves: another monster of the same kind. */
        public final boolean hasSameHeightDifferentMoves(HistoryItem a, HistoryItem b) {
            return a.height != null && a.height.isValid() && a.height.equals(b.height) && !hasSameMoves(a, b);
        }

        static boolean same(Move a, Move b) {
            return a == null ? b == null : a.equals(b);
        }
    }
}
