/*
 * Maps gender codes to enum values and labels, and draws a random gender for a species. The
 * Factory instance exposed as Companion holds both the code lookup and the random draw.
 */
package appraisal;

import app.util.DelegatingRandom;

import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.List;

import kotlin.collections.CollectionsKt;

public enum Gender {
    /**
     * Codes run from -1 to 2; ERROR is also what fromValue gives for any code other than 0, 1 or
     * 2.
     */
    ERROR(-1), NEUTRAL(0), MALE(1), FEMALE(2);

    public static List<Gender> getAllGenders() {
        return allGenders;
    }

    private static final List allGenders;

    private static final List kindsWithoutMale;

    private final int value;

    Gender(int kind) {
        this.value = kind;
    }

    public final boolean isUnknown() {
        return !isKnown();
    }

    public final boolean isKnown() {
        // NEUTRAL counts as known; only ERROR is unknown.
        return this != Gender.ERROR;
    }

    public final String getLabel() {
            String label;
            switch (this) {
                case MALE:
                    label = "male";
                    break;
                case FEMALE:
                    label = "female";
                    break;
                case NEUTRAL:
                    label = "neutral";
                    break;
                default:
                    label = "err";
            }

            return label;
    }

    public int getValue() {
        return this.value;
    }

    public static final class Factory {
        private Factory() {
        }

        public final Gender fromValue(int value) {
            // Any other code, -1 included, maps to ERROR, so ERROR round-trips through getValue
            // and fromValue.
            switch (value) {
                case 0:
                    return Gender.NEUTRAL;
                case 1:
                    return Gender.MALE;
                case 2:
                    return Gender.FEMALE;
                default:
                    return ERROR;
            }
        }

        public final List getAllGenders() {
            return Gender.getAllGenders();
        }

        public final Gender getMonsterGender(MonsterStats monster) {
            // Genderless species are always NEUTRAL. Otherwise a random double below the male
            // ratio gives MALE: with ratio 0.875, a draw of 0.5 gives MALE and 0.9 gives FEMALE.
            return monster.isAlwaysGenderless() ? Gender.NEUTRAL : (DelegatingRandom.INSTANCE.nextDouble() < monster.getMaleRatio() ? Gender.MALE : Gender.FEMALE);
        }
    }

    public static final Factory Companion = new Factory();

    static {
        allGenders = CollectionsKt.listOf(new Gender[]{Gender.ERROR, Gender.NEUTRAL, Gender.MALE, Gender.FEMALE});
        kindsWithoutMale = CollectionsKt.listOf(new Gender[]{Gender.ERROR, Gender.NEUTRAL, Gender.FEMALE});
    }
}
