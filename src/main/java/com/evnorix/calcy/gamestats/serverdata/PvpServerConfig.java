package com.evnorix.calcy.gamestats.serverdata;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import m5.g_2;
import m5.j_2;
import m5.m_2;

import p5.c_2;
import p5.d_2;

import q5.b0_2;
import q5.e1_2;
import q5.f1_2;
import q5.p1_2;

import r5.a_2;
import r5.l_2;

import w4.i0_2;
import w4.r_2;

@g_2
public final class PvpServerConfig {
    public static final Companion Companion = new Companion(null);

    public static final PvpServerConfig getDefault() {
        return defaultConfig;
    }

    /**
     * Created after Companion. getDefault and the no-arg constructor both hand out this one shared
     * instance rather than a new copy.
     */
    private static final PvpServerConfig defaultConfig = new PvpServerConfig(PvpLeagueServerConfig.Companion.getDefault());

    private final PvpLeagueServerConfig pvpLeagueConfig;
    public final PvpLeagueServerConfig getPvpLeagueConfig() {
        return this.pvpLeagueConfig;
    }

    /**
     * Mask 1 has bit 0 set, so this builds a config holding PvpLeagueServerConfig's default, not
     * null.
     */
    public PvpServerConfig() {
        this(null, 1, null);
    }

    public PvpServerConfig(PvpLeagueServerConfig pvpLeagueServerConfig) {
        super();
        this.pvpLeagueConfig = pvpLeagueServerConfig;
    }

    // Default-argument constructor: bit 0 of mask selects the default league config
    public PvpServerConfig(PvpLeagueServerConfig pvpLeagueServerConfig, int mask, w4.j_2 marker) {
        this((mask & 1) != 0 ? PvpLeagueServerConfig.Companion.getDefault() : pvpLeagueServerConfig);
    }

    // Used by the generated serializer; seen holds one bit per decoded element
    public PvpServerConfig(int seen, PvpLeagueServerConfig pvpLeagueConfig, p1_2 marker) {
        if ((seen & 0) != 0) {
            e1_2.b(seen, 0, $serializer.INSTANCE.getDescriptor());
        }
        // A missing bit 0 means "lc" was absent, so the default league config is used. The
        // writeSelf rule that skips a default value depends on this.
        if ((seen & 1) == 0) {
            this.pvpLeagueConfig = PvpLeagueServerConfig.Companion.getDefault();
        } else {
            this.pvpLeagueConfig = pvpLeagueConfig;
        }
    }

    /**
     * A value equal to the default may be left out here. Decoding restores it from the default, so
     * a round trip gives back an equal config.
     */
    public static final void writeSelf(PvpServerConfig self, d_2 output, SerialDescriptor serialDesc) {
        // The league config is written when defaults are encoded or it differs from the default
        if (output.w(serialDesc, 0) || !r_2.c(self.pvpLeagueConfig, PvpLeagueServerConfig.Companion.getDefault())) {
            output.h(serialDesc, 0, PvpLeagueServerConfig.$serializer.INSTANCE, self.pvpLeagueConfig);
        }
    }

    public final String encode(boolean forCache) {
        // forCache true picks the instance set up by FullJsonConfig, and false the one set up by
        // CompactJsonConfig. Both encode with this class's own serializer.
        a_2 json = forCache ? PvpServerConfig.jsonWithDefaults : PvpServerConfig.jsonWithoutDefaults;
        return json.b(j_2.c(json.a(), i0_2.j(PvpServerConfig.class)), this);
    }

    // region Companion
    private static final a_2 jsonWithDefaults = l_2.b(null, FullJsonConfig.INSTANCE, 1, null);
    private static final a_2 jsonWithoutDefaults = l_2.b(null, CompactJsonConfig.INSTANCE, 1, null);

    public static final class Companion {
        private Companion() {}

        public Companion(w4.j_2 marker) {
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

    public static final class $serializer implements b0_2<PvpServerConfig> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            f1_2 generatedDescriptor = new f1_2("evnorix.calcy.PvpServerConfig", INSTANCE, 1);
            // Element 0 is registered as "lc" with true. The MelbeRo and ExceptionReport
            // elements pass false.
            generatedDescriptor.n("lc", true);
            descriptor = generatedDescriptor;
        }

        private $serializer() {}

        @Override
        public PvpServerConfig deserialize(Decoder decoder) {
            SerialDescriptor descriptor = getDescriptor();
            c_2 composite = decoder.c(descriptor);
            // seen collects one bit per decoded element
            int seen = 1;
            Object pvpLeagueConfig;
            if (composite.y()) {
                pvpLeagueConfig = composite.F(descriptor, 0, PvpLeagueServerConfig.$serializer.INSTANCE, null);
            } else {
                pvpLeagueConfig = null;
                int seenElements = 0;
                boolean reading = true;
                while (reading) {
                    int index = composite.x(descriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        // The previous value is passed back in, so if index 0 repeats, that value
                        // is handed to F.
                        pvpLeagueConfig = composite.F(descriptor, 0, PvpLeagueServerConfig.$serializer.INSTANCE, pvpLeagueConfig);
                        seenElements |= 1;
                    } else {
                        // Only index 0 is known. Any other index other than -1 throws m_2 carrying
                        // that index.
                        throw new m_2(index);
                    }
                }
                seen = seenElements;
            }
            composite.b(descriptor);
            // Bit 0 of seen decides whether the decoded value or the default is stored.
            return new PvpServerConfig(seen, (PvpLeagueServerConfig) pvpLeagueConfig, null);
        }

        @Override
        public void serialize(Encoder encoder, PvpServerConfig value) {
            SerialDescriptor descriptor = getDescriptor();
            d_2 composite = encoder.c(descriptor);
            PvpServerConfig.writeSelf(value, composite, descriptor);
            composite.b(descriptor);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One entry for element 0, in descriptor order.
            return new KSerializer[]{PvpLeagueServerConfig.$serializer.INSTANCE};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return b0_2.a_2.a(this);
        }
    }
}
