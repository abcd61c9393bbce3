/*
 * Holds one move record received from a server, converts it to and from kotlinx.serialization
 * formats, and turns it into a Move through toMoveData. Decoding goes through
 * $serializer.deserialize, which reads elements either in one fixed pass or by index. It records
 * which elements arrived in the bit masks seen0 and seen1 and hands everything to the
 * mask-checking constructor. Encoding goes through $serializer.serialize, which opens a structure
 * and delegates to writeSelf. The element order set by the descriptor in $serializer's static
 * block is shared by childSerializers, writeSelf, deserialize and the constructor's bit checks, so
 * a field added or moved must change all of them together.
 */
package com.evnorix.calcy.gamestats.serverdata;

import app.data.gamestats.Move;
import app.pvp.CupTimeInfo;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;

/**
 * Implements CupTimeInfo by exposing timestamp, minVC and maxVC. Every field is final and is set
 * only by the serialization constructor, so an instance cannot change once decoded.
 */
public final class MoveUpdate implements CupTimeInfo {

    /**
     * Single shared instance whose serializer() returns $serializer.INSTANCE; toString uses it,
     * and callers needing a KSerializer for this class can too.
     */
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * The thirteen fields from timestamp through pvpEnergy are the required elements 0 to 12, in
     * this order. The descriptor, childSerializers, writeSelf and deserialize all index them the
     * same way.
     */
    private final long timestamp;
    private final int minVC;
    private final int maxVC;
    private final int moveId;
    private final int form;
    private final int type;
    private final int power;
    /**
     * duration and pvpDuration are the only double elements, at indexes 7 and 11, which is why
     * childSerializers lists DoubleSerializer at exactly those two positions.
     */
    private final double duration;
    private final int energy;
    private final int damageWindowStartMs;
    private final int pvpPower;
    private final double pvpDuration;
    private final int pvpEnergy;
    /**
     * nameEN and abbrEN are elements 13 and 14, the first of the optional string pairs; either one
     * falls back to "?" when the input lacks it.
     */
    private final String nameEN;
    private final String abbrEN;

    /**
     * Each remaining language pair takes the next two indexes, up to abbrTR at 32. Element i is
     * tracked by bit i of seen0 for i below 32, and abbrTR by bit 0 of seen1.
     */
    private final String nameDE;
    private final String abbrDE;
    private final String nameES;
    private final String abbrES;
    private final String nameFR;
    private final String abbrFR;
    private final String nameIT;
    private final String abbrIT;
    private final String nameJA;
    private final String abbrJA;
    private final String nameKO;
    private final String abbrKO;
    private final String nameBR;
    private final String abbrBR;
    private final String nameRU;
    private final String abbrRU;
    private final String nameTR;
    private final String abbrTR;

    static {
        // checkNotNull throws if the Kotlin simple name is null, so class initialisation fails
        // instead of storing null in TAG.
        String simpleName = Reflection.getOrCreateKotlinClass(MoveUpdate.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    /**
     * Used by the generated serializer. The first 13 elements are required; names and
     * abbreviations that were not present fall back to "?".
     */
    public MoveUpdate(int seen0, int seen1, long timestamp, int minVC, int maxVC, int moveId, int form, int type,
            int power, double duration, int energy, int damageWindowStartMs, int pvpPower, double pvpDuration,
            int pvpEnergy, String nameEN, String abbrEN, String nameDE, String abbrDE, String nameES, String abbrES,
            String nameFR, String abbrFR, String nameIT, String abbrIT, String nameJA, String abbrJA, String nameKO,
            String abbrKO, String nameBR, String abbrBR, String nameRU, String abbrRU, String nameTR, String abbrTR,
            SerializationConstructorMarker serializationConstructorMarker) {
        // 0x1fff is 8191, bits 0 to 12, one per required element. Example: input lacking only
        // maxVC (bit 2) gives seen0 & 0x1fff = 8187, not 8191, so the exception is thrown with
        // both masks and the descriptor, which lets it name the absent elements. seen1 is compared
        // against 0 because its only element, abbrTR, is optional.
        if ((seen0 & 0x1fff) != 8191) {
            PluginExceptionsKt.throwArrayMissingFieldException(new int[]{seen0, seen1}, new int[]{8191, 0},
                    $serializer.INSTANCE.getDescriptor());
        }
        // Required values are stored exactly as decoded; no range or sign check is applied to any
        // number.
        this.timestamp = timestamp;
        this.minVC = minVC;
        this.maxVC = maxVC;
        this.moveId = moveId;
        this.form = form;
        this.type = type;
        this.power = power;
        this.duration = duration;
        this.energy = energy;
        this.damageWindowStartMs = damageWindowStartMs;
        this.pvpPower = pvpPower;
        this.pvpDuration = pvpDuration;
        this.pvpEnergy = pvpEnergy;
        // Bit 13 (0x2000) stands for nameEN, and each following check moves one bit up, matching
        // the element index. A clear bit means the value passed in is a placeholder from
        // deserialize, so "?" is stored in its place.
        if ((seen0 & 0x2000) == 0) {
            this.nameEN = "?";
        } else {
            this.nameEN = nameEN;
        }
        if ((seen0 & 0x4000) == 0) {
            this.abbrEN = "?";
        } else {
            this.abbrEN = abbrEN;
        }
        if ((seen0 & 0x8000) == 0) {
            this.nameDE = "?";
        } else {
            this.nameDE = nameDE;
        }
        if ((seen0 & 0x10000) == 0) {
            this.abbrDE = "?";
        } else {
            this.abbrDE = abbrDE;
        }
        if ((seen0 & 0x20000) == 0) {
            this.nameES = "?";
        } else {
            this.nameES = nameES;
        }
        if ((seen0 & 0x40000) == 0) {
            this.abbrES = "?";
        } else {
            this.abbrES = abbrES;
        }
        if ((seen0 & 0x80000) == 0) {
            this.nameFR = "?";
        } else {
            this.nameFR = nameFR;
        }
        if ((seen0 & 0x100000) == 0) {
            this.abbrFR = "?";
        } else {
            this.abbrFR = abbrFR;
        }
        if ((seen0 & 0x200000) == 0) {
            this.nameIT = "?";
        } else {
            this.nameIT = nameIT;
        }
        if ((seen0 & 0x400000) == 0) {
            this.abbrIT = "?";
        } else {
            this.abbrIT = abbrIT;
        }
        if ((seen0 & 0x800000) == 0) {
            this.nameJA = "?";
        } else {
            this.nameJA = nameJA;
        }
        if ((seen0 & 0x1000000) == 0) {
            this.abbrJA = "?";
        } else {
            this.abbrJA = abbrJA;
        }
        if ((seen0 & 0x2000000) == 0) {
            this.nameKO = "?";
        } else {
            this.nameKO = nameKO;
        }
        if ((seen0 & 0x4000000) == 0) {
            this.abbrKO = "?";
        } else {
            this.abbrKO = abbrKO;
        }
        if ((seen0 & 0x8000000) == 0) {
            this.nameBR = "?";
        } else {
            this.nameBR = nameBR;
        }
        if ((seen0 & 0x10000000) == 0) {
            this.abbrBR = "?";
        } else {
            this.abbrBR = abbrBR;
        }
        if ((seen0 & 0x20000000) == 0) {
            this.nameRU = "?";
        } else {
            this.nameRU = nameRU;
        }
        if ((seen0 & 0x40000000) == 0) {
            this.abbrRU = "?";
        } else {
            this.abbrRU = abbrRU;
        }
        // 0x80000000 is the sign bit of seen0, bit 31, which belongs to nameTR, the last element
        // seen0 can hold.
        if ((seen0 & 0x80000000) == 0) {
            this.nameTR = "?";
        } else {
            this.nameTR = nameTR;
        }
        // abbrTR is element 32, past the 32 bits of seen0, so its presence is read from bit 0 of
        // seen1.
        if ((seen1 & 1) == 0) {
            this.abbrTR = "?";
        } else {
            this.abbrTR = abbrTR;
        }
    }

    /**
     * Writes all elements; names and abbreviations still at their "?" default are only
     * written when the format asks for defaults.
     */
    public static final void writeSelf(MoveUpdate self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // timestamp and the two bounds are read through the CupTimeInfo getters while the other
        // elements read fields directly; here both return the same stored values.
        output.encodeLongElement(serialDesc, 0, self.getTimestamp());
        output.encodeIntElement(serialDesc, 1, self.getMinRank());
        output.encodeIntElement(serialDesc, 2, self.getMaxRank());
        // moveId is written as element 3, whose descriptor name is "id", so the encoded key
        // differs from the field name.
        output.encodeIntElement(serialDesc, 3, self.moveId);
        output.encodeIntElement(serialDesc, 4, self.form);
        output.encodeIntElement(serialDesc, 5, self.type);
        output.encodeIntElement(serialDesc, 6, self.power);
        output.encodeDoubleElement(serialDesc, 7, self.duration);
        output.encodeIntElement(serialDesc, 8, self.energy);
        output.encodeIntElement(serialDesc, 9, self.damageWindowStartMs);
        output.encodeIntElement(serialDesc, 10, self.pvpPower);
        output.encodeDoubleElement(serialDesc, 11, self.pvpDuration);
        output.encodeIntElement(serialDesc, 12, self.pvpEnergy);
        // A string is written when the format asks for defaults or its value is not "?". Example:
        // nameEN "Foo" is always written. nameEN "?" with a format that skips defaults is left
        // out, and decoding that output restores "?" through the constructor, so the round trip
        // keeps the value.
        if (output.shouldEncodeElementDefault(serialDesc, 13) || !Intrinsics.areEqual(self.nameEN, "?")) {
            output.encodeStringElement(serialDesc, 13, self.nameEN);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 14) || !Intrinsics.areEqual(self.abbrEN, "?")) {
            output.encodeStringElement(serialDesc, 14, self.abbrEN);
        }
        // Every following language pair uses the same rule with its own index, so a real string
        // that happens to equal "?" is treated as a default and may be dropped.
        if (output.shouldEncodeElementDefault(serialDesc, 15) || !Intrinsics.areEqual(self.nameDE, "?")) {
            output.encodeStringElement(serialDesc, 15, self.nameDE);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 16) || !Intrinsics.areEqual(self.abbrDE, "?")) {
            output.encodeStringElement(serialDesc, 16, self.abbrDE);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 17) || !Intrinsics.areEqual(self.nameES, "?")) {
            output.encodeStringElement(serialDesc, 17, self.nameES);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 18) || !Intrinsics.areEqual(self.abbrES, "?")) {
            output.encodeStringElement(serialDesc, 18, self.abbrES);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 19) || !Intrinsics.areEqual(self.nameFR, "?")) {
            output.encodeStringElement(serialDesc, 19, self.nameFR);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 20) || !Intrinsics.areEqual(self.abbrFR, "?")) {
            output.encodeStringElement(serialDesc, 20, self.abbrFR);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 21) || !Intrinsics.areEqual(self.nameIT, "?")) {
            output.encodeStringElement(serialDesc, 21, self.nameIT);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 22) || !Intrinsics.areEqual(self.abbrIT, "?")) {
            output.encodeStringElement(serialDesc, 22, self.abbrIT);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 23) || !Intrinsics.areEqual(self.nameJA, "?")) {
            output.encodeStringElement(serialDesc, 23, self.nameJA);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 24) || !Intrinsics.areEqual(self.abbrJA, "?")) {
            output.encodeStringElement(serialDesc, 24, self.abbrJA);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 25) || !Intrinsics.areEqual(self.nameKO, "?")) {
            output.encodeStringElement(serialDesc, 25, self.nameKO);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 26) || !Intrinsics.areEqual(self.abbrKO, "?")) {
            output.encodeStringElement(serialDesc, 26, self.abbrKO);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 27) || !Intrinsics.areEqual(self.nameBR, "?")) {
            output.encodeStringElement(serialDesc, 27, self.nameBR);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 28) || !Intrinsics.areEqual(self.abbrBR, "?")) {
            output.encodeStringElement(serialDesc, 28, self.abbrBR);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 29) || !Intrinsics.areEqual(self.nameRU, "?")) {
            output.encodeStringElement(serialDesc, 29, self.nameRU);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 30) || !Intrinsics.areEqual(self.abbrRU, "?")) {
            output.encodeStringElement(serialDesc, 30, self.abbrRU);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 31) || !Intrinsics.areEqual(self.nameTR, "?")) {
            output.encodeStringElement(serialDesc, 31, self.nameTR);
        }
        // abbrTR at index 32 is the last element. serialize closes the structure after this method
        // returns, so writeSelf must be called between beginStructure and endStructure.
        if (output.shouldEncodeElementDefault(serialDesc, 32) || !Intrinsics.areEqual(self.abbrTR, "?")) {
            output.encodeStringElement(serialDesc, 32, self.abbrTR);
        }
    }

    @Override
    public int getMinRank() {
        // getMinRank reports minVC and getMaxRank reports maxVC; writeSelf calls these to fill
        // elements 1 and 2.
        return minVC;
    }

    @Override
    public int getMaxRank() {
        return maxVC;
    }

    public final int getMoveId() {
        return moveId;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Drops timestamp, minVC and maxVC and passes the remaining fields in declaration order. Any
     * name or abbreviation missing from the input reaches Move as "?", never null, because the
     * constructor has already replaced it.
     */
    public final Move toMoveData() {
        return new Move(moveId, form, type, power, duration, energy, damageWindowStartMs, pvpPower, pvpDuration, pvpEnergy, nameEN, abbrEN,
                nameDE, abbrDE, nameES, abbrES, nameFR, abbrFR, nameIT, abbrIT, nameJA, abbrJA, nameKO, abbrKO,
                nameBR, abbrBR, nameRU, abbrRU, nameTR, abbrTR);
    }

    @Override
    public String toString() {
        Json.Default.getSerializersModule();
        // Renders the record as JSON through this class's own serializer. Json.Default does not
        // encode defaults, so names and abbreviations still at "?" are left out of the text.
        return Json.Default.encodeToString(Companion.serializer(), this);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Always returns the same stateless singleton, so callers may cache or compare it freely.
         */
        public final KSerializer<MoveUpdate> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Stateless singleton that reads and writes MoveUpdate. Its descriptor is built once in the
     * static block below and served by getDescriptor.
     */
    public static final class $serializer implements GeneratedSerializer<MoveUpdate> {
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;
        private $serializer() {}

        @Override
        public KSerializer[] childSerializers() {
            // One serializer per element in index order: Long at 0, Double at 7 and 11, Int at the
            // other positions up to 12, and String for all 20 elements from 13 to 32, 33 in total
            // to match the descriptor.
            return new KSerializer[]{LongSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, DoubleSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, DoubleSerializer.INSTANCE, IntSerializer.INSTANCE,
                    StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        @Override
        public MoveUpdate deserialize(Decoder decoder) {
            // Fails fast on a null decoder before any structure is opened.
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // seen0 has one bit per element 0 to 31 and seen1 covers element 32. Both start clear
            // so the constructor can tell which elements never arrived.
            int seen0 = 0;
            int seen1;
            long timestamp;
            int minVC;
            int maxVC;
            int moveId;
            int form;
            int type;
            int power;
            double duration;
            int energy;
            int damageWindowStartMs;
            int pvpPower;
            double pvpDuration;
            int pvpEnergy;
            String nameEN;
            String abbrEN;
            String nameDE;
            String abbrDE;
            String nameES;
            String abbrES;
            String nameFR;
            String abbrFR;
            String nameIT;
            String abbrIT;
            String nameJA;
            String abbrJA;
            String nameKO;
            String abbrKO;
            String nameBR;
            String abbrBR;
            String nameRU;
            String abbrRU;
            String nameTR;
            String abbrTR;
            // A format that reports sequential decoding supplies every element in index order. All
            // 33 are then read in one pass with no index lookups, and none can be missing.
            if (input.decodeSequentially()) {
                timestamp = input.decodeLongElement(descriptor, 0);
                minVC = input.decodeIntElement(descriptor, 1);
                maxVC = input.decodeIntElement(descriptor, 2);
                moveId = input.decodeIntElement(descriptor, 3);
                form = input.decodeIntElement(descriptor, 4);
                type = input.decodeIntElement(descriptor, 5);
                power = input.decodeIntElement(descriptor, 6);
                duration = input.decodeDoubleElement(descriptor, 7);
                energy = input.decodeIntElement(descriptor, 8);
                damageWindowStartMs = input.decodeIntElement(descriptor, 9);
                pvpPower = input.decodeIntElement(descriptor, 10);
                pvpDuration = input.decodeDoubleElement(descriptor, 11);
                pvpEnergy = input.decodeIntElement(descriptor, 12);
                nameEN = input.decodeStringElement(descriptor, 13);
                abbrEN = input.decodeStringElement(descriptor, 14);
                nameDE = input.decodeStringElement(descriptor, 15);
                abbrDE = input.decodeStringElement(descriptor, 16);
                nameES = input.decodeStringElement(descriptor, 17);
                abbrES = input.decodeStringElement(descriptor, 18);
                nameFR = input.decodeStringElement(descriptor, 19);
                abbrFR = input.decodeStringElement(descriptor, 20);
                nameIT = input.decodeStringElement(descriptor, 21);
                abbrIT = input.decodeStringElement(descriptor, 22);
                nameJA = input.decodeStringElement(descriptor, 23);
                abbrJA = input.decodeStringElement(descriptor, 24);
                nameKO = input.decodeStringElement(descriptor, 25);
                abbrKO = input.decodeStringElement(descriptor, 26);
                nameBR = input.decodeStringElement(descriptor, 27);
                abbrBR = input.decodeStringElement(descriptor, 28);
                nameRU = input.decodeStringElement(descriptor, 29);
                abbrRU = input.decodeStringElement(descriptor, 30);
                nameTR = input.decodeStringElement(descriptor, 31);
                abbrTR = input.decodeStringElement(descriptor, 32);
                // -1 sets all 32 bits of seen0 and 1 sets abbrTR's bit, marking every element
                // present. This passes the required check, and the constructor keeps each decoded
                // string instead of substituting "?".
                seen0 = -1;
                seen1 = 1;
            } else {
                // Zeros and nulls are only placeholders. A required element left at zero makes the
                // constructor throw because its bit stays clear, and a null string is replaced by
                // "?" for the same reason.
                timestamp = 0L;
                minVC = 0;
                maxVC = 0;
                moveId = 0;
                form = 0;
                type = 0;
                power = 0;
                duration = 0.0;
                energy = 0;
                damageWindowStartMs = 0;
                pvpPower = 0;
                pvpDuration = 0.0;
                pvpEnergy = 0;
                nameEN = null;
                abbrEN = null;
                nameDE = null;
                abbrDE = null;
                nameES = null;
                abbrES = null;
                nameFR = null;
                abbrFR = null;
                nameIT = null;
                abbrIT = null;
                nameJA = null;
                abbrJA = null;
                nameKO = null;
                abbrKO = null;
                nameBR = null;
                abbrBR = null;
                nameRU = null;
                abbrRU = null;
                nameTR = null;
                abbrTR = null;
                seen1 = 0;
                boolean readMore = true;
                while (readMore) {
                    // Indexes arrive in whatever order the input holds them. A repeated index
                    // overwrites the earlier value and sets the same bit again, so the last
                    // occurrence wins.
                    int index = input.decodeElementIndex(descriptor);
                    switch (index) {
                        // -1 is the decoder's end-of-structure signal; it is the only way the loop
                        // ends without an exception.
                        case -1:
                            readMore = false;
                            break;
                        case 0:
                            timestamp = input.decodeLongElement(descriptor, 0);
                            seen0 |= 1;
                            break;
                        case 1:
                            minVC = input.decodeIntElement(descriptor, 1);
                            seen0 |= 2;
                            break;
                        case 2:
                            maxVC = input.decodeIntElement(descriptor, 2);
                            seen0 |= 4;
                            break;
                        case 3:
                            moveId = input.decodeIntElement(descriptor, 3);
                            seen0 |= 8;
                            break;
                        case 4:
                            form = input.decodeIntElement(descriptor, 4);
                            seen0 |= 0x10;
                            break;
                        case 5:
                            type = input.decodeIntElement(descriptor, 5);
                            seen0 |= 0x20;
                            break;
                        case 6:
                            power = input.decodeIntElement(descriptor, 6);
                            seen0 |= 0x40;
                            break;
                        case 7:
                            duration = input.decodeDoubleElement(descriptor, 7);
                            seen0 |= 0x80;
                            break;
                        case 8:
                            energy = input.decodeIntElement(descriptor, 8);
                            seen0 |= 0x100;
                            break;
                        case 9:
                            damageWindowStartMs = input.decodeIntElement(descriptor, 9);
                            seen0 |= 0x200;
                            break;
                        case 10:
                            pvpPower = input.decodeIntElement(descriptor, 10);
                            seen0 |= 0x400;
                            break;
                        case 11:
                            pvpDuration = input.decodeDoubleElement(descriptor, 11);
                            seen0 |= 0x800;
                            break;
                        case 12:
                            pvpEnergy = input.decodeIntElement(descriptor, 12);
                            seen0 |= 0x1000;
                            break;
                        case 13:
                            nameEN = input.decodeStringElement(descriptor, 13);
                            seen0 |= 0x2000;
                            break;
                        case 14:
                            abbrEN = input.decodeStringElement(descriptor, 14);
                            seen0 |= 0x4000;
                            break;
                        case 15:
                            nameDE = input.decodeStringElement(descriptor, 15);
                            seen0 |= 0x8000;
                            break;
                        case 16:
                            abbrDE = input.decodeStringElement(descriptor, 16);
                            seen0 |= 0x10000;
                            break;
                        case 17:
                            nameES = input.decodeStringElement(descriptor, 17);
                            seen0 |= 0x20000;
                            break;
                        case 18:
                            abbrES = input.decodeStringElement(descriptor, 18);
                            seen0 |= 0x40000;
                            break;
                        case 19:
                            nameFR = input.decodeStringElement(descriptor, 19);
                            // From here the masks are written in decimal; 524288 is 0x80000, bit
                            // 19, and each case doubles it, one bit per index.
                            seen0 |= 524288;
                            break;
                        case 20:
                            abbrFR = input.decodeStringElement(descriptor, 20);
                            seen0 |= 1048576;
                            break;
                        case 21:
                            nameIT = input.decodeStringElement(descriptor, 21);
                            seen0 |= 2097152;
                            break;
                        case 22:
                            abbrIT = input.decodeStringElement(descriptor, 22);
                            seen0 |= 4194304;
                            break;
                        case 23:
                            nameJA = input.decodeStringElement(descriptor, 23);
                            seen0 |= 8388608;
                            break;
                        case 24:
                            abbrJA = input.decodeStringElement(descriptor, 24);
                            seen0 |= 16777216;
                            break;
                        case 25:
                            nameKO = input.decodeStringElement(descriptor, 25);
                            seen0 |= 33554432;
                            break;
                        case 26:
                            abbrKO = input.decodeStringElement(descriptor, 26);
                            seen0 |= 67108864;
                            break;
                        case 27:
                            nameBR = input.decodeStringElement(descriptor, 27);
                            seen0 |= 134217728;
                            break;
                        case 28:
                            abbrBR = input.decodeStringElement(descriptor, 28);
                            seen0 |= 268435456;
                            break;
                        case 29:
                            nameRU = input.decodeStringElement(descriptor, 29);
                            seen0 |= 536870912;
                            break;
                        case 30:
                            abbrRU = input.decodeStringElement(descriptor, 30);
                            seen0 |= 1073741824;
                            break;
                        case 31:
                            nameTR = input.decodeStringElement(descriptor, 31);
                            // Integer.MIN_VALUE is 0x80000000, bit 31, the highest bit seen0 has,
                            // which is why index 32 sets its bit in seen1 instead.
                            seen0 |= Integer.MIN_VALUE;
                            break;
                        case 32:
                            abbrTR = input.decodeStringElement(descriptor, 32);
                            seen1 |= 1;
                            break;
                        default:
                            // Any index outside 0 to 32 aborts decoding before the structure is
                            // closed or an instance is built.
                            throw new UnknownFieldException(index);
                    }
                }
            }

            // The structure is closed before construction, so a missing-field error from the
            // constructor is raised only after the input has been fully consumed.
            input.endStructure(descriptor);
            // The trailing null fills the SerializationConstructorMarker parameter, which the
            // constructor body never reads.
            return new MoveUpdate(
                    seen0, seen1,
                    timestamp, minVC, maxVC, moveId, form, type, power,
                    duration, energy, damageWindowStartMs, pvpPower, pvpDuration, pvpEnergy,
                    nameEN, abbrEN, nameDE, abbrDE, nameES, abbrES, nameFR,
                    abbrFR, nameIT, abbrIT, nameJA, abbrJA, nameKO, abbrKO,
                    nameBR, abbrBR, nameRU, abbrRU, nameTR, abbrTR,
                    null);
        }

        @Override
        public void serialize(Encoder encoder, MoveUpdate value) {
            // Both arguments are checked for null before the structure is opened, so a null value
            // never leaves a structure half written.
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // All element writing and the default-skipping rule live in writeSelf. serialize only
            // brackets it with beginStructure and endStructure.
            MoveUpdate.writeSelf(value, output, descriptor);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            // Uses the library's default implementation; MoveUpdate has no type parameters.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            // Declares 33 elements, matching the constructor's masks. The boolean marks an element
            // optional and is true only for indexes 13 to 32, the same elements the constructor
            // defaults to "?".
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.gamestats.serverdata.MoveUpdate", INSTANCE, 33);
            serialDescriptor.addElement("timestamp", false);
            serialDescriptor.addElement("minVC", false);
            serialDescriptor.addElement("maxVC", false);
            // moveId's serial name is "id", so input keys and encoded output use "id", not the
            // field name.
            serialDescriptor.addElement("id", false);
            serialDescriptor.addElement("form", false);
            serialDescriptor.addElement("type", false);
            serialDescriptor.addElement("power", false);
            serialDescriptor.addElement("duration", false);
            serialDescriptor.addElement("energy", false);
            serialDescriptor.addElement("damageWindowStartMs", false);
            serialDescriptor.addElement("pvpPower", false);
            serialDescriptor.addElement("pvpDuration", false);
            serialDescriptor.addElement("pvpEnergy", false);
            serialDescriptor.addElement("nameEN", true);
            serialDescriptor.addElement("abbrEN", true);
            serialDescriptor.addElement("nameDE", true);
            serialDescriptor.addElement("abbrDE", true);
            serialDescriptor.addElement("nameES", true);
            serialDescriptor.addElement("abbrES", true);
            serialDescriptor.addElement("nameFR", true);
            serialDescriptor.addElement("abbrFR", true);
            serialDescriptor.addElement("nameIT", true);
            serialDescriptor.addElement("abbrIT", true);
            serialDescriptor.addElement("nameJA", true);
            serialDescriptor.addElement("abbrJA", true);
            serialDescriptor.addElement("nameKO", true);
            serialDescriptor.addElement("abbrKO", true);
            serialDescriptor.addElement("nameBR", true);
            serialDescriptor.addElement("abbrBR", true);
            serialDescriptor.addElement("nameRU", true);
            serialDescriptor.addElement("abbrRU", true);
            serialDescriptor.addElement("nameTR", true);
            serialDescriptor.addElement("abbrTR", true);
            // Assigned once during class initialisation; every getDescriptor call, and therefore
            // every decode and encode, shares this instance.
            descriptor = serialDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }
}
