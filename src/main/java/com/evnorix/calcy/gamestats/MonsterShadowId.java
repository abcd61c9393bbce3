/*
 * Identifies a monster together with one shadow-form flag: a monster id, a temporary evolution
 * type and a ShadowFormFlag value kept as a raw int. The nested serializer writes and reads three
 * elements, the third through the ShadowFormFlag serializer. Its deserialize path collects a seen
 * mask that the constructor checks before storing the values. Equality and hashing cover all three
 * fields, comparing the flag by its int value. Both constructors take that seen mask and a
 * serialization marker.
 */
package com.evnorix.calcy.gamestats;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

/**
 * Mechanism to identify a monster and its current ShadowForm.
 */
public final class MonsterShadowId {
    public static final Companion Companion = new Companion(null);
    private final int monsterId;
    private final int tempEvoType;
    /**
     * Held unboxed as the flag int; writeSelf and the constructor box and unbox it where the
     * ShadowFormFlag serializer needs an object.
     */
    private final int shadowForm;

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] childSerializers() {
            return new KSerializer[]{
                IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                ShadowFormFlag.$serializer.INSTANCE
            };
        }

        @Override
        public MonsterShadowId deserialize(Decoder decoder) {
            int monsterId;
            int tempEvoType;
            ShadowFormFlag shadowForm;
            int seen;
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder serialIn = decoder.beginStructure(descriptor);
            int index = 0;
            if (serialIn.decodeSequentially()) {
                monsterId = serialIn.decodeIntElement(descriptor, 0);
                tempEvoType = serialIn.decodeIntElement(descriptor, 1);
                // Unlike the two ints, the flag element is read through ShadowFormFlag's
                // serializer, which returns a boxed ShadowFormFlag; the previous-value argument is
                // null because nothing has been decoded yet.
                shadowForm = (ShadowFormFlag) serialIn.decodeSerializableElement(descriptor, 2, ShadowFormFlag.$serializer.INSTANCE, null);
                // 7 is 1 | 2 | 4, one bit per element, so the constructor check passes.
                seen = 7;
            } else {
                monsterId = 0;
                tempEvoType = 0;
                shadowForm = null;
                int seenMask = 0;
                boolean loop = true;
                while (loop) {
                    index = serialIn.decodeElementIndex(descriptor);
                    if (index == -1) {
                        loop = false;
                    } else if (index == 0) {
                        monsterId = serialIn.decodeIntElement(descriptor, 0);
                        seenMask |= 1;
                    } else if (index == 1) {
                        tempEvoType = serialIn.decodeIntElement(descriptor, 1);
                        seenMask |= 2;
                    } else if (index == 2) {
                        // The current shadowForm is passed as the old value, so a repeated element
                        // index 2 hands the decoder the earlier result; every occurrence sets bit
                        // 4.
                        shadowForm = (ShadowFormFlag) serialIn.decodeSerializableElement(descriptor, 2, ShadowFormFlag.$serializer.INSTANCE, shadowForm);
                        seenMask |= 4;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
                seen = seenMask;
            }
            serialIn.endStructure(descriptor);
            // The trailing null DefaultConstructorMarker selects the public six-argument
            // constructor, which only forwards to the private one.
            return new MonsterShadowId(seen, monsterId, tempEvoType, shadowForm, (SerializationConstructorMarker) null, (DefaultConstructorMarker) null);
        }

        public void serialize(Encoder encoder, MonsterShadowId value) {
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            MonsterShadowId.writeSelf(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (MonsterShadowId) value);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            PluginGeneratedSerialDescriptor descriptor2 = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.gamestats.MonsterShadowId", INSTANCE, 3);
            descriptor2.addElement("monsterId", false);
            descriptor2.addElement("tempEvoType", false);
            descriptor2.addElement("shadowForm", false);
            descriptor = descriptor2;
        }
    }

    public MonsterShadowId(int seen0, int monsterId, int tempEvoType, ShadowFormFlag shadowForm, SerializationConstructorMarker serializationConstructorMarker, DefaultConstructorMarker defaultConstructorMarker) {
        this(seen0, monsterId, tempEvoType, shadowForm, serializationConstructorMarker);
    }

    private MonsterShadowId(int seen0, int monsterId, int tempEvoType, ShadowFormFlag shadowForm, SerializationConstructorMarker serializationConstructorMarker) {
        // Tests each element bit separately. A payload missing shadowForm gives seen0 = 3, where
        // (3 & 4) == 0 holds, so throwMissingFieldException reports it against the full mask 7.
        // Because this check comes first, shadowForm.getFlag() below runs only once bit 4 was
        // seen.
        if (((seen0 & 1) == 0) | ((seen0 & 2) == 0) | ((seen0 & 4) == 0)) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 7, $serializer.INSTANCE.getDescriptor());
        }
        this.monsterId = monsterId;
        this.tempEvoType = tempEvoType;
        // Unboxes the flag to its int; nothing here compares it with the known flag values, so
        // whatever int the ShadowFormFlag serializer returned is kept.
        this.shadowForm = shadowForm.getFlag();
    }

    public static final void writeSelf(MonsterShadowId monsterShadowId, CompositeEncoder compositeOutput, SerialDescriptor serialDesc) {
        compositeOutput.encodeIntElement(serialDesc, 0, monsterShadowId.monsterId);
        compositeOutput.encodeIntElement(serialDesc, 1, monsterShadowId.tempEvoType);
        // Reboxes the stored int with ShadowFormFlag.box so the ShadowFormFlag serializer can
        // write it, mirroring the unboxing in the constructor.
        compositeOutput.encodeSerializableElement(serialDesc, 2, ShadowFormFlag.$serializer.INSTANCE, ShadowFormFlag.box(monsterShadowId.shadowForm));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || MonsterShadowId.class != other.getClass()) {
            return false;
        }
        MonsterShadowId o = (MonsterShadowId) other;
        if (this.monsterId != o.monsterId) {
            return false;
        }
        if (this.tempEvoType != o.tempEvoType) {
            return false;
        }
        // The flags are compared as plain ints through sameValue, so no boxing is involved.
        return ShadowFormFlag.sameValue(this.shadowForm, o.shadowForm);
    }

    @Override
    public int hashCode() {
        int result = this.monsterId;
        // Example: monsterId 1, tempEvoType 0 and shadow flag 2 give (1 * 31 + 0) * 31 + 2 = 963,
        // since ShadowFormFlag.hashCodeImpl returns the int itself.
        return ((result * 31) + this.tempEvoType) * 31 + ShadowFormFlag.hashCodeImpl(this.shadowForm);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Returns the single serializer instance; its descriptor lists monsterId, tempEvoType and
         * shadowForm as required elements 0, 1 and 2.
         */
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
