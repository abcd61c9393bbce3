/*
 * Holds one monster's identity, level, CP and IV readings as an immutable record and turns it into
 * JSON through the kotlinx.serialization serializer nested inside it. A report is built in one of
 * three ways: directly, from a matcher result through Companion.fromMatch, or by
 * $serializer.deserialize. Deserialize collects the field values plus a bit mask of the keys it
 * saw and passes both to the marker constructor. writeSelf, deserialize, childSerializers and the
 * descriptor's element list all share one index order from 0 to 10, so moving a field means
 * changing it in every one of them.
 */
package com.evnorix.calcy.analytics;

import appraisal.Gender;
import appraisal.YesNoState;

import app.util.datetime.SimpleDate;

import battle.IvMatcher;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import kotlinx.serialization.json.Json;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * A report of a monster's level, CP and IVs
 */
public final class CpValueReport {

    /**
     * Single shared instance; serializer() and fromMatch are reached through it.
     */
    public static final Companion Companion = new Companion(null);
    // Simple name of this class
    private static final String tag;

    private final int pokemonId;
    private final int teamId;
    private final int shadow;
    private final double level;
    private final int cp;
    private final int attackIv;
    private final int defenseIv;
    private final int staminaIv;
    private final boolean ueFlag;
    private final int catchDate;
    private final int source;

    static {
        // Reads the simple name through Kotlin reflection; checkNotNull throws during class
        // initialization if none is available, so tag is never null afterwards.
        String name = Reflection.getOrCreateKotlinClass(CpValueReport.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        tag = name;
    }

    /**
     * Writes all eleven fields unconditionally, including values such as a shadow of -1 or a
     * source of 0, because every descriptor element is registered as non-optional. The index
     * passed with each value must match the position the static block gives to addElement.
     */
    public static final void writeSelf(
            CpValueReport self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeIntElement(serialDesc, 0, self.pokemonId);
        output.encodeIntElement(serialDesc, 1, self.teamId);
        output.encodeIntElement(serialDesc, 2, self.shadow);
        output.encodeDoubleElement(serialDesc, 3, self.level);
        output.encodeIntElement(serialDesc, 4, self.cp);
        output.encodeIntElement(serialDesc, 5, self.attackIv);
        output.encodeIntElement(serialDesc, 6, self.defenseIv);
        output.encodeIntElement(serialDesc, 7, self.staminaIv);
        output.encodeBooleanElement(serialDesc, 8, self.ueFlag);
        output.encodeIntElement(serialDesc, 9, self.catchDate);
        output.encodeIntElement(serialDesc, 10, self.source);
    }

    /**
     * Plain constructor used by fromMatch and by callers that already hold every value; it checks
     * no ranges, so IVs, level and CP are stored exactly as given.
     */
    public CpValueReport(
            int pokemonId,
            int teamId,
            int shadow,
            double level,
            int cp,
            int attackIv,
            int defenseIv,
            int staminaIv,
            boolean ueFlag,
            int catchDate,
            int source) {
        super();
        this.pokemonId = pokemonId;
        this.teamId = teamId;
        this.shadow = shadow;
        this.level = level;
        this.cp = cp;
        this.attackIv = attackIv;
        this.defenseIv = defenseIv;
        this.staminaIv = staminaIv;
        this.ueFlag = ueFlag;
        this.catchDate = catchDate;
        this.source = source;
    }

    /**
     * Compares the eight reading fields and ignores ueFlag, catchDate and source, so two reports
     * of the same reading taken on different dates or from different sources count as the same
     * stats. Level uses primitive double ==, so 20.5 matches 20.5, but a NaN level matches
     * nothing.
     */
    public final boolean hasSameStats(CpValueReport other) {
        Intrinsics.checkNotNullParameter(other, "other");
        return this.pokemonId == other.pokemonId
                && this.teamId == other.teamId
                && this.shadow == other.shadow
                && this.level == other.level
                && this.cp == other.cp
                && this.attackIv == other.attackIv
                && this.defenseIv == other.defenseIv
                && this.staminaIv == other.staminaIv;
    }

    /**
     * Encodes through Json.Default with the generated serializer, giving one object whose keys
     * follow descriptor order, for example {"mid":1,"te":0,"sh":-1,"lvl":20.5,...,"src":0}.
     */
    public final String toJson() {
        Json.Default json = Json.Default;
        json.getSerializersModule();
        return json.encodeToString(Companion.serializer(), this);
    }

    /**
     * Reached only from deserialize; seen0 carries one bit per element found in the input, bit i
     * for element index i.
     */
    public CpValueReport(
            int seen0,
            int pokemonId,
            int teamId,
            int shadow,
            double level,
            int cp,
            int attackIv,
            int defenseIv,
            int staminaIv,
            boolean ueFlag,
            int catchDate,
            int source,
            SerializationConstructorMarker seq) {
        super();
        // All eleven fields are required
        if (2047 != (seen0 & 0x7FF)) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 2047, CpValueReport.$serializer.INSTANCE.getDescriptor());
        }

        this.pokemonId = pokemonId;
        this.teamId = teamId;
        this.shadow = shadow;
        this.level = level;
        this.cp = cp;
        this.attackIv = attackIv;
        this.defenseIv = defenseIv;
        this.staminaIv = staminaIv;
        this.ueFlag = ueFlag;
        this.catchDate = catchDate;
        this.source = source;
    }

    /**
     * Generated singleton serializer; its descriptor names the eleven JSON keys, and serialize and
     * deserialize translate between those keys and the fields.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final CpValueReport.$serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        /**
         * beginStructure opens the object, writeSelf fills it, and endStructure must follow so the
         * encoder closes it.
         */
        public void serialize(Encoder encoder, CpValueReport value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            CpValueReport.writeSelf(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Bridge for the untyped KSerializer interface; an argument of another type fails with
            // ClassCastException.
            serialize(encoder, (CpValueReport) value);
        }

        @Override
        public CpValueReport deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();

            // Bit set of the fields that were read
            int seen = 0;
            // Locals start at zero or false so the constructor call is always possible; the seen
            // mask, not these defaults, decides whether the result is accepted.
            double level = 0.0D;
            int pokemonId = 0;
            int teamId = 0;
            int shadow = 0;
            int cp = 0;
            int attackIv = 0;
            int defenseIv = 0;
            int staminaIv = 0;
            boolean ueFlag = false;
            int catchDate = 0;
            int source = 0;
            CompositeDecoder input = decoder.beginStructure(serialDesc);

            // A decoder in sequential mode delivers elements strictly in index order, so all
            // eleven are read in one pass and every bit is set at once.
            if (input.decodeSequentially()) {
                pokemonId = input.decodeIntElement(serialDesc, 0);
                teamId = input.decodeIntElement(serialDesc, 1);
                shadow = input.decodeIntElement(serialDesc, 2);
                level = input.decodeDoubleElement(serialDesc, 3);
                cp = input.decodeIntElement(serialDesc, 4);
                attackIv = input.decodeIntElement(serialDesc, 5);
                defenseIv = input.decodeIntElement(serialDesc, 6);
                staminaIv = input.decodeIntElement(serialDesc, 7);
                ueFlag = input.decodeBooleanElement(serialDesc, 8);
                catchDate = input.decodeIntElement(serialDesc, 9);
                source = input.decodeIntElement(serialDesc, 10);
                seen = 2047;
            } else {
                boolean readElements = true;

                while(readElements) {
                    // Otherwise keys may arrive in any order. Each index sets bit 1 << index, a
                    // repeated key overwrites the earlier value, and DECODE_DONE ends the loop.
                    int index = input.decodeElementIndex(serialDesc);
                    switch(index) {
                        case CompositeDecoder.DECODE_DONE:
                            readElements = false;
                            break;
                        case 0:
                            pokemonId = input.decodeIntElement(serialDesc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            teamId = input.decodeIntElement(serialDesc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            shadow = input.decodeIntElement(serialDesc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            level = input.decodeDoubleElement(serialDesc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            cp = input.decodeIntElement(serialDesc, 4);
                            seen |= 16;
                            break;
                        case 5:
                            attackIv = input.decodeIntElement(serialDesc, 5);
                            seen |= 32;
                            break;
                        case 6:
                            defenseIv = input.decodeIntElement(serialDesc, 6);
                            seen |= 64;
                            break;
                        case 7:
                            staminaIv = input.decodeIntElement(serialDesc, 7);
                            seen |= 128;
                            break;
                        case 8:
                            ueFlag = input.decodeBooleanElement(serialDesc, 8);
                            seen |= 256;
                            break;
                        case 9:
                            catchDate = input.decodeIntElement(serialDesc, 9);
                            seen |= 512;
                            break;
                        case 10:
                            source = input.decodeIntElement(serialDesc, 10);
                            seen |= 1024;
                            break;
                        default:
                            // Any index outside 0..10 aborts decoding.
                            throw new UnknownFieldException(index);
                    }
                }

            }

            // The structure is closed before the report is built, so a missing-field failure from
            // the constructor comes only after the whole object has been consumed.
            input.endStructure(serialDesc);
            return new CpValueReport(seen, pokemonId, teamId, shadow, level, cp, attackIv, defenseIv, staminaIv, ueFlag, catchDate, source, null);
        }

        @Override
        public KSerializer[] childSerializers() {
            // One serializer per element in index order: position 3 is the double level and
            // position 8 the boolean ueFlag, matching the encode calls in writeSelf.
            return new KSerializer[]{IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, DoubleSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, BooleanSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE};
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        private $serializer() {
            super();
        }

        static {
            CpValueReport.$serializer serializer = new CpValueReport.$serializer();
            INSTANCE = serializer;
            // Registers the serial name and the element count of 11. The order of the addElement
            // calls below fixes each key's index, and false marks every key as non-optional.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.analytics.CpValueReport", serializer, 11);
            serialDescriptor.addElement("mid", false);
            serialDescriptor.addElement("te", false);
            serialDescriptor.addElement("sh", false);
            serialDescriptor.addElement("lvl", false);
            serialDescriptor.addElement("cp", false);
            serialDescriptor.addElement("att_iv", false);
            serialDescriptor.addElement("def_iv", false);
            serialDescriptor.addElement("sta_iv", false);
            serialDescriptor.addElement("ue", false);
            serialDescriptor.addElement("date", false);
            serialDescriptor.addElement("src", false);
            descriptor = serialDescriptor;
        }
    }

    public static final class Companion {

        /**
         * Marker overload that lets the outer class's static field create the single instance
         * through the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a report from a matcher result. shadow is always -1 and source is always 0. The
         * cp slot takes result.getCp(), ueFlag takes isMatched(), and catchDate is stored as
         * its sort key. All four arguments must be non-null.
         */
        public final CpValueReport fromMatch(
                IvMatcher.IvMatch result,
                SimpleDate catchDate,
                YesNoState lucky,
                Gender gender) {
            Intrinsics.checkNotNullParameter(result, "result");
            Intrinsics.checkNotNullParameter(catchDate, "catchDate");
            Intrinsics.checkNotNullParameter(lucky, "lucky");
            Intrinsics.checkNotNullParameter(gender, "gender");

            // pokemonId and teamId both come from result.getMonster(), through getId() and
            // getTempEvo() respectively; the three IVs come from the matched IvComb.
            return new CpValueReport(
                    result.getMonster().getId(),
                    result.getMonster().getTempEvo(),
                    -1,
                    result.getLevel(),
                    result.getCp(),
                    result.getIvComb().getAttack(),
                    result.getIvComb().getDefense(),
                    result.getIvComb().getStamina(),
                    result.isMatched(),
                    catchDate.toSortKey(),
                    0
            );
        }

        /**
         * Returns the same singleton on every call; toJson uses it.
         */
        public final KSerializer serializer() {
            return CpValueReport.$serializer.INSTANCE;
        }

        private Companion() {
        }
    }
}
