/*
 * Holds an ad setup sent by the server: a timestamp, a list of conditional ad configs and a list
 * of fallback configs, all three required when decoding. Companion.fromJson parses it with the
 * lenient JSON setup through the nested serializer, and toJson writes it back as compact or pretty
 * output. pickAdConfig narrows the conditional configs to those matching a version code, consent
 * flag and test level. It uses the fallback list when none match and makes a weighted random
 * choice through WeightSelector. hasValidConfig checks config unit ids against a given list.
 */
package com.evnorix.calcy.network;

import app.util.AppLog;
import app.util.CollectionsKt;
import app.util.JsonConfigs;

import com.evnorix.ads.AdConfig;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.StringFormat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ServerResponseAdConfig {
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    /**
     * Element serializers by index: slot 0 is null since the timestamp is encoded as a primitive
     * long, and slots 1 and 2 serialize lists of AdConfig.
     */
    private static final KSerializer[] serializers;
    private final long timestamp;
    private final List conditionalConfigs;
    private final List fallbackConfigs;
    /**
     * Simple class name, used as the log tag when fromJson fails.
     */
    private static final String className;

    public static final KSerializer[] getSerializers() {
        return serializers;
    }

    public static final String getClassName() {
        return className;
    }

    /**
     * Used by the generated serializer; {@code seen} has one bit per decoded field.
     */
    public ServerResponseAdConfig(int seen, long timestamp, List conditionalConfigs, List fallbackConfigs, SerializationConstructorMarker serializationConstructorMarker) {
        // Bits 1, 2 and 4 mark timestamp, conditionalConfigs and fallbackConfigs, and all three
        // are required: seen = 3 gives 3 & 7 = 3, not 7, so input without the fallback list fails.
        if (7 != (seen & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, ($serializer.INSTANCE).getDescriptor());
        }
        this.timestamp = timestamp;
        this.conditionalConfigs = conditionalConfigs;
        this.fallbackConfigs = fallbackConfigs;
    }

    public static final void write(ServerResponseAdConfig self, CompositeEncoder compositeEncoder, SerialDescriptor descriptor) {
        KSerializer[] serializers = ServerResponseAdConfig.serializers;
        compositeEncoder.encodeLongElement(descriptor, 0, self.timestamp);
        compositeEncoder.encodeSerializableElement(descriptor, 1, serializers[1], self.conditionalConfigs);
        // All three elements are written every time, in index order; none has a default to skip.
        compositeEncoder.encodeSerializableElement(descriptor, 2, serializers[2], self.fallbackConfigs);
    }

    /**
     * Picks a config at random, weighted by its weight, from the matching conditional configs or,
     * if none match, from the fallback configs.
     */
    public final AdConfig pickAdConfig(int versionCode, boolean consentForm, int testLevel) {
        // Keeps, in list order, the conditional configs whose matches accepts all three arguments.
        List relevant = new ArrayList<>();
        for (Object config : this.conditionalConfigs) {
            if (((AdConfig) config).matches(versionCode, consentForm, testLevel)) {
                relevant.add(config);
            }
        }

        List relevantConfigs;
        // The fallback configs are used only when no conditional config matches, and matching
        // configs are never mixed with fallbacks. Example: if two of five conditional configs
        // match, the pick is between those two, weighted by their getWeight values.
        if (relevant.isEmpty()) {
            relevantConfigs = this.fallbackConfigs;
        } else {
            relevantConfigs = relevant;
        }

        // WeightSelector supplies each config's weight to weightedRandom.
        return (AdConfig) CollectionsKt.weightedRandom(relevantConfigs, WeightSelector.INSTANCE);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Checks if all the ad configs for this versionCode and all the fallback configs contain a unitId from validIds
     */
    public final boolean hasValidConfig(List validIds, int versionCode) {
        Intrinsics.checkNotNullParameter(validIds, "validIds");
        List relevantConfigs = new ArrayList<>();
        for (Object config : this.conditionalConfigs) {
            // Only the version code filters here, unlike pickAdConfig, which also checks consent
            // and test level, so configs that pickAdConfig may skip are still checked.
            if (((AdConfig) config).matchesVersionCode(versionCode)) {
                relevantConfigs.add(config);
            }
        }

        // Returns false at the first matching conditional config or fallback config whose unit id
        // is not in validIds; with no matching conditional configs and an empty fallback list the
        // result is true.
        for (Object config : relevantConfigs) {
            if (!((AdConfig) config).isUnitIdIn(validIds)) {
                return false;
            }
        }

        for (Object config : this.fallbackConfigs) {
            if (!((AdConfig) config).isUnitIdIn(validIds)) {
                return false;
            }
        }

        return true;
    }

    public final String toJson(boolean prettyPrint) {
        // prettyPrint selects the JSON setup from JsonConfigs; toString uses the pretty one.
        StringFormat json = JsonConfigs.INSTANCE.getJson(prettyPrint);
        json.getSerializersModule();
        return json.encodeToString(Companion.serializer(), this);
    }

    @Override
    public String toString() {
        return this.toJson(true);
    }

    /**
     * Constructor for building a config in code; both lists must be non-null, and unlike the
     * serializer path no field mask is checked.
     */
    public ServerResponseAdConfig(long timestamp, List conditionalConfigs, List fallbackConfigs) {
        Intrinsics.checkNotNullParameter(conditionalConfigs, "conditionalConfigs");
        Intrinsics.checkNotNullParameter(fallbackConfigs, "fallbackConfigs");
        this.timestamp = timestamp;
        this.conditionalConfigs = conditionalConfigs;
        this.fallbackConfigs = fallbackConfigs;
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final ServerResponseAdConfig.$serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        @Override
        public final KSerializer[] childSerializers() {
            KSerializer[] serializers = ServerResponseAdConfig.getSerializers();
            // Slot 0 gets LongSerializer because the shared array leaves it null.
            return new KSerializer[]{(KSerializer)LongSerializer.INSTANCE, serializers[1], serializers[2]};
        }

        @Override
        public final ServerResponseAdConfig deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = ($serializer.INSTANCE).getDescriptor();
            long timestamp = 0L;
            List conditionalConfigs = null;
            List fallbackConfigs = null;
            boolean reading = true;
            int seen = 0;
            CompositeDecoder compositeDecoder = decoder.beginStructure(descriptor);
            KSerializer[] serializers = ServerResponseAdConfig.getSerializers();
            // Sequential mode reads the three elements in order and sets seen to 7, all three
            // bits.
            if (compositeDecoder.decodeSequentially()) {
                timestamp = compositeDecoder.decodeLongElement(descriptor, 0);
                conditionalConfigs = (List)compositeDecoder.decodeSerializableElement(descriptor, 1, serializers[1], null);
                fallbackConfigs = (List)compositeDecoder.decodeSerializableElement(descriptor, 2, serializers[2], null);
                seen = 7;
            } else {
                while (reading) {
                    int index = compositeDecoder.decodeElementIndex(descriptor);
                    // Elements may come in any order; each sets its own bit, DECODE_DONE ends the
                    // loop and any other index throws UnknownFieldException.
                    switch (index) {
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
                            break;
                        case 0:
                            timestamp = compositeDecoder.decodeLongElement(descriptor, 0);
                            seen |= 1;
                            break;
                        case 1:
                            conditionalConfigs = (List)compositeDecoder.decodeSerializableElement(descriptor, 1, serializers[1], conditionalConfigs);
                            seen |= 2;
                            break;
                        case 2:
                            fallbackConfigs = (List)compositeDecoder.decodeSerializableElement(descriptor, 2, serializers[2], fallbackConfigs);
                            seen |= 4;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }

            compositeDecoder.endStructure(descriptor);
            // Absent elements stay 0 or null here; the constructor then throws a missing field
            // exception, because all three bits are required.
            return new ServerResponseAdConfig(seen, timestamp, conditionalConfigs, fallbackConfigs, (SerializationConstructorMarker)null);
        }

        public final void serialize(Encoder encoder, ServerResponseAdConfig value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = ($serializer.INSTANCE).getDescriptor();
            CompositeEncoder compositeEncoder = encoder.beginStructure(descriptor);
            ServerResponseAdConfig.write(value, compositeEncoder, descriptor);
            compositeEncoder.endStructure(descriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (ServerResponseAdConfig) value);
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
            ServerResponseAdConfig.$serializer serializer = new ServerResponseAdConfig.$serializer();
            INSTANCE = serializer;
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.network.ServerResponseAdConfig", (GeneratedSerializer)serializer, 3);
            // The serial names are the short keys t, ccfg and fcfg rather than the field names;
            // false marks each one as required.
            serialDescriptor.addElement("t", false);
            serialDescriptor.addElement("ccfg", false);
            serialDescriptor.addElement("fcfg", false);
            descriptor = serialDescriptor;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Parses the JSON string, returns null if that fails.
         */
        public final ServerResponseAdConfig fromJson(String json) {
            Intrinsics.checkNotNullParameter(json, "json");
            ServerResponseAdConfig config;
            try {
                StringFormat format = JsonConfigs.INSTANCE.getLenientJson();
                format.getSerializersModule();
                // The nullable serializer lets a JSON null literal give null without an exception.
                config = (ServerResponseAdConfig) format.decodeFromString(BuiltinSerializersKt.getNullable(ServerResponseAdConfig.Companion.serializer()), json);
            } catch (Exception e) {
                // Logs the full input string, tagged with the class name, before printing the
                // stack trace; any exception leads to a null result.
                AppLog.INSTANCE.logDebugNow(ServerResponseAdConfig.getClassName(), "Exception converting JSON string to ServerResponseAdConfig: " + json);
                e.printStackTrace();
                config = null;
            }

            return config;
        }

        public final KSerializer serializer() {
            return ServerResponseAdConfig.$serializer.INSTANCE;
        }
    }

    static {
        // List serializers for the two config lists, built once when the class loads.
        serializers = new KSerializer[]{null, new ArrayListSerializer(AdConfig.$serializer.INSTANCE), new ArrayListSerializer(AdConfig.$serializer.INSTANCE)};
        String simpleName = Reflection.getOrCreateKotlinClass(ServerResponseAdConfig.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        className = simpleName;
    }
}
