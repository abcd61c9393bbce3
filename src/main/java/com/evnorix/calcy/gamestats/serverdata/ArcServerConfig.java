/*
 * Defines an immutable record of a generation, a rarity rate and an arc coefficient, with
 * hand-written kotlinx.serialization support. Encoding runs from toJson, which picks one of the
 * shared Json instances, to $serializer.serialize, which wraps writeFields in begin and end
 * structure calls. Decoding runs through $serializer.deserialize, which gathers the three values
 * and a bitmask of the keys it saw, then passes both to the marker constructor, which rejects
 * incomplete input. All static state is created once at class load and shared by every caller.
 */
package com.evnorix.calcy.gamestats.serverdata;

import java.util.List;

import kotlin.collections.CollectionsKt;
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
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

/**
 * Holds a generation, a rarity rate and an arc coefficient, serialized under the short keys g, rr
 * and arcC. All three are required when decoding.
 */
@Serializable
public final class ArcServerConfig {
    /**
     * Companion offers getDefaults and serializer as instance methods that forward to the static
     * members, so callers can use either form.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Built with the public constructor, so the key-presence check does not apply here; generation
     * is -1 in the single default entry.
     */
    private static final ArcServerConfig DEFAULT = new ArcServerConfig(-1, 0.875, 0.96);
    /**
     * getDefaults returns this one-element list, the same instance on every call.
     */
    private static final List<ArcServerConfig> DEFAULT_LIST = CollectionsKt.listOf(DEFAULT);
    /**
     * Each Json instance starts from Json.Default and applies the builder action given as the
     * second argument.
     */
    private static final Json jsonFormat = JsonKt.Json(Json.Default, ArcJsonIgnoreUnknownKeys.INSTANCE);
    private static final Json prettyJsonFormat = JsonKt.Json(Json.Default, ArcJsonEncodeDefaultsOn.INSTANCE);
    private static final Json compactJsonFormat = JsonKt.Json(Json.Default, ArcJsonEncodeDefaultsOff.INSTANCE);
    /**
     * The fields are final and have only getters, so an instance never changes after construction.
     */
    private final int generation;
    private final double rarityRate;
    private final double arcCoefficient;

    /**
     * No range or presence check is done here: any values, including NaN or negative numbers, are
     * stored as given.
     */
    public ArcServerConfig(int generation, double rarityRate, double arcCoefficient) {
        this.generation = generation;
        this.rarityRate = rarityRate;
        this.arcCoefficient = arcCoefficient;
    }

    public final String toJson(boolean pretty) {
        // pretty selects the format set up by ArcJsonEncodeDefaultsOn; otherwise the one set up by
        // ArcJsonEncodeDefaultsOff is used.
        Json jf = pretty ? prettyJsonFormat : compactJsonFormat;
        // The serializer is looked up by type in the chosen format's serializers module on every
        // call, rather than taken from $serializer.INSTANCE directly.
        return jf.encodeToString(SerializersKt.serializer(jf.getSerializersModule(), Reflection.typeOf(ArcServerConfig.class)), this);
    }

    /**
     * Decoder-only constructor. seen holds bit 0 for g, bit 1 for rr and bit 2 for arcC, and all
     * three must be present. For example, input without arcC gives seen 3; since 3 & 7 != 7, a
     * MissingFieldException is thrown.
     */
    public ArcServerConfig(int seen, int generation, double rarityRate, double arcCoefficient, SerializationConstructorMarker ser) {
        if ((seen & 7) != 7) {
            // The mask 7 is passed along with seen so that the exception can report which of the
            // descriptor's keys were absent.
            PluginExceptionsKt.throwMissingFieldException(seen, 7, $serializer.INSTANCE.getDescriptor());
        }
        this.generation = generation;
        this.rarityRate = rarityRate;
        this.arcCoefficient = arcCoefficient;
    }

    /**
     * Static entry point that Companion.getDefaults forwards to.
     */
    public static final List getDefaults() {
        return DEFAULT_LIST;
    }

    /**
     * Indices 0, 1 and 2 must match the descriptor's element order and childSerializers.
     */
    public static final void writeFields(ArcServerConfig self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // The null checks throw before any element is written, so a bad argument leaves the
        // encoder untouched.
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // For the default instance this writes g as -1, rr as 0.875 and arcC as 0.96, in that
        // order.
        output.encodeIntElement(serialDesc, 0, self.generation);
        output.encodeDoubleElement(serialDesc, 1, self.rarityRate);
        output.encodeDoubleElement(serialDesc, 2, self.arcCoefficient);
    }

    public final double getRarityRate() {
        return this.rarityRate;
    }

    public final int getGeneration() {
        return this.generation;
    }

    public final double getArcCoefficient() {
        return this.arcCoefficient;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * This marker overload lets the static Companion field be created with null as its
         * argument; it simply delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final List<ArcServerConfig> getDefaults() {
            return ArcServerConfig.getDefaults();
        }

        public final KSerializer<ArcServerConfig> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<ArcServerConfig> {
        /**
         * INSTANCE is declared before the static block, so it already exists when the descriptor
         * constructor receives it; reordering these initializers would pass null.
         */
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        @Override
        public KSerializer<?>[] childSerializers() {
            // The serializer types follow the descriptor order: an int for g, then doubles for rr
            // and arcC.
            return new KSerializer[]{IntSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class has no type parameters, so the library default is used.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        private $serializer() {
        }

        static {
            // Element order here fixes the indices used by writeFields and deserialize. false
            // marks each key as required.
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("evnorix.calcy.ArcServerConfig", INSTANCE, 3);
            serialDesc.addElement("g", false);
            serialDesc.addElement("rr", false);
            serialDesc.addElement("arcC", false);
            descriptor = serialDesc;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, ArcServerConfig value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            // writeFields must run between beginStructure and endStructure; the encoder only
            // closes the object in endStructure.
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            ArcServerConfig.writeFields(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public ArcServerConfig deserialize(Decoder decoder) {
            int seen;
            int generation;
            double rarityRate;
            double arcCoefficient;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            // Sequential decoding delivers every element in order, so all three bits count as
            // seen.
            if (input.decodeSequentially()) {
                seen = 7;
                generation = input.decodeIntElement(serialDesc, 0);
                rarityRate = input.decodeDoubleElement(serialDesc, 1);
                arcCoefficient = input.decodeDoubleElement(serialDesc, 2);
            } else {
                // The zeros are only placeholders. A key that never arrives leaves its bit clear,
                // so its placeholder never reaches a finished object.
                seen = 0;
                generation = 0;
                rarityRate = 0.0d;
                arcCoefficient = 0.0d;
                boolean reading = true;
                // Keys may arrive in any order. Index -1 ends the object, and any index outside
                // 0..2 throws UnknownFieldException.
                while (reading) {
                    // A repeated key overwrites the earlier value, and its bit is already set, so
                    // no error is raised. For example, input with g of 1 and then g of 2 decodes
                    // generation as 2.
                    int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            generation = input.decodeIntElement(serialDesc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            rarityRate = input.decodeDoubleElement(serialDesc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            arcCoefficient = input.decodeDoubleElement(serialDesc, 2);
                            seen |= 4;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // endStructure runs before construction, so the decoder finishes reading the object
            // even when the constructor then throws for a missing key.
            input.endStructure(serialDesc);
            // Missing fields are detected by the constructor, after endStructure has run.
            return new ArcServerConfig(seen, generation, rarityRate, arcCoefficient, null);
        }
    }
}
