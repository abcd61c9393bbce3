/*
 * Identifies a monster by two ints, its monster id and its temporary evolution type, and carries a
 * kotlinx.serialization serializer for that pair. Equality, hashing and the string form all use
 * both values, so an id can key maps and can be compared with a MonsterStats entry through
 * matchesMonster. The nested serializer writes the two ints as elements 0 and 1 through writeSelf.
 * It reads them back into the constructor that takes a seen mask, which rejects input missing
 * either element. The companion turns a MonsterStats into an id and looks an id up in GameStats.
 */
package com.evnorix.calcy.gamestats;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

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

public final class MonsterId {
    public static final IdCompanion Companion = new IdCompanion(null);
    private final int monsterId;
    private final int tempEvoType;

    public MonsterId(int monsterId, int tempEvoType) {
        this.monsterId = monsterId;
        this.tempEvoType = tempEvoType;
    }

    /**
     * Writes the elements in descriptor order, index 0 for monsterId and 1 for tempEvoType; these
     * indexes must match the addElement order in the serializer's static block and the indexes
     * deserialize reads.
     */
    public static final void writeSelf(MonsterId monsterId, CompositeEncoder compositeOutput, SerialDescriptor serialDesc) {
        compositeOutput.encodeIntElement(serialDesc, 0, monsterId.monsterId);
        compositeOutput.encodeIntElement(serialDesc, 1, monsterId.tempEvoType);
    }

    public final int getMonsterId() {
        return this.monsterId;
    }

    public final int getTempEvoType() {
        return this.tempEvoType;
    }

    /**
     * True only when both the id and the temp evolution type equal the monster's getId() and
     * getTempEvo(); a monster with the same id but another temp evolution does not match.
     */
    public final boolean matchesMonster(MonsterStats monster) {
        return this.monsterId == monster.getId() && this.tempEvoType == monster.getTempEvo();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || MonsterId.class != other.getClass()) return false;

        MonsterId o = (MonsterId) other;

        if (monsterId != o.monsterId) return false;
        return tempEvoType == o.tempEvoType;
    }

    @Override
    public int hashCode() {
        int result = monsterId;
        // Example: monsterId 2 and tempEvoType 1 give 2 * 31 + 1 = 63; ids that are equal always
        // hash alike since both fields feed the result.
        return result * 31 + tempEvoType;
    }

    @Override
    public String toString() {
        // A zero temp evolution type is left out, so (25, 0) prints "25" and (25, 1) prints
        // "25_1".
        return monsterId + (tempEvoType == 0 ? "" : "_" + tempEvoType);
    }

    private static final String className = Reflection.getOrCreateKotlinClass(MonsterId.class).getSimpleName();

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
                IntSerializer.INSTANCE, IntSerializer.INSTANCE
            };
        }

        @Override
        public MonsterId deserialize(Decoder decoder) {
            int monsterId;
            int tempEvoType;
            int seen;
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder serialIn = decoder.beginStructure(descriptor);
            int index = 0;
            // When serialIn.decodeSequentially() is true, both elements are read by fixed index and marked seen as
            // mask 3.
            if (serialIn.decodeSequentially()) {
                monsterId = serialIn.decodeIntElement(descriptor, 0);
                tempEvoType = serialIn.decodeIntElement(descriptor, 1);
                seen = 3;
            } else {
                monsterId = 0;
                tempEvoType = 0;
                int seenMask = 0;
                boolean loop = true;
                while (loop) {
                    // decodeElementIndex returns -1 when the structure has no more elements, which
                    // ends the loop; elements may arrive in any order, and each one sets its own
                    // bit in seenMask.
                    index = serialIn.decodeElementIndex(descriptor);
                    if (index == -1) {
                        loop = false;
                    } else if (index == 0) {
                        monsterId = serialIn.decodeIntElement(descriptor, 0);
                        seenMask |= 1;
                    } else if (index == 1) {
                        tempEvoType = serialIn.decodeIntElement(descriptor, 1);
                        seenMask |= 2;
                    } else {
                        // An index beyond the two declared elements is rejected rather than
                        // skipped.
                        throw new UnknownFieldException(index);
                    }
                }
                seen = seenMask;
            }
            serialIn.endStructure(descriptor);
            // Missing elements are caught by the constructor, not here: a payload with only
            // monsterId leaves the mask at 1 and fails there.
            return new MonsterId(seen, monsterId, tempEvoType, (SerializationConstructorMarker) null);
        }

        public void serialize(Encoder encoder, MonsterId value) {
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            MonsterId.writeSelf(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (MonsterId) value);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            PluginGeneratedSerialDescriptor descriptor2 = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.gamestats.MonsterId", INSTANCE, 2);
            descriptor2.addElement("monsterId", false);
            descriptor2.addElement("tempEvoType", false);
            descriptor = descriptor2;
        }
    }

    /**
     * Builds an instance from deserialized values; seen0 must have both bit 1 (monsterId) and bit
     * 2 (tempEvoType) set, so seen0 = 2 fails the check and throwMissingFieldException is called
     * with the expected mask 3.
     */
    public MonsterId(int seen0, int monsterId, int tempEvoType, SerializationConstructorMarker serializationConstructorMarker) {
        if (3 != (seen0 & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 3, $serializer.INSTANCE.getDescriptor());
        }
        this.monsterId = monsterId;
        this.tempEvoType = tempEvoType;
    }

    public static final class IdCompanion {
        private IdCompanion() {
        }

        public IdCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Resolves the id through gameStats.getMonster with both parts; what comes back for an
         * unknown pair is up to GameStats.
         */
        public final MonsterStats createMonster(GameStats gameStats, MonsterId identifier) {
            return gameStats.getMonster(identifier.getMonsterId(), identifier.getTempEvoType());
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }

        /**
         * The inverse of matchesMonster: the resulting id matches the same monster, because both
         * read getId() and getTempEvo().
         */
        public final MonsterId idOf(MonsterStats monster) {
            return new MonsterId(monster.getId(), monster.getTempEvo());
        }

    }
}
