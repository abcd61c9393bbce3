/*
 * Wraps a CpValueReport with two counters, pcCount and c2sCount, which can be raised one at a time
 * or merged from another instance, plus a creation time used to decide expiry. The report is the
 * only required serialized element ("rep"). The counts ("pcCnt", "c2sCnt") are optional: they are
 * left out when zero and restored as zero when absent. The creation time is never serialized, so a
 * decoded instance takes createdAt from ClockProvider.Instance.now() at construction, and its
 * expiry window starts when it is decoded.
 */
package com.evnorix.calcy.analytics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import app.util.datetime.ClockProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CountedCpValueReport {
    public static final Companion Companion = new Companion(null);

    private final CpValueReport report;

    /**
     * Mutable, unlike the report and createdAt, because increment and merge change it in place.
     */
    private int pcCount;

    private int c2sCount;
    /**
     * Set at construction and never serialized; isExpired measures elapsed time from this value.
     */
    private final long createdAt;

    public static final class $serializer implements GeneratedSerializer<CountedCpValueReport> {
        public static final $serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            $serializer _serializer = new $serializer();
            INSTANCE = _serializer;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.analytics.CountedCpValueReport", _serializer, 3);
            // Only "rep" is added as not optional. The two counts are optional, which lets
            // writeSelf drop them and lets the constructor fill them with zero.
            pluginGeneratedSerialDescriptor.addElement("rep", false);
            pluginGeneratedSerialDescriptor.addElement("pcCnt", true);
            pluginGeneratedSerialDescriptor.addElement("c2sCnt", true);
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
        public void serialize(Encoder encoder, CountedCpValueReport value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            CountedCpValueReport.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{CpValueReport.$serializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE};
        }

        @Override
        public CountedCpValueReport deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(desc);
            CpValueReport cpValueReport;
            int pcCount;
            int c2sCount;
            int flags;
            if (input.decodeSequentially()) {
                // The nested report is decoded with CpValueReport's own serializer, in this
                // sequential branch as in the loop below.
                cpValueReport = (CpValueReport) input.decodeSerializableElement(desc, 0, CpValueReport.$serializer.INSTANCE, null);
                pcCount = input.decodeIntElement(desc, 1);
                c2sCount = input.decodeIntElement(desc, 2);
                flags = 7;
            } else {
                cpValueReport = null;
                c2sCount = 0;
                pcCount = 0;
                flags = 0;
                boolean reading = true;
                while (reading) {
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
                            break;
                        case 0:
                            // The report decoded so far is passed back as the previous value, so a
                            // repeated "rep" key gives the decoder the earlier object.
                            cpValueReport = (CpValueReport) input.decodeSerializableElement(desc, 0, CpValueReport.$serializer.INSTANCE, cpValueReport);
                            flags |= 1;
                            break;
                        case 1:
                            pcCount = input.decodeIntElement(desc, 1);
                            flags |= 2;
                            break;
                        case 2:
                            c2sCount = input.decodeIntElement(desc, 2);
                            flags |= 4;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(desc);
            return new CountedCpValueReport(flags, cpValueReport, pcCount, c2sCount, null);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<CountedCpValueReport> serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Deserialization constructor; each bit of flags marks a field that was read.
    public CountedCpValueReport(int flags, CpValueReport report, int pcCount, int c2sCount, SerializationConstructorMarker serializationConstructorMarker) {
        // Only bit 0 is required, so input missing "rep" throws. Input with just "rep" gives flags
        // 1, and both counts fall back to 0 below.
        if (1 != (flags & 1)) {
            PluginExceptionsKt.throwMissingFieldException(flags, 1, $serializer.INSTANCE.getDescriptor());
        }
        this.report = report;
        if ((flags & 2) == 0) {
            this.pcCount = 0;
        } else {
            this.pcCount = pcCount;
        }
        if ((flags & 4) == 0) {
            this.c2sCount = 0;
        } else {
            this.c2sCount = c2sCount;
        }
        // Decoded instances get a fresh creation time rather than a stored one, so isExpired
        // counts from the moment of decoding.
        this.createdAt = ClockProvider.Instance.now();
    }

    public static final void writeSelf(CountedCpValueReport self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeSerializableElement(serialDesc, 0, CpValueReport.$serializer.INSTANCE, self.report);
        // A zero count is written only when the encoder asks for defaults. With pcCount 0 and
        // c2sCount 3, under an encoder that skips defaults, only "rep" and "c2sCnt" are written.
        if (output.shouldEncodeElementDefault(serialDesc, 1) || self.pcCount != 0) {
            output.encodeIntElement(serialDesc, 1, self.pcCount);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || self.c2sCount != 0) {
            output.encodeIntElement(serialDesc, 2, self.c2sCount);
        }
    }

    /**
     * Adds both counts into this instance and leaves report and createdAt unchanged, so the kept
     * report and the expiry clock both belong to the receiver. The sums wrap on int overflow.
     */
    public final void merge(CountedCpValueReport other) {
        Intrinsics.checkNotNullParameter(other, "other");
        this.pcCount += other.pcCount;
        this.c2sCount += other.c2sCount;
    }

    public final CpValueReport getReport() {
        return this.report;
    }

    // True once two minutes have passed since creation.
    public final boolean isExpired() {
        // The comparison is inclusive: for an instance created at 1000 and checked at 121000, the
        // difference is exactly 120000, so it counts as expired.
        return ClockProvider.Instance.now() - this.createdAt >= 120000L;
    }

    /**
     * True raises pcCount and false raises c2sCount; each call adds exactly one.
     */
    public final void increment(boolean isPc) {
        if (isPc) {
            this.pcCount++;
        } else {
            this.c2sCount++;
        }
    }

    /**
     * createdAt is stored as given, so the expiry window starts wherever the caller places it.
     */
    public CountedCpValueReport(CpValueReport report, int pcCount, int c2sCount, long createdAt) {
        Intrinsics.checkNotNullParameter(report, "report");
        this.report = report;
        this.pcCount = pcCount;
        this.c2sCount = c2sCount;
        this.createdAt = createdAt;
    }

    // Bits in mask select the default for each omitted argument.
    public CountedCpValueReport(CpValueReport report, int pcCount, int c2sCount, long createdAt, int mask, DefaultConstructorMarker marker) {
        // Bit 2 resets pcCount to 0, bit 4 resets c2sCount to 0, and bit 8 replaces createdAt with
        // now. Bit 1 is never read, since the report has no default. For example, mask 14 yields
        // the given report, two zero counts and the current time.
        this(report, (mask & 2) != 0 ? 0 : pcCount, (mask & 4) != 0 ? 0 : c2sCount, (mask & 8) != 0 ? ClockProvider.Instance.now() : createdAt);
    }
}
