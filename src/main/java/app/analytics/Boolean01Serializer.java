/*
 * kotlinx serializer that writes a Boolean as an INT primitive and reads it back strictly,
 * accepting only 0 and 1.
 */
package app.analytics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serializes Boolean as 0/1
 */
public final class Boolean01Serializer implements KSerializer {
    public static final Boolean01Serializer INSTANCE;
    private static final SerialDescriptor descriptor;

    private Boolean01Serializer() {
    }

    static {
        INSTANCE = new Boolean01Serializer();
        // Declared as a primitive INT named Boolean01, so formats treat the value as a number
        // rather than as true or false.
        descriptor = SerialDescriptorsKt.PrimitiveSerialDescriptor("Boolean01", PrimitiveKind.INT.INSTANCE);
    }

    /**
     * Decodes an int and maps 0 to false and 1 to true; any other value, such as 2 or -1, throws
     * IllegalStateException instead of being coerced.
     */
    public Boolean deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        int intValue = decoder.decodeInt();
        boolean value;
        if (intValue == 0) {
            value = false;
        } else if (intValue == 1) {
            value = true;
        } else {
            throw new IllegalStateException(("Invalid integer representation of Boolean: " + intValue).toString());
        }
        return value;
    }

    public void writeBoolean(Encoder encoder, boolean value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        encoder.encodeInt(value ? 1 : 0);
    }

    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Entry point required by KSerializer; the value is cast to Boolean and unboxed, so a
     * non-Boolean or null value throws before anything is written.
     */
    public void serialize(Encoder encoder, Object value) {
        writeBoolean(encoder, ((Boolean)value).booleanValue());
    }
}
