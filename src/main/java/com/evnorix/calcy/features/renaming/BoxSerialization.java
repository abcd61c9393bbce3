/*
 * Holds a renaming box in a flat form that kotlinx.serialization can turn to and from JSON, and
 * converts it into a RenamingBox whose scheme text is parsed against a map of renaming blocks. The
 * nested $serializer describes eight elements: three required (id, name, icon) and five optional.
 * Decoding collects a bitmask of the fields it has seen and hands it to the decoding constructor,
 * which fills in defaults for the rest. writeSelf leaves out optional fields equal to those same
 * defaults unless the format asks for defaults, so encoder and constructor must agree. Three
 * shared Json instances serve lenient reading, pretty output and compact output.
 */
package com.evnorix.calcy.features.renaming;

import app.util.AppLog;

import com.evnorix.calcy.resources.BoxIcon;

import java.util.Map;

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
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

public final class BoxSerialization {
    public static final Companion Companion = new Companion();
    private final long boxId;
    private String boxName;
    private BoxIcon boxIcon;
    /**
     * Raw scheme text; it is only parsed into a RenamingScheme in toBox.
     */
    private String scheme;
    private int color;
    private boolean hasScheme;
    /**
     * Becomes the box's renaming key in toBox.
     */
    private String trigger;
    private int sort;

    private static final String logTag;

    /**
     * Per-element serializers indexed like the descriptor; only index 2, the icon, needs its own,
     * and childSerializers picks built-ins for the rest.
     */
    private static final KSerializer[] serializers = {null, null, BoxIcon.Companion.serializer(), null, null, null, null, null};

    /**
     * Ignores unknown keys, so fromJson can read JSON carrying extra fields.
     */
    private static final Json jsonLenient = JsonKt.Json(Json.Default, LenientJsonConfig.INSTANCE);

    /**
     * Pretty and compact codecs are chosen by toJson's flag.
     */
    private static final Json jsonPretty = JsonKt.Json(Json.Default, PrettyJsonConfig.INSTANCE);

    private static final Json jsonCompact = JsonKt.Json(Json.Default, CompactJsonConfig.INSTANCE);

    public static final class $serializer implements GeneratedSerializer<BoxSerialization> {

        public static final $serializer INSTANCE = new $serializer();

        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            // The element order fixes the indices 0 to 7 used by childSerializers, deserialize,
            // writeSelf and the seenMask bits; the boolean marks an element as optional.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.features.renaming.BoxSerialization", INSTANCE, 8);
            pluginGeneratedSerialDescriptor.addElement("id", false);
            pluginGeneratedSerialDescriptor.addElement("name", false);
            pluginGeneratedSerialDescriptor.addElement("icon", false);
            pluginGeneratedSerialDescriptor.addElement("scheme", true);
            pluginGeneratedSerialDescriptor.addElement("color", true);
            pluginGeneratedSerialDescriptor.addElement("hasScheme", true);
            pluginGeneratedSerialDescriptor.addElement("trigger", true);
            pluginGeneratedSerialDescriptor.addElement("sort", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // The nullable wrappers let scheme and trigger decode from JSON null; the order must
            // match the descriptor.
            return new KSerializer[]{LongSerializer.INSTANCE, stringSerializer, BoxSerialization.getSerializers()[2], BuiltinSerializersKt.getNullable(stringSerializer), IntSerializer.INSTANCE, BooleanSerializer.INSTANCE, BuiltinSerializersKt.getNullable(stringSerializer), IntSerializer.INSTANCE};
        }

        @Override
        public BoxSerialization deserialize(Decoder decoder) {
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
            KSerializer[] kSerializerArr = BoxSerialization.getSerializers();
            long boxId;
            String boxName;
            BoxIcon boxIcon;
            String scheme;
            int color;
            boolean hasScheme;
            String trigger;
            int sort;
            int seenMask;
            // Sequential decoders deliver all eight elements in order, so every bit is set: 255 is
            // binary 11111111.
            if (compositeDecoder.decodeSequentially()) {
                boxId = compositeDecoder.decodeLongElement(serialDescriptor, 0);
                boxName = compositeDecoder.decodeStringElement(serialDescriptor, 1);
                boxIcon = (BoxIcon) compositeDecoder.decodeSerializableElement(serialDescriptor, 2, kSerializerArr[2], null);
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                scheme = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 3, stringSerializer, null);
                color = compositeDecoder.decodeIntElement(serialDescriptor, 4);
                hasScheme = compositeDecoder.decodeBooleanElement(serialDescriptor, 5);
                trigger = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 6, stringSerializer, null);
                sort = compositeDecoder.decodeIntElement(serialDescriptor, 7);
                seenMask = 255;
            } else {
                // Otherwise elements come in any order and any subset, so the values start at
                // defaults and each element read sets bit 1 shifted by its index. For example, id,
                // name, icon and sort give 1|2|4|128 = 135.
                trigger = null;
                scheme = null;
                boxIcon = null;
                boxName = null;
                boxId = 0L;
                sort = 0;
                hasScheme = false;
                color = 0;
                seenMask = 0;
                boolean reading = true;
                while (reading) {
                    // -1 is CompositeDecoder.DECODE_DONE, the end of the object.
                    int index = compositeDecoder.decodeElementIndex(serialDescriptor);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            boxId = compositeDecoder.decodeLongElement(serialDescriptor, 0);
                            seenMask |= 1;
                            break;
                        case 1:
                            boxName = compositeDecoder.decodeStringElement(serialDescriptor, 1);
                            seenMask |= 2;
                            break;
                        case 2:
                            boxIcon = (BoxIcon) compositeDecoder.decodeSerializableElement(serialDescriptor, 2, kSerializerArr[2], boxIcon);
                            seenMask |= 4;
                            break;
                        case 3:
                            scheme = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, scheme);
                            seenMask |= 8;
                            break;
                        case 4:
                            color = compositeDecoder.decodeIntElement(serialDescriptor, 4);
                            seenMask |= 16;
                            break;
                        case 5:
                            hasScheme = compositeDecoder.decodeBooleanElement(serialDescriptor, 5);
                            seenMask |= 32;
                            break;
                        case 6:
                            trigger = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 6, StringSerializer.INSTANCE, trigger);
                            seenMask |= 64;
                            break;
                        case 7:
                            sort = compositeDecoder.decodeIntElement(serialDescriptor, 7);
                            seenMask |= 128;
                            break;
                        default:
                            // Reached when the decoder reports an index the descriptor does not
                            // have.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            compositeDecoder.endStructure(serialDescriptor);
            // The null marker only selects the decoding constructor over the plain one.
            return new BoxSerialization(seenMask, boxId, boxName, boxIcon, scheme, color, hasScheme, trigger, sort, null);
        }

        @Override
        public void serialize(Encoder encoder, BoxSerialization value) {
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
            BoxSerialization.writeSelf(value, compositeEncoder, serialDescriptor);
            compositeEncoder.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    /**
     * Constructor used after decoding. Optional fields whose bit is missing from seenMask get their
     * default, and these defaults must agree with the values writeSelf skips.
     */
    public BoxSerialization(int seenMask, long boxId, String boxName, BoxIcon boxIcon, String scheme, int color, boolean hasScheme, String trigger, int sort, SerializationConstructorMarker serializationConstructorMarker) {
        // Each bit of seenMask marks a field that was present in the input; the first three are required
        if (7 != (seenMask & 7)) {
            // For example, mask 5 (id and icon) lacks bit 2, so this throws a missing-field error
            // naming name.
            PluginExceptionsKt.throwMissingFieldException(seenMask, 7, $serializer.INSTANCE.getDescriptor());
        }
        this.boxId = boxId;
        this.boxName = boxName;
        this.boxIcon = boxIcon;
        if ((seenMask & 8) == 0) {
            this.scheme = null;
        } else {
            this.scheme = scheme;
        }
        if ((seenMask & 16) == 0) {
            // A missing color falls back to RenamingBox's default style, the same value writeSelf
            // compares against.
            this.color = RenamingBox.Companion.getDefaultStyle();
        } else {
            this.color = color;
        }
        if ((seenMask & 32) == 0) {
            // hasScheme defaults to true, so writeSelf writes it only when it is false.
            this.hasScheme = true;
        } else {
            this.hasScheme = hasScheme;
        }
        if ((seenMask & 64) == 0) {
            this.trigger = null;
        } else {
            this.trigger = trigger;
        }
        if ((seenMask & 128) == 0) {
            this.sort = 0;
        } else {
            this.sort = sort;
        }
    }

    public static final KSerializer[] getSerializers() {
        return serializers;
    }

    public static final Json getJsonLenient() {
        return jsonLenient;
    }

    public static final String getLogTag() {
        return logTag;
    }

    /**
     * The three required elements are always written. Each optional one is written only when the
     * format wants defaults or the value differs from what the decoding constructor would restore.
     * For example, a box with the default color, hasScheme true and sort 0 writes id, name and
     * icon, plus scheme or trigger only if they are non-null.
     */
    public static final void writeSelf(BoxSerialization boxSerialization, CompositeEncoder output, SerialDescriptor serialDescriptor) {
        output.encodeLongElement(serialDescriptor, 0, boxSerialization.boxId);
        output.encodeStringElement(serialDescriptor, 1, boxSerialization.boxName);
        output.encodeSerializableElement(serialDescriptor, 2, serializers[2], boxSerialization.boxIcon);
        if (output.shouldEncodeElementDefault(serialDescriptor, 3) || boxSerialization.scheme != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, boxSerialization.scheme);
        }
        if (output.shouldEncodeElementDefault(serialDescriptor, 4) || boxSerialization.color != RenamingBox.Companion.getDefaultStyle()) {
            output.encodeIntElement(serialDescriptor, 4, boxSerialization.color);
        }
        if (output.shouldEncodeElementDefault(serialDescriptor, 5) || !boxSerialization.hasScheme) {
            output.encodeBooleanElement(serialDescriptor, 5, boxSerialization.hasScheme);
        }
        if (output.shouldEncodeElementDefault(serialDescriptor, 6) || boxSerialization.trigger != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 6, StringSerializer.INSTANCE, boxSerialization.trigger);
        }
        if (output.shouldEncodeElementDefault(serialDescriptor, 7) || boxSerialization.sort != 0) {
            output.encodeIntElement(serialDescriptor, 7, boxSerialization.sort);
        }
    }

    /**
     * Builds from app data directly, with no defaults applied and no checks.
     */
    public BoxSerialization(long boxId, String name, BoxIcon boxIcon, String scheme, int color, boolean hasScheme, String trigger, int sort) {
        this.boxId = boxId;
        this.boxName = name;
        this.boxIcon = boxIcon;
        this.scheme = scheme;
        this.color = color;
        this.hasScheme = hasScheme;
        this.trigger = trigger;
        this.sort = sort;
    }

    /**
     * A null scheme text gives a box with no parsed scheme; otherwise the text is parsed with the
     * given blocks map. The other fields are copied through setters after construction.
     */
    public final RenamingBox toBox(Map renamingBlocks) {
        RenamingScheme scheme;
        String schemeText = this.scheme;
        if (schemeText != null) {
            RenamingScheme.SchemeParser parser = RenamingScheme.Companion;
            scheme = parser.parse(schemeText, renamingBlocks);
        } else {
            scheme = null;
        }
        RenamingBox renamingBox = new RenamingBox(this.boxId, this.boxName, this.boxIcon, scheme);
        renamingBox.setStyle(this.color);
        renamingBox.setHasScheme(this.hasScheme);
        renamingBox.setRenamingKey(this.trigger);
        renamingBox.setSortOrder(this.sort);
        return renamingBox;
    }

    public final String toJson(boolean pretty) {
        // Both codecs derive from Json.Default and differ only in the prettyPrint setting.
        Json textCodec = pretty ? jsonPretty : jsonCompact;
        return textCodec.encodeToString(Companion.serializer(), this);
    }

    public static final class Companion {
        private Companion() {
        }

        public final KSerializer<BoxSerialization> serializer() {
            return $serializer.INSTANCE;
        }

        public final BoxSerialization fromJson(String s) {
            BoxSerialization boxSerializationFromJson;
            try {
                Json jsonCodec = BoxSerialization.getJsonLenient();
                // Decoding with a nullable serializer makes the JSON literal null yield null
                // instead of failing. Any exception, such as malformed text or a missing required
                // field, is logged at debug level along with the input and also yields null.
                boxSerializationFromJson = (BoxSerialization) jsonCodec.decodeFromString(BuiltinSerializersKt.getNullable(serializer()), s);
            } catch (Exception e2) {
                AppLog appLog = AppLog.INSTANCE;
                String logTag = BoxSerialization.getLogTag();
                StringBuilder sb = new StringBuilder();
                sb.append("Could not create box from string: ");
                sb.append(s);
                sb.append("\nException: ");
                appLog.logDebug(logTag, sb.toString() + e2);
                boxSerializationFromJson = null;
            }
            return boxSerializationFromJson;
        }
    }

    static {
        logTag = BoxSerialization.class.getSimpleName();
    }
}
