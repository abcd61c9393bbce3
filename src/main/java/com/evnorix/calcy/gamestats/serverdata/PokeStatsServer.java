/*
 * Holds a set of numeric game constants plus two nested config lists and one nested pvp config,
 * built from JSON through kotlinx.serialization or from constructors that fill in defaults.
 * Decoding runs through the nested serializer, which records in a bit mask which of the 29
 * elements appeared. The serialization constructor then puts a built-in default into each field
 * whose bit is clear. Encoding goes through writeSelf, which leaves out values equal to those same
 * defaults unless the encoder asks for them, so the defaults in both constructors and in writeSelf
 * have to agree. Companion.fromJson turns any decode failure into null, and the select methods
 * choose among the stored nested configs, falling back to app defaults and logging the choice.
 */
package com.evnorix.calcy.gamestats.serverdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.DoubleArraySerializer;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import app.util.AppLog;

import com.evnorix.calcy.calc.ArcCalc;

/**
 * Server-provided game constants and nested configs, read from JSON; every field is optional and
 * any missing key falls back to a built-in default.
 */
@Serializable
public final class PokeStatsServer {
    /**
     * Holds the serializer accessor and the JSON factory helpers.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Set once in the static block and read through getTag when fromJson logs a decode failure.
     */
    private static final String tag;
    /**
     * Three codecs that differ only in their builder setup: jsonDefault is used for decoding in
     * fromJson, and jsonWithDefaults or jsonWithoutDefaults for encoding in encode.
     */
    private static final Json jsonDefault;
    /**
     * Chosen by encode(true), and therefore also by toString.
     */
    private static final Json jsonWithDefaults;
    /**
     * Chosen by encode(false).
     */
    private static final Json jsonWithoutDefaults;
    /**
     * Zero when absent; the only field whose default is the same as the decode placeholder.
     */
    public final long timestamp;
    /**
     * Default 6803 when the key is absent, and also when the instance is built by the no-argument
     * constructor or by empty().
     */
    public final int maxCp;
    /**
     * Default 450.
     */
    public final int maxHp;
    /**
     * Default 1131, the same default as maxPveDr; each field is still tested against its own mask
     * bit.
     */
    public final int maxCpMon;
    /**
     * Default 1131.
     */
    public final int maxPveDr;
    /**
     * Default 5, the same default as weatherLPRaid.
     */
    public final int weatherLP;
    /**
     * Default 5.
     */
    public final int weatherLPRaid;
    /**
     * Default 1.
     */
    public final int buddyLP;
    /**
     * Default 25.0, held as a double even though the default is a whole number.
     */
    public final double purifiedLvl;
    /**
     * Default 2.
     */
    public final int purifiedIvP;
    /**
     * Default 0.5.
     */
    public final double luckyDM;
    /**
     * Default 1.2; shadowPUCM, weatherAM, stabM, stabPvpM and shadowMA share this default.
     */
    public final double shadowPUDM;
    public final double shadowPUCM;
    /**
     * Default 0.9.
     */
    public final double purifiedPUDM;
    public final double weatherAM;
    /**
     * Default 1.6.
     */
    public final double typeEM;
    /**
     * Default 0.625.
     */
    public final double typeNEM;
    /**
     * Default 0.390625.
     */
    public final double typeIM;
    public final double stabM;
    public final double stabPvpM;
    /**
     * Default 1.3.
     */
    public final double pvpM;
    public final double shadowMA;
    /**
     * Default 0.83333331, written as that exact literal in each of the three places that use it.
     */
    public final double shadowMD;
    /**
     * Default 1.0.
     */
    public final double purifiedMAVS;
    /**
     * Five entries by default. A new array is built for each instance that falls back to the
     * default.
     */
    public final double[] friendshipAttackMultiplier;
    /**
     * Default 1542229566272, read, written and compared as a long.
     */
    public final long timeBase;
    /**
     * The primary constructor rejects null here, and the serialization path substitutes
     * ArcServerConfig.Companion.getDefaults() when the key is absent; selectArcServerConfig
     * filters this list by generation.
     */
    private final List<ArcServerConfig> arcServerConfigs;
    /**
     * Returned by getPvpServerConfig; absent input gives PvpServerConfig.Companion.getDefault().
     */
    private final PvpServerConfig pvpServerConfig;
    /**
     * Absent input gives getEmptyConfigs(); selectArcTrainerLevelConfigs falls back to
     * getDefaultConfigs() when this list is empty or has no entry at or below the requested level.
     */
    private final List<ArcCalc.ArcTrainerLevelConfig> arcTrainerLevelConfigs;

    static {
        // Kotlin simple name of this named class, used as the log tag; checkNotNull fails class
        // initialisation if it is ever null.
        String simpleName = Reflection.getOrCreateKotlinClass(PokeStatsServer.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        tag = simpleName;
        // Mask 1 marks the first argument as defaulted, so each codec starts from the library's
        // default Json and then applies the setup lambda.
        jsonDefault = JsonKt.Json(Json.Default, JsonSetupIgnoreUnknownKeys.INSTANCE);
        // Each codec is built once during class initialisation and shared by every instance and
        // every call, so none of them is rebuilt per decode or encode.
        jsonWithDefaults = JsonKt.Json(Json.Default, JsonSetupEncodeDefaultsOn.INSTANCE);
        jsonWithoutDefaults = JsonKt.Json(Json.Default, JsonSetupEncodeDefaultsOff.INSTANCE);
    }

    /**
     * Serializer for the 29 elements. Descriptor index i, the bit 1 << i in the masks, and the
     * constructor parameter order must all stay aligned.
     */
    public static final class $serializer implements GeneratedSerializer<PokeStatsServer> {
        /**
         * Singleton returned by Companion.serializer; the class keeps no per-call state, so this
         * one instance serves every decode and encode.
         */
        public static final $serializer INSTANCE;
        /**
         * Built once in the static block below; getDescriptor returns this same object, and every
         * element index used in deserialize and writeSelf refers to it.
         */
        public static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor classDescriptor;
            // INSTANCE is assigned before the descriptor is built because the descriptor
            // constructor is given the serializer itself.
            $serializer instance = new $serializer();
            INSTANCE = instance;
            // The count must match the number of addElement calls below and the width of the
            // all-fields mask 536870911 (0x1FFFFFFF, 29 bits).
            classDescriptor = new PluginGeneratedSerialDescriptor("evnorix.calcy.gamestats.PokeStatsServer", instance, 29);
            // Passing true marks each element optional, so JSON missing any key still decodes and
            // the default is used for that field.
            classDescriptor.addElement("timestamp", true);
            // Indices follow call order: timestamp is 0, maxCp 1, and so on up to arcTLCs2 at 28.
            // Inserting or reordering a line here shifts every later index and breaks both masks
            // and the decode switch.
            classDescriptor.addElement("maxCp", true);
            classDescriptor.addElement("maxHp", true);
            classDescriptor.addElement("maxCpMon", true);
            classDescriptor.addElement("maxPveDr", true);
            classDescriptor.addElement("weatherLP", true);
            classDescriptor.addElement("weatherLPRaid", true);
            classDescriptor.addElement("buddyLP", true);
            classDescriptor.addElement("purifiedLvl", true);
            classDescriptor.addElement("purifiedIvP", true);
            classDescriptor.addElement("luckyDM", true);
            classDescriptor.addElement("shadowPUDM", true);
            classDescriptor.addElement("shadowPUCM", true);
            classDescriptor.addElement("purifiedPUDM", true);
            classDescriptor.addElement("weatherAM", true);
            classDescriptor.addElement("typeEM", true);
            classDescriptor.addElement("typeNEM", true);
            classDescriptor.addElement("typeIM", true);
            classDescriptor.addElement("stabM", true);
            classDescriptor.addElement("stabPvpM", true);
            classDescriptor.addElement("pvpM", true);
            classDescriptor.addElement("shadowMA", true);
            classDescriptor.addElement("shadowMD", true);
            classDescriptor.addElement("purifiedMAVS", true);
            // The last five serial names differ from the field names. These keys are what appear
            // in JSON, so renaming a field must not change them.
            classDescriptor.addElement("friendAM", true);
            // timeBSC is index 25 and is read and written as a long.
            classDescriptor.addElement("timeBSC", true);
            // Indices 26 to 28 are the nested structures, each read with its own generated
            // serializer.
            classDescriptor.addElement("arcCfgs2", true);
            classDescriptor.addElement("pvpCfgs3", true);
            classDescriptor.addElement("arcTLCs2", true);
            // Published only after all 29 elements are added.
            descriptor = classDescriptor;
        }

        /**
         * Only the singleton INSTANCE is used.
         */
        private $serializer() {
        }

        /**
         * Reads the elements in either order mode and records which ones were present in seenMask
         * for the serialization constructor.
         */
        @Override
        public PokeStatsServer deserialize(Decoder decoder) {
            // A null decoder fails here with an exception naming the parameter, before any
            // structure is opened.
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor2 = getDescriptor();
            // Opens the object; both branches below must finish before endStructure is called on
            // this same composite decoder.
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
            // Example: input holding only maxHp and luckyDM gives 0x4 | 0x400 = 0x404, so the
            // other 27 fields take their defaults in the constructor.
            int seenMask;
            long timestamp;
            int maxCp;
            int maxHp;
            int maxCpMon;
            int maxPveDr;
            int weatherLP;
            int weatherLPRaid;
            int buddyLP;
            double purifiedLvl;
            int purifiedIvP;
            double luckyDM;
            double shadowPUDM;
            double shadowPUCM;
            double purifiedPUDM;
            double weatherAM;
            double typeEM;
            double typeNEM;
            double typeIM;
            double stabM;
            double stabPvpM;
            double pvpM;
            double shadowMA;
            double shadowMD;
            double purifiedMAVS;
            // The four reference locals start as null in the indexed branch; if their key never
            // appears, the constructor discards that null because the matching bit stays clear.
            double[] friendshipAttackMultiplier;
            long timeBase;
            List<ArcServerConfig> arcServerConfigs;
            PvpServerConfig pvpServerConfig;
            List<ArcCalc.ArcTrainerLevelConfig> arcTrainerLevelConfigs;
            // Sequential mode gives every element in index order with nothing skipped, so all 29
            // presence bits are set at once.
            if (beginStructure.decodeSequentially()) {
                // Each read passes the same index that the descriptor gave the element; a mismatch
                // here could hand a value to the wrong field.
                timestamp = beginStructure.decodeLongElement(descriptor2, 0);
                maxCp = beginStructure.decodeIntElement(descriptor2, 1);
                maxHp = beginStructure.decodeIntElement(descriptor2, 2);
                maxCpMon = beginStructure.decodeIntElement(descriptor2, 3);
                maxPveDr = beginStructure.decodeIntElement(descriptor2, 4);
                weatherLP = beginStructure.decodeIntElement(descriptor2, 5);
                weatherLPRaid = beginStructure.decodeIntElement(descriptor2, 6);
                buddyLP = beginStructure.decodeIntElement(descriptor2, 7);
                purifiedLvl = beginStructure.decodeDoubleElement(descriptor2, 8);
                purifiedIvP = beginStructure.decodeIntElement(descriptor2, 9);
                luckyDM = beginStructure.decodeDoubleElement(descriptor2, 10);
                shadowPUDM = beginStructure.decodeDoubleElement(descriptor2, 11);
                shadowPUCM = beginStructure.decodeDoubleElement(descriptor2, 12);
                purifiedPUDM = beginStructure.decodeDoubleElement(descriptor2, 13);
                weatherAM = beginStructure.decodeDoubleElement(descriptor2, 14);
                typeEM = beginStructure.decodeDoubleElement(descriptor2, 15);
                typeNEM = beginStructure.decodeDoubleElement(descriptor2, 16);
                typeIM = beginStructure.decodeDoubleElement(descriptor2, 17);
                stabM = beginStructure.decodeDoubleElement(descriptor2, 18);
                stabPvpM = beginStructure.decodeDoubleElement(descriptor2, 19);
                pvpM = beginStructure.decodeDoubleElement(descriptor2, 20);
                shadowMA = beginStructure.decodeDoubleElement(descriptor2, 21);
                shadowMD = beginStructure.decodeDoubleElement(descriptor2, 22);
                purifiedMAVS = beginStructure.decodeDoubleElement(descriptor2, 23);
                // There is no earlier value in this branch, so null is passed as the old value.
                friendshipAttackMultiplier = beginStructure.decodeSerializableElement(descriptor2, 24, DoubleArraySerializer.INSTANCE, null);
                timeBase = beginStructure.decodeLongElement(descriptor2, 25);
                // A new ArrayListSerializer wraps the element serializer on each call; the cast to
                // List only widens the static type.
                arcServerConfigs = (List) beginStructure.decodeSerializableElement(descriptor2, 26, new ArrayListSerializer(ArcServerConfig.$serializer.INSTANCE), null);
                pvpServerConfig = beginStructure.decodeSerializableElement(descriptor2, 27, PvpServerConfig.$serializer.INSTANCE, null);
                arcTrainerLevelConfigs = (List) beginStructure.decodeSerializableElement(descriptor2, 28, new ArrayListSerializer(ArcCalc.ArcTrainerLevelConfig.$serializer.INSTANCE), null);
                // 0x1FFFFFFF: every field present, so no defaults are applied.
                seenMask = 536870911;
            } else {
                // Placeholders only. A field that never shows up keeps its bit clear, and the
                // constructor replaces the placeholder with the real default, not with this zero
                // or null.
                seenMask = 0;
                friendshipAttackMultiplier = null;
                arcServerConfigs = null;
                pvpServerConfig = null;
                arcTrainerLevelConfigs = null;
                timestamp = 0L;
                timeBase = 0L;
                purifiedLvl = 0.0;
                luckyDM = 0.0;
                shadowPUDM = 0.0;
                shadowPUCM = 0.0;
                purifiedPUDM = 0.0;
                weatherAM = 0.0;
                typeEM = 0.0;
                typeNEM = 0.0;
                typeIM = 0.0;
                stabM = 0.0;
                stabPvpM = 0.0;
                pvpM = 0.0;
                shadowMA = 0.0;
                shadowMD = 0.0;
                purifiedMAVS = 0.0;
                maxCp = 0;
                maxHp = 0;
                maxCpMon = 0;
                maxPveDr = 0;
                weatherLP = 0;
                weatherLPRaid = 0;
                buddyLP = 0;
                purifiedIvP = 0;
                // The loop asks the decoder which element comes next, so keys may arrive in any
                // order and any subset may be missing.
                boolean readMore = true;
                while (readMore) {
                    // Returns the descriptor index for the next key, so the JSON key friendAM
                    // gives 24; the field name friendshipAttackMultiplier is not a key here.
                    int index = beginStructure.decodeElementIndex(descriptor2);
                    switch (index) {
                        // CompositeDecoder.DECODE_DONE, which means no more elements in this
                        // object.
                        case -1:
                            // Leaving the loop keeps whatever seenMask has built up; an empty
                            // object ends with seenMask 0 and yields every default.
                            readMore = false;
                            break;
                        case 0:
                            timestamp = beginStructure.decodeLongElement(descriptor2, 0);
                            // Bit values double with each index: index 0 sets 1, index 4 sets
                            // 0x10, and index 28 sets 0x10000000.
                            seenMask |= 1;
                            break;
                        case 1:
                            // A repeated key overwrites the local and sets the same bit again, so
                            // the last value read wins for scalar fields.
                            maxCp = beginStructure.decodeIntElement(descriptor2, 1);
                            seenMask |= 2;
                            break;
                        case 2:
                            maxHp = beginStructure.decodeIntElement(descriptor2, 2);
                            seenMask |= 4;
                            break;
                        case 3:
                            maxCpMon = beginStructure.decodeIntElement(descriptor2, 3);
                            seenMask |= 8;
                            break;
                        case 4:
                            maxPveDr = beginStructure.decodeIntElement(descriptor2, 4);
                            seenMask |= 0x10;
                            break;
                        case 5:
                            weatherLP = beginStructure.decodeIntElement(descriptor2, 5);
                            seenMask |= 0x20;
                            break;
                        case 6:
                            weatherLPRaid = beginStructure.decodeIntElement(descriptor2, 6);
                            seenMask |= 0x40;
                            break;
                        case 7:
                            buddyLP = beginStructure.decodeIntElement(descriptor2, 7);
                            seenMask |= 0x80;
                            break;
                        case 8:
                            purifiedLvl = beginStructure.decodeDoubleElement(descriptor2, 8);
                            seenMask |= 0x100;
                            break;
                        case 9:
                            purifiedIvP = beginStructure.decodeIntElement(descriptor2, 9);
                            seenMask |= 0x200;
                            break;
                        case 10:
                            luckyDM = beginStructure.decodeDoubleElement(descriptor2, 10);
                            seenMask |= 0x400;
                            break;
                        case 11:
                            shadowPUDM = beginStructure.decodeDoubleElement(descriptor2, 11);
                            seenMask |= 0x800;
                            break;
                        case 12:
                            shadowPUCM = beginStructure.decodeDoubleElement(descriptor2, 12);
                            seenMask |= 0x1000;
                            break;
                        case 13:
                            purifiedPUDM = beginStructure.decodeDoubleElement(descriptor2, 13);
                            seenMask |= 0x2000;
                            break;
                        case 14:
                            weatherAM = beginStructure.decodeDoubleElement(descriptor2, 14);
                            seenMask |= 0x4000;
                            break;
                        case 15:
                            typeEM = beginStructure.decodeDoubleElement(descriptor2, 15);
                            // 32768 is 0x8000, bit 15, written in decimal here; the constructor
                            // tests the same bit written as 0x8000.
                            seenMask |= 32768;
                            break;
                        case 16:
                            typeNEM = beginStructure.decodeDoubleElement(descriptor2, 16);
                            seenMask |= 65536;
                            break;
                        case 17:
                            typeIM = beginStructure.decodeDoubleElement(descriptor2, 17);
                            seenMask |= 0x20000;
                            break;
                        case 18:
                            stabM = beginStructure.decodeDoubleElement(descriptor2, 18);
                            seenMask |= 0x40000;
                            break;
                        case 19:
                            stabPvpM = beginStructure.decodeDoubleElement(descriptor2, 19);
                            // 524288 is 0x80000, bit 19, and 1048576 below is 0x100000, bit 20.
                            seenMask |= 524288;
                            break;
                        case 20:
                            pvpM = beginStructure.decodeDoubleElement(descriptor2, 20);
                            seenMask |= 1048576;
                            break;
                        case 21:
                            shadowMA = beginStructure.decodeDoubleElement(descriptor2, 21);
                            // 2097152, 4194304 and 8388608 in this and the next two cases are bits
                            // 21, 22 and 23.
                            seenMask |= 2097152;
                            break;
                        case 22:
                            shadowMD = beginStructure.decodeDoubleElement(descriptor2, 22);
                            seenMask |= 4194304;
                            break;
                        case 23:
                            purifiedMAVS = beginStructure.decodeDoubleElement(descriptor2, 23);
                            seenMask |= 8388608;
                            break;
                        case 24:
                            // The value decoded so far is passed as the old value, which matters
                            // if a key repeats.
                            friendshipAttackMultiplier = beginStructure.decodeSerializableElement(descriptor2, 24, DoubleArraySerializer.INSTANCE, friendshipAttackMultiplier);
                            // 16777216 is 0x1000000, bit 24, the same bit the constructor tests
                            // for friendshipAttackMultiplier.
                            seenMask |= 16777216;
                            break;
                        case 25:
                            timeBase = beginStructure.decodeLongElement(descriptor2, 25);
                            // 33554432 is 0x2000000, bit 25.
                            seenMask |= 33554432;
                            break;
                        case 26:
                            arcServerConfigs = (List) beginStructure.decodeSerializableElement(descriptor2, 26, new ArrayListSerializer(ArcServerConfig.$serializer.INSTANCE), arcServerConfigs);
                            // 67108864 is 0x4000000, bit 26.
                            seenMask |= 67108864;
                            break;
                        case 27:
                            pvpServerConfig = beginStructure.decodeSerializableElement(descriptor2, 27, PvpServerConfig.$serializer.INSTANCE, pvpServerConfig);
                            seenMask |= 0x8000000;
                            break;
                        case 28:
                            arcTrainerLevelConfigs = (List) beginStructure.decodeSerializableElement(descriptor2, 28, new ArrayListSerializer(ArcCalc.ArcTrainerLevelConfig.$serializer.INSTANCE), arcTrainerLevelConfigs);
                            // 268435456 is 0x10000000, bit 28, the highest bit included in the
                            // all-fields mask 0x1FFFFFFF.
                            seenMask |= 268435456;
                            break;
                        // Any index outside 0..28 aborts decoding.
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // The structure is closed before construction, so a decoder that rejects trailing
            // input fails here.
            beginStructure.endStructure(descriptor2);
            // The trailing null fills the SerializationConstructorMarker slot, which only selects
            // this constructor overload. Locals whose bits are clear are ignored there, so the
            // placeholder zeros never reach the object.
            return new PokeStatsServer(seenMask, timestamp, maxCp, maxHp, maxCpMon, maxPveDr, weatherLP, weatherLPRaid, buddyLP, purifiedLvl, purifiedIvP, luckyDM, shadowPUDM, shadowPUCM, purifiedPUDM, weatherAM, typeEM, typeNEM, typeIM, stabM, stabPvpM, pvpM, shadowMA, shadowMD, purifiedMAVS, friendshipAttackMultiplier, timeBase, arcServerConfigs, pvpServerConfig, arcTrainerLevelConfigs, null);
        }

        /**
         * Leaves all element writing to writeSelf between beginStructure and endStructure, so
         * whether an element at its default is written is decided there.
         */
        @Override
        public void serialize(Encoder encoder, PokeStatsServer value) {
            // Both arguments are checked first, so a null value fails before the encoder opens a
            // structure.
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor2 = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor2);
            PokeStatsServer.writeSelf(value, beginStructure, descriptor2);
            beginStructure.endStructure(descriptor2);
        }

        /**
         * PokeStatsServer takes no type parameters, so the library's default implementation is
         * used.
         */
        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        /**
         * Supplies one serializer per descriptor element, 29 in all, in index order.
         */
        @Override
        public KSerializer<?>[] childSerializers() {
            // Order must match the descriptor indices: element 24 is the double array, 26 and 28
            // are lists, and 27 is the pvp config.
            return new KSerializer[]{LongSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, DoubleSerializer.INSTANCE, IntSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleArraySerializer.INSTANCE, LongSerializer.INSTANCE, new ArrayListSerializer(ArcServerConfig.$serializer.INSTANCE), PvpServerConfig.$serializer.INSTANCE, new ArrayListSerializer(ArcCalc.ArcTrainerLevelConfig.$serializer.INSTANCE)};
        }

        /**
         * Returns the shared static descriptor, so deserialize and serialize use the same element
         * indices.
         */
        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    /**
     * Serialization constructor. Bit i of seenMask set means element i came from the input. A
     * clear bit makes the field take its default.
     */
    public PokeStatsServer(int seenMask, long timestamp, int maxCp, int maxHp, int maxCpMon, int maxPveDr, int weatherLP, int weatherLPRaid, int buddyLP, double purifiedLvl, int purifiedIvP, double luckyDM, double shadowPUDM, double shadowPUCM, double purifiedPUDM, double weatherAM, double typeEM, double typeNEM, double typeIM, double stabM, double stabPvpM, double pvpM, double shadowMA, double shadowMD, double purifiedMAVS, double[] friendshipAttackMultiplier, long timeBase, List arcServerConfigs, PvpServerConfig pvpServerConfig, List arcTrainerLevelConfigs, SerializationConstructorMarker serializationConstructorMarker) {
        // The required-field mask is 0, so this check never throws: no element is mandatory.
        if ((seenMask & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 0, $serializer.INSTANCE.getDescriptor());
        }
        if ((seenMask & 1) == 0) {
            this.timestamp = 0L;
        } else {
            this.timestamp = timestamp;
        }
        if ((seenMask & 2) == 0) {
            // These defaults must stay identical to the ones in the defaults constructor and in
            // writeSelf. Otherwise a value omitted on encode would decode to something else.
            this.maxCp = 6803;
        } else {
            this.maxCp = maxCp;
        }
        // Example: with seenMask 0x404, bit 2 (0x4) is set, so maxHp keeps the decoded value,
        // while bit 1 (0x2) is clear, so maxCp above became 6803.
        if ((seenMask & 4) == 0) {
            this.maxHp = 450;
        } else {
            this.maxHp = maxHp;
        }
        // maxCpMon and maxPveDr below share the default 1131 but are decided by separate bits, 0x8
        // and 0x10.
        if ((seenMask & 8) == 0) {
            this.maxCpMon = 1131;
        } else {
            this.maxCpMon = maxCpMon;
        }
        if ((seenMask & 0x10) == 0) {
            this.maxPveDr = 1131;
        } else {
            this.maxPveDr = maxPveDr;
        }
        if ((seenMask & 0x20) == 0) {
            this.weatherLP = 5;
        } else {
            this.weatherLP = weatherLP;
        }
        if ((seenMask & 0x40) == 0) {
            this.weatherLPRaid = 5;
        } else {
            this.weatherLPRaid = weatherLPRaid;
        }
        if ((seenMask & 0x80) == 0) {
            this.buddyLP = 1;
        } else {
            this.buddyLP = buddyLP;
        }
        // Double defaults are exact literals; writeSelf compares against the same literals, so
        // editing one copy alone changes what is left out on encode.
        if ((seenMask & 0x100) == 0) {
            this.purifiedLvl = 25.0d;
        } else {
            this.purifiedLvl = purifiedLvl;
        }
        if ((seenMask & 0x200) == 0) {
            this.purifiedIvP = 2;
        } else {
            this.purifiedIvP = purifiedIvP;
        }
        if ((seenMask & 0x400) == 0) {
            this.luckyDM = 0.5d;
        } else {
            this.luckyDM = luckyDM;
        }
        if ((seenMask & 0x800) == 0) {
            this.shadowPUDM = 1.2d;
        } else {
            this.shadowPUDM = shadowPUDM;
        }
        if ((seenMask & 0x1000) == 0) {
            this.shadowPUCM = 1.2d;
        } else {
            this.shadowPUCM = shadowPUCM;
        }
        if ((seenMask & 0x2000) == 0) {
            this.purifiedPUDM = 0.9d;
        } else {
            this.purifiedPUDM = purifiedPUDM;
        }
        if ((seenMask & 0x4000) == 0) {
            this.weatherAM = 1.2d;
        } else {
            this.weatherAM = weatherAM;
        }
        // From bit 15 on the mask is written on the right of the &; the test is the same.
        if ((0x8000 & seenMask) == 0) {
            this.typeEM = 1.6d;
        } else {
            this.typeEM = typeEM;
        }
        if ((0x10000 & seenMask) == 0) {
            this.typeNEM = 0.625d;
        } else {
            this.typeNEM = typeNEM;
        }
        if ((0x20000 & seenMask) == 0) {
            this.typeIM = 0.390625d;
        } else {
            this.typeIM = typeIM;
        }
        if ((0x40000 & seenMask) == 0) {
            this.stabM = 1.2d;
        } else {
            this.stabM = stabM;
        }
        if ((0x80000 & seenMask) == 0) {
            this.stabPvpM = 1.2d;
        } else {
            this.stabPvpM = stabPvpM;
        }
        if ((0x100000 & seenMask) == 0) {
            this.pvpM = 1.3d;
        } else {
            this.pvpM = pvpM;
        }
        if ((0x200000 & seenMask) == 0) {
            this.shadowMA = 1.2d;
        } else {
            this.shadowMA = shadowMA;
        }
        if ((0x400000 & seenMask) == 0) {
            this.shadowMD = 0.83333331d;
        } else {
            this.shadowMD = shadowMD;
        }
        if ((0x800000 & seenMask) == 0) {
            this.purifiedMAVS = 1.0d;
        } else {
            this.purifiedMAVS = purifiedMAVS;
        }
        if ((0x1000000 & seenMask) == 0) {
            this.friendshipAttackMultiplier = new double[]{1.05d, 1.08d, 1.1d, 1.12d, 1.15d};
        } else {
            // A present array is stored as decoded, with whatever length the input gave, which
            // need not be five.
            this.friendshipAttackMultiplier = friendshipAttackMultiplier;
        }
        if ((0x2000000 & seenMask) == 0) {
            this.timeBase = 1542229566272L;
        } else {
            this.timeBase = timeBase;
        }
        if ((0x4000000 & seenMask) == 0) {
            // Absent nested configs come from the companion defaults of their own types, not from
            // null.
            this.arcServerConfigs = ArcServerConfig.Companion.getDefaults();
        } else {
            this.arcServerConfigs = arcServerConfigs;
        }
        if ((0x8000000 & seenMask) == 0) {
            // Fetched at construction time, so the instance holds whatever getDefault returns at
            // that moment.
            this.pvpServerConfig = PvpServerConfig.Companion.getDefault();
        } else {
            this.pvpServerConfig = pvpServerConfig;
        }
        // If this list ends up empty, selectArcTrainerLevelConfigs returns getDefaultConfigs()
        // instead of an empty result.
        if ((seenMask & 0x10000000) == 0) {
            this.arcTrainerLevelConfigs = ArcCalc.ArcTrainerLevelConfig.Companion.getEmptyConfigs();
        } else {
            this.arcTrainerLevelConfigs = arcTrainerLevelConfigs;
        }
    }

    /**
     * Writes each element only when the encoder asks for defaults or the value differs from that
     * field's default. Decoding the output then rebuilds the same values.
     */
    public static final void writeSelf(PokeStatsServer self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // All three parameters are checked for null before any element is written.
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // Either condition writes the element: the encoder asking for defaults at that index, or
        // the value differing from its default. Example: timestamp 0L with defaults off is
        // skipped, and a reader gets 0L back from the constructor default.
        if (output.shouldEncodeElementDefault(serialDesc, 0) || self.timestamp != 0L) {
            output.encodeLongElement(serialDesc, 0, self.timestamp);
        }
        // Example: maxCp 6803 with defaults off is skipped; 6804 is written.
        if (output.shouldEncodeElementDefault(serialDesc, 1) || self.maxCp != 6803) {
            output.encodeIntElement(serialDesc, 1, self.maxCp);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || self.maxHp != 450) {
            output.encodeIntElement(serialDesc, 2, self.maxHp);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 3) || self.maxCpMon != 1131) {
            output.encodeIntElement(serialDesc, 3, self.maxCpMon);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 4) || self.maxPveDr != 1131) {
            output.encodeIntElement(serialDesc, 4, self.maxPveDr);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 5) || self.weatherLP != 5) {
            output.encodeIntElement(serialDesc, 5, self.weatherLP);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 6) || self.weatherLPRaid != 5) {
            output.encodeIntElement(serialDesc, 6, self.weatherLPRaid);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 7) || self.buddyLP != 1) {
            output.encodeIntElement(serialDesc, 7, self.buddyLP);
        }
        // Boxed doubles are compared with Double.equals, so only a bit-identical default is left
        // out.
        if (output.shouldEncodeElementDefault(serialDesc, 8) || !Intrinsics.areEqual(Double.valueOf(self.purifiedLvl), Double.valueOf(25.0d))) {
            output.encodeDoubleElement(serialDesc, 8, self.purifiedLvl);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 9) || self.purifiedIvP != 2) {
            output.encodeIntElement(serialDesc, 9, self.purifiedIvP);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 10) || !Intrinsics.areEqual(Double.valueOf(self.luckyDM), Double.valueOf(0.5d))) {
            output.encodeDoubleElement(serialDesc, 10, self.luckyDM);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 11) || !Intrinsics.areEqual(Double.valueOf(self.shadowPUDM), Double.valueOf(1.2d))) {
            output.encodeDoubleElement(serialDesc, 11, self.shadowPUDM);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 12) || !Intrinsics.areEqual(Double.valueOf(self.shadowPUCM), Double.valueOf(1.2d))) {
            output.encodeDoubleElement(serialDesc, 12, self.shadowPUCM);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 13) || !Intrinsics.areEqual(Double.valueOf(self.purifiedPUDM), Double.valueOf(0.9d))) {
            output.encodeDoubleElement(serialDesc, 13, self.purifiedPUDM);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 14) || !Intrinsics.areEqual(Double.valueOf(self.weatherAM), Double.valueOf(1.2d))) {
            output.encodeDoubleElement(serialDesc, 14, self.weatherAM);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 15) || !Intrinsics.areEqual(Double.valueOf(self.typeEM), Double.valueOf(1.6d))) {
            output.encodeDoubleElement(serialDesc, 15, self.typeEM);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 16) || !Intrinsics.areEqual(Double.valueOf(self.typeNEM), Double.valueOf(0.625d))) {
            output.encodeDoubleElement(serialDesc, 16, self.typeNEM);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 17) || !Intrinsics.areEqual(Double.valueOf(self.typeIM), Double.valueOf(0.390625d))) {
            output.encodeDoubleElement(serialDesc, 17, self.typeIM);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 18) || !Intrinsics.areEqual(Double.valueOf(self.stabM), Double.valueOf(1.2d))) {
            output.encodeDoubleElement(serialDesc, 18, self.stabM);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 19) || !Intrinsics.areEqual(Double.valueOf(self.stabPvpM), Double.valueOf(1.2d))) {
            output.encodeDoubleElement(serialDesc, 19, self.stabPvpM);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 20) || !Intrinsics.areEqual(Double.valueOf(self.pvpM), Double.valueOf(1.3d))) {
            output.encodeDoubleElement(serialDesc, 20, self.pvpM);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 21) || !Intrinsics.areEqual(Double.valueOf(self.shadowMA), Double.valueOf(1.2d))) {
            output.encodeDoubleElement(serialDesc, 21, self.shadowMA);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 22) || !Intrinsics.areEqual(Double.valueOf(self.shadowMD), Double.valueOf(0.83333331d))) {
            output.encodeDoubleElement(serialDesc, 22, self.shadowMD);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 23) || !Intrinsics.areEqual(Double.valueOf(self.purifiedMAVS), Double.valueOf(1.0d))) {
            output.encodeDoubleElement(serialDesc, 23, self.purifiedMAVS);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 24) || !Intrinsics.areEqual(self.friendshipAttackMultiplier, new double[]{1.05d, 1.08d, 1.1d, 1.12d, 1.15d})) {
            output.encodeSerializableElement(serialDesc, 24, DoubleArraySerializer.INSTANCE, self.friendshipAttackMultiplier);
        }
        // timeBase is compared as a long, so any difference from the default, however small,
        // causes it to be written.
        if (output.shouldEncodeElementDefault(serialDesc, 25) || self.timeBase != 1542229566272L) {
            output.encodeLongElement(serialDesc, 25, self.timeBase);
        }
        // Lists and the pvp config are compared with equals against freshly fetched defaults.
        if (output.shouldEncodeElementDefault(serialDesc, 26) || !Intrinsics.areEqual(self.arcServerConfigs, ArcServerConfig.Companion.getDefaults())) {
            output.encodeSerializableElement(serialDesc, 26, new ArrayListSerializer(ArcServerConfig.$serializer.INSTANCE), self.arcServerConfigs);
        }
        // getDefault is called on each write, and PvpServerConfig.equals against that result
        // decides whether element 27 is left out.
        if (output.shouldEncodeElementDefault(serialDesc, 27) || !Intrinsics.areEqual(self.pvpServerConfig, PvpServerConfig.Companion.getDefault())) {
            output.encodeSerializableElement(serialDesc, 27, PvpServerConfig.$serializer.INSTANCE, self.pvpServerConfig);
        }
        // When the stored list equals getEmptyConfigs(), element 28 is left out, and decoding
        // later restores the same getEmptyConfigs() value.
        if (output.shouldEncodeElementDefault(serialDesc, 28) || !Intrinsics.areEqual(self.arcTrainerLevelConfigs, ArcCalc.ArcTrainerLevelConfig.Companion.getEmptyConfigs())) {
            output.encodeSerializableElement(serialDesc, 28, new ArrayListSerializer(ArcCalc.ArcTrainerLevelConfig.$serializer.INSTANCE), self.arcTrainerLevelConfigs);
        }
    }

    // Picks the config with the highest generation not above maxGeneration, else the first app default.
    public final ArcServerConfig selectArcServerConfig(int maxGeneration) {
        // Holds the best match found so far; null means no stored config passed the generation
        // filter.
        ArcServerConfig arcServerConfig;
        // The fallback is fetched first and used when no server config is at or below
        // maxGeneration, including when the list is empty.
        ArcServerConfig config = (ArcServerConfig) ArcServerConfig.Companion.getDefaults().get(0);
        // Keeps each config at or below maxGeneration. Example: generations 1, 3 and 5 with
        // maxGeneration 4 keep 1 and 3.
        List<ArcServerConfig> candidates = new ArrayList<>();
        for (ArcServerConfig candidate : this.arcServerConfigs) {
            if (candidate.getGeneration() <= maxGeneration) {
                candidates.add(candidate);
            }
        }
        // Finds the largest generation in one pass over the kept configs, starting from the first.
        Iterator<ArcServerConfig> iterator = candidates.iterator();
        if (!iterator.hasNext()) {
            arcServerConfig = null;
        } else {
            arcServerConfig = iterator.next();
            // The comparison is strict, so a later config with an equal generation does not
            // replace the earlier one.
            if (iterator.hasNext()) {
                int maxFound = arcServerConfig.getGeneration();
                do {
                    ArcServerConfig next = iterator.next();
                    int generation = next.getGeneration();
                    // Example continued: the search starts at generation 1, 3 is larger, so the
                    // config with generation 3 is chosen.
                    if (maxFound < generation) {
                        arcServerConfig = next;
                        maxFound = generation;
                    }
                } while (iterator.hasNext());
            }
        }
        // A null result leaves the fallback fetched at the start in place.
        ArcServerConfig res = arcServerConfig;
        if (res != null) {
            config = res;
        }
        // The guard avoids building the JSON string when debug logging is off.
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logDebug("ArcServerConfig", "Current arc server config: " + config.toJson(true));
        }
        // Returns the chosen element from the stored list, or the first default, as is.
        return config;
    }

    /**
     * Returns the stored config and logs it when debug logging is enabled.
     */
    // Getters under the names callers use (the fields are the JSON keys).
    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * These getters return the fields unchanged and, unlike getPvpServerConfig, never log.
     */
    public final int getMaxCp() {
        return this.maxCp;
    }

    public final int getMaxHp() {
        return this.maxHp;
    }

    public final int getMaxCpMon() {
        return this.maxCpMon;
    }

    public final int getMaxPveDr() {
        return this.maxPveDr;
    }

    public final int getWeatherLP() {
        return this.weatherLP;
    }

    public final int getWeatherLPRaid() {
        return this.weatherLPRaid;
    }

    public final int getBuddyLP() {
        return this.buddyLP;
    }

    public final double getPurifiedLvl() {
        return this.purifiedLvl;
    }

    public final int getPurifiedIvP() {
        return this.purifiedIvP;
    }

    public final double getLuckyDM() {
        return this.luckyDM;
    }

    public final double getShadowPUDM() {
        return this.shadowPUDM;
    }

    public final double getShadowPUCM() {
        return this.shadowPUCM;
    }

    public final double getPurifiedPUDM() {
        return this.purifiedPUDM;
    }

    public final double getWeatherAM() {
        return this.weatherAM;
    }

    public final double getTypeEM() {
        return this.typeEM;
    }

    public final double getTypeNEM() {
        return this.typeNEM;
    }

    public final double getTypeIM() {
        return this.typeIM;
    }

    public final double getStabM() {
        return this.stabM;
    }

    public final double getStabPvpM() {
        return this.stabPvpM;
    }

    public final double getPvpM() {
        return this.pvpM;
    }

    public final double getShadowMA() {
        return this.shadowMA;
    }

    public final double getShadowMD() {
        return this.shadowMD;
    }

    /**
     * Returns the stored array itself rather than a copy, under a getter name that follows the
     * JSON key friendAM.
     */
    public final double[] getFriendAM() {
        return this.friendshipAttackMultiplier;
    }

    /**
     * Defender tiers: this copy of the server constants carries none, so the built-in table.
     */
    public final TierConfig getTierConfig() {
        // Ignores every stored field, so each instance returns the result of
        // TierConfig.getDefaultConfig().
        return TierConfig.getDefaultConfig();
    }

    /**
     * Timed showcase cups: this copy of the server constants carries none.
     */
    public final List<TimedShowcaseCup> getShowcaseCups() {
        // Kotlin's emptyList is read-only, so a caller cannot add cups to the returned list.
        return CollectionsKt.emptyList();
    }

    /**
     * Logs the config, encoded with defaults, on each call while AppLog.shouldLog() is true; the
     * returned object is the stored one.
     */
    public final PvpServerConfig getPvpServerConfig() {
        PvpServerConfig config = this.pvpServerConfig;
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logDebug("PvpServerConfig", "Current pvp server config: " + config.encode(true));
        }
        return config;
    }

    // Returns the configs of the highest level not above maxLevel, falling back to the app defaults.
    public final List<ArcCalc.ArcTrainerLevelConfig> selectArcTrainerLevelConfigs(int maxLevel) {
        // Default configs, returned when the stored list is empty or no entry is at or below
        // maxLevel.
        List defaults = ArcCalc.ArcTrainerLevelConfig.Companion.getDefaultConfigs();
        // The field is never set to null by the constructors, so only emptiness is checked.
        List<ArcCalc.ArcTrainerLevelConfig> configs = this.arcTrainerLevelConfigs;
        // An empty stored list skips filtering entirely, and the defaults are logged in place of
        // server configs.
        if (configs.isEmpty()) {
            if (AppLog.INSTANCE.shouldLog()) {
                AppLog.INSTANCE.logDebug("ArcTrainerLevelConfig", "Current arc level server configs empty, using app default: " + CollectionsKt.joinToString(defaults, ", ", "", "", -1, "...", null));
            }
            return defaults;
        }
        // Keeps each config whose minLevel is at or below maxLevel. Example: minLevels 1, 10, 10
        // and 20 with maxLevel 15 keep 1, 10 and 10.
        List<ArcCalc.ArcTrainerLevelConfig> reachable = new ArrayList<>();
        for (ArcCalc.ArcTrainerLevelConfig config : configs) {
            if (config.getMinLevel() <= maxLevel) {
                reachable.add(config);
            }
        }
        // Finds the largest kept minLevel, 10 in the example, or null when nothing passed the
        // filter.
        Iterator<ArcCalc.ArcTrainerLevelConfig> iterator = reachable.iterator();
        Integer maxLvl;
        if (!iterator.hasNext()) {
            maxLvl = null;
        } else {
            maxLvl = iterator.next().getMinLevel();
            while (iterator.hasNext()) {
                Integer level = iterator.next().getMinLevel();
                // getLevel is a boxed Integer, so compareTo is used rather than ==.
                if (maxLvl.compareTo(level) < 0) {
                    maxLvl = level;
                }
            }
        }
        // Every kept config with that largest minLevel is returned, in stored order; in the
        // example both level-10 entries come back.
        List maxLvlConfigs;
        if (maxLvl == null) {
            // Reached when no entry passed the filter; the empty list then leads to the defaults
            // below.
            maxLvlConfigs = CollectionsKt.emptyList();
        } else {
            List<ArcCalc.ArcTrainerLevelConfig> matching = new ArrayList<>();
            for (ArcCalc.ArcTrainerLevelConfig config : reachable) {
                // Boxed levels are matched with equals, so values outside the Integer cache still
                // match by value.
                if (Intrinsics.areEqual(config.getMinLevel(), maxLvl)) {
                    matching.add(config);
                }
            }
            maxLvlConfigs = matching;
        }
        // The chosen list is logged even when empty, so a fallback to the defaults is preceded by
        // an empty log line.
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logDebug("ArcTrainerLevelConfig", "Current arc level server configs: " + CollectionsKt.joinToString(maxLvlConfigs, ", ", "", "", -1, "...", null));
        }
        // Reached when every stored config is above maxLevel.
        if (maxLvlConfigs.isEmpty()) {
            return defaults;
        }
        // The result is a new list built here, not the stored field.
        return maxLvlConfigs;
    }

    /**
     * Compares every field. The class check uses Kotlin class identity, so only another
     * PokeStatsServer can be equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null && Intrinsics.areEqual(Reflection.getOrCreateKotlinClass(PokeStatsServer.class), Reflection.getOrCreateKotlinClass(other.getClass()))) {
            PokeStatsServer otherConfig = (PokeStatsServer) other;
            if (this.timestamp != otherConfig.timestamp) {
                return false;
            }
            if (this.maxCp != otherConfig.maxCp) {
                return false;
            }
            if (this.maxHp != otherConfig.maxHp) {
                return false;
            }
            if (this.maxCpMon != otherConfig.maxCpMon) {
                return false;
            }
            if (this.maxPveDr != otherConfig.maxPveDr) {
                return false;
            }
            if (this.weatherLP != otherConfig.weatherLP) {
                return false;
            }
            if (this.weatherLPRaid != otherConfig.weatherLPRaid) {
                return false;
            }
            if (this.buddyLP != otherConfig.buddyLP) {
                return false;
            }
            // Primitive != on doubles treats 0.0 and -0.0 as equal.
            if (this.purifiedLvl != otherConfig.purifiedLvl) {
                return false;
            }
            if (this.purifiedIvP != otherConfig.purifiedIvP) {
                return false;
            }
            if (this.luckyDM != otherConfig.luckyDM) {
                return false;
            }
            if (this.shadowPUDM != otherConfig.shadowPUDM) {
                return false;
            }
            if (this.shadowPUCM != otherConfig.shadowPUCM) {
                return false;
            }
            if (this.purifiedPUDM != otherConfig.purifiedPUDM) {
                return false;
            }
            if (this.weatherAM != otherConfig.weatherAM) {
                return false;
            }
            if (this.typeEM != otherConfig.typeEM) {
                return false;
            }
            if (this.typeNEM != otherConfig.typeNEM) {
                return false;
            }
            if (this.typeIM != otherConfig.typeIM) {
                return false;
            }
            if (this.stabM != otherConfig.stabM) {
                return false;
            }
            if (this.stabPvpM != otherConfig.stabPvpM) {
                return false;
            }
            if (this.pvpM != otherConfig.pvpM) {
                return false;
            }
            if (this.shadowMA != otherConfig.shadowMA) {
                return false;
            }
            if (this.shadowMD != otherConfig.shadowMD) {
                return false;
            }
            if (this.purifiedMAVS != otherConfig.purifiedMAVS) {
                return false;
            }
            // Array contents are compared, not array references. hashCode uses Arrays.hashCode to
            // stay consistent with this.
            if (!Arrays.equals(this.friendshipAttackMultiplier, otherConfig.friendshipAttackMultiplier)) {
                return false;
            }
            if (this.timeBase != otherConfig.timeBase) {
                return false;
            }
            // The nested lists and the pvp config are compared through their own equals methods.
            if (!Intrinsics.areEqual(this.arcServerConfigs, otherConfig.arcServerConfigs)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.pvpServerConfig, otherConfig.pvpServerConfig)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.arcTrainerLevelConfigs, otherConfig.arcTrainerLevelConfigs)) {
                return false;
            }
            // Reached only when all 29 fields matched.
            return true;
        }
        // Also reached for null and for objects of any other class.
        return false;
    }

    /**
     * Standard 31-multiplier fold over all 29 fields in declaration order, using content hashing
     * for the array.
     */
    @Override
    public int hashCode() {
        // Ints are added directly, longs and doubles go through Long.hashCode and Double.hashCode,
        // and the array is hashed by content; overflow in the repeated multiply by 31 wraps, as
        // int arithmetic does.
        return (((((((((((((((((((((((((((Long.hashCode(this.timestamp) * 31 + this.maxCp) * 31 + this.maxHp) * 31
                + this.maxCpMon) * 31 + this.maxPveDr) * 31 + this.weatherLP) * 31 + this.weatherLPRaid) * 31
                + this.buddyLP) * 31 + Double.hashCode(this.purifiedLvl)) * 31 + this.purifiedIvP) * 31
                + Double.hashCode(this.luckyDM)) * 31 + Double.hashCode(this.shadowPUDM)) * 31
                + Double.hashCode(this.shadowPUCM)) * 31 + Double.hashCode(this.purifiedPUDM)) * 31
                + Double.hashCode(this.weatherAM)) * 31 + Double.hashCode(this.typeEM)) * 31
                + Double.hashCode(this.typeNEM)) * 31 + Double.hashCode(this.typeIM)) * 31
                + Double.hashCode(this.stabM)) * 31 + Double.hashCode(this.stabPvpM)) * 31
                + Double.hashCode(this.pvpM)) * 31 + Double.hashCode(this.shadowMA)) * 31
                + Double.hashCode(this.shadowMD)) * 31 + Double.hashCode(this.purifiedMAVS)) * 31
                + Arrays.hashCode(this.friendshipAttackMultiplier)) * 31 + Long.hashCode(this.timeBase)) * 31
                + this.arcServerConfigs.hashCode()) * 31 + this.pvpServerConfig.hashCode()) * 31
                + this.arcTrainerLevelConfigs.hashCode();
    }

    /**
     * withDefaults picks jsonWithDefaults and otherwise jsonWithoutDefaults. The serializer is looked up from the
     * chosen codec's module on every call.
     */
    public final String encode(boolean withDefaults) {
        Json codec = withDefaults ? jsonWithDefaults : jsonWithoutDefaults;
        // The serializer is looked up for the non-nullable type, unlike fromJson, which looks up
        // the nullable one.
        return codec.encodeToString(SerializersKt.serializer(codec.getSerializersModule(), Reflection.typeOf(PokeStatsServer.class)), this);
    }

    /**
     * Returns the encoding with defaults, so printing or concatenating an instance produces JSON
     * rather than the default Object form.
     */
    @Override
    public String toString() {
        return encode(true);
    }

    /**
     * Primary constructor. The four reference arguments must be non-null and are stored as given.
     */
    public PokeStatsServer(long timestamp, int maxCp, int maxHp, int maxCpMon, int maxPveDr, int weatherLP, int weatherLPRaid, int buddyLP, double purifiedLvl, int purifiedIvP, double luckyDM, double shadowPUDM, double shadowPUCM, double purifiedPUDM, double weatherAM, double typeEM, double typeNEM, double typeIM, double stabM, double stabPvpM, double pvpM, double shadowMA, double shadowMD, double purifiedMAVS, double[] friendshipAttackMultiplier, long timeBase, List<ArcServerConfig> arcServerConfigs, PvpServerConfig pvpServerConfig, List<ArcCalc.ArcTrainerLevelConfig> arcTrainerLevelConfigs) {
        Intrinsics.checkNotNullParameter(friendshipAttackMultiplier, "friendshipAttackMultiplier");
        Intrinsics.checkNotNullParameter(arcServerConfigs, "arcServerConfigs");
        Intrinsics.checkNotNullParameter(pvpServerConfig, "pvpServerConfig");
        Intrinsics.checkNotNullParameter(arcTrainerLevelConfigs, "arcTrainerLevelConfigs");
        this.timestamp = timestamp;
        this.maxCp = maxCp;
        this.maxHp = maxHp;
        this.maxCpMon = maxCpMon;
        this.maxPveDr = maxPveDr;
        this.weatherLP = weatherLP;
        this.weatherLPRaid = weatherLPRaid;
        this.buddyLP = buddyLP;
        this.purifiedLvl = purifiedLvl;
        this.purifiedIvP = purifiedIvP;
        this.luckyDM = luckyDM;
        this.shadowPUDM = shadowPUDM;
        this.shadowPUCM = shadowPUCM;
        this.purifiedPUDM = purifiedPUDM;
        this.weatherAM = weatherAM;
        this.typeEM = typeEM;
        this.typeNEM = typeNEM;
        this.typeIM = typeIM;
        this.stabM = stabM;
        this.stabPvpM = stabPvpM;
        this.pvpM = pvpM;
        this.shadowMA = shadowMA;
        this.shadowMD = shadowMD;
        this.purifiedMAVS = purifiedMAVS;
        // The caller's array is kept, so later writes to that array show through this instance and
        // its equals and hashCode.
        this.friendshipAttackMultiplier = friendshipAttackMultiplier;
        this.timeBase = timeBase;
        this.arcServerConfigs = arcServerConfigs;
        this.pvpServerConfig = pvpServerConfig;
        this.arcTrainerLevelConfigs = arcTrainerLevelConfigs;
    }

    /**
     * Defaults constructor. Bit i of defaultsMask replaces argument i with its default, using the
     * same bit layout as seenMask. Example: 0x1000000 gives the default five-entry array.
     */
    public PokeStatsServer(long timestamp, int maxCp, int maxHp, int maxCpMon, int maxPveDr, int weatherLP, int weatherLPRaid, int buddyLP, double purifiedLvl, int purifiedIvP, double luckyDM, double shadowPUDM, double shadowPUCM, double purifiedPUDM, double weatherAM, double typeEM, double typeNEM, double typeIM, double stabM, double stabPvpM, double pvpM, double shadowMA, double shadowMD, double purifiedMAVS, double[] friendshipAttackMultiplier, long timeBase, List arcServerConfigs, PvpServerConfig pvpServerConfig, List arcTrainerLevelConfigs, int defaultsMask, DefaultConstructorMarker marker) {
        // Each ternary uses the same literal as the serialization constructor. Example: mask 0x6
        // with maxCp 7000 and maxHp 100 still yields 6803 and 450.
        this((defaultsMask & 1) != 0 ? 0L : timestamp, (defaultsMask & 2) != 0 ? 6803 : maxCp, (defaultsMask & 4) != 0 ? 450 : maxHp, (defaultsMask & 8) != 0 ? 1131 : maxCpMon, (defaultsMask & 0x10) != 0 ? 1131 : maxPveDr, (defaultsMask & 0x20) != 0 ? 5 : weatherLP, (defaultsMask & 0x40) != 0 ? 5 : weatherLPRaid, (defaultsMask & 0x80) != 0 ? 1 : buddyLP, (defaultsMask & 0x100) != 0 ? 25.0d : purifiedLvl, (defaultsMask & 0x200) != 0 ? 2 : purifiedIvP, (defaultsMask & 0x400) != 0 ? 0.5d : luckyDM, (defaultsMask & 0x800) != 0 ? 1.2d : shadowPUDM, (defaultsMask & 0x1000) != 0 ? 1.2d : shadowPUCM, (defaultsMask & 0x2000) != 0 ? 0.9d : purifiedPUDM, (defaultsMask & 0x4000) != 0 ? 1.2d : weatherAM, (0x8000 & defaultsMask) != 0 ? 1.6d : typeEM, (0x10000 & defaultsMask) != 0 ? 0.625d : typeNEM, (0x20000 & defaultsMask) != 0 ? 0.390625d : typeIM, (0x40000 & defaultsMask) != 0 ? 1.2d : stabM, (0x80000 & defaultsMask) != 0 ? 1.2d : stabPvpM, (0x100000 & defaultsMask) != 0 ? 1.3d : pvpM, (0x200000 & defaultsMask) != 0 ? 1.2d : shadowMA, (0x400000 & defaultsMask) != 0 ? 0.83333331d : shadowMD, (0x800000 & defaultsMask) != 0 ? 1.0d : purifiedMAVS, (0x1000000 & defaultsMask) != 0 ? new double[]{1.05d, 1.08d, 1.1d, 1.12d, 1.15d} : friendshipAttackMultiplier, (defaultsMask & 0x2000000) != 0 ? 1542229566272L : timeBase, (defaultsMask & 0x4000000) != 0 ? ArcServerConfig.Companion.getDefaults() : arcServerConfigs, (defaultsMask & 0x8000000) != 0 ? PvpServerConfig.Companion.getDefault() : pvpServerConfig, (defaultsMask & 0x10000000) != 0 ? ArcCalc.ArcTrainerLevelConfig.Companion.getEmptyConfigs() : arcTrainerLevelConfigs);
    }

    /**
     * Mask 536870911 sets all 29 bits, so every placeholder zero and null is replaced by its
     * default.
     */
    public PokeStatsServer() {
        // The null reference arguments never reach the primary constructor's null checks, because
        // their bits are set and the defaults replace them first.
        this(0L, 0, 0, 0, 0, 0, 0, 0, 0.0d, 0, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, null, 0L, null, null, null, 536870911, null);
    }

    /**
     * Codec used by fromJson for decoding.
     */
    public static final Json getJsonDefault() {
        return jsonDefault;
    }

    /**
     * Simple class name, used as the log tag for decode warnings.
     */
    public static final String getTag() {
        return tag;
    }

    /**
     * Static holder reached through PokeStatsServer.Companion; it has no fields.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Overload taking a marker, used once to create the Companion instance with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Serializer used by the library for this type.
         */
        public final KSerializer<PokeStatsServer> serializer() {
            return $serializer.INSTANCE;
        }

        /**
         * Returns null instead of throwing on any decode failure. The full input and the exception
         * are logged as a warning.
         */
        public final PokeStatsServer fromJson(String jsonString) {
            // A null string fails here, outside the try, so it throws instead of returning null.
            Intrinsics.checkNotNullParameter(jsonString, "jsonString");
            PokeStatsServer pokeStatsServer;
            try {
                // Reads use jsonDefault through its getter; jsonWithDefaults and
                // jsonWithoutDefaults serve only encode.
                Json codec = PokeStatsServer.getJsonDefault();
                // The nullable type lets a JSON null literal decode to null without an exception.
                pokeStatsServer = (PokeStatsServer) codec.decodeFromString(SerializersKt.serializer(codec.getSerializersModule(), Reflection.nullableTypeOf(PokeStatsServer.class)), jsonString);
            } catch (Exception e) {
                // The whole input goes into the log line, so a large payload produces an equally
                // large warning.
                AppLog.INSTANCE.logWarn(PokeStatsServer.getTag(), "Could not decode json: " + jsonString + "\n" + e);
                pokeStatsServer = null;
            }
            return pokeStatsServer;
        }

        /**
         * 536870910 (0x1FFFFFFE) sets every bit but bit 0, so all fields default and timestamp
         * takes the passed 0L. Because 0L is also timestamp's default, the result equals new
         * PokeStatsServer().
         */
        public final PokeStatsServer empty() {
            return new PokeStatsServer(0L, 0, 0, 0, 0, 0, 0, 0, 0.0d, 0, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, null, 0L, null, null, null, 536870910, null);
        }
    }
}
