/*
 * Models a server reply with five required properties and converts it to and from
 * kotlinx.serialization formats. The nested $serializer gives each property a fixed index from 0
 * to 4. serialize hands the encoder to write. deserialize reads elements into locals, sets one bit
 * per element seen, and passes the mask and values to the marker constructor, which throws unless
 * all five bits are set. toJsonString, and through it toString, encodes the instance with one of
 * the Json instances built from the JsonConfig lambdas.
 */
package evnorix.calcy.network;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

@Serializable
public final class ServerResponseMessage {
    private final boolean debug;
    private final String msg;
    private final long timestamp;
    private final int vcMax;
    private final int vcMin;
    public static final Companion Companion = new Companion(null);

    /**
     * Each Json is built once, when the class initializes, by copying Json.Default and applying
     * one configuration lambda. All instances of this class share them.
     */
    private static final Json defaultJson = JsonKt.Json(Json.Default, JsonConfigEncodeDefaults.INSTANCE);

    private static final Json prettyJson = JsonKt.Json(Json.Default, JsonConfigPretty.INSTANCE);

    private static final Json compactJson = JsonKt.Json(Json.Default, JsonConfigCompact.INSTANCE);

    /**
     * Singleton serializer. Element indices 0 to 4 (timestamp, vcMin, vcMax, msg, debug) are the
     * contract that write, deserialize and childSerializers all follow, so reordering one of them
     * means reordering all of them.
     */
    public static final class $serializer implements GeneratedSerializer<ServerResponseMessage> {
        public static final $serializer INSTANCE;
        public static final SerialDescriptor descriptor;

        private $serializer() {
        }

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // 5 is the element count and must match the number of addElement calls below. Passing
            // false marks each element as not optional, so none can fall back to a default when
            // absent.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("evnorix.calcy.network.ServerResponseMessage", serializer, 5);
            serialDescriptor.addElement("timestamp", false);
            serialDescriptor.addElement("vcMin", false);
            serialDescriptor.addElement("vcMax", false);
            serialDescriptor.addElement("msg", false);
            serialDescriptor.addElement("debug", false);
            descriptor = serialDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, ServerResponseMessage value) {
            SerialDescriptor serialDescriptor;
            serialDescriptor = getDescriptor();
            // write emits every element between beginStructure and endStructure, and endStructure
            // must come after the last element.
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            ServerResponseMessage.write(value, output, serialDescriptor);
            output.endStructure(serialDescriptor);
        }

        @Override
        public ServerResponseMessage deserialize(Decoder decoder) {
            SerialDescriptor serialDescriptor;
            serialDescriptor = getDescriptor();
            boolean debug = false;
            String msg = null;
            int seenMask = 0;
            long timestamp = 0;
            int vcMin = 0;
            int vcMax = 0;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            // When the decoder reports sequential decoding, it supplies every element in
            // descriptor order, so indices are read directly without asking decodeElementIndex.
            if (input.decodeSequentially()) {
                timestamp = input.decodeLongElement(serialDescriptor, 0);
                vcMin = input.decodeIntElement(serialDescriptor, 1);
                vcMax = input.decodeIntElement(serialDescriptor, 2);
                msg = input.decodeStringElement(serialDescriptor, 3);
                debug = input.decodeBooleanElement(serialDescriptor, 4);
                // all five elements were read
                seenMask = 31;
            } else {
                boolean reading = true;
                while (reading) {
                    // Elements may arrive in any order, and -1 (CompositeDecoder.DECODE_DONE) ends
                    // the loop. For example, input carrying only msg and timestamp leaves seenMask
                    // = 8 | 1 = 9.
                    int index = input.decodeElementIndex(serialDescriptor);
                    if (index != -1) {
                        if (index == 0) {
                            timestamp = input.decodeLongElement(serialDescriptor, 0);
                            seenMask |= 1;
                        } else if (index == 1) {
                            vcMin = input.decodeIntElement(serialDescriptor, 1);
                            seenMask |= 2;
                        } else if (index == 2) {
                            vcMax = input.decodeIntElement(serialDescriptor, 2);
                            seenMask |= 4;
                        } else if (index == 3) {
                            msg = input.decodeStringElement(serialDescriptor, 3);
                            seenMask |= 8;
                        } else {
                            // Any index other than 0 to 4 means the decoder and this descriptor
                            // disagree, so decoding stops with UnknownFieldException.
                            if (index != 4) {
                                throw new UnknownFieldException(index);
                            }
                            debug = input.decodeBooleanElement(serialDescriptor, 4);
                            seenMask |= 16;
                        }
                    } else {
                        reading = false;
                    }
                }
            }
            input.endStructure(serialDescriptor);
            // Fields that were never seen keep their local defaults (0, false, null), but the
            // constructor rejects them before they can be stored.
            return new ServerResponseMessage(seenMask, timestamp, vcMin, vcMax, msg, debug, null);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Order matches the element indices: one Long, two Ints, one String and one Boolean.
            return new KSerializer[]{LongSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, StringSerializer.INSTANCE, BooleanSerializer.INSTANCE};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final KSerializer<ServerResponseMessage> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Used by deserialize with the bit mask of elements it read. For a mask of 9, 9 & 31 = 9,
     * which is not 31, so throwMissingFieldException is called with the descriptor to report the
     * absent vcMin, vcMax and debug elements, and no field is assigned.
     */
    public ServerResponseMessage(int seenMask, long timestamp, int vcMin, int vcMax, String msg, boolean debug, SerializationConstructorMarker serializationConstructorMarker) {
        // every one of the five properties is required
        if (31 != (seenMask & 31)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 31, $serializer.INSTANCE.getDescriptor());
        }
        this.timestamp = timestamp;
        this.vcMin = vcMin;
        this.vcMax = vcMax;
        this.msg = msg;
        this.debug = debug;
    }

    /**
     * Picks prettyJson or compactJson. It then looks up the serializer through that Json's
     * serializers module by the reflected type of this class, rather than using
     * $serializer.INSTANCE directly.
     */
    public final String toJsonString(boolean pretty) {
        Json json;
        if (pretty) {
            json = prettyJson;
        } else {
            json = compactJson;
        }
        return json.encodeToString(SerializersKt.serializer(json.getSerializersModule(), Reflection.typeOf(ServerResponseMessage.class)), this);
    }

    /**
     * Static, so $serializer.serialize can call it with the open CompositeEncoder. It writes all
     * five fields in index order and skips none, even when they hold 0, false or an empty string.
     */
    public static final void write(ServerResponseMessage self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeLongElement(serialDesc, 0, self.timestamp);
        output.encodeIntElement(serialDesc, 1, self.vcMin);
        output.encodeIntElement(serialDesc, 2, self.vcMax);
        output.encodeStringElement(serialDesc, 3, self.msg);
        output.encodeBooleanElement(serialDesc, 4, self.debug);
    }

    public final boolean getDebug() {
        return this.debug;
    }

    public final int getVcMax() {
        return this.vcMax;
    }

    public final int getVcMin() {
        return this.vcMin;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        // Uses the pretty JSON encoding, so every string conversion of this object runs a full
        // serialization.
        return toJsonString(true);
    }
}
