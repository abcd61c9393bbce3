/*
 * Converts DeviceInfo to and from any kotlinx.serialization format, and to and from JSON strings
 * through the default Json instance. Encoding writes the eight fields at positions 0 to 7 of the
 * descriptor built by DeviceInfoDescriptorBuilder. Decoding reads element indices until the
 * decoder reports it is done, then builds the object. Screen width and height travel as two
 * separate ints and are packed into an IntPair display size on decode. The shared INSTANCE serves
 * both directions as well as fromJson and toJson.
 */
package app.util;

import app.bitmap.pixels.IntPair;
import app.device.DeviceInfo;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.Json;

public final class DeviceInfoSerializer implements KSerializer {

    public static final DeviceInfoSerializer INSTANCE = new DeviceInfoSerializer();

    private DeviceInfoSerializer() {
    }

    /**
     * Built once when the class loads. The serial name DeviceInfo and the element order from the
     * builder define the wire layout; no type parameter descriptors are given.
     */
    private static final SerialDescriptor DESCRIPTOR = SerialDescriptorsKt.buildClassSerialDescriptor("DeviceInfo", new SerialDescriptor[0], DeviceInfoDescriptorBuilder.INSTANCE);

    @Override
    public SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }


    @Override
    public void serialize(Encoder encoder, Object value) {
        // The cast fails with ClassCastException if the value is not a DeviceInfo.
        writeDeviceInfo(encoder, (DeviceInfo) value);
    }

    @Override
    public DeviceInfo deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");

        SerialDescriptor descriptor = getDescriptor();
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        // These starting values are kept for any field whose index the decoder never yields: empty
        // strings, -1 for the ints and false for isTablet.
        String manufacturer = "";
        String model = "";
        String device = "";
        String osName = "";
        int osVersion = -1;
        int screenWidth = -1;
        int screenHeight = -1;
        boolean isTablet = false;

        while (true) {
            DeviceInfoSerializer serializer = DeviceInfoSerializer.INSTANCE;
            // A decoder may yield indices in any order, such as JSON keys in the order they
            // appear, so each value is held in its own local until DECODE_DONE.
            int index = composite.decodeElementIndex(serializer.getDescriptor());
            switch (index) {
                // The object is built before endStructure so the decoder sees the structure closed
                // right after the last field.
                case CompositeDecoder.DECODE_DONE:
                    DeviceInfo deviceInfo = new DeviceInfo(manufacturer, model, device, osName, osVersion, new IntPair(screenWidth, screenHeight), isTablet);
                    composite.endStructure(descriptor);
                    return deviceInfo;
                case 0:
                    manufacturer = composite.decodeStringElement(serializer.getDescriptor(), index);
                    break;
                case 1:
                    model = composite.decodeStringElement(serializer.getDescriptor(), index);
                    break;
                case 2:
                    device = composite.decodeStringElement(serializer.getDescriptor(), index);
                    break;
                case 3:
                    osName = composite.decodeStringElement(serializer.getDescriptor(), index);
                    break;
                case 4:
                    osVersion = composite.decodeIntElement(serializer.getDescriptor(), index);
                    break;
                case 5:
                    screenWidth = composite.decodeIntElement(serializer.getDescriptor(), index);
                    break;
                case 6:
                    screenHeight = composite.decodeIntElement(serializer.getDescriptor(), index);
                    break;
                case 7:
                    isTablet = composite.decodeBooleanElement(serializer.getDescriptor(), index);
                    break;
                // Any index other than 0 to 7 or DECODE_DONE aborts decoding.
                default:
                    throw new IllegalStateException("Unexpected index: " + index);
            }
        }
    }


    public void writeDeviceInfo(Encoder encoder, DeviceInfo value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");

        SerialDescriptor descriptor = getDescriptor();
        // Writes each field at its fixed position; these positions must match both the descriptor
        // order and the decode switch.
        CompositeEncoder composite = encoder.beginStructure(descriptor);

        composite.encodeStringElement(INSTANCE.getDescriptor(), 0, value.getManufacturer());
        composite.encodeStringElement(INSTANCE.getDescriptor(), 1, value.getModel());
        composite.encodeStringElement(INSTANCE.getDescriptor(), 2, value.getDevice());
        composite.encodeStringElement(INSTANCE.getDescriptor(), 3, value.getOsName());

        composite.encodeIntElement(INSTANCE.getDescriptor(), 4, value.getOsVersion());
        // The display size pair is split into two int elements, first as width and second as
        // height, matching how deserialize rebuilds the IntPair.
        composite.encodeIntElement(INSTANCE.getDescriptor(), 5, value.getDisplaySize().getFirst());     // screenWidth
        composite.encodeIntElement(INSTANCE.getDescriptor(), 6, value.getDisplaySize().getSecond());    // screenHeight

        composite.encodeBooleanElement(INSTANCE.getDescriptor(), 7, value.isTablet());
        // endStructure completes the object in the encoder's output; for JSON it writes the
        // closing brace.
        composite.endStructure(descriptor);
    }




    // Helper functions to decode or encode a DeviceInfo from/into a JSON string.

    /// Decodes a JSON string into a DeviceInfo object.
    public final DeviceInfo fromJson(String json){
        Intrinsics.checkNotNullParameter(json, "json");

        // Malformed JSON or a field of the wrong type raises the Json library's exceptions;
        // nothing is caught here.
        return (DeviceInfo) Json.Default.decodeFromString(INSTANCE, json);
    }

    /// Encodes a DeviceInfo object to a JSON string.
    public final String toJson(DeviceInfo deviceInfo){
        Intrinsics.checkNotNullParameter(deviceInfo, "<this>");

        // Keys are written in index order, manufacturer first and isTablet last, because the
        // encode calls follow that order.
        return Json.Default.encodeToString(INSTANCE, deviceInfo);
    }

}
