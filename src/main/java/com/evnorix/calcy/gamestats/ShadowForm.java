/*
 * Represents a set of shadow forms as a bit mask built from the bits of ShadowFormFlag values, so
 * a single flag is also a one-bit mask. Most operations are static and work on the raw int. box
 * wraps the int in a ShadowForm object only where an object is needed, as in the serializer, the
 * knownForms list and the nullable results of formOrNull. The companion builds masks from booleans
 * or flag lists, range-checks requested masks and maps an empty mask to null. Static helpers test,
 * mask, describe and split masks, and flagOf turns single-bit masks back into a ShadowFormFlag.
 */
package com.evnorix.calcy.gamestats;

import app.util.DebugLogKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.InlineClassDescriptor;
import kotlinx.serialization.internal.IntSerializer;

import kotlin.collections.CollectionsKt;

// Bit flags: 1 = normal, 2 = shadow, 4 = purified
public final class ShadowForm {

    public static final Companion Companion = new Companion(null);
    private final int flags;
    private static final List<ShadowForm> knownForms;
    private static final int allFlagBits;
    private static final int allFlags;
    private static final int normalFlag;
    private static final int purifiedFlag;
    private static final int shadowFlag;
    private static final int normalPurifiedFlag;
    private static final int normalShadowFlag;

    /**
     * Example: mask 5 with flag 4 gives 5 & 4 = 4, which is nonzero, so true; with flag 2 it gives
     * 0 and false.
     */
    public static final boolean containsFlag(int shadowForm, int flag) {
        return ShadowForm.intersects(shadowForm, ShadowFormFlag.flagBits(flag));
    }

    /**
     * Exact match, not containment: mask 1 matches flag 1, but mask 5 does not, though it contains
     * that bit.
     */
    public static final boolean matchesFlag(int flags, int otherFlags) {
        return flags == ShadowFormFlag.flagBits(otherFlags);
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final InlineClassDescriptor descriptor;

        private $serializer() {
        }

        @Override
        public KSerializer[] childSerializers() {
            return new KSerializer[]{
                IntSerializer.INSTANCE
            };
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public Object deserialize(Decoder decoder) {
            // Reads one int inline and boxes it; asFlag is the identity, so any int, including 0
            // or values above 7, comes back unchecked.
            return ShadowForm.box(deserializeFlags(decoder));
        }

        public int deserializeFlags(Decoder decoder) {
            return ShadowForm.asFlag(decoder.decodeInline(getDescriptor()).decodeInt());
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            serializeFlags(encoder, ((ShadowForm) obj).getFlags());
        }

        public void serializeFlags(Encoder encoder, int value) {
            Encoder e = encoder.encodeInline(getDescriptor());
            // Nothing is written when encodeInline(...) returns null.
            if (e != null) {
                e.encodeInt(value);
            }
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            InlineClassDescriptor descriptor2 = new InlineClassDescriptor("com.evnorix.calcy.gamestats.ShadowForm", INSTANCE);
            descriptor2.addElement("shadowForm", false);
            descriptor = descriptor2;
        }
    }

    private ShadowForm(int flags) {
        this.flags = flags;
    }

    public final int getFlags() {
        return this.flags;
    }



    @Override
    public String toString() {
        return toStringImpl(this.flags);
    }

    @Override
    public boolean equals(Object obj) {
        return equalsImpl(this.flags, obj);
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(this.flags);
    }

    static {
        // Fixed masks: 1, 2 and 4 are the single forms, 5 is normal with purified, 3 is normal
        // with shadow and 7 has every bit; allFlags is the same value as allFlagBits. knownForms
        // holds the boxed masks 1, 4, 2, 5 and 7, in that order.
        normalFlag = constructorImpl(1);
        shadowFlag = constructorImpl(2);
        purifiedFlag = constructorImpl(4);
        normalPurifiedFlag = constructorImpl(5);
        normalShadowFlag = constructorImpl(3);
        allFlagBits = constructorImpl(7);
        allFlags = allFlagBits;
        knownForms = CollectionsKt.listOf(new ShadowForm[]{ShadowForm.box(normalFlag), ShadowForm.box(purifiedFlag), ShadowForm.box(shadowFlag), ShadowForm.box(normalPurifiedFlag), ShadowForm.box(allFlags)});
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Accepts masks 1 through 7. Anything else, such as 0, 8 or a negative value, is passed to
         * DebugLogKt.logErrorOrThrow and, if that call returns, replaced by the normal mask 1.
         */
        private final int sanitizeFlag(int requestedFlag) {
            if (1 > requestedFlag || requestedFlag >= 8) {
                DebugLogKt.logErrorOrThrow("ShadowForm", "invalid ShadowForm construction with flag: " + requestedFlag);
                requestedFlag = 1;
            }
            return ShadowForm.asFlag(requestedFlag);
        }

        private final int flagOrDefault(int flag) {
            // Unlike sanitizeFlag, 0 is taken as unset and becomes the normal mask 1 without going
            // to logErrorOrThrow; every other value still goes through the range check.
            return flag == 0 ? getNormalFlag() : sanitizeFlag(flag);
        }

        /**
         * The empty mask maps to null, so callers that combine bits get null when no bit was set.
         */
        private final ShadowForm formOrNull(int flags) {
            if (flags == 0) {
                return null;
            }
            return ShadowForm.box(ShadowForm.asFlag(flags));
        }

        public final int getNormalFlag() {
            return ShadowForm.normalFlag;
        }

        public final int getPurifiedFlag() {
            return ShadowForm.purifiedFlag;
        }

        public final int getShadowFlag() {
            return ShadowForm.shadowFlag;
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }

        /**
         * ORs the bit of every flag in the list; for example, [normal, purified] gives 1 | 4 = 5,
         * while an empty list leaves 0 and returns null.
         */
        public final ShadowForm fromFlagList(List flags) {
            int flagsMask = 0;
            for (ShadowFormFlag flag : (List<ShadowFormFlag>) flags) {
                flagsMask |= ShadowFormFlag.flagBits(flag.getFlag());
            }
            return formOrNull(flagsMask);
        }

        /**
         * Example: (true, false, true) gives 1 | 2 = 3, a boxed mask with normal and shadow set;
         * all three false gives null.
         */
        public final ShadowForm fromBooleans(boolean normalFlag, boolean purifiedFlag, boolean shadowFlag) {
            int mask = 0;
            if (normalFlag) {
                mask = 0 | getNormalFlag();
            }
            if (purifiedFlag) {
                mask |= getPurifiedFlag();
            }
            if (shadowFlag) {
                mask |= getShadowFlag();
            }
            return formOrNull(mask);
        }

        public final int getAllFlagBits() {
            return ShadowForm.allFlagBits;
        }

        /**
         * create and checkedFlag both send 0 or any out-of-range value to logErrorOrThrow before
         * falling back to 1, whereas defaultedFlag turns 0 into 1 without that call.
         */
        public final int create(int flag) {
            return sanitizeFlag(flag);
        }

        public final int checkedFlag(int flag) {
            return sanitizeFlag(flag);
        }

        public final int defaultedFlag(int flag) {
            return flagOrDefault(flag);
        }

        /**
         * Does no range check, which lets ShadowFormFlag.toShadowForm keep its int unchanged.
         */
        public final int identityFlag(int flag) {
            return ShadowForm.asFlag(flag);
        }
    }

    private static final boolean intersects(int shadowForm, int otherFlags) {
        return (shadowForm & otherFlags) != 0;
    }

    public static final boolean overlaps(int flags, int otherFlags) {
        return ShadowForm.intersects(flags, otherFlags);
    }

    public static final boolean hasNormal(int shadowForm) {
        // The has* methods test one bit and the is* methods test equality, so for mask 3 hasNormal
        // and hasShadow are true while isNormal and isShadow are false.
        return ShadowForm.intersects(shadowForm, getNormalFlag());
    }

    public static final boolean isNormal(int shadowForm) {
        return shadowForm == getNormalFlag();
    }

    public static final boolean hasPurified(int shadowForm) {
        return ShadowForm.intersects(shadowForm, getPurifiedFlag());
    }

    public static final boolean isPurified(int shadowForm) {
        return shadowForm == getPurifiedFlag();
    }

    public static final boolean hasShadow(int shadowForm) {
        return ShadowForm.intersects(shadowForm, getShadowFlag());
    }

    public static final boolean isShadow(int shadowForm) {
        return shadowForm == getShadowFlag();
    }



    public static final int getAllFlagBits() {
        return allFlagBits;
    }

    public static final int getNormalFlag() {
        return normalFlag;
    }

    public static final int getPurifiedFlag() {
        return purifiedFlag;
    }

    public static final int getShadowFlag() {
        return shadowFlag;
    }

    private static int maskBits(int shadowForm, int shadowFormFlagMask) {
        return shadowForm & shadowFormFlagMask;
    }

    public static final ShadowForm masked(int shadowForm, int shadowFormFlagMask) {
        // Keeps only the bits present in both; masked(7, 2) gives a boxed 2, and masked(5, 2)
        // gives 0 and therefore null.
        return Companion.formOrNull(maskBits(shadowForm, shadowFormFlagMask));
    }

    public static final int asFlag(int flags) {
        return constructorImpl(flags);
    }

    private static int constructorImpl(int flags) {
        return flags;
    }

    public static final ShadowForm box(int flags) {
        return new ShadowForm(flags);
    }

    public static boolean equalsImpl(int value, Object other) {
        // Only another ShadowForm can be equal; a ShadowFormFlag wrapping the same int is a
        // different class and compares unequal.
        return (other instanceof ShadowForm) && value == ((ShadowForm) other).getFlags();
    }

    public static final boolean sameValue(int first, int second) {
        return first == second;
    }

    public static final int getFlagsImpl(int flags) {
        return flags;
    }

    public static int hashCodeImpl(int value) {
        return value;
    }

    public static String toStringImpl(int value) {
        return String.valueOf(value);
    }

    /**
     * Walks the flags in ShadowFormFlag's allFlags order, normal, purified, shadow, and keeps
     * those whose bit is set; mask 7 gives all three, and mask 0 gives an empty list.
     */
    public static final List<ShadowFormFlag> flagsOf(int flags) {
        Iterable<ShadowFormFlag> candidates = ShadowFormFlag.Companion.getAllFlags();
        List<ShadowFormFlag> result = new ArrayList<>();
        for (ShadowFormFlag flag : candidates) {
            if (ShadowForm.containsFlag(flags, flag.getFlag())) {
                result.add(flag);
            }
        }
        return result;
    }

    public static final String describe(int flags) {
        // Masks with bits outside allFlagBits yield "SH-FORM?"; combined masks such as 5 list
        // each name, and 0 gives "NONE".
        if ((flags & ~allFlagBits) != 0) {
            return "SH-FORM?";
        }
        StringBuilder sb = new StringBuilder();
        // The tests run normal, shadow, purified, so mask 3 gives "NORMAL SHADOW " with a trailing
        // space, while a result ending in PURIFIED has none.
        if (ShadowForm.hasNormal(flags)) {
            sb.append("NORMAL ");
        }
        if (ShadowForm.hasShadow(flags)) {
            sb.append("SHADOW ");
        }
        if (ShadowForm.hasPurified(flags)) {
            sb.append("PURIFIED");
        }
        if (sb.length() == 0) {
            sb.append("NONE");
        }
        return sb.toString();
    }

    // Only single flags map to a ShadowFormFlag; combinations yield null
    public static final ShadowFormFlag flagOf(int flags) {
        switch (flags) {
            case 1:
            case 2:
            case 4:
                ShadowFormFlag.Companion companion = ShadowFormFlag.Companion;
                // Each single bit equals a flag value, so the int passes through toValue unchanged
                // and is boxed; mask 3 is not listed and reaches the default branch, giving null
                // as well.
                return ShadowFormFlag.box(companion.toValue(flags));
            case 5:
            case 6:
            case 7:
            default:
                return null;
        }
    }

    public static final boolean isValid(int flags) {
        // Valid means exactly one form: true for 1, 2 and 4, and false for 0, any combination and
        // any out-of-range value.
        return ShadowForm.flagOf(flags) != null;
    }

    public static final boolean isInvalid(int flags) {
        return !ShadowForm.isValid(flags);
    }
}
