/*
 * Gathers device details, the build's debug flag and a text description of an exception into an
 * immutable record that kotlinx.serialization can write and read. The public constructor pulls
 * these values from DeviceInfo, BuildConfig and Companion.describe, then delegates to the private
 * constructor that takes every field. Deserialization goes through $serializer instead, which
 * tracks the keys it read in a bit mask and hands that mask to the marker constructor. All eight
 * elements share one index order across writeSelf, deserialize, childSerializers and the
 * descriptor, and comment is the only nullable element.
 */
package com.evnorix.calcy.analytics;

import app.device.DeviceInfo;

import app.util.BuildConfig;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * A report for an exception, together with information about the device
 */
public final class ExceptionReport {

    /**
     * Shared companion instance; the public constructor uses it to turn the exception into text.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * The device model
     */
    private final String model;

    /**
     * The OS name
     */
    private final String os;

    /**
     * The API number
     */
    private final int api;

    /**
     * The version code
     */
    private final int vc;

    /**
     * The lookup code of the exception
     */
    private final String lookup;

    /**
     * A description of the exception
     */
    private final String exception;

    /**
     * A comment. Optional
     */
    private final String comment;

    /**
     * Whether debug mode is on
     */
    private final boolean debug;

    /**
     * Writes the eight elements in descriptor index order. comment alone goes through the nullable
     * path with StringSerializer, so a null comment is written as a JSON null.
     */
    public static final void writeSelf(ExceptionReport self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeStringElement(serialDesc, 0, self.model);
        output.encodeStringElement(serialDesc, 1, self.os);
        output.encodeIntElement(serialDesc, 2, self.api);
        output.encodeIntElement(serialDesc, 3, self.vc);
        output.encodeStringElement(serialDesc, 4, self.lookup);
        output.encodeStringElement(serialDesc, 5, self.exception);
        output.encodeNullableSerializableElement(serialDesc, 6, StringSerializer.INSTANCE, self.comment);
        output.encodeBooleanElement(serialDesc, 7, self.debug);
    }

    /**
     * Stores the values as given; reached only through the public constructor below.
     */
    private ExceptionReport(String model, String os, int api, int vc, String lookup, String exception, String comment, boolean debug) {
        super();
        this.model = model;
        this.os = os;
        this.api = api;
        this.vc = vc;
        this.lookup = lookup;
        this.exception = exception;
        this.comment = comment;
        this.debug = debug;
    }

    /**
     * Creates a report for an exception
     *
     * @param vc the version code
     * @param deviceInfo infos about the current mobile device
     * @param lookupId a lookup id for the exception
     * @param exception the exception or null
     * @param comment an optional comment or null
     *
     */
    public ExceptionReport(int vc, DeviceInfo deviceInfo, String lookupId, Exception exception, String comment) {
        // The model string joins manufacturer and device with ": ", so manufacturer "M" and device
        // "D" give "M: D". api takes the number from getOsVersion, and debug captures the build's
        // debug flag at construction time.
        this(deviceInfo.getManufacturer() + ": " + deviceInfo.getDevice(),
                deviceInfo.getOsName(),
                deviceInfo.getOsVersion(),
                vc, lookupId, Companion.describe(Companion, exception),
                comment,
                BuildConfig.INSTANCE.isDebug());

        Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
        Intrinsics.checkNotNullParameter(lookupId, "lookupId");
    }

    /**
     * Used only by deserialize; seen0 has bit i set for each element index i found in the input.
     */
    public ExceptionReport(
            int seen0,
            String model,
            String os,
            int api,
            int vc,
            String lookup,
            String exception,
            String comment,
            boolean debug,
            SerializationConstructorMarker seq) {
        super();
        // All eight fields are required
        if (255 != (seen0 & 0xFF)) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 255, ExceptionReport.$serializer.INSTANCE.getDescriptor());
        }

        this.model = model;
        this.os = os;
        this.api = api;
        this.vc = vc;
        this.lookup = lookup;
        this.exception = exception;
        this.comment = comment;
        this.debug = debug;
    }

    /**
     * Generated singleton serializer for the keys model, os, api, vc, lookup, exception, comment
     * and debug.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final ExceptionReport.$serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        /**
         * Opens a structure, lets writeSelf fill it, then closes it; endStructure must pair with
         * beginStructure.
         */
        public void serialize(Encoder encoder, ExceptionReport value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            ExceptionReport.writeSelf(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Untyped bridge; an argument that is not an ExceptionReport fails with
            // ClassCastException.
            serialize(encoder, (ExceptionReport) value);
        }

        @Override
        public ExceptionReport deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();

            // Bit set of the fields that were read
            int seen = 0;
            // String locals start as null. If a required key is missing, the seen mask makes the
            // constructor throw, so these nulls never reach a returned report unless the input
            // itself supplied them.
            String model = null;
            String os = null;
            int api = 0;
            int vc = 0;
            String lookup = null;
            String exception = null;
            String comment = null;
            boolean debug = false;
            CompositeDecoder input = decoder.beginStructure(serialDesc);

            // In sequential mode elements arrive in index order, so all eight are read and the
            // mask is set to 255 directly.
            if (input.decodeSequentially()) {
                model = input.decodeStringElement(serialDesc, 0);
                os = input.decodeStringElement(serialDesc, 1);
                api = input.decodeIntElement(serialDesc, 2);
                vc = input.decodeIntElement(serialDesc, 3);
                lookup = input.decodeStringElement(serialDesc, 4);
                exception = input.decodeStringElement(serialDesc, 5);
                // The last argument is the previous value, which is null because nothing has been
                // read yet.
                comment = (String) input.decodeNullableSerializableElement(serialDesc, 6, StringSerializer.INSTANCE, null);
                debug = input.decodeBooleanElement(serialDesc, 7);
                seen = 255;
            } else {
                boolean readElements = true;

                while(readElements) {
                    // Keys may come in any order. Each one sets bit 1 << index, and a repeated key
                    // overwrites the earlier value.
                    int index = input.decodeElementIndex(serialDesc);
                    switch(index) {
                        case CompositeDecoder.DECODE_DONE:
                            readElements = false;
                            break;
                        case 0:
                            model = input.decodeStringElement(serialDesc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            os = input.decodeStringElement(serialDesc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            api = input.decodeIntElement(serialDesc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            vc = input.decodeIntElement(serialDesc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            lookup = input.decodeStringElement(serialDesc, 4);
                            seen |= 16;
                            break;
                        case 5:
                            exception = input.decodeStringElement(serialDesc, 5);
                            seen |= 32;
                            break;
                        case 6:
                            // Passing the current comment as the previous value hands the decoder
                            // whatever an earlier duplicate key supplied.
                            comment = (String) input.decodeNullableSerializableElement(serialDesc, 6, StringSerializer.INSTANCE, comment);
                            seen |= 64;
                            break;
                        case 7:
                            debug = input.decodeBooleanElement(serialDesc, 7);
                            seen |= 128;
                            break;
                        default:
                            // Indices outside 0..7 abort decoding.
                            throw new UnknownFieldException(index);
                    }
                }
            }

            input.endStructure(serialDesc);
            return new ExceptionReport(seen, model, os, api, vc, lookup, exception, comment, debug, null);
        }

        @Override
        public KSerializer[] childSerializers() {
            KSerializer stringSerializer = StringSerializer.INSTANCE;
            // Index 6 is wrapped with getNullable so its element serializer admits null, matching
            // the nullable encode and decode calls for comment.
            return new KSerializer[]{stringSerializer, stringSerializer, IntSerializer.INSTANCE, IntSerializer.INSTANCE, stringSerializer, stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer), BooleanSerializer.INSTANCE};
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        private $serializer() {
            super();
        }

        static {
            ExceptionReport.$serializer serializer = new ExceptionReport.$serializer();
            INSTANCE = serializer;
            // The order of the addElement calls fixes each key's index. false marks all eight keys
            // as non-optional, which is why the marker constructor demands every bit, including
            // the one for comment.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.analytics.ExceptionReport", serializer, 8);
            serialDescriptor.addElement("model", false);
            serialDescriptor.addElement("os", false);
            serialDescriptor.addElement("api", false);
            serialDescriptor.addElement("vc", false);
            serialDescriptor.addElement("lookup", false);
            serialDescriptor.addElement("exception", false);
            serialDescriptor.addElement("comment", false);
            serialDescriptor.addElement("debug", false);
            descriptor = serialDescriptor;
        }
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns "null" for a null exception. Otherwise it gives the Kotlin simple class name, ":
         * " and the message, plus "; Cause: " and the cause's toString when a cause exists.
         * Example: an IllegalStateException with message "bad" and no cause gives
         * "IllegalStateException: bad", and a null message is joined as the text null.
         */
        private final String formatException(Exception e) {
            String result;
            if (e == null) {
                result = "null";
            } else {
                result = Reflection.getOrCreateKotlinClass(e.getClass()).getSimpleName() + ": " + e.getMessage();
                Throwable cause = e.getCause();
                if (cause != null) {
                    result += "; Cause: " + cause;
                }
            }
            return result;
        }

        /**
         * Static entry point that takes the companion explicitly; the public constructor calls it
         * so that formatException can stay private.
         */
        public static final String describe(ExceptionReport.Companion companion, Exception e) {
            return companion.formatException(e);
        }

        /**
         * Returns the same singleton on every call.
         */
        public final KSerializer serializer() {
            return ExceptionReport.$serializer.INSTANCE;
        }

        private Companion() {
        }
    }
}
