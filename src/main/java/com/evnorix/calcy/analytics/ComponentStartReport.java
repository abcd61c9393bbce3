/*
 * Describes a startup record of device model, OS name, API level, version code, a component
 * string, a debug flag and two long values, serialized by kotlinx.serialization. Several serial
 * keys differ from the field names: osName is written as "os", apiLevel as "api", versionCode as
 * "vc" and component as "cmp". The nested $serializer's serialize delegates the element writes to
 * writeSelf. Its deserialize gathers the eight values with a bitmask, then hands them to the
 * constructor that rejects incomplete input.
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

import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ComponentStartReport {
    /**
     * Created once at class load. Its serializer() returns the single $serializer instance, which
     * is the handle a format needs to encode or decode this type.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Holds the Kotlin simple name of this class, resolved once during class loading.
     */
    private static final String TAG;

    private final String model;

    private final String osName;

    private final int apiLevel;

    private final int versionCode;

    private final String component;

    private final boolean debug;

    /**
     * Both long values are copied to and from the encoder as they are; this class applies no unit
     * or range check to them.
     */
    private final long timestamp;

    private final long age;

    public static final class $serializer implements GeneratedSerializer<ComponentStartReport> {
        public static final $serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            $serializer _serializer = new $serializer();
            INSTANCE = _serializer;
            // The eight elements are registered in the order that sets indexes 0 to 7 for
            // writeSelf, deserialize and the flag bits. None is optional, so decoding needs every
            // key.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.analytics.ComponentStartReport", _serializer, 8);
            pluginGeneratedSerialDescriptor.addElement("model", false);
            pluginGeneratedSerialDescriptor.addElement("os", false);
            pluginGeneratedSerialDescriptor.addElement("api", false);
            pluginGeneratedSerialDescriptor.addElement("vc", false);
            pluginGeneratedSerialDescriptor.addElement("cmp", false);
            pluginGeneratedSerialDescriptor.addElement("debug", false);
            pluginGeneratedSerialDescriptor.addElement("timestamp", false);
            pluginGeneratedSerialDescriptor.addElement("age", false);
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
        public void serialize(Encoder encoder, ComponentStartReport value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            ComponentStartReport.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One StringSerializer instance covers indexes 0, 1 and 4. The remaining slots line up
            // with the int, boolean and long elements in descriptor order.
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[]{stringSerializer, stringSerializer, IntSerializer.INSTANCE, IntSerializer.INSTANCE, stringSerializer, BooleanSerializer.INSTANCE, LongSerializer.INSTANCE, LongSerializer.INSTANCE};
        }

        @Override
        public ComponentStartReport deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(desc);
            int flags = 0;
            String model;
            String osName;
            int apiLevel;
            int versionCode;
            String component;
            boolean debug;
            long timestamp;
            long age;
            // A decoder that promises declaration order yields the eight values back to back, and
            // the mask jumps straight to 255. Any other decoder is polled for indexes until
            // DECODE_DONE.
            if (input.decodeSequentially()) {
                model = input.decodeStringElement(desc, 0);
                osName = input.decodeStringElement(desc, 1);
                apiLevel = input.decodeIntElement(desc, 2);
                versionCode = input.decodeIntElement(desc, 3);
                component = input.decodeStringElement(desc, 4);
                debug = input.decodeBooleanElement(desc, 5);
                timestamp = input.decodeLongElement(desc, 6);
                age = input.decodeLongElement(desc, 7);
                flags = 255;
            } else {
                // Placeholders for elements that may never arrive. They reach the new object only
                // if the mask check passes, and that check needs every bit set.
                model = null;
                age = 0L;
                component = null;
                osName = null;
                timestamp = 0L;
                debug = false;
                versionCode = 0;
                apiLevel = 0;
                boolean reading = true;
                while (reading) {
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
                            break;
                        case 0:
                            model = input.decodeStringElement(desc, 0);
                            // Bit values double per index, from 1 for "model" up to 128 for "age".
                            // A key repeated in the input overwrites the earlier value and sets
                            // the same bit again.
                            flags |= 1;
                            break;
                        case 1:
                            osName = input.decodeStringElement(desc, 1);
                            flags |= 2;
                            break;
                        case 2:
                            apiLevel = input.decodeIntElement(desc, 2);
                            flags |= 4;
                            break;
                        case 3:
                            versionCode = input.decodeIntElement(desc, 3);
                            flags |= 8;
                            break;
                        case 4:
                            component = input.decodeStringElement(desc, 4);
                            flags |= 16;
                            break;
                        case 5:
                            debug = input.decodeBooleanElement(desc, 5);
                            flags |= 32;
                            break;
                        case 6:
                            timestamp = input.decodeLongElement(desc, 6);
                            flags |= 64;
                            break;
                        case 7:
                            age = input.decodeLongElement(desc, 7);
                            flags |= 128;
                            break;
                        default:
                            // An index outside 0 to 7 stops decoding with an exception naming that
                            // index.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(desc);
            // The trailing null marker only selects the deserialization constructor overload,
            // keeping it apart from the eight-argument public one.
            return new ComponentStartReport(flags, model, osName, apiLevel, versionCode, component, debug, timestamp, age, null);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<ComponentStartReport> serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Deserialization constructor; each bit of flags marks a field that was read.
    public ComponentStartReport(int flags, String model, String osName, int apiLevel, int versionCode, String component, boolean debug, long timestamp, long age, SerializationConstructorMarker serializationConstructorMarker) {
        // 255 is bits 0 to 7 together. Input without "age" leaves the mask at 127, and 127 & 255
        // is 127, so throwMissingFieldException throws before any field is assigned.
        if (255 != (flags & 255)) {
            PluginExceptionsKt.throwMissingFieldException(flags, 255, $serializer.INSTANCE.getDescriptor());
        }
        this.model = model;
        this.osName = osName;
        this.apiLevel = apiLevel;
        this.versionCode = versionCode;
        this.component = component;
        this.debug = debug;
        this.timestamp = timestamp;
        this.age = age;
    }

    /**
     * Writes all eight elements unconditionally in index order. Every element uses a primitive
     * encoder call, so no element serializer array is needed.
     */
    public static final void writeSelf(ComponentStartReport self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeStringElement(serialDesc, 0, self.model);
        output.encodeStringElement(serialDesc, 1, self.osName);
        output.encodeIntElement(serialDesc, 2, self.apiLevel);
        output.encodeIntElement(serialDesc, 3, self.versionCode);
        output.encodeStringElement(serialDesc, 4, self.component);
        output.encodeBooleanElement(serialDesc, 5, self.debug);
        output.encodeLongElement(serialDesc, 6, self.timestamp);
        output.encodeLongElement(serialDesc, 7, self.age);
    }

    /**
     * The three strings are null-checked; the numeric and boolean arguments are stored as given.
     */
    public ComponentStartReport(String model, String osName, int apiLevel, int versionCode, String component, boolean debug, long timestamp, long age) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(osName, "osName");
        Intrinsics.checkNotNullParameter(component, "component");
        this.model = model;
        this.osName = osName;
        this.apiLevel = apiLevel;
        this.versionCode = versionCode;
        this.component = component;
        this.debug = debug;
        this.timestamp = timestamp;
        this.age = age;
    }

    static {
        String name = Reflection.getOrCreateKotlinClass(ComponentStartReport.class).getSimpleName();
        // Throws if the reflected simple name is null, so TAG holds a value once class loading
        // completes.
        Intrinsics.checkNotNull(name);
        TAG = name;
    }
}
