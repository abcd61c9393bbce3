/*
 * Wraps one monster form's game data, resolving each value from the optional variant or from the
 * species, and deriving types, stats, moves, gender, size and shadow forms from them. The
 * constructor fixes the display name and size reference once. Evolution, temporary evolution, base
 * form and shadow data come from the EvolutionInfo passed to setReferences, so that call must come
 * first. Without it, every method that reaches getBaseForm throws IllegalStateException, while
 * getEvolutions, getTempEvos and getForms fall back to empty or single-element lists. Equality and
 * hashing use only the id and the temporary evolution type id.
 */
package com.evnorix.calcy.gamestats;

import kotlin.collections.CollectionsKt;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.ShowcaseCalculator;
import com.evnorix.calcy.monster.Types;

import kotlin.comparisons.ComparisonsKt;

import app.config.Named;
import app.config.NamedEntries;

import kotlin.jvm.functions.Function1;

import app.gamedata.EvolutionInfo;
import app.gamedata.IvSpread;
import app.gamedata.MonsterClasses;
import app.gamedata.MonsterVariant;
import app.gamedata.PokemonSpecies;
import app.gamedata.ShadowSettings;
import app.gamedata.TemporaryEvolutionType;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.util.StringsKt;

import app.ui.GameDataUpdater;

import app.util.DoubleInterval;
import app.util.NumberFormatter;

/**
 * Game data of a single monster form. Values of the optional individual variant take precedence
 * over those of the species.
 */
public final class MonsterStats implements Named, GameDataUpdater {
    /**
     * Shared formatter, used by describe to render evolution and move lists.
     */
    public static final ListFormatter Companion = new ListFormatter();
    private static final int noIndex = -1;
    /**
     * Exposed through ListFormatter.getErrorLabel.
     */
    private static final String errorLabel = "err";
    /**
     * Species data, the fallback for every value the variant does not supply.
     */
    private final PokemonSpecies abstractMonster;

    // Variant data overriding the species values, may be null
    private final MonsterVariant individual;

    // Evolution and form references, set via setReferences
    private EvolutionInfo references;

    // Display name, resolved once in the constructor
    private final String displayName;
    // Size reference, resolved once in the constructor
    private final ShowcaseCalculator.ReferenceStats sizeInfo;

    /**
     * Both rank fields stay null until set, and their setters ignore monsters with a negative id.
     */
    private Integer rankOverride;
    private Integer rankSecondary;

    /**
     * Rejects a variant whose monster id differs from the species id, so a form can never mix data
     * from two species.
     */
    public MonsterStats(PokemonSpecies abstractMonster, MonsterVariant individual) {
        this.abstractMonster = abstractMonster;
        this.individual = individual;
        if (individual != null && individual.getMonsterId() != abstractMonster.getId()) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        // Uses the variant's formatted name when there is one, and otherwise the plain species
        // name.
        final String formattedName = individual != null ? individual.formatName(abstractMonster.getName()) : null;
        this.displayName = formattedName != null ? formattedName : abstractMonster.getName();

        // Computed here, so the size reference depends on the variant's or species' dex weight,
        // dex height and max height at construction time.
        final Double normalizedHeight = getNormalizedHeight();
        ShowcaseCalculator.ReferenceStats refStats = null;
        // sizeInfo stays null whenever the maximum height is null, and it is never recomputed after
        // construction.
        if(normalizedHeight != null) {
            refStats = new ShowcaseCalculator.ReferenceStats(getDexWeight(), getDexHeight(), normalizedHeight);
        }
        this.sizeInfo = refStats;
    }


    @Override
    public String getText() {
        return getName();
    }

    @Override
    public String getName() {
        return displayName;
    }

    public final boolean hasIndividual() {
        return individual != null;
    }

    public final int getId() {
        return abstractMonster.getId();
    }

    public final int getDexNumber() {
        return getGeneration();
    }

    /**
     * Unlike the type getters, the variant's value is used whenever a variant exists, with no
     * fallback to the species default.
     */
    public final int getRaidTierId() {
        return individual != null ? individual.getRaidTierId() : abstractMonster.getDefaultRaidTierId();
    }

    public final double getCameraDistance() {
        return abstractMonster.getCameraDistance() ;
    }

    public final int getMonsterClass() {
        return abstractMonster.getMonsterClass() ;
    }

    public final boolean isValidMonsterClass() {
        return MonsterClasses.INSTANCE.isSpecial(getMonsterClass());
    }

    public final int getGeneration() {
        return abstractMonster.getGeneration();
    }

    public final double getCatchRate() {
        return abstractMonster.getCatchRate();
    }

    public final double getFleeRate() {
        return abstractMonster.getFleeRate();
    }

    public final void setReferences(EvolutionInfo references) {
        this.references = references;
    }

    public final List<EvolutionEntry> getEvolutions() {
        // With no references, or none listed there, this gives a new empty list, so callers never
        // receive null.
        final List<EvolutionEntry> evolutions = references != null ? references.getEvolutions() : null;
        return evolutions != null ? evolutions : new ArrayList<>();
    }

    public final List<MonsterStats> getBaseEvolutions() {
        // Goes through getBaseStats and so getBaseForm, which throws if setReferences has not
        // supplied a base form.
        return getBaseStats().getReferencedForms();
    }

    public final boolean hasEvolutions() {
        return ! getEvolutions().isEmpty();
    }

    public final List<MonsterStats> getTempEvos() {
        // Same fallback as getEvolutions: a new empty list when references or their temporary
        // evolutions are missing.
        final List<MonsterStats> tempEvos = references != null ? references.getTemporaryEvolutions() : null;
        return tempEvos != null ? tempEvos : new ArrayList<>();
    }

    public final List<Move> getAllMoves() {
        return abstractMonster.getAllMoves() ;
    }

    public final boolean hasTempEvos() {
        return ! getTempEvos().isEmpty();
    }

    private List<Move> getMoves() {
        return abstractMonster.getMoves();
    }

    public final Types getTypes() {
        // Builds a new Types pair on every call from the resolved primary and secondary type.
        return new Types(getPrimaryType(), getSecondaryType());
    }

    public final boolean hasTypes(final Types types, final boolean strict) {
        return getTypes().matchesPair(types, strict);
    }

    public final Type getSecondaryType() {
        // The variant's type wins only when it is non-null; a null type falls back to the species
        // default, unlike the dex size and stat getters.
        final Type type = individual != null ? individual.getSecondaryType() : null;
        return type != null ? type : abstractMonster.getDefaultSecondaryType();
    }

    public final Type getPrimaryType() {
        final Type type = individual != null ? individual.getPrimaryType() : null;
        return type != null ? type : abstractMonster.getDefaultPrimaryType();
    }

    public final int getBaseAttack() {
        return getBaseStats().getDexNumber() ;
    }

    public final MonsterFamily getBaseStats() {
        return getBaseForm().getBaseFamily();
    }

    public final List<Integer> getFormsAt(int variant) {
        final List<EvolutionEntry> evolutions = getEvolutions();
        // The size hint is the list size, since the evolutions are a List, so the result never
        // needs to grow.
        List<Integer> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(evolutions, 10));
        for (EvolutionEntry it : evolutions) {
            // Each evolution is mapped through valueForFlags, so the result has one entry per
            // evolution, in the same order.
            result.add(it.valueForFlags(variant));
        }
        return result;
    }

    public final List<MonsterShadow> getSortedEvolutions() {
        return MonsterShadow.MonsterShadowConverter.INSTANCE.getAllShadowMoves(getBaseEvolutions());
    }

    public final double getDexWeight() {
        return individual != null ? individual.getDexWeight() : abstractMonster.getDexWeight();
    }

    public final double getDexHeight() {
        return individual != null ? individual.getDexHeight() : abstractMonster.getDexHeight();
    }

    public final boolean isEvolutionAllowed(boolean permeate) {
        // False whenever regular evolutions exist; temporary evolutions count only when permeate
        // is true. For example, with no evolutions and one temporary evolution, this gives true
        // for false and false for true.
        return !hasEvolutions() && (!permeate || !hasTempEvos() );
    }

    public final boolean isUsable() {
        return isEvolutionAllowed(false);
    }

    public final MonsterStats findBaseEvolution() {
        MonsterStats found = null;
        for (MonsterStats stats : getBaseEvolutions()) {
            // Picks the first base-family form that shares this id and is not a temporary
            // evolution (tempEvo 0).
            if (stats.getId() == getId() && stats.getTempEvo() == 0) {
                found = stats;
                break;
            }
        }
        // Throws through Intrinsics.checkNotNull when no such form exists, instead of returning
        // null.
        Intrinsics.checkNotNull(found);
        return found;
    }

    /**
     * Shadow forms of all temporary evolutions whose individual is flagged.
     */
    public final List<MonsterShadow> getFlaggedTempEvos(final int tempFlags) {
        List<MonsterStats> flagged = new ArrayList<>();
        for (MonsterStats it : getTempEvos()) {
            // Keeps only temporary evolutions whose variant reports isTempEvoMega; forms without a
            // variant are never kept.
            if (it.isIndividualFlagged()) {
                flagged.add(it);
            }
        }

        return MonsterShadow.MonsterShadowConverter.INSTANCE.toMonsterShadows(flagged, tempFlags);
    }

    public final List<MonsterShadow> getTempEvoForms(final int tempFlags) {
        return MonsterShadow.MonsterShadowConverter.INSTANCE.toMonsterShadows(getTempEvos(), tempFlags);
    }

    public final MonsterFamily getBaseForm() {
        // Both the references and their base form must be present; either being null leads to the
        // exception below.
        if (references != null && references.getBaseForm() != null) {
            return references.getBaseForm();
        }

        throw new IllegalStateException("monster.baseForm call after cleanUp - which is only allowed for iOS!");
    }

    public final boolean canBeMale() {
        // Strict comparisons, so a ratio of exactly 0 means that gender is impossible.
        return getMaleRatio() > 0.0F;
    }

    public final float getMaleRatio() {
        return abstractMonster.getMaleRatio();
    }

    public final boolean canBeGenderless() {
        return getGenderlessRatio() > 0.0F;
    }

    public final float getGenderlessRatio() {
        return abstractMonster.getGenderlessRatio();
    }

    public final boolean isAlwaysGenderless() {
        // Exact float comparison, so only a stored ratio of 1.0 counts.
        return getGenderlessRatio() == 1.0F;
    }

    public final boolean canBeFemale() {
        return getFemaleRatio() > 0.0F;
    }

    public final float getFemaleRatio() {
        // Derived instead of stored: with a genderless ratio of 0 and a male ratio of 0.875 this
        // gives 0.125, and any nonzero genderless ratio gives 0.
        return isNotGenderless() ? 1.0F - getMaleRatio() : 0.0F;
    }

    public final List<MonsterStats> getFormsList() {
        return getBaseForm().getAlternateForms();
    }

    public final boolean isSpecialCase() {
        return MonsterRules.INSTANCE.hasSpecialForm(this);
    }

    public final boolean getIsPrimaryForm() {
        // Compares through equals, so the match is by id and temporary evolution type; banned
        // forms never count as primary.
        return equals(getBaseForm().getPrimaryForm()) && ! MonsterRules.INSTANCE.isBannedForm(this);
    }

    public final boolean hasTypeId(int typeId) {
        // Compares type ids, while hasType compares Type references.
        return getPrimaryType().getId() == typeId || getSecondaryType().getId() == typeId;
    }

    public final boolean hasType(final Type type) {
        return getPrimaryType() == type || getSecondaryType() == type;
    }

    public final boolean hasSameTypes(final MonsterStats other) {
        // Order-insensitive: a pair (A, B) matches both (A, B) and (B, A).
        return getPrimaryType() == other.getPrimaryType() && getSecondaryType() == other.getSecondaryType()
                || getPrimaryType() == other.getSecondaryType() && getSecondaryType() == other.getPrimaryType();
    }

    public final boolean hasSameStats(final MonsterStats other) {
        // Compares the resolved attack, defense and stamina, so variants with their own stats
        // compare by those values.
        return getAttack() == other.getAttack() && getDefense() == other.getDefense() && getStamina() == other.getStamina();
    }

    public final List<Move> getStandardMoves() {
        return abstractMonster.getStandardMoves();
    }
    public final List<Move> getChargedMoves() { return abstractMonster.getChargedMoves(); }
    public final List<Move> getLegacyMoves() { return abstractMonster.getLegacyMoves(); }
    public final List<Move> getElitePool() { return abstractMonster.getElitePool(); }
    public final List<Move> getDefaultMoves() { return abstractMonster.getDefaultMoves(); }
    public final List<Move> getCommonMoves() { return abstractMonster.getCommonMoves(); }
    public final List<Move> getSpecialMoves() { return abstractMonster.getSpecialMoves(); }
    public final List<Move> getFastMoves() { return abstractMonster.getFastMoves(); }

    private List<Move> getMovesXZ() {
        return concatAll(getStandardMoves(), getDefaultMoves());
    }

    private List<Move> getMovesXA() {
        return concatAll(getStandardMoves(), getElitePool());
    }

    private List<Move> getMovesDF() {
        return concatAll(getSpecialMoves(), getLegacyMoves());
    }

    private List<Move> getMovesDG() {
        return concatAll(getSpecialMoves(), getCommonMoves());
    }

    /**
     * Concatenates two lists of moves, keeping duplicates.
     */
    private List<Move> concatAll(final List<Move> moves1, final List<Move> moves2) {
        return CollectionsKt.plus(moves1, moves2);
    }

    public final List<Move> getMovesByLegacyRules(final DpsCalculator.MoveRules moveRules) {
        // The rules' legacy flag becomes the first parameter and the elite TM flag the second.
        return selectMoves(moveRules.isLegacy(), moveRules.isEliteTm());
    }

    public final List<Move> selectMoves(final boolean isFastTM, final boolean isElite)  {
        // Fast moves: the current ones, plus the legacy ones with isFastTM (the legacy rule) and
        // the elite TM ones with isElite; both give every fast move.
        if (isFastTM) {
            if (isElite) return getFastMoves();
            else        return getMovesXA();
        } else {
            if (isElite) return getMovesXZ();
            else        return getStandardMoves();
        }
    }

    public final List<Move> getLegacyMovesForRules(final DpsCalculator.MoveRules moveRules) {
        // Same flag mapping as getMovesByLegacyRules, applied to charged moves.
        return selectLegacyMoves(moveRules.isLegacy(), moveRules.isEliteTm());
    }

    public final List<Move> selectLegacyMoves(final boolean isLegacy, final boolean isElite)  {
        // Charged moves: the current ones, plus the legacy ones with isLegacy and the elite TM
        // ones with isElite; both give every charged move.
        if (isLegacy) {
            if (isElite) return getChargedMoves();
            else        return getMovesDG();
        } else {
            if (isElite) return getMovesDF();
            else        return getSpecialMoves();
        }
    }

    public final boolean hasMoveFromPool(final Move move) {
        // True for an elite TM move: fast moves are looked up among the elite fast moves, all
        // other moves among the elite charged moves.
        return move.isFastMove() ? getDefaultMoves().contains(move) : getLegacyMoves().contains(move);
    }

    public final boolean hasLearnedMove(final Move move) {
        // True for a legacy move: fast moves are looked up among the legacy fast moves, all other
        // moves among the legacy charged moves.
        return move.isFastMove() ? getElitePool().contains(move) : getCommonMoves().contains(move);
    }

    /** True for any move the monster can have: current, legacy or elite TM. */
    public final boolean hasAnyMove(final Move move) {
        return getAllMoves().contains(move);
    }

    public final boolean hasMoveForStats(final Move move, final GameStats gameStats) {
        // For moves that MonsterRules puts in this range, the game stats' hidden move is checked
        // in place of the given move.
        final boolean isLowDex = MonsterRules.INSTANCE.isInIvRange(move) ;
        return isLowDex ? hasAnyMove(gameStats.getHiddenMove()) : hasAnyMove(move);
    }

    public final Double getMinHeight() {
        // With a variant present, its value is returned even when null, with no fallback to the
        // species; the same holds for getMaxHeight.
        return individual != null ? individual.getMinHeight() : abstractMonster.getMinHeight();
    }

    public final Double getMaxHeight() {
        return individual != null ? individual.getMaxHeight() : abstractMonster.getMaxHeight();
    }

    public final boolean isNotGenderless() {
        return getGenderlessRatio() == 0.0f;
    }

    public final boolean anyTempEvoFlagged() {
        for (MonsterStats it : getTempEvos()) {
            if(it.isIndividualFlagged()) return true;
        }
        return false;
    }

    public final boolean getAnyFormHasEvolutions() {
        // Goes through getFormsList and so requires the base form from setReferences.
        return getFormsList().stream().anyMatch(it -> it.hasEvolutions());
    }

    public final boolean getAllFormsLackEvolutions() {
        // Each form is judged by CpCalculator.hasNoEvolutions, not by hasEvolutions.
        return getFormsList().stream().allMatch(it -> CpCalculator.INSTANCE.hasNoEvolutions(it));
    }

    public final boolean anyEvolutionFlagged() {
        for (MonsterStats it : getBaseEvolutions()) {
            if(it.isIndividualFlagged()) return true;
        }
        return false;
    }

    public final ShowcaseCalculator.ReferenceStats getSizeInfo() {
        // Null when the max height was null at construction.
        return sizeInfo;
    }

    public final Double getNormalizedHeight() {
        final Double maxHeight = getMaxHeight();
        // Max height divided by dex height, for example 1.5 / 1.0 gives 1.5. A dex height of
        // zero yields infinity or NaN rather than an exception.
        return maxHeight != null ? maxHeight / getDexHeight() : null;
    }

    public final DoubleInterval getSizeBounds(double height) {
        // The lower end comes from getScaledLower (minimum scale) and the upper end from getScaledUpper
        // (maximum scale), both widened by the rounding range.
        return new DoubleInterval(getScaledLower(height), getScaledUpper(height));
    }

    public final DoubleInterval getHeightBounds() {
        final Double minHeight = getMinHeight();
        // Returns null unless both the minimum and the maximum height are present.
        if(minHeight != null) {
            // Read only after a minimum height was found.
            final Double maxHeight = getMaxHeight();
            if(maxHeight != null) {
                return new DoubleInterval(minHeight, maxHeight);
            }
        }

        return null;
    }

    // The inputs are widened by the rounding range of two decimals before scaling
    public final double getScaledUpper(double height) {
        // The height becomes a scale range around it: with height 1.23 and dex height 1.0, the
        // range is 1.225 to 1.23499999. adjustUpper reduces that range to one scale, which is then
        // multiplied by the dex weight.
        return MonsterRules.INSTANCE.adjustUpper((height - 0.005) / getDexHeight(), (height + 0.00499999) / getDexHeight()) * getDexWeight() ;
    }

    public final double getScaledLower(double height) {
        // Same widened range as getScaledUpper, but takes the minimum scale, so this is the lower
        // bound that getSizeBounds uses.
        return MonsterRules.INSTANCE.adjustLower((height - 0.005) / getDexHeight(), (height + 0.00499999) / getDexHeight()) * getDexWeight() ;
    }

    public final MonsterRules.Verdict getCellBounds(double width, double height) {
        // The first value is divided by the dex weight and the second by the dex height, each
        // widened by the same rounding range. For example, a width of 6.9 with dex weight 6.9
        // gives about 0.999275 to 1.000725.
        return MonsterRules.INSTANCE.classifyCombined(
                (width - 0.005) / getDexWeight(), (width + 0.00499999) / getDexWeight(),
                (height - 0.005) / getDexHeight(), (height + 0.00499999) / getDexHeight());
    }

    public final MonsterRules.Verdict getCellBoundsAlt(double width, double height) {
        // Same four scaled bounds as getCellBounds, but classified by classifyByPair.
        return MonsterRules.INSTANCE.classifyByPair(
                (width - 0.005) / getDexWeight(), (width + 0.00499999) / getDexWeight(),
                (height - 0.005) / getDexHeight(), (height + 0.00499999) / getDexHeight());
    }

    public final String describe() {
        final Double minHeight = getMinHeight();
        final Double maxHeight = getMaxHeight();
        final ShadowSettings shadowSettings = getShadowSettings();
        // Falls back to "[]" when there are no shadow settings or no short form.
        String shadowText = shadowSettings != null ? shadowSettings.toShortString() : null;
        if (shadowText == null) {
            shadowText = "[]";
        }
        // Released forms are prefixed with "X " and others with two spaces, so the lines align.
        // Since getBaseForm is called, this also requires setReferences.
        return (isReleased() ? "X " : "  ") +
                "Monster(id=" + getId() + ", tempEvo=" + getTempEvo() +
                ", att=" + getAttack() + ", def=" + getDefense() + ", sta=" + getStamina() + ", genderNeutral=" + getGenderlessRatio() + ", genderMale=" + getMaleRatio() +
                ", base=" + getBaseForm().getIdTag() + ", type1=" + getPrimaryType() + ", type2=" + getSecondaryType() + ", monsterClass=" + getMonsterClass() + ", catchRate=" + getCatchRate() + ", fleeRate=" + getFleeRate() +
                ", cameraDist=" + NumberFormatter.INSTANCE.roundValue(getCameraDistance(), 4) + ", raidTierId=" + getRaidTierId() + ", dexH=" + NumberFormatter.INSTANCE.roundValue(getDexHeight(), 4) + ", dexW=" + NumberFormatter.INSTANCE.roundValue(getDexWeight(), 4) +
                ", minH=" + (minHeight != null ? Double.valueOf(NumberFormatter.INSTANCE.roundValue(minHeight, 4)) : null) +
                ", maxH=" + (maxHeight != null ? Double.valueOf(NumberFormatter.INSTANCE.roundValue(maxHeight, 4)) : null) +
                ", evos=" + Companion.formatEvolutions(getEvolutions()) + ", tempEvos=" + getTempEvos() + ", moves=" +Companion.formatMoves(getMoves()) +
                ", allMoves=" + Companion.formatMoves(getAllMoves()) + ", shadowSettings=" + shadowText + ")";
    }

    public final MonsterShadow findShadowForm() {
        MonsterShadow found = null;
        // Returns the first form whose shadow flag equals the normal flag; checkNotNull throws
        // when none matches.
        for (MonsterShadow it : getForms()) {
            if (ShadowFormFlag.sameValue(it.getShadowFormFlag(), ShadowFormFlag.Companion.getNormalFlag())) {
                found = it;
                break;
            }
        }
        Intrinsics.checkNotNull(found);
        return found;
    }

    public final MonsterShadow findFormOrDefault(final int shadowFormFilter) {
        final MonsterShadow filteredForm = findFormByFlag(shadowFormFilter);

        if (filteredForm != null) {
            return filteredForm;
        }
        // When no form matches the flag exactly, the result comes from
        // toMonsterShadowNormalDebugThrow instead of null.
        return MonsterShadow.MonsterShadowChecks.INSTANCE.toMonsterShadowNormalDebugThrow(this, shadowFormFilter);
    }

    public final List<MonsterShadow> getForms() {
        // Without references or their shadow list, there is a single entry built by
        // getNormalShadow for this form.
        return references != null && references.getMonsterShadows() != null ? references.getMonsterShadows() :
                CollectionsKt.listOf(MonsterShadow.MonsterShadowFactory.INSTANCE.getNormalShadow(this));
    }

    public final List<MonsterShadow> getFormsByFlag(int filterFlag) {
        List<MonsterShadow> result = new ArrayList<>();
        for (MonsterShadow it : getForms()) {
            // Uses a containsFlag test against the filter, while findFormByFlag needs an exact
            // match through sameValue.
            if (ShadowForm.containsFlag(filterFlag, it.getShadowFormFlag())) {
                result.add(it);
            }
        }
        return result;
    }

    public final MonsterShadow findFormByFlag(final int filterFlag) {
        for (MonsterShadow it : getForms()) {
            if (ShadowFormFlag.sameValue(it.getShadowFormFlag(), filterFlag)) {
                return it;
            }
        }
        return null;
    }

    public final int getTier() {
        return getRaidTierId();
    }

    public final MonsterStats findTempEvo(int flags) {
        // A non-temporary form asked for flags 0 returns itself; otherwise its temporary
        // evolutions are searched by type id, and null results when none matches.
        if (getTempEvo() == 0 && flags == 0) return this;
        for (MonsterStats it: getTempEvos()) {
            if (it.getTempEvo() == flags) return it;
        }
        return null;
    }

    /**
     * The part of the name that differs from the base form's name, or null if there is none.
     */
    public final String getNameSuffix() {
        final String baseName = getBaseForm().getName();

        // The base form's name is removed from this form's name and the rest is trimmed; when only
        // blanks remain, the result is null.
        final String result = kotlin.text.StringsKt.trim(StringsKt.removeSubstring(getName(), baseName)).toString();
        return result.length() == 0 ? null : result;
    }

    public final TemporaryEvolutionType getTempEvoData() {
        return individual != null ? individual.getTempEvoType() : null;
    }

    public final boolean isMega() {
        final TemporaryEvolutionType tempEvoData = getTempEvoData();
        return tempEvoData != null && tempEvoData.isMega();
    }

    public final int getTempEvo() {
        final TemporaryEvolutionType tempEvoData = getTempEvoData();
        // 0 stands for "no temporary evolution", both without a variant and for a variant without
        // a temporary evolution type.
        return tempEvoData != null ? tempEvoData.getTypeId() : 0;
    }

    public final boolean isIndividualFlagged() {
        // Only a variant can be flagged; species-only forms always give false.
        return individual != null && individual.isTempEvoMega();
    }

    public final boolean hasNoSecondaryType() {
        return getSecondaryType() == Type.NONE;
    }

    public final int getAttack() {
        // The variant's stats replace the species defaults whenever a variant exists; the same
        // holds for defense and stamina.
        return individual != null ? individual.getAttack() : abstractMonster.getDefaultAttack();
    }

    public final int getDefense() {
        return individual != null ? individual.getDefense() : abstractMonster.getDefaultDefense();
    }

    public final int getStamina() {
        return individual != null ? individual.getStamina() : abstractMonster.getDefaultStamina();
    }

    public final IvSpread getStats() {
        return new IvSpread(getAttack(), getDefense(), getStamina());
    }

    public final ShadowSettings getShadowSettings() {
        // Null settings on a variant are returned as they are, with no fallback to the species
        // settings.
        return individual != null ? individual.getShadowSettings() : abstractMonster.getShadowSettings();
    }

    public final boolean hasShadowSettings() {
        return getShadowSettings() != null;
    }

    public final int getPossibleShadowForms() {
        final ShadowSettings shadowSettings = getShadowSettings();
        // Without shadow settings, only the normal flag is reported.
        return shadowSettings != null ? shadowSettings.getPossibleShadowForms() : ShadowForm.Companion.getNormalFlag();
    }

    public final NamedEntries.MonsterEntry getNamedEntry() {
        return new NamedEntries.MonsterEntry(this);
    }

    public final String getKey() {
        // The id alone without a variant, or the id, "_" and the temporary evolution type id with
        // one; for example 6 and 2 give "6_2".
        return getId() + (individual != null ? "_" + individual.getTempEvoType().getTypeId() : "");
    }

    /** Whether the form is released in the game (the Monsters / TemporaryEvolutions column). */
    public final boolean isReleased() {
        return individual != null ? individual.isReleased() : abstractMonster.isReleased();
    }

    public final Integer getRankOverride() {
        return rankOverride;
    }

    public final Integer getRankSecondary() {
        return rankSecondary;
    }

    public final void setRankOverride(Integer rankOverride) {
        // Negative ids leave the rank unchanged, so such forms keep a null rank.
        if (getId() < 0) return;

        this.rankOverride = rankOverride;
    }

    public final void setRankSecondary(Integer rankSecondary) {
        // Same negative-id guard as setRankOverride.
        if (getId() < 0) return;

        this.rankSecondary = rankSecondary;
    }

    public final String getNameWithId() {
        return getName() + " (" + getId() + ")";
    }

    public final List<MonsterShadow> getBaseFormSorted() {
        // Requires the base form, like getFormsList.
        return MonsterShadow.MonsterShadowConverter.INSTANCE.getAllShadowMoves(getBaseForm().getAlternateForms());
    }

    public final boolean isSameId(MonsterStats o1) {
        return getId() == o1.getId();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MonsterStats)) return false;
        MonsterStats o1 = (MonsterStats) other;
        // Variant data other than the temporary evolution type is ignored, so two forms with the
        // same id and type id are equal.
        return isSameId(o1) && getTempEvo() == o1.getTempEvo() ;
    }

    public final boolean isInSpecialTable() {
        // The map is looked up with getDexNumber as the key.
        return MonsterRules.INSTANCE.getLegacyStats().containsKey(getDexNumber());
    }

    @Override
    public int hashCode() {
        // Built from the same two values as equals; id 3 with temporary evolution type 1 gives 94.
        return getId() * 31 + getTempEvo() ;
    }

    @Override
    public String toString() {
        // Uses the same id-based key as getKey.
        return getKey();
    }

    private static final String simpleName;

    static {
        // Kotlin reflection may give a null simple name, so checkNotNull makes class
        // initialization fail instead of storing null.
        final String name = Reflection.getOrCreateKotlinClass(MonsterStats.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        simpleName = name;
    }

    public static final class ListFormatter {
        private ListFormatter() {}

        public final String formatEvolutions(List<EvolutionEntry> evolutions) {
            // Sorts the evolutions by form id before joining, so the output does not depend on
            // input order.
            return CollectionsKt.joinToString(CollectionsKt.sortedWith(evolutions, new Comparator() {
                        @Override
                        public final int compare(Object o, Object o1) {
                            return ComparisonsKt.compareValues(((EvolutionEntry) o).getForm().getId(), ((EvolutionEntry) o1).getForm().getId());
                        }
                    }), ", ", "[", "]", -1, "...", new Function1() {
                        @Override
                        public final Object invoke(Object it) {
                            return ((EvolutionEntry) it).toString();
                        }
                    });
        }

        public final String formatMoves(List<Move> list) {
            // Sorts moves by id, then joins them with "," (no space, unlike formatEvolutions)
            // inside brackets.
            return CollectionsKt.joinToString(CollectionsKt.sortedWith(list, new Comparator() {
                        @Override
                        public final int compare(Object o, Object o1) {
                            return ComparisonsKt.compareValues(((Move) o).getId(), ((Move) o1).getId());
                        }
                    }), ",", "[", "]", -1, "...", new Function1() {
                        @Override
                        public final Object invoke(Object it) {
                            final Move move = (Move) it;
                            // Each move is rendered as its name followed by its id in parentheses.
                            return move.getName() + "(" + move.getId() + ")";
                        }
                    });
        }

        public final String getErrorLabel() {
            return errorLabel;
        }

        public final String getSimpleName() {
            // Filled once by the static initializer above.
            return simpleName;
        }
    }
}
