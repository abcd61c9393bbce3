/*
 * Holds one monster record from server data, converts it to and from a serialized form, and turns
 * it into the app's stat, move and evolution entities. Decoding goes through the nested
 * $serializer, which reads up to 36 indexed elements and records which ones arrived in two
 * bitmasks. It then hands everything to the bitmask constructor, which enforces the first 21
 * elements and fills defaults for the other 15. Encoding goes the other way through write: it
 * emits every required element and skips optional ones still at their defaults unless the format
 * asks for defaults. After construction, the accessors derive entity objects tagged with this
 * record's id, and toString renders the record as JSON through the same serializer.
 */
package com.evnorix.calcy.gamestats.serverdata;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.DoubleArraySerializer;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.FloatSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntArraySerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.ReferenceArraySerializer;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;

import app.data.gamestats.Evolutions;
import app.data.gamestats.EtmMoveEntry;
import app.data.gamestats.FastMoveEntry;
import app.data.gamestats.LegacyMoveEntry;
import app.data.gamestats.Monster;

import app.pvp.CupTimeInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Every field is final and is set only in the single constructor, which expects presence bitmasks
 * as produced by $serializer.deserialize. CupTimeInfo is satisfied through the timestamp and the
 * minVC/maxVC pair.
 */
public final class MonsterUpdate implements CupTimeInfo {

    /**
     * Holds serializer(), which toString uses to reach the generated serializer.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Per-element serializers indexed like the descriptor. Only slot 10 (evos, as arrays of int
     * arrays) and slots 14 to 19 (the six move lists, as lists of Int) are filled. Every other
     * element uses a fixed singleton serializer referenced directly in write, childSerializers and
     * deserialize.
     */
    private static final KSerializer[] $childSerializers;
    /**
     * Simple class name, resolved once in the static block; checkNotNull makes class
     * initialization fail rather than store null.
     */
    private static final String TAG;

    /**
     * Required element 0, returned unchanged by getTimestamp.
     */
    private final long timestamp;

    /**
     * Required elements 1 and 2, serialized under the names minVC and maxVC but exposed as
     * getMinRank and getMaxRank.
     */
    private final int minVC;
    private final int maxVC;

    private final int id;
    private final int type1;
    private final int type2;
    /**
     * Serialized under the name "class" as element 6, not under the field name.
     */
    private final int pokemonClass;
    /**
     * Nullable but still required: element 7 must appear in the input, though its value may be
     * null.
     */
    private final Integer shadowSettingsId;
    /**
     * toStats reads indices 0 to 2, so this array needs at least three entries.
     */
    private final int[] baseStats;
    private final int nr;
    /**
     * Each row is read by getEvolutions as two leading ints plus an optional third.
     */
    private final int[][] evos;
    private final float genderRatioNeutral;
    private final float genderRatioMale;
    /**
     * toStats reads indices 0 to 2, so this array needs at least three entries as well.
     */
    private final double[] encounterSettings;
    /**
     * The six move lists hold integers decoded through ArrayListSerializer over IntSerializer, and
     * the accessors read them back as Numbers.
     */
    private final List fastMoves;
    private final List fastMovesETM;
    private final List fastMovesL;
    private final List specialMoves;
    private final List specMovesETM;
    private final List specMovesL;
    /**
     * Last required element, index 20; everything after it is optional.
     */
    private final int raidTier;
    /**
     * Both default to 1.0 when absent from the input. write then leaves them out unless the format
     * encodes defaults.
     */
    private final double dexH;
    private final double dexW;

    /**
     * Null when absent, and a null value is not written unless defaults are encoded.
     */
    private final Double minH;
    private final Double maxH;


    /**
     * Defaults to true, so under normal settings only false is written out.
     */
    private final boolean released;

    /**
     * Each of the ten name strings defaults to "?" when its element is missing. write compares
     * against the same "?" to decide whether to emit it.
     */
    private final String nameEN;
    private final String nameDE;
    private final String nameES;
    private final String nameFR;
    private final String nameIT;
    private final String nameJA;
    private final String nameKO;
    private final String nameBR;
    private final String nameRU;
    private final String nameTR;

    static {
        // The one IntSerializer instance is captured by the assignment inside the first
        // ArrayListSerializer argument and reused for the other five lists.
        IntSerializer intSerializer;
        $childSerializers = new KSerializer[]{null, null, null, null, null, null, null, null, null, null,
                new ReferenceArraySerializer(Reflection.getOrCreateKotlinClass(int[].class), IntArraySerializer.INSTANCE),
                null, null, null, new ArrayListSerializer(intSerializer = IntSerializer.INSTANCE),
                new ArrayListSerializer(intSerializer), new ArrayListSerializer(intSerializer),
                new ArrayListSerializer(intSerializer), new ArrayListSerializer(intSerializer),
                new ArrayListSerializer(intSerializer), null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null};
        // getOrCreateKotlinClass wraps the Java class so its Kotlin simple name can be read.
        String simpleName = Reflection.getOrCreateKotlinClass(MonsterUpdate.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    /**
     * Called by deserialize. seen0 carries one presence bit per element 0 to 31 (bit i for element
     * i), and seen1 carries elements 32 to 35 in bits 0 to 3. The marker parameter only
     * distinguishes this signature and is passed as null. Example: nameRU is element 34, so its
     * presence is seen1 bit 2, value 4.
     */
    public MonsterUpdate(int seen0, int seen1, long timestamp, int minVC, int maxVC, int id, int type1, int type2,
            int pokemonClass, Integer shadowSettingsId, int[] baseStats, int nr, int[][] evos,
            float genderRatioNeutral, float genderRatioMale, double[] encounterSettings, List fastMoves,
            List fastMovesETM, List fastMovesL, List specialMoves, List specMovesETM, List specMovesL, int raidTier,
            double dexH, double dexW, Double minH, Double maxH, boolean released, String nameEN, String nameDE,
            String nameES, String nameFR, String nameIT, String nameJA, String nameKO, String nameBR, String nameRU,
            String nameTR, SerializationConstructorMarker serializationConstructorMarker) {
        // The first 21 properties are required
        if ((seen0 & 0x1FFFFF) != 0x1FFFFF) {
            // 0x1FFFFF is 2097151, the mask of bits 0 to 20. The library compares both seen masks
            // against the golden masks {2097151, 0} to name the missing elements, so nothing in
            // seen1 is ever required. Example: if raidTier (element 20) was absent, seen0 &
            // 0x1FFFFF is 0x0FFFFF and this call throws.
            PluginExceptionsKt.throwArrayMissingFieldException(new int[]{seen0, seen1}, new int[]{2097151, 0},
                    $serializer.INSTANCE.getDescriptor());
        }
        // Required values are copied as given with no range or length checks here, so a short
        // baseStats or encounterSettings array only fails later in toStats.
        this.timestamp = timestamp;
        this.minVC = minVC;
        this.maxVC = maxVC;
        this.id = id;
        this.type1 = type1;
        this.type2 = type2;
        this.pokemonClass = pokemonClass;
        this.shadowSettingsId = shadowSettingsId;
        this.baseStats = baseStats;
        this.nr = nr;
        this.evos = evos;
        this.genderRatioNeutral = genderRatioNeutral;
        this.genderRatioMale = genderRatioMale;
        this.encounterSettings = encounterSettings;
        this.fastMoves = fastMoves;
        this.fastMovesETM = fastMovesETM;
        this.fastMovesL = fastMovesL;
        this.specialMoves = specialMoves;
        this.specMovesETM = specMovesETM;
        this.specMovesL = specMovesL;
        this.raidTier = raidTier;
        // Optional properties fall back to their defaults when absent
        if ((0x200000 & seen0) == 0) {
            // Element 21's bit is 0x200000. When it is clear, dexH becomes 1.0 and the 0.0
            // placeholder that deserialize passes is discarded.
            this.dexH = 1.0;
        } else {
            this.dexH = dexH;
        }
        if ((0x400000 & seen0) == 0) {
            this.dexW = 1.0;
        } else {
            this.dexW = dexW;
        }
        if ((0x800000 & seen0) == 0) {
            this.minH = null;
        } else {
            this.minH = minH;
        }
        if ((0x1000000 & seen0) == 0) {
            this.maxH = null;
        } else {
            this.maxH = maxH;
        }
        if ((0x2000000 & seen0) == 0) {
            // The default is true, the opposite of the false placeholder that deserialize passes,
            // so the bit test is what keeps a missing element from reading as false.
            this.released = true;
        } else {
            this.released = released;
        }
        if ((0x4000000 & seen0) == 0) {
            this.nameEN = "?";
        } else {
            this.nameEN = nameEN;
        }
        if ((0x8000000 & seen0) == 0) {
            this.nameDE = "?";
        } else {
            this.nameDE = nameDE;
        }
        if ((0x10000000 & seen0) == 0) {
            this.nameES = "?";
        } else {
            this.nameES = nameES;
        }
        if ((0x20000000 & seen0) == 0) {
            this.nameFR = "?";
        } else {
            this.nameFR = nameFR;
        }
        if ((0x40000000 & seen0) == 0) {
            this.nameIT = "?";
        } else {
            this.nameIT = nameIT;
        }
        // 0x80000000 is the sign bit of seen0, which deserialize sets for element 31 by ORing in
        // Integer.MIN_VALUE.
        if ((0x80000000 & seen0) == 0) {
            this.nameJA = "?";
        } else {
            this.nameJA = nameJA;
        }
        // From element 32 on, presence bits live in seen1, starting again at bit 0.
        if ((seen1 & 1) == 0) {
            this.nameKO = "?";
        } else {
            this.nameKO = nameKO;
        }
        if ((seen1 & 2) == 0) {
            this.nameBR = "?";
        } else {
            this.nameBR = nameBR;
        }
        if ((seen1 & 4) == 0) {
            this.nameRU = "?";
        } else {
            this.nameRU = nameRU;
        }
        if ((seen1 & 8) == 0) {
            this.nameTR = "?";
        } else {
            this.nameTR = nameTR;
        }
    }

    /**
     * Returns the shared array itself rather than a copy. childSerializers and deserialize index
     * into it, so changing an entry would change how those elements are coded everywhere.
     */
    public static final KSerializer[] getSerializers() {
        return $childSerializers;
    }

    /**
     * Runs between beginStructure and endStructure in $serializer.serialize. The element indices
     * here must match the descriptor order built in $serializer's static block and the index cases
     * in deserialize. Elements 0 to 20 are always written, using the same serializers listed by
     * childSerializers.
     */
    public static final void write(MonsterUpdate self, CompositeEncoder output, SerialDescriptor serialDesc) {
        KSerializer[] serializers = $childSerializers;
        output.encodeLongElement(serialDesc, 0, self.getTimestamp());
        // Elements 1 and 2 are written through the CupTimeInfo getters, which return minVC and
        // maxVC unchanged.
        output.encodeIntElement(serialDesc, 1, self.getMinRank());
        output.encodeIntElement(serialDesc, 2, self.getMaxRank());
        output.encodeIntElement(serialDesc, 3, self.id);
        output.encodeIntElement(serialDesc, 4, self.type1);
        output.encodeIntElement(serialDesc, 5, self.type2);
        output.encodeIntElement(serialDesc, 6, self.pokemonClass);
        // Element 7 goes through the nullable path, so a null shadowSettingsId is encoded as null.
        output.encodeNullableSerializableElement(serialDesc, 7, IntSerializer.INSTANCE, self.shadowSettingsId);
        output.encodeSerializableElement(serialDesc, 8, IntArraySerializer.INSTANCE, self.baseStats);
        output.encodeIntElement(serialDesc, 9, self.nr);
        // Slots 10 and 14 to 19 take their serializers from the shared array.
        output.encodeSerializableElement(serialDesc, 10, serializers[10], self.evos);
        output.encodeFloatElement(serialDesc, 11, self.genderRatioNeutral);
        output.encodeFloatElement(serialDesc, 12, self.genderRatioMale);
        output.encodeSerializableElement(serialDesc, 13, DoubleArraySerializer.INSTANCE, self.encounterSettings);
        output.encodeSerializableElement(serialDesc, 14, serializers[14], self.fastMoves);
        output.encodeSerializableElement(serialDesc, 15, serializers[15], self.fastMovesETM);
        output.encodeSerializableElement(serialDesc, 16, serializers[16], self.fastMovesL);
        output.encodeSerializableElement(serialDesc, 17, serializers[17], self.specialMoves);
        output.encodeSerializableElement(serialDesc, 18, serializers[18], self.specMovesETM);
        output.encodeSerializableElement(serialDesc, 19, serializers[19], self.specMovesL);
        output.encodeIntElement(serialDesc, 20, self.raidTier);
        // Optional properties are only written when they differ from their defaults
        if (output.shouldEncodeElementDefault(serialDesc, 21) || Double.compare(self.dexH, 1.0) != 0) {
            output.encodeDoubleElement(serialDesc, 21, self.dexH);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 22) || Double.compare(self.dexW, 1.0) != 0) {
            output.encodeDoubleElement(serialDesc, 22, self.dexW);
        }
        // For minH and maxH the default is null, so any non-null value is written.
        if (output.shouldEncodeElementDefault(serialDesc, 23) || self.minH != null) {
            output.encodeNullableSerializableElement(serialDesc, 23, DoubleSerializer.INSTANCE, self.minH);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 24) || self.maxH != null) {
            output.encodeNullableSerializableElement(serialDesc, 24, DoubleSerializer.INSTANCE, self.maxH);
        }
        // Because the default is true, released is written only when it is false or when defaults
        // are forced.
        if (output.shouldEncodeElementDefault(serialDesc, 25) || !self.released) {
            output.encodeBooleanElement(serialDesc, 25, self.released);
        }
        // Intrinsics.areEqual compares with equals semantics, so any name other than "?" is
        // written.
        if (output.shouldEncodeElementDefault(serialDesc, 26) || !Intrinsics.areEqual(self.nameEN, "?")) {
            output.encodeStringElement(serialDesc, 26, self.nameEN);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 27) || !Intrinsics.areEqual(self.nameDE, "?")) {
            output.encodeStringElement(serialDesc, 27, self.nameDE);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 28) || !Intrinsics.areEqual(self.nameES, "?")) {
            output.encodeStringElement(serialDesc, 28, self.nameES);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 29) || !Intrinsics.areEqual(self.nameFR, "?")) {
            output.encodeStringElement(serialDesc, 29, self.nameFR);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 30) || !Intrinsics.areEqual(self.nameIT, "?")) {
            output.encodeStringElement(serialDesc, 30, self.nameIT);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 31) || !Intrinsics.areEqual(self.nameJA, "?")) {
            output.encodeStringElement(serialDesc, 31, self.nameJA);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 32) || !Intrinsics.areEqual(self.nameKO, "?")) {
            output.encodeStringElement(serialDesc, 32, self.nameKO);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 33) || !Intrinsics.areEqual(self.nameBR, "?")) {
            output.encodeStringElement(serialDesc, 33, self.nameBR);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 34) || !Intrinsics.areEqual(self.nameRU, "?")) {
            output.encodeStringElement(serialDesc, 34, self.nameRU);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 35) || !Intrinsics.areEqual(self.nameTR, "?")) {
            output.encodeStringElement(serialDesc, 35, self.nameTR);
        }
    }

    /**
     * Returns the field serialized as minVC under CupTimeInfo's name.
     */
    @Override
    public int getMinRank() {
        return minVC;
    }

    /**
     * Returns the field serialized as maxVC under CupTimeInfo's name.
     */
    @Override
    public int getMaxRank() {
        return maxVC;
    }

    /**
     * Returns element 0 exactly as decoded.
     */
    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Builds a new list on each call: the fastMoves entries come first, then the specialMoves
     * entries, each pairing this id with the move number. Example: id 7 with fastMoves [1, 2] and
     * specialMoves [9] gives three FastMoveEntry objects, (7, 1), (7, 2) and (7, 9).
     */
    public final List getMoves() {
        List moves = new ArrayList<>();
        // The raw list is cast to List<Number>, and intValue reads each decoded Integer.
        for (Number move : (List<Number>) fastMoves) {
            moves.add(new FastMoveEntry(this.id, move.intValue()));
        }
        for (Number move : (List<Number>) specialMoves) {
            moves.add(new FastMoveEntry(this.id, move.intValue()));
        }
        return moves;
    }

    /**
     * Follows the same pattern as getMoves over the two ETM lists, fast list first, producing
     * EtmMoveEntry objects.
     */
    public final List getEtmMoves() {
        List moves = new ArrayList<>();
        for (Number move : (List<Number>) fastMovesETM) {
            moves.add(new EtmMoveEntry(this.id, move.intValue()));
        }
        for (Number move : (List<Number>) specMovesETM) {
            moves.add(new EtmMoveEntry(this.id, move.intValue()));
        }
        return moves;
    }

    /**
     * Produces one Evolutions per evos row, in row order, each carrying this id and the row's
     * first two values. A row needs at least two entries or evo[1] throws. Example: row {5, 7}
     * gives priority null and row {5, 7, 2} gives priority 2; entries past the third are ignored.
     */
    public final List getEvolutions() {
        List evolutions = new ArrayList<>();
        for (int[] evo : evos) {
            // The third entry is optional
            Integer priority = evo.length >= 3 ? Integer.valueOf(evo[2]) : null;
            evolutions.add(new Evolutions(this.id, evo[0], evo[1], priority));
        }
        return evolutions;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Follows the same pattern as getMoves over fastMovesL and specMovesL, fast list first,
     * producing LegacyMoveEntry objects.
     */
    public final List getLegacyMoves() {
        List moves = new ArrayList<>();
        for (Number move : (List<Number>) fastMovesL) {
            moves.add(new LegacyMoveEntry(this.id, move.intValue()));
        }
        for (Number move : (List<Number>) specMovesL) {
            moves.add(new LegacyMoveEntry(this.id, move.intValue()));
        }
        return moves;
    }

    /**
     * Flattens the record into a Monster, spreading baseStats[0..2] and encounterSettings[0..2]
     * into separate arguments; either array shorter than three throws
     * ArrayIndexOutOfBoundsException. Optional fields pass through with whatever the constructor
     * chose, such as "?" names or a dexH of 1.0. The timestamp, the minVC/maxVC pair, evos and the
     * move lists are not passed.
     */
    public final Monster toStats() {
        return new Monster(this.id, this.baseStats[0], this.baseStats[1], this.baseStats[2], this.genderRatioNeutral,
                this.genderRatioMale, this.nr, this.shadowSettingsId, this.type1, this.type2,
                this.pokemonClass, this.encounterSettings[0], this.encounterSettings[1], this.encounterSettings[2],
                this.raidTier, this.dexH, this.dexW, this.minH, this.maxH, this.released,
                this.nameEN, this.nameDE, this.nameES, this.nameFR, this.nameIT, this.nameJA, this.nameKO,
                this.nameBR, this.nameRU, this.nameTR
        );
    }

    /**
     * Renders the record as JSON through the generated serializer. Json.Default does not encode
     * defaults, so optional elements still at their defaults are absent from the string.
     */
    @Override
    public String toString() {
        Json.Default json = Json.Default;
        json.getSerializersModule();
        return json.encodeToString(Companion.serializer(), this);
    }

    /**
     * The public constructor takes a marker and delegates to the private one; the static Companion
     * field is built by passing null.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Returns the same singleton on every call; it is created in $serializer's static block.
         */
        public final KSerializer serializer() {
            return MonsterUpdate.$serializer.INSTANCE;
        }
    }

    /**
     * A single INSTANCE pairs one shared descriptor with element-by-element encoding and decoding.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final MonsterUpdate.$serializer INSTANCE;
        /**
         * Built once in the static block with 36 elements and returned by getDescriptor.
         */
        private static final PluginGeneratedSerialDescriptor descriptor;

        /**
         * Lists one serializer per element in descriptor order. Nullable wrappers appear for
         * elements 7, 23 and 24, matching the nullable encode and decode calls, and slots 10 and
         * 14 to 19 reuse the shared array.
         */
        @Override
        public KSerializer[] childSerializers() {
            KSerializer[] serializers = MonsterUpdate.getSerializers();
            return new KSerializer[]{LongSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), IntArraySerializer.INSTANCE, IntSerializer.INSTANCE, serializers[10], FloatSerializer.INSTANCE, FloatSerializer.INSTANCE, DoubleArraySerializer.INSTANCE, serializers[14], serializers[15], serializers[16], serializers[17], serializers[18], serializers[19], IntSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, BuiltinSerializersKt.getNullable(DoubleSerializer.INSTANCE), BuiltinSerializersKt.getNullable(DoubleSerializer.INSTANCE), BooleanSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        /**
         * Opens the structure, fills one local per element while tracking which elements arrived,
         * closes the structure, and passes everything to the bitmask constructor. That constructor
         * applies the required-element check and the defaults. The decoder chooses between two
         * decoding modes.
         */
        @Override
        public MonsterUpdate deserialize(Decoder decoder) {

            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder output = decoder.beginStructure(descriptor);
            KSerializer[] serializers = MonsterUpdate.getSerializers();
            boolean completed = false;
            // seen2 collects presence for elements 32 to 35, while evaluatedchecks collects
            // elements 0 to 31 and becomes seen0.
            int seen2 = 0;
            long timestamp = 0L;

            int evaluatedchecks = 0;

            // These zero and null starting values reach the object only if the decoder supplies
            // them. A missing required element makes the constructor throw, and a missing optional
            // one is replaced by its default.
            int minVC = 0;
            int maxVC = 0;
            int id = 0;
            int type1 = 0;
            int type2 = 0;
            int pokemonClass = 0;
            Integer shadowSettingsId = null;
            int[] baseStats = null;
            int nr = 0;
            int[][] evos = null;
            float genderRatioNeutral = 0.0F;
            float genderRatioMale = 0.0F;
            double[] encounterSettings = null;
            List fastMoves = null;
            List fastMovesETM = null;
            List fastMovesL = null;
            List specialMoves = null;
            List specMovesETM = null;
            List specMovesL = null;
            int raidTier = 0;
            double dexH = 0.0D;
            double dexW = 0.0D;
            Double minH = null;
            Double maxH = null;
            boolean released = false;
            String nameEN = null;
            String nameDE = null;
            String nameES = null;
            String nameFR = null;
            String nameIT = null;
            String nameJA = null;
            String nameKO = null;
            String nameBR = null;
            String nameRU = null;
            String nameTR = null;
            // In sequential mode the decoder delivers every element in index order, so all 36 are
            // read without looking up indices, and null is passed as the previous value.
            if (output.decodeSequentially()) {
                timestamp = output.decodeLongElement(descriptor, 0);
                minVC = output.decodeIntElement(descriptor, 1);
                maxVC = output.decodeIntElement(descriptor, 2);
                id = output.decodeIntElement(descriptor, 3);
                type1 = output.decodeIntElement(descriptor, 4);
                type2 = output.decodeIntElement(descriptor, 5);
                pokemonClass = output.decodeIntElement(descriptor, 6);
                shadowSettingsId = (Integer)output.decodeNullableSerializableElement(descriptor, 7, IntSerializer.INSTANCE, null);
                baseStats = (int[])output.decodeSerializableElement(descriptor, 8, IntArraySerializer.INSTANCE, null);
                nr = output.decodeIntElement(descriptor, 9);
                evos = (int[][])output.decodeSerializableElement(descriptor, 10, serializers[10], null);
                genderRatioNeutral = output.decodeFloatElement(descriptor, 11);
                genderRatioMale = output.decodeFloatElement(descriptor, 12);
                encounterSettings = (double[])output.decodeSerializableElement(descriptor, 13, DoubleArraySerializer.INSTANCE, null);
                fastMoves = (List)output.decodeSerializableElement(descriptor, 14, serializers[14], null);
                fastMovesETM = (List)output.decodeSerializableElement(descriptor, 15, serializers[15], null);
                fastMovesL = (List)output.decodeSerializableElement(descriptor, 16, serializers[16], null);
                specialMoves = (List)output.decodeSerializableElement(descriptor, 17, serializers[17], null);
                specMovesETM = (List)output.decodeSerializableElement(descriptor, 18, serializers[18], null);
                specMovesL = (List)output.decodeSerializableElement(descriptor, 19, serializers[19], null);
                raidTier = output.decodeIntElement(descriptor, 20);
                dexH = output.decodeDoubleElement(descriptor, 21);
                dexW = output.decodeDoubleElement(descriptor, 22);
                minH = (Double)output.decodeNullableSerializableElement(descriptor, 23, DoubleSerializer.INSTANCE, null);
                maxH = (Double)output.decodeNullableSerializableElement(descriptor, 24, DoubleSerializer.INSTANCE, null);
                released = output.decodeBooleanElement(descriptor, 25);
                nameEN = output.decodeStringElement(descriptor, 26);
                nameDE = output.decodeStringElement(descriptor, 27);
                nameES = output.decodeStringElement(descriptor, 28);
                nameFR = output.decodeStringElement(descriptor, 29);
                nameIT = output.decodeStringElement(descriptor, 30);
                nameJA = output.decodeStringElement(descriptor, 31);
                nameKO = output.decodeStringElement(descriptor, 32);
                nameBR = output.decodeStringElement(descriptor, 33);
                nameRU = output.decodeStringElement(descriptor, 34);
                nameTR = output.decodeStringElement(descriptor, 35);
                // 15 sets bits 0 to 3 (elements 32 to 35) and -1 sets all 32 bits of seen0. Every
                // element is marked present, so the constructor keeps each decoded value.
                seen2 = 15;
                evaluatedchecks = -1;
            } else {
                // Otherwise elements may arrive in any order. decodeElementIndex returns the next
                // index, or -1 once the structure is exhausted.
                while(!completed) {
                    int idx = output.decodeElementIndex(descriptor);
                    switch (idx) {
                        // -1 sets completed, and continue jumps back to the while test, which then
                        // ends the loop.
                        case -1:
                            completed = true;
                            continue;
                        case 0:
                            timestamp = output.decodeLongElement(descriptor, 0);
                            // Each case ORs in 1 shifted left by its index. A repeated element
                            // overwrites the local and leaves the mask unchanged.
                            evaluatedchecks |= 1;
                            continue;
                        case 1:
                            minVC = output.decodeIntElement(descriptor, 1);
                            evaluatedchecks |= 2;
                            continue;
                        case 2:
                            maxVC = output.decodeIntElement(descriptor, 2);
                            evaluatedchecks |= 4;
                            continue;
                        case 3:
                            id = output.decodeIntElement(descriptor, 3);
                            evaluatedchecks |= 8;
                            continue;
                        case 4:
                            type1 = output.decodeIntElement(descriptor, 4);
                            evaluatedchecks |= 16;
                            continue;
                        case 5:
                            type2 = output.decodeIntElement(descriptor, 5);
                            evaluatedchecks |= 32;
                            continue;
                        case 6:
                            pokemonClass = output.decodeIntElement(descriptor, 6);
                            evaluatedchecks |= 64;
                            continue;
                        case 7:
                            // Nullable and object elements hand the current local to the decoder
                            // as the previous value.
                            shadowSettingsId = (Integer)output.decodeNullableSerializableElement(descriptor, 7, IntSerializer.INSTANCE, shadowSettingsId);
                            evaluatedchecks |= 128;
                            continue;
                        case 8:
                            baseStats = (int[])output.decodeSerializableElement(descriptor, 8, IntArraySerializer.INSTANCE, baseStats);
                            evaluatedchecks |= 256;
                            continue;
                        case 9:
                            nr = output.decodeIntElement(descriptor, 9);
                            evaluatedchecks |= 512;
                            continue;
                        case 10:
                            evos = (int[][])output.decodeSerializableElement(descriptor, 10, serializers[10], evos);
                            evaluatedchecks |= 1024;
                            continue;
                        case 11:
                            genderRatioNeutral = output.decodeFloatElement(descriptor, 11);
                            evaluatedchecks |= 2048;
                            // break only leaves the switch, and nothing follows it inside the
                            // loop, so it behaves like continue.
                            break;
                        case 12:
                            genderRatioMale = output.decodeFloatElement(descriptor, 12);
                            evaluatedchecks |= 4096;
                            continue;
                        case 13:
                            encounterSettings = (double[])output.decodeSerializableElement(descriptor, 13, DoubleArraySerializer.INSTANCE, encounterSettings);
                            evaluatedchecks |= 8192;
                            continue;
                        case 14:
                            fastMoves = (List)output.decodeSerializableElement(descriptor, 14, serializers[14], fastMoves);
                            evaluatedchecks |= 16384;
                            continue;
                        case 15:
                            fastMovesETM = (List)output.decodeSerializableElement(descriptor, 15, serializers[15], fastMovesETM);
                            evaluatedchecks |= 32768;
                            break;
                        case 16:
                            fastMovesL = (List)output.decodeSerializableElement(descriptor, 16, serializers[16], fastMovesL);
                            evaluatedchecks |= 65536;
                            continue;
                        case 17:
                            specialMoves = (List)output.decodeSerializableElement(descriptor, 17, serializers[17], specialMoves);
                            evaluatedchecks |= 131072;
                            break;
                        case 18:
                            specMovesETM = (List)output.decodeSerializableElement(descriptor, 18, serializers[18], specMovesETM);
                            evaluatedchecks |= 262144;
                            continue;
                        case 19:
                            specMovesL = (List)output.decodeSerializableElement(descriptor, 19, serializers[19], specMovesL);
                            evaluatedchecks |= 524288;
                            break;
                        case 20:
                            raidTier = output.decodeIntElement(descriptor, 20);
                            evaluatedchecks |= 1048576;
                            continue;
                        case 21:
                            dexH = output.decodeDoubleElement(descriptor, 21);
                            evaluatedchecks |= 2097152;
                            continue;
                        case 22:
                            dexW = output.decodeDoubleElement(descriptor, 22);
                            evaluatedchecks |= 4194304;
                            continue;
                        case 23:
                            minH = (Double)output.decodeNullableSerializableElement(descriptor, 23, DoubleSerializer.INSTANCE, minH);
                            evaluatedchecks |= 8388608;
                            continue;
                        case 24:
                            maxH = (Double)output.decodeNullableSerializableElement(descriptor, 24, DoubleSerializer.INSTANCE, maxH);
                            evaluatedchecks |= 16777216;
                            continue;
                        case 25:
                            released = output.decodeBooleanElement(descriptor, 25);
                            evaluatedchecks |= 33554432;
                            continue;
                        case 26:
                            nameEN = output.decodeStringElement(descriptor, 26);
                            evaluatedchecks |= 67108864;
                            continue;
                        case 27:
                            nameDE = output.decodeStringElement(descriptor, 27);
                            evaluatedchecks |= 134217728;
                            continue;
                        case 28:
                            nameES = output.decodeStringElement(descriptor, 28);
                            evaluatedchecks |= 268435456;
                            continue;
                        case 29:
                            nameFR = output.decodeStringElement(descriptor, 29);
                            evaluatedchecks |= 536870912;
                            continue;
                        case 30:
                            nameIT = output.decodeStringElement(descriptor, 30);
                            evaluatedchecks |= 1073741824;
                            continue;
                        case 31:
                            nameJA = output.decodeStringElement(descriptor, 31);
                            // Element 31's bit is the sign bit, so 1 shifted left by 31 equals
                            // Integer.MIN_VALUE.
                            evaluatedchecks |= Integer.MIN_VALUE;
                            continue;
                        case 32:
                            nameKO = output.decodeStringElement(descriptor, 32);
                            // Elements 32 to 35 use seen2 bits 0 to 3 because seen0 has no bits
                            // left.
                            seen2 |= 1;
                            continue;
                        case 33:
                            nameBR = output.decodeStringElement(descriptor, 33);
                            seen2 |= 2;
                            continue;
                        case 34:
                            nameRU = output.decodeStringElement(descriptor, 34);
                            seen2 |= 4;
                            continue;
                        case 35:
                            nameTR = output.decodeStringElement(descriptor, 35);
                            seen2 |= 8;
                            continue;
                        default:
                            // Any index other than -1 and 0 to 35 aborts decoding.
                            throw new UnknownFieldException(idx);
                    }

                }
            }

            // endStructure runs before construction, so a missing-element exception from the
            // constructor is thrown after the structure has been closed.
            output.endStructure(descriptor);

            // The trailing null marker selects the bitmask constructor.
            return new MonsterUpdate(evaluatedchecks, seen2, timestamp,
                    minVC, maxVC,
                    id, type1, type2, pokemonClass, shadowSettingsId, baseStats,
                    nr, evos, genderRatioNeutral, genderRatioMale, encounterSettings,
                    fastMoves, fastMovesETM, fastMovesL, specialMoves, specMovesETM,
                    specMovesL, raidTier, dexH, dexW, minH, maxH, released, nameEN,
                    nameDE, nameES, nameFR, nameIT, nameJA, nameKO, nameBR,
                    nameRU, nameTR, null);
        }

        /**
         * Wraps write between beginStructure and endStructure using the shared descriptor.
         */
        public void serialize(Encoder encoder, MonsterUpdate value) {
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            MonsterUpdate.write(value, output, descriptor);
            output.endStructure(descriptor);
        }

        /**
         * Delegates to the interface's default implementation; the class has no type parameters.
         */
        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        /**
         * Untyped bridge for the interface method; a value that is not a MonsterUpdate fails the
         * cast with ClassCastException.
         */
        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (MonsterUpdate) value);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        /**
         * Private, so INSTANCE in the static block is the only instance.
         */
        private $serializer() {
        }


        static {
            // The serial name is the fully qualified class name, and the count 36 must equal the
            // number of addElement calls that follow.
            MonsterUpdate.$serializer instance = new MonsterUpdate.$serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.gamestats.serverdata.MonsterUpdate", instance, 36);
            // Each addElement call's position is its element index, and the boolean marks the
            // element optional. Elements 0 to 20 pass false, matching the 0x1FFFFF required mask,
            // and 21 to 35 pass true, matching the defaults the constructor fills in.
            serialDescriptor.addElement("timestamp", false);
            serialDescriptor.addElement("minVC", false);
            serialDescriptor.addElement("maxVC", false);
            serialDescriptor.addElement("id", false);
            serialDescriptor.addElement("type1", false);
            serialDescriptor.addElement("type2", false);
            // Element 6's serial name is "class", which differs from the field name.
            serialDescriptor.addElement("class", false);
            serialDescriptor.addElement("shadowSettingsId", false);
            serialDescriptor.addElement("baseStats", false);
            serialDescriptor.addElement("nr", false);
            serialDescriptor.addElement("evos", false);
            serialDescriptor.addElement("genderRatioNeutral", false);
            serialDescriptor.addElement("genderRatioMale", false);
            serialDescriptor.addElement("encounterSettings", false);
            serialDescriptor.addElement("fastMoves", false);
            serialDescriptor.addElement("fastMovesETM", false);
            serialDescriptor.addElement("fastMovesL", false);
            serialDescriptor.addElement("specialMoves", false);
            serialDescriptor.addElement("specMovesETM", false);
            serialDescriptor.addElement("specMovesL", false);
            serialDescriptor.addElement("raidTier", false);
            // First optional element; every element from here to index 35 has a default.
            serialDescriptor.addElement("dexH", true);
            serialDescriptor.addElement("dexW", true);
            serialDescriptor.addElement("minH", true);
            serialDescriptor.addElement("maxH", true);
            serialDescriptor.addElement("released", true);
            serialDescriptor.addElement("nameEN", true);
            serialDescriptor.addElement("nameDE", true);
            serialDescriptor.addElement("nameES", true);
            serialDescriptor.addElement("nameFR", true);
            serialDescriptor.addElement("nameIT", true);
            serialDescriptor.addElement("nameJA", true);
            serialDescriptor.addElement("nameKO", true);
            serialDescriptor.addElement("nameBR", true);
            serialDescriptor.addElement("nameRU", true);
            serialDescriptor.addElement("nameTR", true);
            descriptor = serialDescriptor;
        }
    }
}
