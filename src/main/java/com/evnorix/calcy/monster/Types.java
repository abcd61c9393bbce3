/*
 * Holds an ordered pair of game types and converts it to and from kotlinx.serialization formats as
 * a structure with two required elements, type1 and type2. Code builds a pair through the
 * two-argument constructor. Decoding goes through the nested serializer, which reads both elements
 * in any order, records each one in a bit mask and hands them to the constructor that checks the
 * mask. Equality and hashing treat the pair as ordered, while matchesPair can also accept the
 * reversed pair.
 */
package com.evnorix.calcy.monster;

import com.evnorix.calcy.gamestats.Type;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Combination of two types.
 */
public final class Types {
    public static final Companion Companion = new Companion(null);

    /**
     * Element serializers by element index, shared by write and the nested serializer; both slots
     * hold the Type serializer.
     */
    private static final KSerializer[] serializers;
    private final Type type1;
    private final Type type2;

    static {
        KSerializer[] typeSerializers = new KSerializer[2];
        Type.Companion typeCompanion = Type.Companion;
        typeSerializers[0] = typeCompanion.serializer();
        typeSerializers[1] = typeCompanion.serializer();
        serializers = typeSerializers;
    }

    /**
     * Used by the generated serializer; {@code seen} has one bit per decoded field.
     */
    public Types(int seen, Type type1, Type type2, SerializationConstructorMarker serializationConstructorMarker) {
        // Bit 1 marks type1 and bit 2 marks type2, so both must be present: seen = 1 gives 1 & 3 =
        // 1, not 3, and a missing field exception is thrown.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, ($serializer.INSTANCE).getDescriptor());
        }
        this.type1 = type1;
        this.type2 = type2;
    }

    public Types(Type type1, Type type2) {
        Intrinsics.checkNotNullParameter(type1, "type1");
        Intrinsics.checkNotNullParameter(type2, "type2");
        this.type1 = type1;
        this.type2 = type2;
    }

    public static final KSerializer[] getSerializers() {
        return serializers;
    }

    /**
     * Encodes type1 then type2 at indices 0 and 1; the caller must already have opened the
     * structure with beginStructure and must close it afterwards, as serialize does.
     */
    public static final void write(Types types, CompositeEncoder compositeEncoder, SerialDescriptor descriptor) {
        KSerializer[] serializers = Types.serializers;

        compositeEncoder.encodeSerializableElement(descriptor, 0, serializers[0], types.type1);
        compositeEncoder.encodeSerializableElement(descriptor, 1, serializers[1], types.type2);
    }

    public final Type getType1() {
        return this.type1;
    }

    public final Type getType2() {
        return this.type2;
    }

    /**
     * Comparison function allowing for swapped types
     */
    public final boolean matchesPair(Types other, boolean swapped) {
        Intrinsics.checkNotNullParameter(other, "other");
        // With swapped false only the same order matches; with swapped true, this = (A, B) also
        // matches other = (B, A) through the second clause, while (A, C) matches neither way.
        return (this.type1 == other.type1 && this.type2 == other.type2) || (swapped && this.type1 == other.type2 && this.type2 == other.type1);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        } else {
            Types types = (Types) obj;
            // The types are compared with ==, so the pair is ordered here: (A, B) and (B, A) are
            // unequal even though matchesPair with swapped true accepts them.
            if (this.type1 != types.type1) {
                return false;
            } else {
                return this.type2 == types.type2;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the two hashes in field order, consistent with equals, which compares the same
        // two fields in the same order.
        return this.type1.hashCode() * 31 + this.type2.hashCode();
    }

    @Override
    public String toString() {
        Type first = this.type1;
        Type second = this.type2;
        // Renders as (first, second) using each type's own toString.
        return "(" + first + ", " + second + ")";
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final Types.$serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        @Override
        public final KSerializer[] childSerializers() {
            KSerializer[] serializers = Types.getSerializers();
            // Returns a new array holding the two shared serializers, one per element.
            return new KSerializer[]{serializers[0], serializers[1]};
        }

        @Override
        public final Types deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = ($serializer.INSTANCE).getDescriptor();
            Type type1 = null;
            Type type2 = null;
            CompositeDecoder compositeDecoder = decoder.beginStructure(descriptor);
            KSerializer[] serializers = Types.getSerializers();
            int seen = 0;
            boolean reading = true;
            // In sequential mode the format hands over elements in declaration order, so both are
            // read directly and seen is set to 3, both bits.
            if (compositeDecoder.decodeSequentially()) {
                type1 = (Type)compositeDecoder.decodeSerializableElement(descriptor, 0, serializers[0], null);
                type2 = (Type)compositeDecoder.decodeSerializableElement(descriptor, 1, serializers[1], null);
                seen = 3;
            } else {
                while (reading) {
                    // Reads indices until DECODE_DONE (-1); a repeated index passes the earlier
                    // value as the old value, and any index other than 0 or 1 throws
                    // UnknownFieldException.
                    int index = compositeDecoder.decodeElementIndex(descriptor);
                    if (index != -1) {
                        if (index != 0) {
                            if (index != 1) {
                                throw new UnknownFieldException(index);
                            }

                            type2 = (Type)compositeDecoder.decodeSerializableElement(descriptor, 1, serializers[1], type2);
                            seen |= 2;
                        } else {
                            type1 = (Type)compositeDecoder.decodeSerializableElement(descriptor, 0, serializers[0], type1);
                            seen |= 1;
                        }
                    } else {
                        reading = false;
                    }
                }
            }

            compositeDecoder.endStructure(descriptor);
            // The null marker only selects the serialization constructor, which throws unless both
            // bits of seen are set.
            return new Types(seen, type1, type2, (SerializationConstructorMarker)null);
        }

        public final void serialize(Encoder encoder, Types types) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(types, "value");
            SerialDescriptor descriptor = ($serializer.INSTANCE).getDescriptor();
            CompositeEncoder compositeEncoder = encoder.beginStructure(descriptor);
            Types.write(types, compositeEncoder, descriptor);
            compositeEncoder.endStructure(descriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (Types) value);
        }

        @Override
        public final KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return (SerialDescriptor)descriptor;
        }

        private $serializer() {
        }

        static {
            Types.$serializer serializer = new Types.$serializer();
            INSTANCE = serializer;
            // The descriptor's serial name is the full class name and it has two elements; false
            // marks each element as not optional, so a missing one makes decoding fail.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.monster.Types", (GeneratedSerializer)serializer, 2);
            serialDescriptor.addElement("type1", false);
            serialDescriptor.addElement("type2", false);
            descriptor = serialDescriptor;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the single serializer instance used to encode and decode Types.
         */
        public final KSerializer serializer() {
            return ($serializer.INSTANCE);
        }
    }

}
