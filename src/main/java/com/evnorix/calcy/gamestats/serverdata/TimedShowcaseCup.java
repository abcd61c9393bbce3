/*
 * Pairs a ShowcaseCup with a start date and hour and an end date and hour, and exposes those four
 * values through the CupRangeInfo getters. getMaxMetric and getMaxRank return the start date and
 * hour, while getMinMetric and getMinRank return the end date and hour. The class's one
 * constructor takes the nested $serializer's seen mask and checks that all five keys, "sd", "sh",
 * "ed", "eh" and "cup", were read. write encodes the values back through those same getters in key
 * order, and toJson and toString use this serializer with a plain or pretty JSON format.
 */
package com.evnorix.calcy.gamestats.serverdata;

import app.util.JsonConfigs;
import app.util.LocalDateSerializer;

import com.evnorix.calcy.calc.ShowcaseCup;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

import app.pvp.CupRangeInfo;

import kotlinx.serialization.internal.GeneratedSerializer;
import app.serial.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import kotlinx.serialization.StringFormat;

import app.util.datetime.SimpleDate;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TimedShowcaseCup implements CupRangeInfo {
    public static final Companion Companion = new Companion(null);
    /**
     * Start of the window, read back by getMaxMetric and encoded as "sd".
     */
    private final SimpleDate startDate;
    /**
     * Hours are plain ints with no range check, so any value from the input is kept.
     */
    private final int startHour;
    private final SimpleDate endDate;
    private final int endHour;
    private final ShowcaseCup cup;

    // Used by the generated serializer; the bit mask marks which fields were read
    public TimedShowcaseCup(int seen, SimpleDate startDate, int startHour, SimpleDate endDate, int endHour, ShowcaseCup cup, SerializationConstructorMarker marker) {
        // Five bits, one per key in descriptor order (1 sd, 2 sh, 4 ed, 8 eh, 16 cup). For
        // example, input lacking "eh" gives seen = 1+2+4+16 = 23, and 23 & 31 = 23, which is not
        // 31, so the constructor throws.
        if (31 != (seen & 0x1f)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 31, $serializer.INSTANCE.getDescriptor());
        }
        this.startDate = startDate;
        this.startHour = startHour;
        this.endDate = endDate;
        this.endHour = endHour;
        this.cup = cup;
    }

    @Override
    public SimpleDate getMaxMetric() {
        return this.startDate;
    }

    @Override
    public int getMaxRank() {
        // Returns the start hour, which write encodes as "sh".
        return this.startHour;
    }

    @Override
    public SimpleDate getMinMetric() {
        // Returns the end date, which write encodes as "ed".
        return this.endDate;
    }

    @Override
    public int getMinRank() {
        // Returns the end hour, which write encodes as "eh".
        return this.endHour;
    }

    public final ShowcaseCup getCup() {
        return this.cup;
    }

    /**
     * Dates go through LocalDateSerializer and the cup through ShowcaseCup's generated serializer;
     * element order 0 to 4 must stay in step with the descriptor and with deserialize.
     */
    public static final void write(TimedShowcaseCup self, CompositeEncoder output, SerialDescriptor serialDescriptor) {
        output.encodeSerializableElement(serialDescriptor, 0, LocalDateSerializer.INSTANCE, self.getMaxMetric());
        output.encodeIntElement(serialDescriptor, 1, self.getMaxRank());
        output.encodeSerializableElement(serialDescriptor, 2, LocalDateSerializer.INSTANCE, self.getMinMetric());
        output.encodeIntElement(serialDescriptor, 3, self.getMinRank());
        output.encodeSerializableElement(serialDescriptor, 4, ShowcaseCup.$serializer.INSTANCE, self.cup);
    }

    public final String toJson(boolean pretty) {
        // Picks JsonConfigs' pretty format when pretty is true, otherwise its plain one; both
        // encode the same five keys.
        StringFormat jsonConversion = pretty ? JsonConfigs.INSTANCE.getPrettyJson() : JsonConfigs.INSTANCE.getPlainJson();
        jsonConversion.getSerializersModule();
        return jsonConversion.encodeToString(Companion.serializer(), this);
    }

    @Override
    public String toString() {
        // Each call performs a full pretty JSON encode, including the nested cup.
        return this.toJson(true);
    }

    public static final class $serializer implements GeneratedSerializer {
        /**
         * Singleton serializer; its descriptor fixes the five keys and the indices that write and
         * deserialize share.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            // Five required elements; their indices are the ones that write, childSerializers and
            // deserialize use.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.gamestats.serverdata.TimedShowcaseCup",
                    INSTANCE, 5);
            serialDescriptor.addElement("sd", false);
            serialDescriptor.addElement("sh", false);
            serialDescriptor.addElement("ed", false);
            serialDescriptor.addElement("eh", false);
            serialDescriptor.addElement("cup", false);
            descriptor = serialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer[] childSerializers() {
            // Lists the child serializers in descriptor order: dates at 0 and 2, hours at 1 and 3,
            // the cup at 4.
            KSerializer[] childSerializers = new KSerializer[5];
            childSerializers[0] = LocalDateSerializer.INSTANCE;
            childSerializers[1] = IntSerializer.Instance;
            childSerializers[2] = LocalDateSerializer.INSTANCE;
            childSerializers[3] = IntSerializer.Instance;
            childSerializers[4] = ShowcaseCup.$serializer.INSTANCE;
            return childSerializers;
        }

        @Override
        public TimedShowcaseCup deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            SimpleDate startDate;
            int startHour;
            SimpleDate endDate;
            int endHour;
            ShowcaseCup cup;
            int seen;
            // In sequential mode all five elements are read in order and seen is set straight to
            // 31.
            if (input.decodeSequentially()) {
                startDate = (SimpleDate) input.decodeSerializableElement(serialDescriptor, 0, LocalDateSerializer.INSTANCE, null);
                startHour = input.decodeIntElement(serialDescriptor, 1);
                endDate = (SimpleDate) input.decodeSerializableElement(serialDescriptor, 2, LocalDateSerializer.INSTANCE, null);
                endHour = input.decodeIntElement(serialDescriptor, 3);
                cup = (ShowcaseCup) input.decodeSerializableElement(serialDescriptor, 4, ShowcaseCup.$serializer.INSTANCE, null);
                seen = 31;
            } else {
                // These are only placeholders: any key left unread keeps its bit clear, and the
                // constructor then throws, so these values never reach a built object.
                startDate = null;
                endDate = null;
                cup = null;
                endHour = 0;
                seen = 0;
                startHour = 0;
                boolean reading = true;
                // Runs until the decoder returns -1. Each known index decodes its element and sets
                // its bit (up to 0x10 for the cup), the prior value is passed along for a repeated
                // key, and an unknown index throws.
                while (reading) {
                    int index = input.decodeElementIndex(serialDescriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        startDate = (SimpleDate) input.decodeSerializableElement(serialDescriptor, 0, LocalDateSerializer.INSTANCE, startDate);
                        seen |= 1;
                    } else if (index == 1) {
                        startHour = input.decodeIntElement(serialDescriptor, 1);
                        seen |= 2;
                    } else if (index == 2) {
                        endDate = (SimpleDate) input.decodeSerializableElement(serialDescriptor, 2, LocalDateSerializer.INSTANCE, endDate);
                        seen |= 4;
                    } else if (index == 3) {
                        endHour = input.decodeIntElement(serialDescriptor, 3);
                        seen |= 8;
                    } else if (index == 4) {
                        cup = (ShowcaseCup) input.decodeSerializableElement(serialDescriptor, 4, ShowcaseCup.$serializer.INSTANCE, cup);
                        seen |= 0x10;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(serialDescriptor);
            // The constructor rejects an incomplete mask after endStructure has run.
            return new TimedShowcaseCup(seen, startDate, startHour, endDate, endHour, cup, null);
        }

        public void serialize(Encoder encoder, TimedShowcaseCup value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            TimedShowcaseCup.write(value, output, serialDescriptor);
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Bridge for the untyped KSerializer API; any value that is not a TimedShowcaseCup
            // fails the cast.
            serialize(encoder, (TimedShowcaseCup) value);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Serializer used by toJson and by callers that need this type's KSerializer.
         */
        public final KSerializer serializer() {
            return TimedShowcaseCup.$serializer.INSTANCE;
        }
    }
}
