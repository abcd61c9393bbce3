/*
 * Holds one timestamped record that pairs oId with mId and sf, with a minVC–maxVC range reported
 * through CupTimeInfo as min and max rank, and turns it into an OldIdMapping via toStats. Reading
 * and writing go through the nested $serializer. Its deserialize method gathers six elements into
 * locals and a presence bitmask, then calls the marker constructor, which rejects input lacking
 * any element. Its serialize method opens a structure and delegates to the static write. toString
 * renders the same fields as JSON through Json.Default, so it uses the element names and order
 * fixed in the descriptor.
 */
package com.evnorix.calcy.gamestats.serverdata;

import app.data.gamestats.OldIdMapping;

import app.pvp.CupTimeInfo;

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
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.json.Json;

public final class OldIdMappingUpdate implements CupTimeInfo {
    private final long timestamp;
    private final int minVC;
    private final int maxVC;
    private final int oId;
    private final int mId;
    private final int sf;

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public int getMinRank() {
        // getMinRank reports minVC, element 1 of the serial form, and getMaxRank reports maxVC,
        // element 2, so the interface's rank names map onto these fields.
        return this.minVC;
    }

    @Override
    public int getMaxRank() {
        return this.maxVC;
    }

    public final int getOId() {
        return this.oId;
    }

    public final int getMId() {
        return this.mId;
    }

    /**
     * Builds a new OldIdMapping from oId, mId and sf on each call; timestamp and the minVC/maxVC
     * range are not carried into it.
     */
    public final OldIdMapping toStats() {
        return new OldIdMapping(this.oId, this.mId, this.sf);
    }

    private static final String TAG = Reflection.getOrCreateKotlinClass(OldIdMappingUpdate.class).getSimpleName();

    /**
     * Writes all six elements in descriptor order, indices 0 to 5, with no
     * shouldEncodeElementDefault check because none is declared optional; sf is read from the
     * field because it has no getter.
     */
    public static void write(OldIdMappingUpdate self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeLongElement(serialDesc, 0, self.getTimestamp());
        output.encodeIntElement(serialDesc, 1, self.getMinRank());
        output.encodeIntElement(serialDesc, 2, self.getMaxRank());
        output.encodeIntElement(serialDesc, 3, self.getOId());
        output.encodeIntElement(serialDesc, 4, self.getMId());
        output.encodeIntElement(serialDesc, 5, self.sf);
    }

    /**
     * Target of deserialize: seen0 carries one bit per element index, with bit i set when element
     * i was read from the input.
     */
    public OldIdMappingUpdate(int seen0, long timestamp, int minVC, int maxVC, int oId, int mId, int sf, SerializationConstructorMarker serializationConstructorMarker) {
        // 63 is 0b111111, the bits of all six elements; if any is clear, for example seen0 =
        // 0b011111 with sf absent, the descriptor supplies the missing name and a
        // MissingFieldException is thrown before any field is assigned.
        if(63 != (seen0 & 63)) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 63, $serializer.INSTANCE.getDescriptor());
        }
        this.timestamp = timestamp;
        this.minVC = minVC;
        this.maxVC = maxVC;
        this.oId = oId;
        this.mId = mId;
        this.sf = sf;
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        private $serializer() {
        }

        static {
            final $serializer instance = new $serializer();
            INSTANCE = instance;
            // The order of the addElement calls fixes each name's index, which write, deserialize
            // and childSerializers must use identically; false marks every element as required.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.gamestats.serverdata.OldIdMappingUpdate", instance, 6);
            serialDescriptor.addElement("timestamp", false);
            serialDescriptor.addElement("minVC", false);
            serialDescriptor.addElement("maxVC", false);
            serialDescriptor.addElement("oId", false);
            serialDescriptor.addElement("mId", false);
            serialDescriptor.addElement("sf", false);
            descriptor = serialDescriptor;
        }

        /**
         * One serializer per element index: Long for timestamp at 0, Int for the other five.
         */
        public KSerializer[] childSerializers() {
            IntSerializer ts = IntSerializer.INSTANCE;
            return new KSerializer[]{LongSerializer.INSTANCE, ts, ts, ts, ts, ts};
        }

        public OldIdMappingUpdate deserialize(Decoder decoder) {
            final SerialDescriptor serialDesc = getDescriptor();
            final CompositeDecoder input = decoder.beginStructure(serialDesc);
            long timestamp = 0;
            int minVC = 0;
            int maxVC = 0;
            int oId = 0;
            int mId = 0;
            int sf = 0;

            int flags = 0;

            // When the format decodes sequentially it supplies every element in index order, so
            // all six are read directly and all six presence bits are set at once.
            if (input.decodeSequentially()) {
                timestamp = input.decodeLongElement(serialDesc, 0);
                minVC  = input.decodeIntElement(serialDesc, 1);
                maxVC = input.decodeIntElement(serialDesc, 2);
                oId = input.decodeIntElement(serialDesc, 3);
                mId = input.decodeIntElement(serialDesc, 4);
                sf = input.decodeIntElement(serialDesc, 5);
                flags = 0b111111;
            } else {
                boolean raw = true;
                while (raw) {
                    // Otherwise elements arrive by index in any order and -1 means the structure
                    // is exhausted; each decoded element ORs its bit into flags so the constructor
                    // can check completeness, and a repeated element overwrites the earlier value.
                    final int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        case -1:
                            raw = false;
                            break;
                        case 0:
                            timestamp = input.decodeLongElement(serialDesc, 0);
                            flags |= 0b1;
                            break;
                        case 1:
                            minVC = input.decodeIntElement(serialDesc, 1);
                            flags |= 0b10;
                            break;
                        case 2:
                            maxVC = input.decodeIntElement(serialDesc, 2);
                            flags |= 0b100;
                            break;
                        case 3:
                            oId = input.decodeIntElement(serialDesc, 3);
                            flags |= 0b1000;
                            break;
                        case 4:
                            mId = input.decodeIntElement(serialDesc, 4);
                            flags |= 0b10_000;
                            break;
                        case 5:
                            sf = input.decodeIntElement(serialDesc, 5);
                            flags |= 0b100_000;
                            break;
                        default:
                            // An index outside 0 to 5 aborts decoding.
                            throw new UnknownFieldException(index);
                    }
                }
            }


            input.endStructure(serialDesc);
            // The marker argument is null; flags alone decide whether construction succeeds.
            return new OldIdMappingUpdate(flags, timestamp, minVC, maxVC, oId, mId, sf, null);
        }

        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public void serialize(Encoder encoder, OldIdMappingUpdate value) {
            final SerialDescriptor serialDesc = getDescriptor();
            final CompositeEncoder output = encoder.beginStructure(serialDesc);
            write(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (OldIdMappingUpdate) value);
        }

        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    @Override
    public String toString() {
        // Every element is written unconditionally by write, so the result is a JSON object that
        // always has all six descriptor names as keys.
        final Json.Default format = Json.Default;
        format.getSerializersModule();
        return format.encodeToString(Companion.serializer(), this);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion(null);
}
