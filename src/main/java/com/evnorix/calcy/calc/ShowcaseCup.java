/*
 * Describes one cup: an id, a possibly null name, three doubles that become a
 * ShowcaseCalculator.ReferenceStats, and three optional constraints, which are a nullable cpEnd
 * and two nullable lists of integer type ids. $serializer decodes into the marker constructor.
 * That constructor requires the first five elements, leaves any absent optional element as null,
 * and always builds stats from weight, height and maxHp. writeSelf omits null optional elements
 * unless the encoder asks for defaults. matches passes the three constraints to MonsterFilters,
 * and getDisplayName and toString fall back from name to the first cup type and then to "?".
 * Equality and hashing depend on id alone.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;

import java.util.List;

import battle.MonsterFilters;
import app.resources.ResourceProvider;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Fields are final, and the only constructor shown is the serializer one, so instances come from
 * decoding.
 */
public final class ShowcaseCup {

    public static final Companion Companion = new Companion(null);
    /**
     * Indexed by element position. Only slots 6 and 7 are filled, with list serializers, and
     * writeSelf, childSerializers and deserialize read only those two slots.
     */
    private static final KSerializer[] cupSerializers;
    /**
     * Filled once in the static block at the end of the class; checkNotNull throws if reflection
     * yields no simple name.
     */
    private static final String className;

    /** The cup name. Can be null. **/
    private final String name;

    private final double weight;

    private final double height;

    private final double maxHp;

    /**
     * Derived in the constructor and not serialized. Its three inputs are encoded instead, so
     * decoding always rebuilds it.
     */
    private final ShowcaseCalculator.ReferenceStats stats;

    /**
     * Integer type ids decoded by ArrayListSerializer(IntSerializer). It is null when the element
     * was absent or explicitly null; getDisplayName and toString use its first entry.
     */
    private final List cupTypes;

    /**
     * Same encoding as cupTypes and null when absent. It is handed to MonsterFilters.isNotExcluded
     * in matches.
     */
    private final List bannedTypes;

    /**
     * The sole input to equals and hashCode, so cups with the same id compare equal even when
     * their other fields differ.
     */
    private final int id;

    /**
     * Null when the element was absent or explicitly null.
     */
    private final Integer cpEnd;

    public static final KSerializer[] getCupSerializers() {
        return cupSerializers;
    }

    // Used by the generated serializer; the first five fields are required, the rest default to null.
    public ShowcaseCup(int seen, int id, String name, double weight, double height, double maxHp, Integer cpEnd, List cupTypes, List bannedTypes, SerializationConstructorMarker serializationConstructorMarker) {
        // 31 covers bits 1 to 16, which are elements 0 to 4: id, name, weight, height and maxHp.
        // The name element must appear even though its value may be null. Bits 32, 64 and 128 are
        // optional.
        if ((seen & 31) != 31) {
            PluginExceptionsKt.throwMissingFieldException(seen, 31, $serializer.INSTANCE.getDescriptor());
        }

        this.id = id;
        this.name = name;
        this.weight = weight;
        this.height = height;
        this.maxHp = maxHp;
        // A clear bit means the element was absent, so the field becomes null whatever was passed
        // in.
        if ((seen & 32) == 0) {
            this.cpEnd = null;
        } else {
            this.cpEnd = cpEnd;
        }

        if ((seen & 64) == 0) {
            this.cupTypes = null;
        } else {
            this.cupTypes = cupTypes;
        }

        if ((seen & 128) == 0) {
            this.bannedTypes = null;
        } else {
            this.bannedTypes = bannedTypes;
        }

        // Built last, after the three doubles are stored, and this constructor is the only place
        // stats is assigned.
        this.stats = new ShowcaseCalculator.ReferenceStats(weight, height, maxHp);
    }

    public static final void writeSelf(ShowcaseCup self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // Slots 6 and 7 supply the list serializers for cupTypes and bannedTypes; the other slots
        // are null and must not be used here.
        KSerializer[] cachedSerializers = ShowcaseCup.cupSerializers;
        output.encodeIntElement(serialDesc, 0, self.id);
        // Name is written even when null because its element is required; the value is encoded as
        // an explicit null.
        output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, self.name);
        output.encodeDoubleElement(serialDesc, 2, self.weight);
        output.encodeDoubleElement(serialDesc, 3, self.height);
        output.encodeDoubleElement(serialDesc, 4, self.maxHp);
        // An optional element is skipped only when it is null and the encoder does not ask for
        // default values. Under a Json configured with encodeDefaults true, a null cpEnd is
        // written as an explicit null.
        if (output.shouldEncodeElementDefault(serialDesc, 5) || self.cpEnd != null) {
            output.encodeNullableSerializableElement(serialDesc, 5, IntSerializer.INSTANCE, self.cpEnd);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 6) || self.cupTypes != null) {
            output.encodeNullableSerializableElement(serialDesc, 6, cachedSerializers[6], self.cupTypes);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 7) || self.bannedTypes != null) {
            output.encodeNullableSerializableElement(serialDesc, 7, cachedSerializers[7], self.bannedTypes);
        }
    }

    /**
     * @return true if the given mon matches this cup's filters, or else false
     */
    public final boolean matches(MonsterStats monster) {
        // A null monster throws before any filter runs.
        Intrinsics.checkNotNullParameter(monster, "monster");
        MonsterFilters filters = MonsterFilters.INSTANCE;
        // All three checks must pass. The && operator short-circuits, so for example if
        // isEvoConditionMet returns false, the two list filters are never called.
        return filters.isEvoConditionMet(monster, this.cpEnd)
                && filters.matchesAnyId(monster, this.cupTypes)
                && filters.isNotExcluded(monster, this.bannedTypes);
    }

    public final ShowcaseCalculator.ReferenceStats getStats() {
        return this.stats;
    }

    /**
     * Returns the name when it is set. Otherwise it returns the localized name of the type whose
     * id is the first entry of cupTypes. For example, with a null name and cupTypes [7, 3], it
     * looks up Type.fromId(7).
     */
    public final String getDisplayName(ResourceProvider resources) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        String name = this.name;
        if (name != null) {
            return name;
        }

        List cupTypes = this.cupTypes;
        if (cupTypes != null) {
            // firstOrNull returns null for an empty list, so an empty cupTypes falls through to
            // "?" just as a null one does.
            Integer firstType = (Integer) CollectionsKt.firstOrNull(cupTypes);
            if (firstType != null) {
                int typeId = firstType.intValue();
                String typeName = Type.Companion.fromId(typeId).getLocalizedName(resources);
                if (typeName != null) {
                    return typeName;
                }
            }
        }

        // This is reached when there is no name, no first type id, or no localized name for that
        // type.
        return "?";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null) {
            Class otherClass = other.getClass();
            if (ShowcaseCup.class == otherClass && this.id == ((ShowcaseCup) other).id) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        // This follows the same fallback as getDisplayName, except that it uses Type's own
        // toString instead of a localized name, so it needs no ResourceProvider.
        String result = this.name;
        if (result == null) {
            List cupTypes = this.cupTypes;
            Integer firstType;
            if (cupTypes != null && (firstType = (Integer) CollectionsKt.firstOrNull(cupTypes)) != null) {
                int typeId = firstType.intValue();
                result = Type.Companion.fromId(typeId).toString();
            } else {
                result = null;
            }

            if (result == null) {
                result = "?";
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash, which matches the id-only equals.
        return this.id;
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            // The eight elements define the indices used by writeSelf, childSerializers,
            // deserialize and cupSerializers.
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.calc.ShowcaseCup", INSTANCE, 8);
            serialDesc.addElement("id", false);
            serialDesc.addElement("na", false);
            serialDesc.addElement("we", false);
            serialDesc.addElement("he", false);
            serialDesc.addElement("mh", false);
            // The last three elements are optional, which lets the mask check in the constructor
            // accept input that lacks them.
            serialDesc.addElement("ce", true);
            serialDesc.addElement("ct", true);
            serialDesc.addElement("ban", true);
            descriptor = serialDesc;
        }

        @Override
        public KSerializer[] childSerializers() {
            // Every serializer except the plain int and the three doubles is wrapped as nullable.
            // The name is nullable even though its element is required.
            KSerializer[] cachedSerializers = ShowcaseCup.getCupSerializers();
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            DoubleSerializer doubleSerializer = DoubleSerializer.INSTANCE;
            KSerializer[] serializers = new KSerializer[8];
            serializers[0] = intSerializer;
            serializers[1] = BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE);
            serializers[2] = doubleSerializer;
            serializers[3] = doubleSerializer;
            serializers[4] = doubleSerializer;
            serializers[5] = BuiltinSerializersKt.getNullable(intSerializer);
            serializers[6] = BuiltinSerializersKt.getNullable(cachedSerializers[6]);
            serializers[7] = BuiltinSerializersKt.getNullable(cachedSerializers[7]);
            return serializers;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public ShowcaseCup deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(desc);
            KSerializer[] cachedSerializers = ShowcaseCup.getCupSerializers();
            int seen;
            int id;
            String name;
            double weight;
            double height;
            double maxHp;
            Integer cpEnd;
            List cupTypes;
            List bannedTypes;
            // Sequential decoding supplies every element in order, so seen becomes 255 (all eight
            // bits). The optional fields are then kept as decoded, including an explicit null.
            if (input.decodeSequentially()) {
                id = input.decodeIntElement(desc, 0);
                name = (String) input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, null);
                weight = input.decodeDoubleElement(desc, 2);
                height = input.decodeDoubleElement(desc, 3);
                maxHp = input.decodeDoubleElement(desc, 4);
                cpEnd = (Integer) input.decodeNullableSerializableElement(desc, 5, IntSerializer.INSTANCE, null);
                cupTypes = (List) input.decodeNullableSerializableElement(desc, 6, cachedSerializers[6], null);
                bannedTypes = (List) input.decodeNullableSerializableElement(desc, 7, cachedSerializers[7], null);
                seen = 255;
            } else {
                // These are placeholders. Required ones are caught by the mask check, and optional
                // ones are replaced by null in the constructor when their bit is clear.
                weight = 0.0;
                height = 0.0;
                maxHp = 0.0;
                cupTypes = null;
                bannedTypes = null;
                cpEnd = null;
                name = null;
                id = 0;
                seen = 0;
                boolean loop = true;
                while (loop) {
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case -1:
                            loop = false;
                            break;
                        case 0:
                            id = input.decodeIntElement(desc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            // The current value is passed as the previous value, so a repeated key
                            // decodes again with the earlier result available and the later value
                            // wins.
                            name = (String) input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, name);
                            seen |= 2;
                            break;
                        case 2:
                            weight = input.decodeDoubleElement(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            height = input.decodeDoubleElement(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            maxHp = input.decodeDoubleElement(desc, 4);
                            seen |= 16;
                            break;
                        case 5:
                            cpEnd = (Integer) input.decodeNullableSerializableElement(desc, 5, IntSerializer.INSTANCE, cpEnd);
                            seen |= 32;
                            break;
                        case 6:
                            cupTypes = (List) input.decodeNullableSerializableElement(desc, 6, cachedSerializers[6], cupTypes);
                            seen |= 64;
                            break;
                        case 7:
                            bannedTypes = (List) input.decodeNullableSerializableElement(desc, 7, cachedSerializers[7], bannedTypes);
                            seen |= 128;
                            break;
                        default:
                            // Indices beyond 7 are not defined by the descriptor and abort
                            // decoding.
                            throw new UnknownFieldException(index);
                    }
                }
            }

            input.endStructure(desc);
            // The constructor applies the mask rules and builds stats from the decoded doubles.
            return new ShowcaseCup(seen, id, name, weight, height, maxHp, cpEnd, cupTypes, bannedTypes, null);
        }

        public void serialize(Encoder encoder, ShowcaseCup value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            ShowcaseCup.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // A value that is not a ShowcaseCup fails at the cast before any output.
            serialize(encoder, (ShowcaseCup) value);
        }

        private $serializer() {

        }
    }

    /**
     * Exposes the single $serializer through serializer().
     */
    public static final class Companion {

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }

        private Companion() {

        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    static {
        // This runs after the Companion field above has been initialized and before any static use
        // of cupSerializers or className from the outer class.
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        // Eight slots align with the eight descriptor elements. Slots 6 and 7 each hold their own
        // ArrayListSerializer of ints for cupTypes and bannedTypes.
        cupSerializers = new KSerializer[]{null, null, null, null, null, null, new ArrayListSerializer(intSerializer), new ArrayListSerializer(intSerializer)};
        String simpleName = Reflection.getOrCreateKotlinClass(ShowcaseCup.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        className = simpleName;
    }
}
