/*
 * Holds the result of an appraisal: the IV combination, a CP flag and the read CP, plus an
 * OwnedPokemon scan object that nearly every getter reads from. The public full constructor writes
 * the monster ids and one collapsed level into that scan object. The scan object is shared,
 * mutable state: setMonster changes it, and so can any caller holding the reference from
 * getScanValues. withFakeMonster leaves this instance alone and builds a new appraisal around a
 * new OwnedPokemon constructed from the current one.
 */
package appraisal;

import java.util.ArrayList;
import java.util.List;

import app.gamedata.IvCombination;

import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

/**
 * Represents everything we can learn about a pokemon while appraising
 * It can be constructed as the result of an appraisal, and it is updated with a possible scan
 */
public final class AppraisalValues extends BaseAppraisal {
    private final IvCombination ivCombs;
    private final OwnedPokemon scanValues;

    private final boolean hasCp;
    private final Integer readCp;

    /**
     * Sets the fields first, then checks the arguments, then stores monsterIds and the first level
     * of levels (via toSingleLevel) on scanValues. A multi-level set such as [20.0, 20.5] is kept
     * only as 20.0, with its buddy flag.
     */
    public AppraisalValues(IvCombination ivComb, MultiMonster monsterIds, LevelSet levels, OwnedPokemon scanValues, int numberOfScreenshots, boolean autoScan, boolean hasCp, Integer readCp) {
        this(ivComb, scanValues, numberOfScreenshots, autoScan, hasCp, readCp);

        if (ivComb == null) throw new NullPointerException("ivComb is marked non-null but is null");
        if (monsterIds == null) throw new NullPointerException("monsterIds is marked non-null but is null");
        if (levels == null) throw new NullPointerException("levels is marked non-null but is null");
        if (scanValues == null) throw new NullPointerException("scanValues is marked non-null but is null");

        scanValues.setMonsters(monsterIds);
        scanValues.setMonsterLevels(levels.toSingleLevel());
    }

    private AppraisalValues(IvCombination ivComb, OwnedPokemon scanValues, int numberOfScreenshots, boolean autoScan, boolean hasCp, Integer readCp) {
        super(numberOfScreenshots, autoScan, true);
        this.ivCombs = ivComb;
        this.scanValues = scanValues;
        this.hasCp = hasCp;
        this.readCp = readCp;
    }


    /**
     * Lightweight form with a fresh OwnedPokemon and hasCp false, so isCpKnown is false and
     * isUnsureBar depends only on the screenshot count.
     */
    public AppraisalValues(IvCombination ivComb, int numberOfScreenshots, boolean autoScan, int readCp) {
        this(ivComb, new OwnedPokemon(), numberOfScreenshots, autoScan, false, readCp);
    }

    /**
     * Complete only when the scan reports levels and also has a non-null monster set.
     */
    public boolean isComplete() {
        return isMonsterSet() && getMonsterIds() != null;
    }

    public boolean isUnsureBar() {
        // One screenshot makes the bar unsure. With CP shown, the score must also be low: one
        // screenshot with getIvScore 1.5 gives true, 2.0 gives false, and two screenshots always
        // give false.
        if (hasCp) {
            return getNumberOfScreenshots() == 1 && getIvScore() < 2.0;
        } else {
            return getNumberOfScreenshots() == 1;
        }
    }

    public AppraisalValues withFakeMonster(MonsterShadow fakeMonster) {
        // The level set and flags carry over; the fake monster replaces the monster set on the new
        // scan object through the public constructor.
        return new AppraisalValues(ivCombs, new MultiMonster(fakeMonster), getLevels(), new OwnedPokemon(scanValues), getNumberOfScreenshots(), isAutoScan(), hasCp, readCp);
    }

    public List<MonsterStats> getMonsters() {
        List<MonsterStats> monsters = new ArrayList<>();
        for (MonsterShadow evolution : scanValues.getEvolutions()) {
            monsters.add(evolution.getMonster());
        }
        return monsters;
    }

    public MonsterStats getFamily() {
        return scanValues.getSpecies();
    }

    public boolean isCpKnown() {
        // Needs both a known favorite state on the scan and hasCp; a known state alone is not
        // enough.
        return scanValues.getFavorite().isKnown() && hasCp;
    }

    public KnownState getCpState() {
        return scanValues.getFavorite();
    }

    public Gender getGender() {
        return scanValues.getGender();
    }

    public boolean isLevelsKnown() {
        return scanValues.isFlagged();
    }

    public boolean isFixedScan() {
        return scanValues.hasFullLevels();
    }

    public boolean isScanComplete() {
        return scanValues.isFullyKnown();
    }

    public boolean isMonsterSet() {
        return scanValues.hasLevels();
    }

    public IvCombination getIvCombs() {
        return ivCombs;
    }

    public double getIvScore() {
        return scanValues.getLevel();
    }

    public LevelSet getLevels() {
        return scanValues.getMonsterLevels();
    }

    public MultiMonster getMonsterIds() {
        return scanValues.getMonsters();
    }

    public OwnedPokemon getScanValues() {
        return scanValues;
    }

    @Override
    public String toString() {

        return "unsureBar=" + isUnsureBar() +
                ", iv=" + ivCombs +
                ", monster(s): " + getMonsterIds() +
                ", level: " + getLevels() +
                ", screens=" + getNumberOfScreenshots() +
                ", autoScan=" + isAutoScan() +
                ", cp=" + hasCp +
                ", readCp: " + readCp +
                ")";
    }

    public boolean hasSameIvCombs(AppraisalValues appraisalValues) {
        if (appraisalValues == null) throw new NullPointerException("appraisalValues is marked non-null but is null");
        else {
            return ivCombs.equals(appraisalValues.ivCombs);
        }
    }

    public void setMonster(MonsterShadow monster) {
        if (monster == null) throw new NullPointerException("monster is marked non-null but is null");
        scanValues.setMonster(monster);
    }
}
