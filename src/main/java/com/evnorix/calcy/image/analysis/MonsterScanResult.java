/*
 * Collects one monster scan's per-field outcomes as int codes, plus an optional wrong-language
 * result, in a mutable object that the shared Companion creates empty. The Companion's predicates
 * and toStatusName interpret the codes. 0 and -1 (named UNKNOWN and ERROR) count as unset, and 1,
 * 2 and 3 (SKIP, OK, OK_A) count as read or skipped. Several checks combine those predicates over
 * different field sets, and describe renders every code through toStatusName for logging.
 */
package com.evnorix.calcy.image.analysis;

public final class MonsterScanResult {

    public static final MonsterScanResultCompanion Companion = new MonsterScanResultCompanion();
    private int candy;
    private int catchDate;
    private int cp;
    private int dust;
    private int evoCost;
    private int favorite;
    private int gender;
    private int gps;
    private int height;
    private int hp;
    private int level;
    private int monsterId;
    private int move1;
    private int move2;
    private int move3;
    private int sequence;
    /**
     * Null until setSuspectWrongLanguage is called; isWrongLanguageSuspected treats null as no
     * suspicion.
     */
    private Autoconfig.SuspectWrongLanguageResult suspectWrongLanguage;
    private int uniqueId;
    private int weight;
    /**
     * Not assigned in the constructor, so it starts at Java's default 0; describe leaves it out,
     * as it does sequence and uniqueId.
     */
    private int slot;

    /**
     * Every code field starts at 0, which toStatusName names UNKNOWN and isUnset counts as unset.
     * A fresh result is therefore incomplete and not a valid monster until setters fill it.
     */
    private MonsterScanResult() {
        this.monsterId = 0;
        this.candy = 0;
        this.cp = 0;
        this.dust = 0;
        this.hp = 0;
        this.level = 0;
        this.catchDate = 0;
        this.evoCost = 0;
        this.favorite = 0;
        this.sequence = 0;
        this.gender = 0;
        this.height = 0;
        this.weight = 0;
        this.gps = 0;
        this.uniqueId = 0;
        this.move1 = 0;
        this.move2 = 0;
        this.move3 = 0;
    }

    public final void setCandy(int candy) {
        this.candy = candy;
    }

    public final void setCatchDate(int catchDate) {
        this.catchDate = catchDate;
    }

    public final void setCp(int cp) {
        this.cp = cp;
    }

    public final void setDust(int dust) {
        this.dust = dust;
    }

    public final void setEvoCost(int evoCost) {
        this.evoCost = evoCost;
    }

    public final void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final void setGps(int gps) {
        this.gps = gps;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setHp(int hp) {
        this.hp = hp;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setMonsterId(int monsterId) {
        this.monsterId = monsterId;
    }

    public final void setMove1(int move1) {
        this.move1 = move1;
    }

    public final void setMove2(int move2) {
        this.move2 = move2;
    }

    public final void setMove3(int move3) {
        this.move3 = move3;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final void setSuspectWrongLanguage(Autoconfig.SuspectWrongLanguageResult suspectWrongLanguageResult) {
        this.suspectWrongLanguage = suspectWrongLanguageResult;
    }

    public final void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public final void setWeight(int weight) {
        this.weight = weight;
    }

    public final void setSlot(int slot) {
        this.slot = slot;
    }

    /**
     * Sets all three moves to 1, which toStatusName names SKIP and isOkOrSkip accepts.
     */
    public final void markMovesKnown() {
        this.move1 = 1;
        this.move2 = 1;
        this.move3 = 1;
    }

    /**
     * Passing false resets the three moves to 0 through clearMoves, so they count as unset again.
     */
    public final void setMovesKnown(boolean known) {
        if (known) {
            markMovesKnown();
        } else {
            clearMoves();
        }
    }

    public final String describe() {
        MonsterScanResultCompanion monsterScanResultCompanion = Companion;
        // Every field goes through toStatusName, so only the ten mapped codes print a name; any
        // other value, for example 1500, prints STATUS_INVALID. The last part prints true or false
        // from isWrongLanguageSuspected.
        return "Monster: " + monsterScanResultCompanion.toStatusName(this.monsterId) + ", Candy: " + monsterScanResultCompanion.toStatusName(this.candy) + ", CP: " + monsterScanResultCompanion.toStatusName(this.cp) + ", HP: " + monsterScanResultCompanion.toStatusName(this.hp) + ", Dust: " + monsterScanResultCompanion.toStatusName(this.dust) + ", Level: " + monsterScanResultCompanion.toStatusName(this.level) + ", Moves " + monsterScanResultCompanion.toStatusName(this.move1) + " | " + monsterScanResultCompanion.toStatusName(this.move2) + " | " + monsterScanResultCompanion.toStatusName(this.move3) + ", Gps " + monsterScanResultCompanion.toStatusName(this.gps) + ", EvoCost " + monsterScanResultCompanion.toStatusName(this.evoCost) + ", Gender " + monsterScanResultCompanion.toStatusName(this.gender) + ", CatchDate " + monsterScanResultCompanion.toStatusName(this.catchDate) + ", Favorite " + monsterScanResultCompanion.toStatusName(this.favorite) + ", Weight " + monsterScanResultCompanion.toStatusName(this.weight) + ", Height " + monsterScanResultCompanion.toStatusName(this.height) + ", wrongLanguage " + isWrongLanguageSuspected();
    }

    /* Utility: reset all move statuses to 0 */
    public final void clearMoves() {
        this.move1 = 0;
        this.move2 = 0;
        this.move3 = 0;
    }

    public final boolean isIncomplete() {
        // monsterId is not part of this check. For example, cp at 2 with candy at 0 makes the
        // result incomplete, because candy counts as unset.
        return Companion.isUnset(this.cp) || Companion.isUnset(this.candy) || Companion.isUnset(this.hp) || Companion.isUnset(this.level) || Companion.isUnset(this.evoCost);
    }

    public final int getCandy() {
        return this.candy;
    }

    public final int getCatchDate() {
        return this.catchDate;
    }

    public final int getCp() {
        return this.cp;
    }

    public final int getDust() {
        return this.dust;
    }

    public final int getEvoCost() {
        return this.evoCost;
    }

    public final int getFavorite() {
        return this.favorite;
    }

    public final int getGender() {
        return this.gender;
    }

    public final int getGps() {
        return this.gps;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getHp() {
        return this.hp;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getMonsterId() {
        return this.monsterId;
    }

    public final int getMove1() {
        return this.move1;
    }

    public final int getMove2() {
        return this.move2;
    }

    public final int getMove3() {
        return this.move3;
    }

    public final int getSequence() {
        return this.sequence;
    }

    public final Autoconfig.SuspectWrongLanguageResult getSuspectWrongLanguage() {
        return this.suspectWrongLanguage;
    }

    public final int getUniqueId() {
        return this.uniqueId;
    }

    public final int getWeight() {
        return this.weight;
    }

    public final int getSlot() {
        return this.slot;
    }

    public final boolean isEvolutionReady() {
        // Builds on isValidMonster and also needs candy and evoCost set. A result with monsterId,
        // cp, hp and level at 2 but evoCost at -1 is valid yet not evolution-ready.
        return isValidMonster() && !Companion.isUnset(this.candy) && !Companion.isUnset(this.evoCost);
    }

    public final boolean isValidMonster() {
        // All four fields must avoid 0 and -1; any other code passes, even an uncertain one such
        // as 22.
        return (Companion.isUnset(this.monsterId) || Companion.isUnset(this.cp) || Companion.isUnset(this.hp) || Companion.isUnset(this.level)) ? false : true;
    }

    /**
     * Every value the monster screen shows was read (or skipped on purpose), moves included.
     */
    public final boolean isFullSuccess() {
        // Checks monsterId, candy, cp, hp, dust, level, evoCost, move1 and move2, each of which
        // must be 1, 2 or 3. A single uncertain code such as 25 makes it false.
        MonsterScanResultCompanion c = Companion;
        return c.isOkOrSkip(this.monsterId) && c.isOkOrSkip(this.candy) && c.isOkOrSkip(this.cp) && c.isOkOrSkip(this.hp) && c.isOkOrSkip(this.dust) && c.isOkOrSkip(this.level) && c.isOkOrSkip(this.evoCost) && c.isOkOrSkip(this.move1) && c.isOkOrSkip(this.move2);
    }

    public final boolean isWrongLanguageSuspected() {
        Autoconfig.SuspectWrongLanguageResult suspectWrongLanguageResult = this.suspectWrongLanguage;
        return suspectWrongLanguageResult != null && suspectWrongLanguageResult.getSuspectWrongLanguage();
    }

    @Override
    public String toString() {
        return describe();
    }

    public static final class MonsterScanResultCompanion {

        private MonsterScanResultCompanion() {
        }

        /**
         * Same as createEmpty; each call returns a new instance.
         */
        public final MonsterScanResult createDefault() {
            return createEmpty();
        }

        public final MonsterScanResult createEmpty() {
            return new MonsterScanResult();
        }

        /**
         * 1, 2 and 3 are the codes toStatusName names SKIP, OK and OK_A.
         */
        public final boolean isOkOrSkip(int code) {
            return code == 2 || code == 3 || code == 1;
        }

        /**
         * Matches the three codes toStatusName names UNCRTN_20, UNCRTN_50 and UNCRTN_70.
         */
        public final boolean isUncrtnCode(int code) {
            return code == 22 || code == 25 || code == 27;
        }

        /**
         * 0 and -1 are the codes named UNKNOWN and ERROR.
         */
        public final boolean isUnset(int code) {
            return code == 0 || code == -1;
        }

        public final String toStatusName(int code) {
            // The nested conditional maps -10 to NO_UPDATE, 8 to BACKUP, 22, 25 and 27 to the
            // UNCRTN names, -1 to ERROR, 0 to UNKNOWN, 1 to SKIP, 2 to OK and 3 to OK_A. Anything
            // else falls through to STATUS_INVALID.
            return code != -10 ? code != 8 ? code != 22 ? code != 25 ? code != 27 ? code != -1 ? code != 0 ? code != 1 ? code != 2 ? code != 3 ? "STATUS_INVALID" : "OK_A" : "OK" : "SKIP" : "UNKNOWN" : "ERROR" : "UNCRTN_70" : "UNCRTN_50" : "UNCRTN_20" : "BACKUP" : "NO_UPDATE";
        }
    }



}
