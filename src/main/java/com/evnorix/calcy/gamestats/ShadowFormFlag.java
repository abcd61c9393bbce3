/*
 * Represents one shadow form as an int flag: 1 for normal, 2 for shadow or 4 for purified, each
 * value also being that form's bit in a ShadowForm mask. Static methods work on the raw int, and
 * box wraps it where an object is needed, as in the serializer and the allFlags list. The
 * companion checks requested flags against flagValues and exposes the three constants. flagName
 * and toShadowForm convert a flag for display and for use as a mask.
 */
package com.evnorix.calcy.gamestats;

import app.util.DebugLogKt;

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

public final class ShadowFormFlag {

    public static final Companion Companion = new Companion(null);
    private final int flag;
    private static final List<Integer> flagValues;
    private static final int normalFlag;
    private static final int purifiedFlag;
    private static final int shadowFlag;
    private static final List<ShadowFormFlag> allFlags;

    public static final boolean sameValue(int flag, int otherFlag) {
        return flag == otherFlag;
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
            return ShadowFormFlag.box(deserializeFlag(decoder));
        }

        public int deserializeFlag(Decoder decoder) {
            // flagValue is the identity, so the decoded int is returned without the membership
            // check that validFlag applies; a stored 3 reads back as 3.
            return ShadowFormFlag.flagValue(decoder.decodeInline(getDescriptor()).decodeInt());
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            serializeFlag(encoder, ((ShadowFormFlag) obj).getFlag());
        }

        public void serializeFlag(Encoder encoder, int value) {
            // The flag goes out as a bare int, the same form deserializeFlag reads back.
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
            InlineClassDescriptor descriptor2 = new InlineClassDescriptor("com.evnorix.calcy.gamestats.ShadowFormFlag", INSTANCE);
            descriptor2.addElement("flag", false);
            descriptor = descriptor2;
        }
    }

    private ShadowFormFlag(int flag) {
        this.flag = flag;
    }

    public final int getFlag() {
        return this.flag;
    }



    @Override
    public String toString() {
        return toStringImpl(this.flag);
    }

    @Override
    public boolean equals(Object obj) {
        return equalsImpl(this.flag, obj);
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(this.flag);
    }

    static {
        // flagValues and allFlags share the order normal (1), purified (4), shadow (2), and
        // ShadowForm.flagsOf returns flags in this order.
        flagValues = CollectionsKt.listOf(new Integer[]{1, 4, 2});
        normalFlag = constructorImpl(1);
        purifiedFlag = constructorImpl(4);
        shadowFlag = constructorImpl(2);
        allFlags = CollectionsKt.listOf(new ShadowFormFlag[]{ShadowFormFlag.box(normalFlag), ShadowFormFlag.box(purifiedFlag), ShadowFormFlag.box(shadowFlag)});
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final List<ShadowFormFlag> getAllFlags() {
            return ShadowFormFlag.allFlags;
        }

        private final int validFlag(int flag) {
            // Membership test against the three listed values. Ints such as 3 or 0 are not found,
            // so they are passed to DebugLogKt.logErrorOrThrow and, if that call returns, replaced
            // by normal flag 1.
            if (!ShadowFormFlag.flagValues.contains(Integer.valueOf(flag))) {
                DebugLogKt.logErrorOrThrow("ShadowFormFlag", "invalid ShadowFormFlag construction with flag: " + flag);
                flag = 1;
            }
            return ShadowFormFlag.flagValue(flag);
        }

        public final int getNormalFlag() {
            return ShadowFormFlag.normalFlag;
        }

        public final int getPurifiedFlag() {
            return ShadowFormFlag.purifiedFlag;
        }

        public final int getShadowFlag() {
            return ShadowFormFlag.shadowFlag;
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }

        public final int checkedFlag(int flag) {
            return validFlag(flag);
        }

        public final int toValue(int flag) {
            // Unlike checkedFlag, does no membership test; ShadowForm.flagOf calls it only for 1,
            // 2 and 4.
            return ShadowFormFlag.flagValue(flag);
        }
    }

    public static final int flagValue(int flag) {
        return constructorImpl(flag);
    }

    public static final List<ShadowFormFlag> getAllFlags() {
        return allFlags;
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

    public static final List<Integer> getFlagValues() {
        return flagValues;
    }

    public static final boolean isNormal(int flag) {
        return sameValue(flag, normalFlag);
    }

    public static final boolean isPurified(int flag) {
        return sameValue(flag, purifiedFlag);
    }

    public static final boolean isShadow(int flag) {
        return sameValue(flag, shadowFlag);
    }

    public static final boolean isShadowOrPurified(int flag) {
        // True for 2 and 4, false for normal 1 and any other int.
        return isShadow(flag) || isPurified(flag);
    }

    private static int constructorImpl(int flag) {
        return flag;
    }

    public static final ShadowFormFlag box(int flag) {
        return new ShadowFormFlag(flag);
    }

    public static final int getFlagImpl(int flag) {
        return flag;
    }

    public static boolean equalsImpl(int value, Object other) {
        // Only another ShadowFormFlag can be equal; a ShadowForm mask with the same int is a
        // different class and compares unequal.
        return (other instanceof ShadowFormFlag) && value == ((ShadowFormFlag) other).getFlag();
    }

    public static final int flagBits(int flag) {
        // Identity because each flag value is already its bit; ShadowForm ORs these into masks,
        // for example 1 and 4 into 5.
        return flag;
    }

    public static int hashCodeImpl(int value) {
        return value;
    }

    public static String toStringImpl(int value) {
        return String.valueOf(value);
    }


    public static final String flagName(int flag) {
        // Each name ends with a space. Any value other than 1, 2 or 4, including a combined mask
        // such as 3, throws IllegalArgumentException instead of falling back to normal.
        if (flag == 1) {
            return "NORMAL ";
        }
        if (flag == 2) {
            return "SHADOW ";
        }
        if (flag == 4) {
            return "PURIFIED ";
        }
        throw new IllegalArgumentException("invalid ShadowFormFlag: " + flag);
    }

    public static final int toShadowForm(int flag) {
        // A single flag is a one-bit mask, so the int is returned unchanged as a ShadowForm; for
        // example, shadow 2 becomes a mask for which ShadowForm.isShadow is true.
        return ShadowForm.Companion.identityFlag(flag);
    }
}
