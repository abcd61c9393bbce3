/*
 * Describes a record of a monsterId, a list of doubles under "cr" and two boolean flags,
 * serialized by kotlinx.serialization under the keys "mid", "cr", "mbr" and "dbg". The nested
 * $serializer owns the descriptor and drives both directions. Its serialize opens a structure and
 * delegates the element writes to writeSelf. Its deserialize collects the four values together
 * with a bitmask of what it saw, then hands them to the constructor that checks the mask; both
 * directions share elementSerializers, whose slot 1 holds the list serializer, and toJson turns an
 * instance into a JSON string.
 */
package com.evnorix.calcy.analytics;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import kotlinx.serialization.json.Json;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class CatchRateReport {
    public static final Companion Companion = new Companion(null);

    /**
     * Indexed like the descriptor's elements. Only slot 1 needs a serializer object, because the
     * int and boolean slots are read and written through primitive encoder calls, so those entries
     * stay null.
     */
    private static final KSerializer[] elementSerializers = {null, new ArrayListSerializer(DoubleSerializer.INSTANCE), null, null};

    /**
     * Holds the Kotlin simple name of this class, looked up once when the class is loaded.
     */
    private static final String TAG;

    private final int monsterId;

    private final List catchRates;

    private final boolean mbrFlag;

    private final boolean debugFlag;

    public static final class $serializer implements GeneratedSerializer<CatchRateReport> {
        public static final $serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            $serializer _serializer = new $serializer();
            INSTANCE = _serializer;
            // The order of these calls fixes indexes 0 to 3, which writeSelf, deserialize and the
            // flag bits all rely on; every element is added as not optional, so all four keys must
            // be present when decoding.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.analytics.CatchRateReport", _serializer, 4);
            pluginGeneratedSerialDescriptor.addElement("mid", false);
            pluginGeneratedSerialDescriptor.addElement("cr", false);
            pluginGeneratedSerialDescriptor.addElement("mbr", false);
            pluginGeneratedSerialDescriptor.addElement("dbg", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, CatchRateReport value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            CatchRateReport.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Slot 1 comes from the shared array, so the list element is described by the same
            // serializer instance that writeSelf and deserialize use.
            return new KSerializer[]{IntSerializer.INSTANCE, CatchRateReport.getSerializers()[1], BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE};
        }

        @Override
        public CatchRateReport deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(desc);
            KSerializer[] serializers = CatchRateReport.getSerializers();
            List list;
            int monsterId;
            boolean debugFlag;
            boolean mbrFlag;
            int flags;
            // When the decoder promises to deliver all elements in declaration order, each is read
            // once by index and the mask is set to 15 outright. Otherwise indexes arrive in
            // whatever order the input has, each one setting its own bit, until DECODE_DONE.
            if (input.decodeSequentially()) {
                monsterId = input.decodeIntElement(desc, 0);
                list = (List) input.decodeSerializableElement(desc, 1, serializers[1], null);
                mbrFlag = input.decodeBooleanElement(desc, 2);
                debugFlag = input.decodeBooleanElement(desc, 3);
                flags = 15;
            } else {
                list = null;
                monsterId = 0;
                debugFlag = false;
                mbrFlag = false;
                flags = 0;
                boolean reading = true;
                while (reading) {
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
                            break;
                        case 0:
                            monsterId = input.decodeIntElement(desc, 0);
                            flags |= 1;
                            break;
                        case 1:
                            // The list decoded so far is passed back as the previous value, so a
                            // repeated "cr" key gives the decoder the earlier list rather than
                            // null.
                            list = (List) input.decodeSerializableElement(desc, 1, serializers[1], list);
                            flags |= 2;
                            break;
                        case 2:
                            mbrFlag = input.decodeBooleanElement(desc, 2);
                            flags |= 4;
                            break;
                        case 3:
                            debugFlag = input.decodeBooleanElement(desc, 3);
                            flags |= 8;
                            break;
                        default:
                            // Any index outside 0 to 3 aborts decoding rather than being skipped.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(desc);
            return new CatchRateReport(flags, monsterId, list, mbrFlag, debugFlag, null);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<CatchRateReport> serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Deserialization constructor; each bit of flags marks a field that was read.
    public CatchRateReport(int flags, int monsterId, List catchRates, boolean mbrFlag, boolean debugFlag, SerializationConstructorMarker serializationConstructorMarker) {
        // Bit i stands for element i, so 15 means all four were read. For input lacking "dbg" the
        // mask is 7, and 7 & 15 is 7, so throwMissingFieldException throws before any field is
        // assigned.
        if (15 != (flags & 15)) {
            PluginExceptionsKt.throwMissingFieldException(flags, 15, $serializer.INSTANCE.getDescriptor());
        }
        this.monsterId = monsterId;
        this.catchRates = catchRates;
        this.mbrFlag = mbrFlag;
        this.debugFlag = debugFlag;
    }

    public static final KSerializer[] getSerializers() {
        return elementSerializers;
    }

    /**
     * Writes the four elements in descriptor order with no default-skipping, so every encoded
     * report carries all four keys.
     */
    public static final void writeSelf(CatchRateReport self, CompositeEncoder output, SerialDescriptor serialDesc) {
        KSerializer[] serializers = elementSerializers;
        output.encodeIntElement(serialDesc, 0, self.monsterId);
        output.encodeSerializableElement(serialDesc, 1, serializers[1], self.catchRates);
        output.encodeBooleanElement(serialDesc, 2, self.mbrFlag);
        output.encodeBooleanElement(serialDesc, 3, self.debugFlag);
    }

    /**
     * Produces compact JSON through Json.Default. A report with monsterId 25, rates [0.5, 0.75],
     * mbrFlag false and debugFlag true encodes as
     * {"mid":25,"cr":[0.5,0.75],"mbr":false,"dbg":true}.
     */
    public final String toJson() {
        Json.Default json = Json.Default;
        json.getSerializersModule();
        return json.encodeToString(Companion.serializer(), this);
    }

    /**
     * Only the list is null-checked here; the int and the booleans are primitives and cannot be
     * null.
     */
    public CatchRateReport(int monsterId, List catchRates, boolean mbrFlag, boolean debugFlag) {
        Intrinsics.checkNotNullParameter(catchRates, "catchRates");
        this.monsterId = monsterId;
        this.catchRates = catchRates;
        this.mbrFlag = mbrFlag;
        this.debugFlag = debugFlag;
    }

    static {
        String name = Reflection.getOrCreateKotlinClass(CatchRateReport.class).getSimpleName();
        // Throws if Kotlin reflection reports no simple name, so TAG is never null once the class
        // has loaded.
        Intrinsics.checkNotNull(name);
        TAG = name;
    }
}
