/*
 * Holds one immutable set of twelve values (ids, three CP doubles, hit points, tier, shield
 * counts, a spawn rate and two strings) and carries the kotlinx.serialization code that reads and
 * writes it. On decode, $serializer reads the elements either in fixed order or by index in a
 * loop. It records each element it saw in a bitmask and hands that mask to the marker constructor,
 * which rejects input that lacks any element. On encode, serialize wraps writeSelf, which always
 * writes all twelve elements in descriptor order. The class also builds three shared Json
 * instances once at class load.
 */
package com.evnorix.calcy.calc;

import kotlin.jvm.internal.DefaultConstructorMarker;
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
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

/**
 * Every field is final and set only in a constructor. The class does not override equals or
 * hashCode, so two instances with equal values are still distinct.
 */
public final class DefenderTierData {

    /**
     * Static entry point whose serializer() returns the single $serializer.INSTANCE. It is built
     * through the marker constructor because Companion's no-argument constructor is private.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Set once in the static block from the Kotlin reflection simple name; checkNotNull throws if
     * reflection returns null, so the field is never null afterwards.
     */
    private static final String className;

    /**
     * These three Json instances are created once in the static block and shared by every user of
     * the class. Each copies Json.Default and then applies one configuration lambda: jsonCoerceOn
     * enables encodeDefaults and jsonCoerceOff disables it.
     */
    private static final Json jsonOn;
    private static final Json jsonCoerceOn;
    private static final Json jsonCoerceOff;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(DefenderTierData.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        className = simpleName;
        // JsonKt.Json starts a builder from the given Json's configuration, runs the lambda on
        // that builder and returns a new Json. Json.Default itself is not changed.
        jsonOn = JsonKt.Json(Json.Default, JsonDefaultsOn.INSTANCE);
        jsonCoerceOn = JsonKt.Json(Json.Default, JsonCoerceOn.INSTANCE);
        jsonCoerceOff = JsonKt.Json(Json.Default, JsonCoerceOff.INSTANCE);
    }

    private final int id;

    private final int type;

    private final double attackCp;

    private final double defenseCp;

    private final double healthCp;

    private final int hp;

    private final int tier;

    private final int shieldOffense;

    private final int shieldCount;

    private final double spawnRate;

    private final String name;

    private final String nameRes;

    /**
     * Public constructor for code that builds values directly. Passing a null name or nameRes
     * throws through checkNotNullParameter, while the numbers are stored unchecked, so zero or
     * negative values are accepted.
     */
    public DefenderTierData(int id, int type, double attackCp, double defenseCp, double healthCp, int hp, int tier,
            int shieldOffense, int shieldCount, double spawnRate, String name, String nameRes) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(nameRes, "nameRes");
        this.id = id;
        this.type = type;
        this.attackCp = attackCp;
        this.defenseCp = defenseCp;
        this.healthCp = healthCp;
        this.hp = hp;
        this.tier = tier;
        this.shieldOffense = shieldOffense;
        this.shieldCount = shieldCount;
        this.spawnRate = spawnRate;
        this.name = name;
        this.nameRes = nameRes;
    }

    /**
     * The indices 0 to 11 must stay in step with the addElement order in $serializer and with
     * childSerializers. Every element is written unconditionally because none is marked optional,
     * so the output always holds all twelve keys.
     */
    public static final void writeSelf(DefenderTierData self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeIntElement(serialDesc, 0, self.id);
        output.encodeIntElement(serialDesc, 1, self.type);
        output.encodeDoubleElement(serialDesc, 2, self.attackCp);
        output.encodeDoubleElement(serialDesc, 3, self.defenseCp);
        output.encodeDoubleElement(serialDesc, 4, self.healthCp);
        output.encodeIntElement(serialDesc, 5, self.hp);
        output.encodeIntElement(serialDesc, 6, self.tier);
        output.encodeIntElement(serialDesc, 7, self.shieldOffense);
        output.encodeIntElement(serialDesc, 8, self.shieldCount);
        output.encodeDoubleElement(serialDesc, 9, self.spawnRate);
        output.encodeStringElement(serialDesc, 10, self.name);
        output.encodeStringElement(serialDesc, 11, self.nameRes);
    }

    public final double getAttackCp() {
        return this.attackCp;
    }

    public final double getDefenseCp() {
        return this.defenseCp;
    }

    public final double getHealthCp() {
        return this.healthCp;
    }

    public final int getTier() {
        return this.tier;
    }

    public final int getHp() {
        return this.hp;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNameRes() {
        return this.nameRes;
    }

    public final double getSpawnRate() {
        return this.spawnRate;
    }

    public final int getShieldCount() {
        return this.shieldCount;
    }

    public final int getShieldOffense() {
        return this.shieldOffense;
    }

    public final int getType() {
        return this.type;
    }

    // Used by the generated serializer; seen holds one bit per decoded field, all twelve are required.
    public DefenderTierData(int seen, int id, int type, double attackCp, double defenseCp, double healthCp, int hp,
            int tier, int shieldOffense, int shieldCount, double spawnRate, String name, String nameRes,
            SerializationConstructorMarker serializationConstructorMarker) {
        // 4095 is the sum of bits 1 through 2048, one per element index 0 to 11. If, for example,
        // the "hp" element (index 5, bit 32) is absent, seen is 4095 minus 32, which is 4063, and
        // the call throws with the descriptor. The check runs before any field is set, so the
        // nulls the decode loop uses as placeholders for name and nameRes never reach an instance.
        if ((seen & 4095) != 4095) {
            PluginExceptionsKt.throwMissingFieldException(seen, 4095, $serializer.INSTANCE.getDescriptor());
        }

        this.id = id;
        this.type = type;
        this.attackCp = attackCp;
        this.defenseCp = defenseCp;
        this.healthCp = healthCp;
        this.hp = hp;
        this.tier = tier;
        this.shieldOffense = shieldOffense;
        this.shieldCount = shieldCount;
        this.spawnRate = spawnRate;
        this.name = name;
        this.nameRes = nameRes;
    }

    /**
     * Stateless singleton; its descriptor is built once in the static block below and shared by
     * every call.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            // Declares twelve elements, none of them optional. The string given to each addElement
            // call is its key in the encoded form, and its position fixes the index that writeSelf
            // and deserialize use.
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.calc.DefenderTierData", INSTANCE, 12);
            serialDesc.addElement("id", false);
            serialDesc.addElement("ty", false);
            serialDesc.addElement("cpA", false);
            serialDesc.addElement("cpD", false);
            serialDesc.addElement("cpH", false);
            serialDesc.addElement("hp", false);
            serialDesc.addElement("t", false);
            serialDesc.addElement("sO", false);
            serialDesc.addElement("sC", false);
            serialDesc.addElement("sp", false);
            serialDesc.addElement("na", false);
            serialDesc.addElement("re", false);
            descriptor = serialDesc;
        }

        /**
         * The order here must match the element indices: ints at 0, 1 and 5 to 8, doubles at 2 to
         * 4 and 9, and strings at 10 and 11.
         */
        @Override
        public KSerializer[] childSerializers() {
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            DoubleSerializer doubleSerializer = DoubleSerializer.INSTANCE;
            return new KSerializer[]{intSerializer, intSerializer, doubleSerializer, doubleSerializer, doubleSerializer,
                    intSerializer, intSerializer, intSerializer, intSerializer, doubleSerializer,
                    StringSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            // The class has no type parameters, so the library default is used.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public DefenderTierData deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = this.getDescriptor();
            // Every beginStructure is paired with the endStructure call after decoding, and both
            // use the same descriptor.
            CompositeDecoder input = decoder.beginStructure(desc);
            int seen = 0;
            int id;
            int type;
            double attackCp;
            double defenseCp;
            double healthCp;
            int hp;
            int tier;
            int shieldOffense;
            int shieldCount;
            double spawnRate;
            String name;
            String nameRes;
            // When the decoder reports sequential decoding, the elements arrive in index order and
            // all of them are present. Each one is read directly, and seen is set to all twelve
            // bits without any per-element tracking.
            if (input.decodeSequentially()) {
                id = input.decodeIntElement(desc, 0);
                type = input.decodeIntElement(desc, 1);
                attackCp = input.decodeDoubleElement(desc, 2);
                defenseCp = input.decodeDoubleElement(desc, 3);
                healthCp = input.decodeDoubleElement(desc, 4);
                hp = input.decodeIntElement(desc, 5);
                tier = input.decodeIntElement(desc, 6);
                shieldOffense = input.decodeIntElement(desc, 7);
                shieldCount = input.decodeIntElement(desc, 8);
                spawnRate = input.decodeDoubleElement(desc, 9);
                name = input.decodeStringElement(desc, 10);
                nameRes = input.decodeStringElement(desc, 11);
                seen = 4095;
            } else {
                // These are placeholders only. Each is either overwritten when its element is
                // read, or the constructor's mask check throws because that element's bit was
                // never set.
                id = 0;
                type = 0;
                attackCp = 0.0;
                defenseCp = 0.0;
                healthCp = 0.0;
                hp = 0;
                tier = 0;
                shieldOffense = 0;
                shieldCount = 0;
                spawnRate = 0.0;
                name = null;
                nameRes = null;
                boolean loop = true;
                while (loop) {
                    // An index of -1 marks the end of the structure. If a key appears twice, its
                    // element is read again and the later value wins, and OR-ing in the bit a
                    // second time has no effect.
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
                            type = input.decodeIntElement(desc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            attackCp = input.decodeDoubleElement(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            defenseCp = input.decodeDoubleElement(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            healthCp = input.decodeDoubleElement(desc, 4);
                            seen |= 16;
                            break;
                        case 5:
                            hp = input.decodeIntElement(desc, 5);
                            seen |= 32;
                            break;
                        case 6:
                            tier = input.decodeIntElement(desc, 6);
                            seen |= 64;
                            break;
                        case 7:
                            shieldOffense = input.decodeIntElement(desc, 7);
                            seen |= 128;
                            break;
                        case 8:
                            shieldCount = input.decodeIntElement(desc, 8);
                            seen |= 256;
                            break;
                        case 9:
                            spawnRate = input.decodeDoubleElement(desc, 9);
                            seen |= 512;
                            break;
                        case 10:
                            name = input.decodeStringElement(desc, 10);
                            seen |= 1024;
                            break;
                        case 11:
                            nameRes = input.decodeStringElement(desc, 11);
                            seen |= 2048;
                            break;
                        default:
                            // Any index outside 0 to 11 is not defined by the descriptor, so
                            // decoding stops with an exception instead of skipping the value.
                            throw new UnknownFieldException(index);
                    }
                }
            }

            input.endStructure(desc);
            // The marker argument is passed as null; it only selects the mask-checking constructor
            // overload.
            return new DefenderTierData(seen, id, type, attackCp, defenseCp, healthCp, hp, tier, shieldOffense, shieldCount, spawnRate, name, nameRes, null);
        }

        /**
         * Wraps writeSelf in one structure. A null encoder or value throws before anything is
         * written.
         */
        public void serialize(Encoder encoder, DefenderTierData value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            DefenderTierData.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (DefenderTierData) value);
        }

        private $serializer() {

        }
    }

    /**
     * Its only job is to expose serializer() to callers.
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
}
