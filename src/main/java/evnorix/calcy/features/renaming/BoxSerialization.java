/*
 * Holds a box in a form kotlinx.serialization can turn into JSON and back, and converts it to a
 * Box. toJson writes it with either the pretty or the compact Json instance. Companion.fromJson
 * reads it with a third instance and turns any failure into null. toBox parses the stored scheme
 * string against the given renaming blocks. The $serializer class drives both directions:
 * serialize delegates to write, which leaves out optional properties that hold their default, and
 * deserialize records in a bit mask which properties it saw, which the second constructor turns
 * back into those same defaults. id, name and icon are required, and the other five are optional.
 */
package evnorix.calcy.features.renaming;

import kotlin.jvm.internal.Reflection;

import boxes.Box;
import boxes.RenamingBlock;
import boxes.Scheme;

import java.util.Map;
import java.util.Objects;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.SerializersKt;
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

import evnorix.calcy.resources.BoxIcon;

import logging.AppLog;

@Serializable
public final class BoxSerialization {
    public Box toBox(Map<String, ? extends RenamingBlock> renamingBlocks) {
        // Scheme stays null when no scheme string is stored; otherwise Scheme.Companion.parse
        // resolves it against renamingBlocks.
        Scheme scheme = null;
        if (this.scheme != null) {
            Scheme.Companion companion = Scheme.Companion;
            String str = this.scheme;
            scheme = companion.parse(str, renamingBlocks);
        }
        Box box = new Box(this.id, this.name, this.icon, scheme);
        box.setColor(this.color);
        box.setHasScheme(this.hasScheme);
        box.setTrigger(this.trigger);
        box.setSort(this.sort);
        return box;
    }

    public String toJson(boolean pretty) {
        // true selects jsonPretty, built with JsonOptionCTrue; false selects jsonCompact, built
        // with JsonOptionCFalse.
        Json json = pretty ? jsonPretty : jsonCompact;

        return json.encodeToString(SerializersKt.c(json.a(), Reflection.j(BoxSerialization.class)), this);
    }

    /**
     * Takes every property and applies no defaults, unlike the mask constructor, so a null scheme
     * or trigger is stored as given.
     */
    public BoxSerialization(long id, String name, BoxIcon boxIcon, String scheme, int color, boolean hasScheme, String trigger, int sort) {
        this.id = id;
        this.name = name;
        this.icon = boxIcon;
        this.scheme = scheme;
        this.color = color;
        this.hasScheme = hasScheme;
        this.trigger = trigger;
        this.sort = sort;
    }

    public static final class Companion {
        private Companion() {}
        public KSerializer<BoxSerialization> serializer() {
            return BoxSerialization.$serializer.INSTANCE;
        }
        /** Parses a box from its JSON form; returns null if the string cannot be decoded. */
        public BoxSerialization fromJson(String s) {
            // A missing required field and an unknown property index both end in an exception,
            // which the catch below turns into null. Callers must handle a null result.
            BoxSerialization result = null;
            try {
                result = (BoxSerialization) json.decodeFromString(SerializersKt
                        .c(json.a(), Reflection.e(BoxSerialization.class)), s);

            }
            catch (Exception e) {
                // The whole input string is written into the log message along with the exception.
                AppLog.error(tag, "Could not create box from string: " + s + "\nException: " + e);
            }
            return result;
        }
    }
    public static final Companion Companion = new Companion();

    /**
     * In the shown code, json is used only by fromJson, and jsonPretty and jsonCompact only by
     * toJson. Each starts from Json.Default and adds one option lambda.
     */
    private static final Json json = JsonKt.Json(Json.Default, JsonOptionDTrue.INSTANCE);
    private static final Json jsonPretty = JsonKt.Json(Json.Default, JsonOptionCTrue.INSTANCE);
    private static final Json jsonCompact = JsonKt.Json(Json.Default, JsonOptionCFalse.INSTANCE);

    /**
     * Only id is final. The other properties are assigned in a constructor and never changed
     * within this class.
     */
    private final long id;
    private String name;
    private BoxIcon icon;
    private String scheme;
    private int color;
    private boolean hasScheme;
    private String trigger;
    private int sort;

    private static final String tag = Objects.requireNonNull(Reflection.b(BoxSerialization.class).a());

    // Used by the generated serializer; each bit of seen1 marks a property that was present in the input.
    public BoxSerialization(int seen1, long id, String name, BoxIcon boxIcon, String scheme, int color, boolean hasScheme, String trigger, int sort, SerializationConstructorMarker serializationConstructorMarker) {
        // Bits 1, 2 and 4 mark id, name and icon, the required properties. Example: seen1 = 3
        // gives 3 & 7 = 3, which is not 7, so icon is reported missing and an exception is thrown;
        // seen1 = 7 passes.
        if (7 != (seen1 & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 7, $serializer.INSTANCE.getDescriptor());
        }
        this.id = id;
        this.name = name;
        this.icon = boxIcon;
        // Each optional property whose bit is clear gets its default instead of the passed value.
        // Example: seen1 = 7 yields a null scheme, the default color, hasScheme true, a null
        // trigger and sort 0, whatever the other arguments hold.
        if ((seen1 & 8) == 0) {
            this.scheme = null;
        }
        else {
            this.scheme = scheme;
        }
        if ((seen1 & 16) == 0) {
            this.color = Box.Companion.getDefaultColor();
        }
        else {
            this.color = color;
        }
        if ((seen1 & 32) == 0) {
            // The default here is true, while deserialize starts its local at false. That local is
            // ignored whenever bit 32 is clear.
            this.hasScheme = true;
        }
        else {
            this.hasScheme = hasScheme;
        }
        if ((seen1 & 64) == 0) {
            this.trigger = null;
        }
        else {
            this.trigger = trigger;
        }
        if ((seen1 & 128) == 0) {
            this.sort = 0;
        }
        else {
            this.sort = sort;
        }
    }


    /**
     * id, name and icon are always written. Each optional property is written only when the
     * encoder asks for defaults or the value differs from the default the mask constructor fills
     * in. These defaults must stay in step with that constructor, or a round trip would change the
     * value.
     */
    public static final void write(BoxSerialization self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeLongElement(serialDesc, 0, self.id);
        output.encodeStringElement(serialDesc, 1, self.name);
        output.A(serialDesc, 2, BoxIcon.$serializer.INSTANCE, self.icon);
        if (output.shouldEncodeElementDefault(serialDesc, 3) || self.scheme != null) {
            output.f(serialDesc, 3, StringSerializer.INSTANCE, self.scheme);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 4) || self.color != Box.Companion.getDefaultColor()) {
            output.encodeIntElement(serialDesc, 4, self.color);
        }
        // hasScheme is written only when it is false, because its default is true.
        if (output.shouldEncodeElementDefault(serialDesc, 5) || !self.hasScheme) {
            output.encodeBooleanElement(serialDesc, 5, self.hasScheme);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 6) || self.trigger != null) {
            output.f(serialDesc, 6, StringSerializer.INSTANCE, self.trigger);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 7) || self.sort != 0) {
            output.encodeIntElement(serialDesc, 7, self.sort);
        }
    }

    public static final class $serializer implements GeneratedSerializer<BoxSerialization> {
        public static final $serializer INSTANCE;
        @Override
        public KSerializer<?>[] childSerializers() {
            // The index order must match the descriptor's element order and the indices used in
            // write and deserialize.
            KSerializer<?>[] result = new KSerializer<?>[8];
            result[0] = LongSerializer.INSTANCE;
            StringSerializer s = StringSerializer.INSTANCE;
            result[1] = s;
            result[2] = BoxIcon.$serializer.INSTANCE;
            result[3] = BuiltinSerializersKt.o(s);
            result[4] = IntSerializer.INSTANCE;
            result[5] = BooleanSerializer.INSTANCE;
            result[6] = BuiltinSerializersKt.o(s);
            result[7] = IntSerializer.INSTANCE;
            return result;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public BoxSerialization deserialize(Decoder decoder) {
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(desc);

            // Locals start at type defaults. For each optional property whose bit stays clear, the
            // constructor ignores the local and uses its own default.
            long id = 0;
            String name = null;
            BoxIcon icon = null;
            String scheme = null;
            int color = 0;
            boolean hasScheme = false;
            String trigger = null;
            int sort = 0;

            int localVal = 0;
            boolean ongoingDecoding = true;
            // In sequential mode all eight elements are read in index order, so the mask is set to
            // 255, every bit, and no defaults apply.
            if (input.decodeSequentially()) {
                id = input.decodeLongElement(desc, 0);
                name = input.decodeStringElement(desc, 1);
                icon = (BoxIcon) input.z(desc, 2, BoxIcon.$serializer.INSTANCE, null);
                scheme = (String) input.k(desc, 3, StringSerializer.INSTANCE, null);
                color = input.decodeIntElement(desc, 4);
                hasScheme = input.decodeBooleanElement(desc, 5);
                trigger = (String) input.k(desc, 6, StringSerializer.INSTANCE, null);
                sort = input.decodeIntElement(desc, 7);
                localVal = 255;
            }
            else {
                // Otherwise elements arrive in any order; each decoded index sets its bit, and -1
                // ends the loop. Example: input with id, name, icon and color gives 1 | 2 | 4 | 16
                // = 23, which keeps the read color and defaults the rest.
                while (ongoingDecoding) {
                    int index = input.x(desc);
                    switch (index) {
                        case -1:
                            ongoingDecoding = false;
                            break;
                        case 0:
                            id = input.decodeLongElement(desc, 0);
                            localVal |= 1;
                            break;
                        case 1:
                            name = input.decodeStringElement(desc, 1);
                            localVal |= 2;
                            break;
                        case 2:
                            icon = (BoxIcon) input.z(desc, 2, BoxIcon.$serializer.INSTANCE, icon);
                            localVal |= 4;
                            break;
                        case 3:
                            scheme = (String) input.k(desc, 3, StringSerializer.INSTANCE, scheme);
                            localVal |= 8;
                            break;
                        case 4:
                            color = input.decodeIntElement(desc, 4);
                            localVal |= 0x10;
                            break;
                        case 5:
                            hasScheme = input.decodeBooleanElement(desc, 5);
                            localVal |= 0x20;
                            break;
                        case 6:
                            trigger = (String) input.k(desc, 6, StringSerializer.INSTANCE, trigger);
                            localVal |= 0x40;
                            break;
                        case 7:
                            sort = input.decodeIntElement(desc, 7);
                            localVal |= 0x80;
                            break;
                        default:
                            // An index outside 0 to 7 throws UnknownFieldException.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(desc);
            // The mask decides which defaults apply, and the constructor throws if a required
            // property was not seen.
            return new BoxSerialization(localVal, id, name, icon, scheme, color, hasScheme, trigger, sort, null);
        }

        @Override
        public void serialize(Encoder encoder, BoxSerialization value) {
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            BoxSerialization.write(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        private $serializer() {}

        public static final SerialDescriptor descriptor;

        static {
            INSTANCE = new $serializer();

            // Eight elements are registered under the class's full name. The second addElement
            // argument marks a property optional, which matches the three required bits in the
            // constructor's mask of 7.
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("evnorix.calcy.features.renaming.BoxSerialization", INSTANCE, 8);
            serialDesc.addElement("id", false);
            serialDesc.addElement("name", false);
            serialDesc.addElement("icon", false);
            serialDesc.addElement("scheme", true);
            serialDesc.addElement("color", true);
            serialDesc.addElement("hasScheme", true);
            serialDesc.addElement("trigger", true);
            serialDesc.addElement("sort", true);
            descriptor = serialDesc;

        }
    }
}
