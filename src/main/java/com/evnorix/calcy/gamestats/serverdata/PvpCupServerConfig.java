/*
 * Carries a cup configuration: a required CupData under serial name "l" and two booleans, "a" and
 * "d", that default to true. The nested $serializer decodes into locals plus a presence mask and
 * passes them to the marker constructor. That constructor fails if "l" is missing and substitutes
 * true for each absent boolean. write mirrors this by emitting a boolean only when it is false or
 * the encoder asks for defaults. Companion exposes the serializer and a shared DEFAULT instance
 * built from CupData's default cup, with both flags true.
 */
package com.evnorix.calcy.gamestats.serverdata;

import com.evnorix.calcy.calc.CupData;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

public final class PvpCupServerConfig {
    private final CupData leagueCup;
    private final boolean includeA;
    private final boolean includeD;

    public final CupData getLeagueCup() {
        return this.leagueCup;
    }

    public final boolean getIncludeA() {
        return this.includeA;
    }

    public final boolean getIncludeD() {
        return this.includeD;
    }

    public static void write(PvpCupServerConfig self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeSerializableElement(serialDesc, 0, CupData.$serializer.INSTANCE, self.getLeagueCup());
        // True is the default, so under a format that skips defaults, such as Json.Default, only a
        // false value is emitted; for example includeA=true and includeD=false writes "l" and "d"
        // only, and reading that back restores includeA to true.
        if(output.shouldEncodeElementDefault(serialDesc, 1) || !self.getIncludeA()) {
            output.encodeBooleanElement(serialDesc, 1, self.getIncludeA());
        }
        if(output.shouldEncodeElementDefault(serialDesc, 2) || !self.getIncludeD()) {
            output.encodeBooleanElement(serialDesc, 2, self.getIncludeD());
        }
    }

    /**
     * Bit 0 (mask 1) marks "l", the only required element; bits 1 and 2 report whether "a" and "d"
     * were present.
     */
    public PvpCupServerConfig(int seen0, CupData leagueCup, boolean includeA, boolean includeD, SerializationConstructorMarker serializationConstructorMarker) {
        if(1 != (seen0 & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 1, $serializer.INSTANCE.getDescriptor());
        }
        this.leagueCup = leagueCup;
        // An absent "a" becomes true rather than the false left in the deserializer's local, which
        // is what makes omitting it in write round-trip correctly; the same holds for "d" below.
        if ((seen0 & 2) == 0) {
            this.includeA = true;
        } else {
            this.includeA = includeA;
        }
        if ((seen0 & 4) == 0) {
            this.includeD = true;
        } else {
            this.includeD = includeD;
        }
    }

    /**
     * Takes all three values as given, with no defaults applied; DEFAULT is built through it.
     */
    public PvpCupServerConfig(CupData leagueCup, boolean includeA, boolean includeD) {
        this.leagueCup = leagueCup;
        this.includeA = includeA;
        this.includeD = includeD;
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        private $serializer() {
        }

        static {
            final $serializer instance = new $serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.gamestats.serverdata.PvpCupServerConfig", instance, 3);
            // The true flag marks "a" and "d" as optional, which lets decoding finish without
            // them, while "l" stays required.
            serialDescriptor.addElement("l", false);
            serialDescriptor.addElement("a", true);
            serialDescriptor.addElement("d", true);
            descriptor = serialDescriptor;
        }

        public KSerializer[] childSerializers() {
            return new KSerializer[]{CupData.$serializer.INSTANCE, BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE};
        }

        public PvpCupServerConfig deserialize(Decoder decoder) {
            final SerialDescriptor serialDesc = getDescriptor();
            final CompositeDecoder input = decoder.beginStructure(serialDesc);
            CupData leagueCup = null;
            boolean includeA = false;
            boolean includeD = false;
            int seen0 = 0;
            boolean isInternal = true;
            // In sequential mode all three elements are read in order and the mask becomes 0b111,
            // so the constructor applies no defaults.
            if (input.decodeSequentially()) {
                leagueCup = (CupData) input.decodeSerializableElement(serialDesc, 0, CupData.$serializer.INSTANCE, null);
                includeA = input.decodeBooleanElement(serialDesc, 1);
                includeD = input.decodeBooleanElement(serialDesc, 2);
                seen0 = 0b111;
            } else {
                while (isInternal) {
                    final int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        case -1:
                            isInternal = false;
                            break;
                        case 0:
                            // The current leagueCup is passed as the previous value, so a repeated
                            // "l" element reaches the decoder together with what was already read.
                            leagueCup = (CupData) input.decodeSerializableElement(serialDesc, 0, CupData.$serializer.INSTANCE, leagueCup);
                            seen0 |= 0b1;
                            break;
                        case 1:
                            includeA = input.decodeBooleanElement(serialDesc, 1);
                            seen0 |= 0b10;
                            break;
                        case 2:
                            includeD = input.decodeBooleanElement(serialDesc, 2);
                            seen0 |= 0b100;
                            break;
                        default:
                            // Any index other than 0, 1 or 2 aborts decoding.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(serialDesc);
            return new PvpCupServerConfig(seen0, leagueCup, includeA, includeD, null);
        }

        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public void serialize(Encoder encoder, PvpCupServerConfig value) {
            final SerialDescriptor serialDesc = getDescriptor();
            final CompositeEncoder output = encoder.beginStructure(serialDesc);
            PvpCupServerConfig.write(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (PvpCupServerConfig) value);
        }

        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }

        public final PvpCupServerConfig getDefault() {
            return PvpCupServerConfig.DEFAULT;
        }

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion(null);
    /**
     * Static initialization runs after Companion is set; getDefault returns this one instance, so
     * every caller shares the same object.
     */
    private static final PvpCupServerConfig DEFAULT = new PvpCupServerConfig(CupData.Companion.getDefaultCup(), true, true);

}
