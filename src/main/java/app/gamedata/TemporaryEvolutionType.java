/*
 * Immutable description of one temporary evolution kind: a numeric id, a name template that turns
 * a base name into the form's display name, a mega flag, a packed set of allowed shadow forms and
 * two short identifier strings. Like ShadowSettings, it is built through a public constructor that
 * takes a DefaultConstructorMarker and forwards to the private one, and it compares, hashes and
 * prints every field. MonsterVariant hashes only typeId, which stays consistent because equal
 * types always share an id.
 */
package app.gamedata;

import app.util.TextFormatter;

import com.evnorix.calcy.gamestats.ShadowForm;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TemporaryEvolutionType {
    public static final TemporaryEvolutionTypeCompanion Companion = new TemporaryEvolutionTypeCompanion(null);
    /**
     * Assigned once in the static initialiser from the Kotlin class's simple name.
     */
    private static final String TAG;

    private final int typeId;

    private final String nameTemplate;

    private final boolean mega;

    /**
     * Handled only through ShadowForm's static helpers for equality, hashing and text.
     */
    private final int possibleShadowForms;

    private final String shortIdentifier;

    private final String csvIdentifier;

    /**
     * Inserts monsterName into nameTemplate through TextFormatter.format; the same template serves
     * every monster with this type.
     */
    public final String formatName(String monsterName) {
        Intrinsics.checkNotNullParameter(monsterName, "monsterName");
        return TextFormatter.INSTANCE.format(this.nameTemplate, monsterName);
    }

    public final String getCsvIdentifier() {
        return this.csvIdentifier;
    }

    public final int getTypeId() {
        return this.typeId;
    }

    public final String getShortIdentifier() {
        return this.shortIdentifier;
    }

    public final boolean isMega() {
        return this.mega;
    }

    /**
     * All six fields must match, with the shadow form set compared via ShadowForm.sameValue;
     * instanceof is enough because the class is final.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (!(o instanceof TemporaryEvolutionType)) {
                return false;
            } else {
                if (this.typeId != ((TemporaryEvolutionType)o).typeId) {
                    return false;
                } else if (!Intrinsics.areEqual(this.nameTemplate, ((TemporaryEvolutionType)o).nameTemplate)) {
                    return false;
                } else if (this.mega != ((TemporaryEvolutionType)o).mega) {
                    return false;
                } else if (!ShadowForm.sameValue(this.possibleShadowForms, ((TemporaryEvolutionType)o).possibleShadowForms)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.shortIdentifier, ((TemporaryEvolutionType)o).shortIdentifier)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.csvIdentifier, ((TemporaryEvolutionType)o).csvIdentifier);
                }
            }
        }
    }

    /**
     * 31-based fold over the same six values that equals checks.
     */
    @Override
    public int hashCode() {
        return ((((31 * this.typeId + this.nameTemplate.hashCode()) * 31 + Boolean.hashCode(this.mega)) * 31 + ShadowForm.hashCodeImpl(this.possibleShadowForms)) * 31 + this.shortIdentifier.hashCode()) * 31 + this.csvIdentifier.hashCode();
    }

    /**
     * The strings are wrapped in single quotes, and the form set goes through
     * ShadowForm.toStringImpl.
     */
    @Override
    public String toString() {
        int typeId = this.typeId;
        String nameTemplate = this.nameTemplate;
        boolean mega = this.mega;
        String shadowForms = ShadowForm.toStringImpl(this.possibleShadowForms);
        String shortIdentifier = this.shortIdentifier;
        String csvIdentifier = this.csvIdentifier;
        return "TemporaryEvolutionType(id=" + typeId + ", nameTemplate='" + nameTemplate + "', isMega=" + mega + ", possibleShadowForms=" + shadowForms + ", shortIdentifier='" + shortIdentifier + "', csvIdentifier='" + csvIdentifier + "')";
    }

    /**
     * Only the three strings are null-checked; typeId and the form set are stored as given.
     */
    private TemporaryEvolutionType(int typeId, String nameTemplate, boolean mega, int possibleShadowForms, String shortIdentifier, String csvIdentifier) {
        Intrinsics.checkNotNullParameter(nameTemplate, "nameTemplate");
        Intrinsics.checkNotNullParameter(shortIdentifier, "shortIdentifier");
        Intrinsics.checkNotNullParameter(csvIdentifier, "csvIdentifier");
        this.typeId = typeId;
        this.nameTemplate = nameTemplate;
        this.mega = mega;
        this.possibleShadowForms = possibleShadowForms;
        this.shortIdentifier = shortIdentifier;
        this.csvIdentifier = csvIdentifier;
    }

    /**
     * The marker is unused and may be null.
     */
    public TemporaryEvolutionType(int typeId, String nameTemplate, boolean mega, int possibleShadowForms, String shortIdentifier, String csvIdentifier, DefaultConstructorMarker marker) {
        this(typeId, nameTemplate, mega, possibleShadowForms, shortIdentifier, csvIdentifier);
    }

    /**
     * Empty; only the static Companion instance is created.
     */
    public static final class TemporaryEvolutionTypeCompanion {
        public TemporaryEvolutionTypeCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private TemporaryEvolutionTypeCompanion() {}
    }

    static {
        // getSimpleName is nullable in the Kotlin reflection API, so checkNotNull guards it before
        // TAG is assigned.
        String simpleName = Reflection.getOrCreateKotlinClass(TemporaryEvolutionType.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }
}
