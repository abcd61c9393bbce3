/*
 * Describes a league as a record of final fields (an id, three int limits, a name and three
 * optional constraints) and converts it to and from kotlinx.serialization formats. The Companion
 * builds preset leagues through one private helper that fixes the id and limits, and a preset
 * built at class load is kept as the shared default. The nested $serializer owns a descriptor of
 * eight elements, and childSerializers, deserialize and writeSelf all use the same index order 0
 * to 7, so the four must change together. Decoding records which elements arrived in a bitmask,
 * and the marker constructor checks that mask before it assigns fields.
 */
package evnorix.calcy.calc;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.JsonKt;

@Serializable
public final class LeagueDB {
    public static final Companion Companion = new Companion();

    private final int leagueId;
    private final int cpLimit;
    private final int miLimit;
    private final int prLimit;
    private final String name;

    /**
     * ceBound, allowedTypes and bannedIds may be null: the deserializing constructor leaves them
     * null when their element is absent, and writeSelf skips a null one unless the encoder asks
     * for defaults.
     */
    private final Integer ceBound;
    private final List<Integer> allowedTypes;
    private final List<Integer> bannedIds;

    /**
     * Built once at class initialization; getDefaultLeague and Companion.getDefault both return
     * this same object, never a new one.
     */
    private static final LeagueDB defaultLeague;
    static {
        // Kotlin class lookup whose result is unused
        Reflection.getOrCreateKotlinClass(LeagueDB.class).a();
        // Companion is assigned by its field initializer above, and static initializers run in
        // textual order, so it is already non-null when this block calls through it.
        defaultLeague = LeagueDB.Companion.makeCup500();
    }

    /**
     * Stores each argument as given, with no null checks and no copying; a caller may pass null
     * for name or for any of the last three arguments.
     */
    public LeagueDB(int leagueId, int cpLimit, int miLimit, int prLimit, String name, Integer ceBound, List<Integer> allowedTypes, List<Integer> bannedIds) {
        this.leagueId = leagueId;
        this.cpLimit = cpLimit;
        this.miLimit = miLimit;
        this.prLimit = prLimit;
        this.name = name;
        this.ceBound = ceBound;
        this.allowedTypes = allowedTypes;
        this.bannedIds = bannedIds;
    }

    // Used by deserialization; the first five fields are required
    public LeagueDB(int seen, int leagueId, int cpLimit, int miLimit, int prLimit, String name, Integer ceBound, List allowedTypes, List bannedIds, SerializationConstructorMarker marker) {
        // seen holds bit n for element n, and 0x1f covers bits 0 to 4, the five required elements.
        // For example, a decode that saw id, cp, mi, pr, na and ban gives 1+2+4+8+16+128 = 159,
        // and 159 & 0x1f = 31 passes; without na it gives 143, 143 & 0x1f = 15, and the library
        // throws.
        if (31 != (seen & 0x1f)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 31, $serializer.INSTANCE.getDescriptor());
        }
        this.leagueId = leagueId;
        this.cpLimit = cpLimit;
        this.miLimit = miLimit;
        this.prLimit = prLimit;
        this.name = name;
        // An optional element whose bit (0x20 for ce, 0x40 for ct, 0x80 for ban) is clear becomes
        // null, whatever was passed in its slot.
        if ((seen & 0x20) == 0) {
            this.ceBound = null;
        } else {
            this.ceBound = ceBound;
        }
        if ((seen & 0x40) == 0) {
            this.allowedTypes = null;
        } else {
            this.allowedTypes = allowedTypes;
        }
        if ((seen & 0x80) == 0) {
            this.bannedIds = null;
        } else {
            this.bannedIds = bannedIds;
        }
    }

    public static final LeagueDB getDefaultLeague() {
        return defaultLeague;
    }

    public int getLeagueId() {
        return leagueId;
    }

    public int getCpLimit() {
        return cpLimit;
    }

    public int getMiLimit() {
        return miLimit;
    }

    public int getPrLimit() {
        return prLimit;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getAllowedTypes() {
        return allowedTypes;
    }

    public List<Integer> getBannedIds() {
        return bannedIds;
    }

    public Integer getCeBound() {
        return ceBound;
    }

    //
    // Factories
    //

    public static final class Companion {
        /**
         * Private, so the static Companion field is the only instance.
         */
        private Companion() {
        }

        public final LeagueDB getDefault() {
            return getDefaultLeague();
        }

        /**
         * Every preset goes through here. The id and the three limits get the same fixed values
         * for all of them, and only the name and the three optional constraints vary.
         */
        private LeagueDB createLeague(
                String name,
                Integer ceBound,
                List<Integer> bannedIds,
                List<Integer> allowedTypes) {

            // A non-null list is passed through CollectionsKt.f0 and that result is stored; null
            // stays null.
            List<Integer> myAllowedTypes = allowedTypes == null ? null : CollectionsKt.f0(allowedTypes);
            List<Integer> myBannedIds = bannedIds == null ? null : CollectionsKt.f0(bannedIds);

            int leagueId;
            int cpLimit;
            int miLimit;
            int prLimit;
            leagueId = 3;
            cpLimit = 500;
            miLimit = 350;
            prLimit = 654;

            // The helper takes bannedIds before allowedTypes, but the constructor wants
            // allowedTypes first, so they swap places here.
            return new LeagueDB(leagueId, cpLimit, miLimit, prLimit, name, ceBound, myAllowedTypes, myBannedIds);
        }

        /**
         * Creates a 500-cup reference.
         */
        public final LeagueDB makeCup500() {
            // All three constraints are null; this is the preset stored as defaultLeague.
            return createLeague("500 CP Cup", null, null, null);
        }

        public final LeagueDB makeLittleCup() {
            // Only ceBound is set; both lists stay null.
            return createLeague("Little Cup", 5, null, null);
        }

        /**
         * Creates a Little Jungle Cup reference.
         */
        public final LeagueDB makeLittleJungleCup() {
            // Sets both lists and leaves ceBound null; createLeague receives bannedIds first, then
            // allowedTypes.
            List<Integer> banned = CollectionsKt.i(1312, 1313, 1314, 234);
            List<Integer> allowedTypes = CollectionsKt.i(0, 11, 12, 3, 4, 2, 6, 16);
            return createLeague("Little Jungle Cup", null, banned, allowedTypes);
        }

        /**
         * Creates the empty league reference.
         */
        public final LeagueDB makeEmpty() {
            // allowedTypes is an empty list, not null, so this differs from makeCup500 on output:
            // writeSelf always writes a non-null empty list as element 6, while a null one is
            // skipped unless defaults are requested.
            return createLeague("Empty", null, null, CollectionsKt.emptyList());
        }

        /**
         * Returns the shared serializer singleton wherever a KSerializer<LeagueDB> is needed.
         */
        public final KSerializer<LeagueDB> serializer() {
            return $serializer.INSTANCE;
        }
    }

    //
    // Serialization
    //

    public static final class $serializer implements GeneratedSerializer<LeagueDB> {
        public static final $serializer INSTANCE = new $serializer();
        static public final SerialDescriptor descriptor;

        static {
            // INSTANCE is declared above this block, so it is already set when handed to the
            // descriptor; the count 8 must equal the number of addElement calls.
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("evnorix.calcy.calc.LeagueDB", INSTANCE, 8);
            // The second argument marks an element optional; the first five are required, which
            // matches the 0x1f check in the deserializing constructor.
            serialDesc.addElement("id", false);
            serialDesc.addElement("cp", false);
            serialDesc.addElement("mi", false);
            serialDesc.addElement("pr", false);
            serialDesc.addElement("na", false); // NAme
            // These names are the keys that appear in formats such as JSON, so renaming one stops
            // data written under the old name from decoding.
            serialDesc.addElement("ce", true); // Ce bound
            serialDesc.addElement("ct", true);
            serialDesc.addElement("ban", true); // Banned ids
            descriptor = serialDesc;
        }

        private $serializer() {

        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One serializer per element in descriptor index order; the three optional elements
            // use nullable wrappers so that null can be written and read.
            KSerializer<?>[] serializers = new KSerializer[]{
                    IntSerializer.INSTANCE,
                    IntSerializer.INSTANCE,
                    IntSerializer.INSTANCE,
                    IntSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE),
                    BuiltinSerializersKt.getNullable(new ArrayListSerializer(IntSerializer.INSTANCE)),
                    BuiltinSerializersKt.getNullable(new ArrayListSerializer(IntSerializer.INSTANCE))
            };
            return serializers;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // LeagueDB has no type parameters, so the library default is used.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public LeagueDB deserialize(Decoder decoder) {
            SerialDescriptor serialDesc = this.getDescriptor();
            // Must be paired with the endStructure call after decoding.
            CompositeDecoder compositeDecoder = decoder.beginStructure(serialDesc);
            int i = 0;
            int seen;
            Object initialCeBound = null;
            Object initialAllowedTypes = null;
            Object initialBannedIds = null;
            int leagueId;
            int cpLimit;
            int miLimit;
            int prLimit;
            String name;
            Integer ceBound;
            List allowedTypes;
            List bannedIds;
            // When the decoder says it will deliver every element in index order, each one is read
            // once in sequence and no index loop is needed.
            if (compositeDecoder.decodeSequentially()) {
                leagueId = compositeDecoder.decodeIntElement(serialDesc, 0);
                cpLimit = compositeDecoder.decodeIntElement(serialDesc, 1);
                miLimit = compositeDecoder.decodeIntElement(serialDesc, 2);
                prLimit = compositeDecoder.decodeIntElement(serialDesc, 3);
                name = compositeDecoder.decodeStringElement(serialDesc, 4);
                IntSerializer intSerializer = IntSerializer.INSTANCE;
                ceBound = (Integer)compositeDecoder.decodeNullableSerializableElement(serialDesc, 5, intSerializer, initialCeBound);
                allowedTypes = (List)compositeDecoder.decodeNullableSerializableElement(serialDesc, 6, new ArrayListSerializer(IntSerializer.INSTANCE), initialAllowedTypes);
                bannedIds = (List)compositeDecoder.decodeNullableSerializableElement(serialDesc, 7, new ArrayListSerializer(IntSerializer.INSTANCE), initialBannedIds);
                // All eight bits are set because every element was read, so the required check
                // passes.
                seen = 255;
            } else {
                // Otherwise elements may come in any order or be absent; locals start at null or 0
                // so that an absent element still has a defined value, and i collects one bit per
                // element seen.
                boolean flag = true;
                name = null;
                ceBound = null;
                allowedTypes = null;
                bannedIds = null;
                prLimit = 0;
                miLimit = 0;
                cpLimit = 0;
                leagueId = 0;
                while(flag) {
                    // -1 means no elements remain and ends the loop. An index that repeats is
                    // decoded again and overwrites the earlier value; for nullable elements the
                    // earlier value is passed in as the old value.
                    int index = compositeDecoder.decodeElementIndex(serialDesc);
                    switch(index) {
                        case -1:
                            flag = false;
                            break;
                        case 0:
                            leagueId = compositeDecoder.decodeIntElement(serialDesc, 0);
                            i |= 1;
                            break;
                        case 1:
                            cpLimit = compositeDecoder.decodeIntElement(serialDesc, 1);
                            i |= 2;
                            break;
                        case 2:
                            miLimit = compositeDecoder.decodeIntElement(serialDesc, 2);
                            i |= 4;
                            break;
                        case 3:
                            prLimit = compositeDecoder.decodeIntElement(serialDesc, 3);
                            i |= 8;
                            break;
                        case 4:
                            name = compositeDecoder.decodeStringElement(serialDesc, 4);
                            i |= 16;
                            break;
                        case 5:
                            ceBound = (Integer)compositeDecoder.decodeNullableSerializableElement(serialDesc, 5, IntSerializer.INSTANCE, ceBound);
                            i |= 32;
                            break;
                        case 6:
                            allowedTypes = (List)compositeDecoder.decodeNullableSerializableElement(serialDesc, 6, new ArrayListSerializer(IntSerializer.INSTANCE), allowedTypes);
                            i |= 64;
                            break;
                        case 7:
                            bannedIds = (List)compositeDecoder.decodeNullableSerializableElement(serialDesc, 7, new ArrayListSerializer(IntSerializer.INSTANCE), bannedIds);
                            i |= 128;
                            break;
                        default:
                            // Any index outside 0 to 7 aborts decoding.
                            throw new UnknownFieldException(index);
                    }
                }

                seen = i;
            }

            compositeDecoder.endStructure(serialDesc);
            // The marker argument is null; the required-field check happens inside that
            // constructor, not here.
            return new LeagueDB(seen, leagueId, cpLimit, miLimit, prLimit, name, ceBound, allowedTypes, bannedIds, null);
        }

        @Override
        public void serialize(Encoder encoder, LeagueDB value) {

            // beginStructure and endStructure bracket the element writes that writeSelf performs.
            SerialDescriptor serialDesc = this.getDescriptor();
            CompositeEncoder compositeEncoder = encoder.beginStructure(serialDesc);
            writeSelf(value, compositeEncoder, serialDesc);
            compositeEncoder.endStructure(serialDesc);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    /**
     * Writes the five required elements unconditionally in index order, then each optional one
     * only when the encoder asks to encode defaults for that index or the value is non-null. For
     * example, a makeLittleCup league sent to an encoder that omits defaults writes elements 0 to
     * 5 and skips 6 and 7, since both lists are null.
     */
    public static final void writeSelf(LeagueDB self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeIntElement(serialDesc, 0, self.leagueId);
        output.encodeIntElement(serialDesc, 1, self.cpLimit);
        output.encodeIntElement(serialDesc, 2, self.miLimit);
        output.encodeIntElement(serialDesc, 3, self.prLimit);
        output.encodeStringElement(serialDesc, 4, self.name);
        boolean encodeCeBound = output.shouldEncodeElementDefault(serialDesc, 5);
        byte encodeBannedIds = 0;
        if (encodeCeBound || self.ceBound != null) {
            output.encodeNullableSerializableElement(serialDesc, 5, IntSerializer.INSTANCE, self.ceBound);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 6) || self.allowedTypes != null) {
            output.encodeNullableSerializableElement(serialDesc, 6, new ArrayListSerializer(IntSerializer.INSTANCE), self.allowedTypes);
        }

        // encodeBannedIds becomes 1 under the same test used for elements 5 and 6: defaults
        // requested, or bannedIds non-null.
        if (!output.shouldEncodeElementDefault(serialDesc, 7) && self.bannedIds == null) {
            encodeBannedIds = 0;
        } else {
            encodeBannedIds = 1;
        }
        if (encodeBannedIds != 0) {
            output.encodeNullableSerializableElement(serialDesc, 7, new ArrayListSerializer(IntSerializer.INSTANCE), self.bannedIds);
        }
    }

    static {
        // Json configurations built at class initialization; the instances are not kept
        JsonKt.b(null, LeagueDBJsonSetupE.INSTANCE, 1, null);
        JsonKt.b(null, LeagueDBJsonSetupTrue.INSTANCE, 1, null);
        JsonKt.b(null, LeagueDBJsonSetupFalse.INSTANCE, 1, null);
    }
}
