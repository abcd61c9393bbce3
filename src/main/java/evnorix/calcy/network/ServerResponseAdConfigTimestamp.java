/*
 * Holds one long timestamp that is read from and written to the JSON key "t" through the nested
 * $serializer. deserialize collects the value along with a seen-fields bitmask, and the marker
 * constructor rejects input that lacks "t". write emits that key on every encode. toJson and
 * toString encode the instance with a class-wide Json built from JsonLenientConfig.
 */
package evnorix.calcy.network;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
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
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

@Serializable
public final class ServerResponseAdConfigTimestamp {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;
    private static final Json JSON;
    /**
     * Serialized under the key "t", not "timestamp", as descriptor element index 0.
     */
    private final long timestamp;

    static {
        // getSimpleName is nullable in Kotlin, so checkNotNull throws rather than storing null.
        String simpleName = Reflection.getOrCreateKotlinClass(ServerResponseAdConfigTimestamp.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
        // Built once at class load. Mask 1 makes Kotlin's default-argument bridge ignore the null
        // first argument and start from the default base Json, and JsonLenientConfig is then
        // applied to the builder.
        JSON = JsonKt.Json$default(null, JsonLenientConfig.INSTANCE, 1, null);
    }

    public final String toJson() {
        Json json = JSON;
        // Looks up the serializer by reflected type from JSON's serializers module on each call,
        // rather than using Companion.serializer().
        return json.encodeToString(SerializersKt.serializer(json.getSerializersModule(), Reflection.typeOf(ServerResponseAdConfigTimestamp.class)), this);
    }

    @Override
    public String toString() {
        return toJson();
    }

    public static final class $serializer implements GeneratedSerializer<ServerResponseAdConfigTimestamp> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // A single child serializer, matching the one descriptor element.
            return new KSerializer[] { LongSerializer.INSTANCE };
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("evnorix.calcy.network.ServerResponseAdConfigTimestamp", INSTANCE, 1);
            // false marks "t" as not optional, so the constructor's bit check makes it required.
            pluginDescriptor.addElement("t", false);
            descriptor = pluginDescriptor;
        }

        @Override
        public void serialize(Encoder encoder, ServerResponseAdConfigTimestamp serverResponseAdConfigTimestamp) {
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
            // write must run between beginStructure and endStructure, which open and close the
            // encoded object.
            ServerResponseAdConfigTimestamp.write(serverResponseAdConfigTimestamp, compositeEncoder, serialDescriptor);
            compositeEncoder.endStructure(serialDescriptor);
        }

        @Override
        public ServerResponseAdConfigTimestamp deserialize(Decoder decoder) {
            long timestamp;
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
            boolean readMore = true;
            // Bit 0 of seenFields records whether "t" was read. It starts at 1 because sequential
            // decoding reads every element.
            int seenFields = 1;
            if (compositeDecoder.decodeSequentially()) {
                timestamp = compositeDecoder.decodeLongElement(serialDescriptor, 0);
            } else {
                // Here keys can arrive in any order, so the mask starts empty and 0 is only a
                // placeholder until index 0 is read.
                seenFields = 0;
                timestamp = 0;
                while (readMore) {
                    int index = compositeDecoder.decodeElementIndex(serialDescriptor);
                    // -1 is CompositeDecoder.DECODE_DONE, which marks the end of the object.
                    if (index == -1) {
                        readMore = false;
                    } else if (index == 0) {
                        timestamp = compositeDecoder.decodeLongElement(serialDescriptor, 0);
                        seenFields |= 1;
                    } else {
                        // Any index other than 0 or -1 is refused.
                        throw new UnknownFieldException(index);
                    }
                }
            }
            compositeDecoder.endStructure(serialDescriptor);
            // The marker constructor validates the mask. For example, input {} leaves seenFields
            // at 0, so construction throws a missing-field error for "t".
            return new ServerResponseAdConfigTimestamp(seenFields, timestamp, (SerializationConstructorMarker) null);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final KSerializer<ServerResponseAdConfigTimestamp> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ServerResponseAdConfigTimestamp(int seenFields, long timestamp, SerializationConstructorMarker serializationConstructorMarker) {
        // The test is true when bit 0 is clear. throwMissingFieldException compares the seen mask
        // with the required mask 1 and reports against the descriptor.
        if (1 != (seenFields & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 1, $serializer.INSTANCE.getDescriptor());
        }
        this.timestamp = timestamp;
    }

    public static final void write(ServerResponseAdConfigTimestamp serverResponseAdConfigTimestamp, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        // Always writes index 0, so the output always contains "t"; a timestamp of 42 encodes as
        // {"t":42}.
        compositeEncoder.encodeLongElement(serialDescriptor, 0, serverResponseAdConfigTimestamp.timestamp);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
