/*
 * Holds the catch medal and trust state for the 18 types whose preference keys are listed here,
 * keeps it in step with ObservablePrefs, and derives catch bonuses from it. The MedalPrefs
 * companion builds a full instance from prefs; updateMedal, updateTrust, loadMedalPref and
 * loadTrustPref reread one slot when its key changes. Index i in both key arrays addresses the
 * same slot, and slots are looked up by Type.getIndex(). applyUpdate compares observed TypeMedals
 * with the stored ones, changes medals and Trust objects in memory, then writes every slot back
 * through savePreferences.
 */
package melbero;

import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;
import java.util.Arrays;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;
import app.prefs.ObservablePrefs;
import app.trainer.Medal;
import app.util.AppLog;

public final class CatchMedals {
    private static final String TAG;
    /**
     * Gold's type id, read as the value of any unset medal preference.
     */
    private static final int defaultMedal;
    private static final int defaultTrust;
    /**
     * A key's position is the slot index for medals[] when loading and saving, and it pairs with
     * the same position in TRUST_PREF_KEYS.
     */
    private static final String[] MEDAL_PREF_KEYS;
    private static final String[] TRUST_PREF_KEYS;

    /**
     * Mutable and changed in place by the update methods; it holds the same array reference that
     * loadCatchMedals built.
     */
    private final Medal[] medals;
    private final Trust[] trust;
    private final int count;

    public static final MedalPrefs Companion;

    public static final class MedalPrefs {
        private MedalPrefs() {}

        /**
         * Linear scan returning the key's position, or null for any key not in the list.
         */
        private final Integer findMedalKey(String key) {
            String[] list = getMedalKeyList();
            int size = list.length;
            for (int i = 0; i < size; i++) {
                if (Intrinsics.areEqual(list[i], key)) {
                    return Integer.valueOf(i);
                }
            }
            return null;
        }

        private final Integer findTrustKey(String key) {
            String[] list = getTrustKeyList();
            int size = list.length;
            for (int i = 0; i < size; i++) {
                if (Intrinsics.areEqual(list[i], key)) {
                    return Integer.valueOf(i);
                }
            }
            return null;
        }

        /**
         * A missing pref falls back to the default medal id before conversion through
         * Medal.findById.
         */
        private final Medal loadMedal(ObservablePrefs preferences, int index) {
            int raw = preferences.getInt(getMedalKeyList()[index], getMedalDefault());
            return Medal.Companion.findById(raw);
        }

        private final Trust loadTrust(ObservablePrefs preferences, int index) {
            // An unset trust preference falls back to defaultTrust before Trust.Companion.create
            // builds the object.
            int raw = preferences.getInt(getTrustKeyList()[index], CatchMedals.getDefaultTrust());
            return Trust.Companion.create(raw);
        }

        public final int getMedalDefault() {
            return CatchMedals.getDefaultMedal();
        }

        public final String[] getMedalKeyList() {
            return CatchMedals.getMedalKeys();
        }

        public final String[] getTrustKeyList() {
            return CatchMedals.getTrustKeys();
        }

        /**
         * Reads the stored preferences rather than this instance's arrays, so an unset key counts
         * as Gold; asking about Gold with no prefs stored returns 18.
         */
        public final int countMedalMatches(Medal medal, ObservablePrefs sharedPreferences) {
            String[] keys = getMedalKeyList();
            int count = 0;
            for (String key : keys) {
                int medalId = sharedPreferences.getInt(key, getMedalDefault());
                if (medal.getTypeId() == medalId) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Counts preference slots holding Medal.getMaxMedal().
         */
        public final int countMedals(ObservablePrefs preferences) {
            return countMedalMatches(Medal.Companion.getMaxMedal(), preferences);
        }

        /**
         * Disjoint from isTrustKey: "pref_encounter_trust_medal_…" does not start with
         * "pref_encounter_medal_", so each key matches at most one of the two checks.
         */
        public final boolean isMedalKey(String key) {
            return StringsKt.startsWith(key, "pref_encounter_medal_", false);
        }

        public final boolean isTrustKey(String key) {
            return StringsKt.startsWith(key, "pref_encounter_trust_medal_", false);
        }

        /**
         * Both arrays are sized from the key lists, so each always has one entry per key.
         */
        public final CatchMedals loadCatchMedals(ObservablePrefs preferences) {
            int size = getMedalKeyList().length;
            Medal[] medals = new Medal[size];
            for (int i = 0; i < size; i++) {
                medals[i] = loadMedal(preferences, i);
            }
            int trustSize = getTrustKeyList().length;
            Trust[] trustState = new Trust[trustSize];
            for (int i = 0; i < trustSize; i++) {
                trustState[i] = loadTrust(preferences, i);
            }
            return new CatchMedals(medals, trustState);
        }
    }

    static {
        // Companion is assigned before the key arrays, but its methods only read them when called
        // after class initialisation.
        MedalPrefs medalPrefs = new MedalPrefs();
        Companion = medalPrefs;
        String simpleName = Reflection.getOrCreateKotlinClass(CatchMedals.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
        defaultMedal = Medal.Companion.getGold().getTypeId();
        // The fallback for unset trust prefs is the default model's decrease step.
        defaultTrust = Trust.Companion.getDefaultModel().getDecrease();

        MEDAL_PREF_KEYS = new String[]{
                "pref_encounter_medal_normal",
                "pref_encounter_medal_fighting",
                "pref_encounter_medal_flying",
                "pref_encounter_medal_poison",
                "pref_encounter_medal_ground",
                "pref_encounter_medal_rock",
                "pref_encounter_medal_bug",
                "pref_encounter_medal_ghost",
                "pref_encounter_medal_steel",
                "pref_encounter_medal_fire",
                "pref_encounter_medal_water",
                "pref_encounter_medal_grass",
                "pref_encounter_medal_electric",
                "pref_encounter_medal_psychic",
                "pref_encounter_medal_ice",
                "pref_encounter_medal_dragon",
                "pref_encounter_medal_dark",
                "pref_encounter_medal_fairy"
        };

        TRUST_PREF_KEYS = new String[]{
                "pref_encounter_trust_medal_normal",
                "pref_encounter_trust_medal_fighting",
                "pref_encounter_trust_medal_flying",
                "pref_encounter_trust_medal_poison",
                "pref_encounter_trust_medal_ground",
                "pref_encounter_trust_medal_rock",
                "pref_encounter_trust_medal_bug",
                "pref_encounter_trust_medal_ghost",
                "pref_encounter_trust_medal_steel",
                "pref_encounter_trust_medal_fire",
                "pref_encounter_trust_medal_water",
                "pref_encounter_trust_medal_grass",
                "pref_encounter_trust_medal_electric",
                "pref_encounter_trust_medal_psychic",
                "pref_encounter_trust_medal_ice",
                "pref_encounter_trust_medal_dragon",
                "pref_encounter_trust_medal_dark",
                "pref_encounter_trust_medal_fairy"
        };
    }

    /**
     * Private, so instances come from loadCatchMedals; the arrays are stored by reference, not
     * copied.
     */
    private CatchMedals(Medal[] medals, Trust[] trust) {
        this.medals = medals;
        this.trust = trust;
        this.count = medals.length;
    }

    /**
     * A type paired with a medal; the constructor rejects any type whose isValid() is false.
     */
    public static final class TypeMedal {
        private final Type type;
        private final Medal medal;

        public static final TypeMedalHelper Companion;

        public static final class TypeMedalHelper {
            private TypeMedalHelper() {}

            /**
             * True when a null medal meets Type.NONE, or a non-null medal has the same non-NONE
             * type; a medal of type NONE never matches.
             */
            public final boolean matchesType(TypeMedal typeMedal, Type type) {
                return ((typeMedal == null && type == Type.NONE)
                        || (typeMedal != null
                        && typeMedal.getType() == type
                        && type != Type.NONE));
            }

            /**
             * typeMedal1 must be non-null. A null second medal reaches averageScale as null.
             */
            public final double bonusBetween(TypeMedal typeMedal1, TypeMedal typeMedal2) {
                return Medal.Companion.averageScale(
                        typeMedal1.getMedal(),
                        (typeMedal2 != null ? typeMedal2.getMedal() : null)
                );
            }
        }

        static {
            TypeMedalHelper typeMedalHelper = new TypeMedalHelper();
            Companion = typeMedalHelper;
        }

        public TypeMedal(Type type, Medal medal) {
            this.type = type;
            this.medal = medal;
            if (!type.isValid()) {
                throw new IllegalArgumentException("TypeMedal invalid type: " + type);
            }
        }

        public final double getBonus() {
            return medal.getScale();
        }

        public final int getColor() {
            return medal.getColor();
        }

        public final Medal getMedal() {
            return medal;
        }

        public final Type getType() {
            return type;
        }

        /**
         * Returns a new TypeMedal with the next medal and leaves this one unchanged.
         */
        public final TypeMedal upgraded() {
            return new TypeMedal(type, medal.nextMedal());
        }

        @Override
        public String toString() {
            return "(type=" + type + ", medal=" + medal + ")";
        }
    }

    /**
     * Observed medals for an encounter's first and second type; after may be null, which
     * applyUpdate treats as absent.
     */
    public static final class TypeMedalUpdate {
        private final TypeMedal before;
        private final TypeMedal after;

        public TypeMedalUpdate(TypeMedal typeMedal1, TypeMedal typeMedal2) {
            this.before = typeMedal1;
            this.after = typeMedal2;
        }

        public TypeMedalUpdate(CatchObj.Circle circle) {
            this(circle.getMedal(), circle.getSecondMedal());
        }

        public final TypeMedal getBefore() {
            return before;
        }

        public final TypeMedal getAfter() {
            return after;
        }

        @Override
        public String toString() {
            return "Update(" + before + ", " + after + ")";
        }
    }

    public enum MedalUpdateResult {
        INCREASE,
        DECREASE,
        UPDATE;

        private static final /* synthetic */ EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    /**
     * For example, a before medal equal to the stored one with no after medal raises before's
     * trust and returns INCREASE. If before differs and its stored trust is full, only that trust
     * is lowered and DECREASE is returned; nothing in the other branch runs for either side. Every
     * outcome ends by writing all slots to preferences.
     */
    public final MedalUpdateResult applyUpdate(
            TypeMedalUpdate update,
            ObservablePrefs preferences
    ) {
        TypeMedal before = update.getBefore();
        TypeMedal after = update.getAfter();
        boolean isMedal1 = isMedalMatching(before);
        // Null when there is no second medal; the result check below treats null like a match.
        Boolean isMedal2 = after != null ? Boolean.valueOf(isMedalMatching(after)) : null;
        isTrustFull(before);
        if (after != null) {
            isTrustFull(after);
        }
        boolean isUpdate1 = isUpdateNeeded(before);
        // A missing second medal never blocks the update branch.
        boolean isUpdate2 = after != null ? isUpdateNeeded(after) : true;

        // A matching medal raises its trust, a differing one replaces the stored medal;
        // a differing medal whose stored trust is full only lowers that trust.
        MedalUpdateResult result;
        if (isUpdate1 && isUpdate2) {
            if (isMedal1) {
                decrementTrustOf(before);
            } else {
                applyMedal(before);
            }
            if (Intrinsics.areEqual(isMedal2, true)) {
                decrementTrustOf(after);
            } else if (after != null) {
                applyMedal(after);
            }
            // UPDATE whenever any present medal was replaced instead of matched.
            result = (isMedal1 && !Intrinsics.areEqual(isMedal2, false))
                    ? MedalUpdateResult.INCREASE
                    : MedalUpdateResult.UPDATE;
        } else {
            if (!isUpdate1) resetTrustFor(before);
            if (!isUpdate2 && after != null) resetTrustFor(after);
            result = MedalUpdateResult.DECREASE;
        }
        savePreferences(preferences);
        return result;
    }

    // Rereads the one medal slot whose preference key changed; other keys are ignored.
    public final void updateMedal(ObservablePrefs preferences, String key) {
        Integer index = Companion.findMedalKey(key);
        if (index != null) {
            medals[index] = Companion.loadMedal(preferences, index);
        }
    }

    /**
     * Replaces the slot's Trust with a newly created object, whereas loadTrustPref sets the value
     * on the existing one.
     */
    public final void updateTrust(ObservablePrefs preferences, String key) {
        Integer index = Companion.findTrustKey(key);
        if (index != null) {
            trust[index] = Companion.loadTrust(preferences, index);
        }
    }

    /**
     * Only the medal's type is used: the stored medal for that type advances, so a stored Silver
     * moves to Silver's next medal even when Gold is passed in.
     */
    public final void upgradeMedal(TypeMedal typeMedal) {
        levelUpMedal(typeMedal.getType());
    }

    private void levelUpMedal(Type type) {
        Medal[] altered = this.medals;
        altered[type.getIndex()] = altered[type.getIndex()].nextMedal();
    }

    /**
     * False only when the observed medal differs from the stored one and that type's trust is
     * full.
     */
    private boolean isUpdateNeeded(TypeMedal typeMedal) {
        if (isMedalMatching(typeMedal)) {
            return true;
        }
        return !isTrustFull(typeMedal);
    }

    private boolean isMedalMatching(TypeMedal typeMedal) {
        return matchesMedal(typeMedal);
    }

    /**
     * Throws IllegalArgumentException for Type.NONE via requireTrust.
     */
    public final boolean isTrustFullFor(Type type) {
        return requireTrust(type).isTrusted();
    }

    /**
     * False for Type.NONE, whereas getTrust returns null for it, so callers can tell "no type"
     * from "low trust".
     */
    public final boolean hasTrust(Type type) {
        Trust trust = findTrust(type);
        return trust != null && trust.isHighTrust();
    }

    public final Boolean getTrust(Type type) {
        Trust trust = findTrust(type);
        return trust != null ? trust.isHighTrust() : null;
    }

    private Trust requireTrust(Type type) {
        if (type == Type.NONE) {
            throw new IllegalArgumentException(TAG + "trust invalid type: " + type);
        }
        return this.trust[type.getIndex()];
    }

    private Trust findTrust(Type type) {
        return type != Type.NONE ? this.trust[type.getIndex()] : null;
    }

    private boolean isTrustFull(TypeMedal typeMedal) {
        return isTrustFullFor(typeMedal.getType());
    }

    /**
     * Compares medals by equals against the stored slot for the medal's type.
     */
    private boolean matchesMedal(TypeMedal typeMedal) {
        Medal existing = this.medals[typeMedal.getType().getIndex()];
        return Intrinsics.areEqual(existing, typeMedal.getMedal());
    }

    /**
     * Replacing a medal also resets that type's trust through increaseTrustFor.
     */
    private void setMedal(TypeMedal typeMedal) {
        this.medals[typeMedal.getType().getIndex()] = typeMedal.getMedal();
        increaseTrustFor(typeMedal);
    }

    private void applyMedal(TypeMedal typeMedal) {
        setMedal(typeMedal);
    }

    /**
     * Returns a new TypeMedal wrapping the stored medal each time; Type.NONE is rejected.
     */
    public final TypeMedal getMedal(Type type) {
        if (type == Type.NONE) {
            throw new IllegalArgumentException(TAG + "medal invalid type: " + type);
        }
        return new TypeMedal(type, this.medals[type.getIndex()]);
    }

    /**
     * Returns the stored medal for the same type, not the medal passed in.
     */
    public final TypeMedal copyMedal(TypeMedal typeMedal) {
        return getMedal(typeMedal.getType());
    }

    public final double getBonusFor(MonsterStats monster) {
        return getBonus(monster.getPrimaryType(), monster.getSecondaryType());
    }

    /**
     * The primary type supplies the first medal and the secondary the second; a single-type
     * monster passes a null second medal to averageScale.
     */
    public final double getBonus(Type type1, Type type2) {
        TypeMedal attacker = getAttackerMedal(type1);
        TypeMedal defender = getDefenderMedal(type2);
        TypeMedal.TypeMedalHelper helper = TypeMedal.Companion;
        return helper.bonusBetween(attacker, defender);
    }

    /**
     * Type.NONE is logged and replaced by Normal with no medal, so the first medal is never null.
     */
    public final TypeMedal getAttackerMedal(Type type) {
        if (type != Type.NONE) {
            return new TypeMedal(type, this.medals[type.getIndex()]);
        }
        AppLog.INSTANCE.logDebugNow(TAG, "medal invalid monster type: " + type);
        return new TypeMedal(Type.NORMAL, Medal.Companion.getNoMedal());
    }

    /**
     * Null for Type.NONE, which bonusBetween accepts as the second argument.
     */
    public final TypeMedal getDefenderMedal(Type type2) {
        if (type2 != Type.NONE) {
            return new TypeMedal(type2, this.medals[type2.getIndex()]);
        }
        return null;
    }

    /**
     * Leads to Trust.resetToMin for the type's slot.
     */
    public final void increaseTrustFor(TypeMedal typeMedal) {
        increaseTrust(typeMedal.getType());
    }

    /**
     * Leads to Trust.increase for the type's slot.
     */
    private void decrementTrustOf(TypeMedal typeMedal) {
        decrementTrust(typeMedal.getType());
    }

    /**
     * Leads to Trust.decrease for the type's slot.
     */
    private void resetTrustFor(TypeMedal typeMedal) {
        clearTrust(typeMedal.getType());
    }

    /**
     * Each of the three trust changers below does nothing for Type.NONE, since findTrust returns
     * null for it.
     */
    public final void clearTrust(Type type) {
        Trust trust = findTrust(type);
        if (trust != null) {
            trust.decrease();
        }
    }

    public final void increaseTrust(Type type) {
        Trust trust = findTrust(type);
        if (trust != null) {
            trust.resetToMin();
        }
    }

    public final void decrementTrust(Type type) {
        Trust trust = findTrust(type);
        if (trust != null) {
            trust.increase();
        }
    }

    /**
     * Writes all 18 medal ids and trust values, not only the changed slots; the loop length comes
     * from MEDAL_PREF_KEYS and the same index is used for both key arrays and both state arrays.
     */
    public final void savePreferences(ObservablePrefs preferences) {
        int length = MEDAL_PREF_KEYS.length;
        for (int i = 0; i < length; i++) {
            preferences.putInt(MEDAL_PREF_KEYS[i], this.medals[i].getTypeId());
            preferences.putInt(TRUST_PREF_KEYS[i], this.trust[i].getValue());
        }
    }

    /**
     * Changes only the trust for the medal's type: Platinum sets it to infinity, any other medal
     * to high trust. The medal array is untouched, and nothing is written to preferences.
     */
    public final void restoreTrustState(TypeMedal typeMedal) {
        Trust trust = this.trust[typeMedal.getType().getIndex()];
        if (Intrinsics.areEqual(typeMedal.getMedal(), Medal.Companion.getPlatinum())) {
            trust.setToInfinity();
        } else {
            trust.setToHighTrust();
        }
    }

    public static final int getDefaultMedal() {
        return defaultMedal;
    }

    public static final int getDefaultTrust() {
        return defaultTrust;
    }

    public static final String[] getMedalKeys() {
        return MEDAL_PREF_KEYS;
    }

    public static final String[] getTrustKeys() {
        return TRUST_PREF_KEYS;
    }

    @Override
    public String toString() {
        String medalsText = Arrays.toString(medals);
        String trustText = Arrays.toString(trust);
        return "CatchMedals(" + medalsText + ", " + "trust=" + trustText + ")";
    }

    /**
     * Like updateMedal, but an unknown key is logged before returning, and the medal is read
     * directly with the default Gold id.
     */
    public final void loadMedalPref(ObservablePrefs sharedPreferences, String typeKey) {
        Integer index = Companion.findMedalKey(typeKey);
        if (index == null) {
            AppLog.INSTANCE.logDebugNow(TAG, "Unknown catch medal pref key: " + typeKey);
            return;
        }
        int idx = index.intValue();
        int medalId = sharedPreferences.getInt(typeKey, defaultMedal);
        Medal medal = Medal.Companion.findById(medalId);
        medals[idx] = medal;
    }

    public final void loadTrustPref(ObservablePrefs sharedPreferences, String typeKey) {
        Integer index = Companion.findTrustKey(typeKey);
        if (index == null) {
            AppLog.INSTANCE.logDebugNow(TAG, "Unknown catch medal pref trust key: " + typeKey);
            return;
        }

        int idx = index.intValue();
        int newTrust = sharedPreferences.getInt(typeKey, defaultTrust);
        // Changes the existing Trust object in place instead of creating a new one.
        trust[idx].setValue(newTrust);
    }
}
