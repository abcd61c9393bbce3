/*
 * Holds the server's answer about active bosses: a timestamp, the regular boss updates, and two
 * further update lists for shadow and dynamax bosses. Decoding goes through the nested serializer,
 * reached from Companion.fromJson with the lenient JSON setup. The timestamp and bosses are
 * required there, and the other two lists fall back to empty when absent. toActiveBossData turns
 * each list into boss entries for a tier config. toJson, which toString also uses, writes the
 * object back as pretty JSON and leaves out the two optional lists when they are empty.
 */
package com.evnorix.calcy.network;

import app.util.JsonConfigs;

import com.evnorix.calcy.gamestats.BossRegistry;
import com.evnorix.calcy.gamestats.serverdata.ActiveBossUpdate;
import com.evnorix.calcy.gamestats.serverdata.TierConfig;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlin.collections.CollectionsKt;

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

/**
 * Response object coming back from the server.
 */
public final class ServerResponseActiveBosses {
    public static final Companion Companion = new Companion(null);
    /**
     * Element serializers by index; slot 0 is null because the timestamp is written and read as a
     * primitive long, and slots 1 to 3 serialize lists of ActiveBossUpdate.
     */
    private static final KSerializer[] serializers;
    private final List<ActiveBossUpdate> bosses;
    /**
     * The raw List fields hold ActiveBossUpdate elements, as the list serializers in the static
     * block and the casts in toActiveBossData show.
     */
    private final List shadowBosses;
    private final List dynamax;
    private final long timestamp;
    /**
     * Simple class name, resolved through Kotlin reflection in the static block.
     */
    private static final String className;

    public static final KSerializer[] getSerializers() {
        return serializers;
    }

    /**
     * Used by the generated serializer; {@code seen} has one bit per decoded field. Missing optional
     * lists default to empty ones.
     */
    public ServerResponseActiveBosses(int seen, long timestamp, List bosses, List shadowBosses, List dynamax, SerializationConstructorMarker serializationConstructorMarker) {
        // Bits 1 and 2 (timestamp and bosses) are required; bit 4 marks shadowBosses and bit 8
        // marks dynamax. Example: seen = 7 passes (7 & 3 = 3) and leaves dynamax as an empty list,
        // while seen = 12 throws because neither required field was read.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, ($serializer.INSTANCE).getDescriptor());
        }
        this.timestamp = timestamp;
        this.bosses = bosses;
        if ((seen & 4) == 0) {
            this.shadowBosses = CollectionsKt.emptyList();
        } else {
            this.shadowBosses = shadowBosses;
        }
        if ((seen & 8) == 0) {
            this.dynamax = CollectionsKt.emptyList();
        } else {
            this.dynamax = dynamax;
        }
    }

    public static final void write(ServerResponseActiveBosses self, CompositeEncoder compositeEncoder, SerialDescriptor descriptor) {
        KSerializer[] serializers = ServerResponseActiveBosses.serializers;
        compositeEncoder.encodeLongElement(descriptor, 0, self.timestamp);
        compositeEncoder.encodeSerializableElement(descriptor, 1, serializers[1], self.bosses);
        // An optional list is skipped when it equals an empty list unless the format is set to
        // encode defaults, so an object decoded without these keys encodes back without them.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || !Intrinsics.areEqual(self.shadowBosses, CollectionsKt.emptyList())) {
            compositeEncoder.encodeSerializableElement(descriptor, 2, serializers[2], self.shadowBosses);
        }

        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || !Intrinsics.areEqual(self.dynamax, CollectionsKt.emptyList())) {
            compositeEncoder.encodeSerializableElement(descriptor, 3, serializers[3], self.dynamax);
        }

    }

    public final List getBosses() {
        return this.bosses;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Encodes the whole object, every boss update included, with the pretty-printing JSON setup
     * from JsonConfigs.
     */
    public final String toJson() {
        StringFormat format = JsonConfigs.INSTANCE.getPrettyJson();
        format.getSerializersModule();
        return format.encodeToString(Companion.serializer(), this);
    }

    /**
     * Converts the boss updates of all three lists into boss entries for the given tier config,
     * skipping updates that yield no entry.
     */
    public final BossRegistry toActiveBossData(TierConfig tierConfig) {
        Intrinsics.checkNotNullParameter(tierConfig, "tierConfig");
        List raidBossData = new ArrayList<>();
        // Each list is converted in its own pass, keeping input order; an update whose toBossEntry
        // returns null is dropped, so three updates with one null result give two entries.
        for (ActiveBossUpdate update : (Iterable<ActiveBossUpdate>) this.bosses) {
            BossRegistry.BossEntry bossEntry = update.toBossEntry(tierConfig);
            if (bossEntry != null) {
                raidBossData.add(bossEntry);
            }
        }

        List shadowBossData = new ArrayList<>();
        for (ActiveBossUpdate update : (Iterable<ActiveBossUpdate>) this.shadowBosses) {
            BossRegistry.BossEntry bossEntry = update.toBossEntry(tierConfig);
            if (bossEntry != null) {
                shadowBossData.add(bossEntry);
            }
        }

        List dynamaxEntries = new ArrayList<>();
        for (ActiveBossUpdate update : (Iterable<ActiveBossUpdate>) this.dynamax) {
            BossRegistry.BossEntry bossEntry = update.toBossEntry(tierConfig);
            if (bossEntry != null) {
                dynamaxEntries.add(bossEntry);
            }
        }

        // The three result lists are passed in regular, shadow, dynamax order, matching the three
        // loops above.
        return new BossRegistry(raidBossData, shadowBossData, dynamaxEntries);
    }

    @Override
    public String toString() {
        // Printing or logging an instance serializes the full object as pretty JSON.
        return this.toJson();
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final ServerResponseActiveBosses.$serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        @Override
        public final KSerializer[] childSerializers() {
            KSerializer[] serializers = ServerResponseActiveBosses.getSerializers();
            // Slot 0 gets LongSerializer here because the shared array leaves it null.
            return new KSerializer[]{(KSerializer)LongSerializer.INSTANCE, serializers[1], serializers[2], serializers[3]};
        }

        @Override
        public final ServerResponseActiveBosses deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = ($serializer.INSTANCE).getDescriptor();
            long timestamp = 0L;
            List bosses = null;
            List shadowBosses = null;
            List dynamax = null;
            boolean reading = true;
            int seen = 0;
            CompositeDecoder compositeDecoder = decoder.beginStructure(descriptor);
            KSerializer[] serializers = ServerResponseActiveBosses.getSerializers();
            // Sequential mode reads all four elements in declaration order and sets seen to 15,
            // all four bits, so no list falls back to empty.
            if (compositeDecoder.decodeSequentially()) {
                timestamp = compositeDecoder.decodeLongElement(descriptor, 0);
                bosses = (List)compositeDecoder.decodeSerializableElement(descriptor, 1, serializers[1], null);
                shadowBosses = (List)compositeDecoder.decodeSerializableElement(descriptor, 2, serializers[2], null);
                dynamax = (List)compositeDecoder.decodeSerializableElement(descriptor, 3, serializers[3], null);
                seen = 15;
            } else {
                while (reading) {
                    int index = compositeDecoder.decodeElementIndex(descriptor);
                    // Elements may arrive in any order; each case sets its own bit so the
                    // constructor can check the required fields and default the missing lists, and
                    // an unknown index throws UnknownFieldException.
                    switch (index) {
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
                            break;
                        case 0:
                            timestamp = compositeDecoder.decodeLongElement(descriptor, 0);
                            seen |= 1;
                            break;
                        case 1:
                            // Passing the earlier list lets a repeated key decode with the
                            // previous value as the old value.
                            bosses = (List)compositeDecoder.decodeSerializableElement(descriptor, 1, serializers[1], bosses);
                            seen |= 2;
                            break;
                        case 2:
                            shadowBosses = (List)compositeDecoder.decodeSerializableElement(descriptor, 2, serializers[2], shadowBosses);
                            seen |= 4;
                            break;
                        case 3:
                            dynamax = (List)compositeDecoder.decodeSerializableElement(descriptor, 3, serializers[3], dynamax);
                            seen |= 8;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }

            compositeDecoder.endStructure(descriptor);
            // An absent timestamp stays 0 and absent lists stay null; the constructor then throws
            // for the required ones or replaces the optional ones with empty lists.
            return new ServerResponseActiveBosses(seen, timestamp, bosses, shadowBosses, dynamax, (SerializationConstructorMarker)null);
        }

        public final void serialize(Encoder encoder, ServerResponseActiveBosses value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = ($serializer.INSTANCE).getDescriptor();
            CompositeEncoder compositeEncoder = encoder.beginStructure(descriptor);
            ServerResponseActiveBosses.write(value, compositeEncoder, descriptor);
            compositeEncoder.endStructure(descriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (ServerResponseActiveBosses) value);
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
            ServerResponseActiveBosses.$serializer serializer = new ServerResponseActiveBosses.$serializer();
            INSTANCE = serializer;
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.network.ServerResponseActiveBosses", (GeneratedSerializer)serializer, 4);
            serialDescriptor.addElement("timestamp", false);
            serialDescriptor.addElement("bosses", false);
            // true marks shadowBosses and dynamax as optional, matching the empty-list defaults in
            // the constructor and in write; timestamp and bosses are required.
            serialDescriptor.addElement("shadowBosses", true);
            serialDescriptor.addElement("dynamax", true);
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
         * Parses the JSON string, returns null if that fails.
         */
        public final ServerResponseActiveBosses fromJson(String json) {
            Intrinsics.checkNotNullParameter(json, "json");
            StringFormat format = JsonConfigs.INSTANCE.getLenientJson();
            ServerResponseActiveBosses parsed = null;
            try {
                format.getSerializersModule();
                // The nullable wrapper makes a JSON literal null decode to null as well; any
                // exception, such as malformed JSON or a missing required field, is printed and
                // also gives null.
                parsed = (ServerResponseActiveBosses) format.decodeFromString(BuiltinSerializersKt.getNullable(ServerResponseActiveBosses.Companion.serializer()), json);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return parsed;
        }

        public final KSerializer serializer() {
            return ServerResponseActiveBosses.$serializer.INSTANCE;
        }
    }

    static {
        // List serializers for the three boss lists; slot 0 stays null because the timestamp uses
        // the primitive long calls.
        serializers = new KSerializer[]{null, new ArrayListSerializer(ActiveBossUpdate.$serializer.INSTANCE), new ArrayListSerializer(ActiveBossUpdate.$serializer.INSTANCE), new ArrayListSerializer(ActiveBossUpdate.$serializer.INSTANCE)};
        String simpleName = Reflection.getOrCreateKotlinClass(ServerResponseActiveBosses.class).getSimpleName();
        // checkNotNull throws if reflection returns no simple name.
        Intrinsics.checkNotNull(simpleName);
        className = simpleName;
    }
}
