/*
 * Holds one league config and converts it to and from JSON through $serializer, where it is
 * element 0 under the key "lc". encode picks one of two shared Json instances: with forCache true
 * defaults are written, so "lc" is always present; otherwise writeSelf skips "lc" whenever it
 * equals PvpCupServerConfig's default. On decoding, an absent "lc" falls back to that same
 * default, so a compact string decodes to an equal config. getDefault and Companion.getDefault
 * both return one shared instance built at class load.
 */
package com.evnorix.calcy.gamestats.serverdata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

@Serializable
public final class PvpServerConfig {
    public static final Companion Companion = new Companion(null);

    public static final PvpServerConfig getDefault() {
        return defaultConfig;
    }

    /**
     * Built once when the class loads, wrapping whatever PvpCupServerConfig.Companion.getDefault()
     * returns at that moment; every getDefault caller receives this same instance.
     */
    private static final PvpServerConfig defaultConfig = new PvpServerConfig(PvpCupServerConfig.Companion.getDefault());

    private final PvpCupServerConfig pvpLeagueConfig;
    public final PvpCupServerConfig getPvpCupServerConfig() {
        return this.pvpLeagueConfig;
    }

    /**
     * Mask 1 has bit 0 set, so this builds a config holding PvpCupServerConfig's default, not
     * null.
     */
    public PvpServerConfig() {
        this(null, 1, null);
    }

    public PvpServerConfig(PvpCupServerConfig pvpLeagueServerConfig) {
        super();
        this.pvpLeagueConfig = pvpLeagueServerConfig;
    }

    // Default-argument constructor: bit 0 of mask selects the default league config
    public PvpServerConfig(PvpCupServerConfig pvpLeagueServerConfig, int mask, DefaultConstructorMarker marker) {
        // Example: mask 1 ignores the passed argument, even a non-null one, and uses the default
        // league config; mask 0 keeps the argument as given, including null.
        this((mask & 1) != 0 ? PvpCupServerConfig.Companion.getDefault() : pvpLeagueServerConfig);
    }

    // Used by the generated serializer; seen holds one bit per decoded element
    public PvpServerConfig(int seen, PvpCupServerConfig pvpLeagueConfig, SerializationConstructorMarker marker) {
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
        }
        // Bit 0 is clear when "lc" never appeared in the input. For example, decoding "{}" reaches
        // index -1 at once, leaves seen at 0, and this branch stores the default league config
        // instead of null.
        if ((seen & 1) == 0) {
            this.pvpLeagueConfig = PvpCupServerConfig.Companion.getDefault();
        } else {
            this.pvpLeagueConfig = pvpLeagueConfig;
        }
    }

    public static final void writeSelf(PvpServerConfig self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // The league config is written when defaults are encoded or it differs from the default
        if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(self.pvpLeagueConfig, PvpCupServerConfig.Companion.getDefault())) {
            output.encodeSerializableElement(serialDesc, 0, PvpCupServerConfig.$serializer.INSTANCE, self.pvpLeagueConfig);
        }
    }

    /**
     * forCache true selects jsonWithDefaults, whose FullJsonConfig setup makes writeSelf emit "lc"
     * even when it equals the default. False selects jsonWithoutDefaults, so a default league
     * config yields an object with no "lc" key.
     */
    public final String encode(boolean forCache) {
        Json json = forCache ? PvpServerConfig.jsonWithDefaults : PvpServerConfig.jsonWithoutDefaults;
        return json.encodeToString(SerializersKt.serializer(json.getSerializersModule(), Reflection.typeOf(PvpServerConfig.class)), this);
    }

    // region Companion
    private static final Json jsonWithDefaults = JsonKt.Json(Json.Default, FullJsonConfig.INSTANCE);
    private static final Json jsonWithoutDefaults = JsonKt.Json(Json.Default, CompactJsonConfig.INSTANCE);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PvpServerConfig getDefault() {
            return PvpServerConfig.getDefault();
        }

        public final KSerializer<PvpServerConfig> serializer() {
            return $serializer.INSTANCE;
        }
    }

    // endregion

    public static final class $serializer implements GeneratedSerializer<PvpServerConfig> {
        /**
         * INSTANCE is assigned before the static block below, because Java runs static
         * initializers in textual order. The descriptor is built with INSTANCE as its owner, so
         * placing this line after the block would hand it null.
         */
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("evnorix.calcy.PvpServerConfig", INSTANCE, 1);
            // Element 0 is registered as "lc" with true. The MelbeRo and ExceptionReport
            // elements pass false.
            generatedDescriptor.addElement("lc", true);
            descriptor = generatedDescriptor;
        }

        private $serializer() {}

        @Override
        public PvpServerConfig deserialize(Decoder decoder) {
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder composite = decoder.beginStructure(descriptor);
            // seen collects one bit per decoded element
            int seen = 1;
            Object pvpLeagueConfig;
            // In sequential mode element 0 is read directly without an index lookup, and seen
            // keeps its initial value 1, marking "lc" as present.
            if (composite.decodeSequentially()) {
                pvpLeagueConfig = composite.decodeSerializableElement(descriptor, 0, PvpCupServerConfig.$serializer.INSTANCE, null);
            } else {
                pvpLeagueConfig = null;
                int seenElements = 0;
                boolean reading = true;
                while (reading) {
                    int index = composite.decodeElementIndex(descriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        // A repeated "lc" key reaches this branch again. The value from the
                        // earlier occurrence is passed in as the previous value, and the newly
                        // returned value replaces it.
                        pvpLeagueConfig = composite.decodeSerializableElement(descriptor, 0, PvpCupServerConfig.$serializer.INSTANCE, pvpLeagueConfig);
                        seenElements |= 1;
                    } else {
                        // Only index 0 is known. Any other index other than -1 throws UnknownFieldException carrying
                        // that index.
                        throw new UnknownFieldException(index);
                    }
                }
                seen = seenElements;
            }
            composite.endStructure(descriptor);
            // When "lc" was absent, pvpLeagueConfig is still null here and the cast passes it
            // through. The constructor then substitutes the default because bit 0 is clear.
            return new PvpServerConfig(seen, (PvpCupServerConfig) pvpLeagueConfig, null);
        }

        @Override
        public void serialize(Encoder encoder, PvpServerConfig value) {
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder composite = encoder.beginStructure(descriptor);
            PvpServerConfig.writeSelf(value, composite, descriptor);
            composite.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{PvpCupServerConfig.$serializer.INSTANCE};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // PvpServerConfig takes no type parameters, so the interface's default implementation
            // is used.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
}
