/*
 * Carries one update of temporary-evolution stats as a kotlinx.serialization record of 14
 * elements, and toModel turns it into a TemporaryEvolutions row. The nested $serializer owns the
 * descriptor, whose element indices 0 to 13 follow the field order. deserialize reads elements
 * into locals and records each one in a bit mask, then hands everything to the marker constructor,
 * which throws unless all 14 bits are set. serialize opens the structure and passes the element
 * writes to the static write method, and toString reuses that path through Json.Default.
 */
package com.evnorix.calcy.gamestats.serverdata;

import app.data.gamestats.TemporaryEvolutions;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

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
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import app.pvp.CupTimeInfo;

/**
 * Serializable snapshot of evolution stats. It satisfies CupTimeInfo only through timestamp,
 * minVC and maxVC; the remaining ints and ssid feed toEvolutionValues.
 */
@Serializable
public final class TemporaryEvolutionUpdate implements CupTimeInfo {
    public static final Companion Companion = new Companion(null);
    private final long timestamp;
    private final int minVC;
    private final int maxVC;
    private final int mid;
    private final int tet;
    private final int eci;
    private final int ec;
    private final int att;
    private final int def;
    private final int sta;
    private final int t1;
    private final int t2;
    private final int pvpComb;
    /**
     * This is the only element that may be null: it is read and written through a nullable Int
     * serializer, and the other 13 are primitives.
     */
    private final Integer ssid;

    /**
     * Holds the Kotlin simple class name, which the static block sets and null-checks.
     */
    private static final String TAG;


    /**
     * The TemporaryEvolutions row. Drops timestamp, minVC and maxVC, and pvpComb, which the table
     * no longer has; the size columns the update does not carry take the values the schema's
     * migration gives existing rows (dex height and weight 1.0, no height range, released).
     */
    public final TemporaryEvolutions toModel() {
        // The nine int stats go in declaration order, followed by ssid as it is, null included.
        return new TemporaryEvolutions(this.mid, this.tet, this.eci, this.ec,
                this.att, this.def, this.sta, this.t1, this.t2, this.ssid, 1.0, 1.0, null, null, true);
    }

    @Override
    public String toString() {
        String jsonString;
        Json.Default defaultJson = Json.Default;
        // The serializer is resolved from the default module by the reified type and reaches the
        // generated $serializer. With JSON defaults, all 14 keys come out in index order, with
        // "ssid":null when ssid is absent.
        jsonString = defaultJson.encodeToString(SerializersKt.serializer(defaultJson.getSerializersModule(), Reflection.typeOf(TemporaryEvolutionUpdate.class)), this);
        return jsonString;
    }

    public static final class Companion {
        private Companion() { }

        /**
         * The marker parameter is ignored and only separates this constructor's signature; the
         * static field passes null.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final KSerializer<TemporaryEvolutionUpdate> serializer() { return $serializer.INSTANCE; }
    }

    /**
     * Stateless: INSTANCE and descriptor are built once in the static block below and shared by
     * every caller.
     */
    public static final class $serializer implements GeneratedSerializer<TemporaryEvolutionUpdate> {

        @Override
        public TemporaryEvolutionUpdate deserialize(Decoder decoder) {
            SerialDescriptor desc = this.getDescriptor();
            // Each beginStructure must be matched by the endStructure call after decoding
            // finishes.
            CompositeDecoder input = decoder.beginStructure(desc);
            long timestamp;
            int minVC;
            int maxVC;
            int mid;
            int tet;
            int eci;
            int ec;
            int att;
            int def;
            int sta;
            int t1;
            int t2;
            int pvpComb;
            Integer ssid;
            // These zero and null starting values stand in for elements that never arrive, but any
            // such gap leaves a bit clear and the constructor then throws, so they never reach a
            // returned object.
            timestamp = 0L;
            minVC = 0;
            maxVC = 0;
            mid = 0;
            tet = 0;
            eci = 0;
            ec = 0;
            att = 0;
            def = 0;
            sta = 0;
            t1 = 0;
            t2 = 0;
            pvpComb = 0;
            ssid = null;
            // bit n of seen is set once the element with index n has been read
            int seen = 0;
            int index;
            // A true result means the decoder promises every element in index order, so all 14 are
            // read without asking for indices and seen ends at 0x3fff.
            if (input.decodeSequentially()) {
                timestamp = input.decodeLongElement(desc, 0);
                seen |= 0x1;
                minVC = input.decodeIntElement(desc, 1);
                seen |= 0x2;
                maxVC = input.decodeIntElement(desc, 2);
                seen |= 0x4;
                mid = input.decodeIntElement(desc, 3);
                seen |= 0x8;
                tet = input.decodeIntElement(desc, 4);
                seen |= 0x10;
                eci = input.decodeIntElement(desc, 5);
                seen |= 0x20;
                ec = input.decodeIntElement(desc, 6);
                seen |= 0x40;
                att = input.decodeIntElement(desc, 7);
                seen |= 0x80;
                def = input.decodeIntElement(desc, 8);
                seen |= 0x100;
                sta = input.decodeIntElement(desc, 9);
                seen |= 0x200;
                t1 = input.decodeIntElement(desc, 10);
                seen |= 0x400;
                t2 = input.decodeIntElement(desc, 11);
                seen |= 0x800;
                pvpComb = input.decodeIntElement(desc, 12);
                seen |= 0x1000;
                // Null is passed as the previous value because nothing has been read yet.
                ssid = ((Integer) input.decodeNullableSerializableElement(desc, 13, IntSerializer.INSTANCE, null));
                seen |= 0x2000;
            } else {
                // Elements may arrive in any order. A repeated key overwrites the earlier value,
                // and its bit is already set.
                for (boolean done = false; !done;) {
                    index = input.decodeElementIndex(desc);
                    switch (index) {
                        // -1 is the decoder's end-of-structure signal.
                        case -1: {
                            done = true;
                            break;
                        }
                        case 0: {
                            timestamp = input.decodeLongElement(desc, 0);
                            seen |= 0x1;
                            break;
                        }
                        case 1: {
                            minVC = input.decodeIntElement(desc, 1);
                            seen |= 0x2;
                            break;
                        }
                        case 2: {
                            maxVC = input.decodeIntElement(desc, 2);
                            seen |= 0x4;
                            break;
                        }
                        case 3: {
                            mid = input.decodeIntElement(desc, 3);
                            seen |= 0x8;
                            break;
                        }
                        case 4: {
                            tet = input.decodeIntElement(desc, 4);
                            seen |= 0x10;
                            break;
                        }
                        case 5: {
                            eci = input.decodeIntElement(desc, 5);
                            seen |= 0x20;
                            break;
                        }
                        case 6: {
                            ec = input.decodeIntElement(desc, 6);
                            seen |= 0x40;
                            break;
                        }
                        case 7: {
                            att = input.decodeIntElement(desc, 7);
                            seen |= 0x80;
                            break;
                        }
                        case 8: {
                            def = input.decodeIntElement(desc, 8);
                            seen |= 0x100;
                            break;
                        }
                        case 9: {
                            sta = input.decodeIntElement(desc, 9);
                            seen |= 0x200;
                            break;
                        }
                        case 10: {
                            t1 = input.decodeIntElement(desc, 10);
                            seen |= 0x400;
                            break;
                        }
                        case 11: {
                            t2 = input.decodeIntElement(desc, 11);
                            seen |= 0x800;
                            break;
                        }
                        case 12: {
                            pvpComb = input.decodeIntElement(desc, 12);
                            seen |= 0x1000;
                            break;
                        }
                        case 13: {
                            // The current ssid is passed as the previous value for the nullable
                            // decode.
                            ssid = ((Integer) input.decodeNullableSerializableElement(desc, 13, IntSerializer.INSTANCE, ssid));
                            seen |= 0x2000;
                            break;
                        }
                        default: {
                            // Reached only when the decoder reports an index outside 0 to 13.
                            throw new UnknownFieldException(index);
                        }
                    }
                }
            }

            input.endStructure(desc);
            // The raw mask goes to the constructor, which does the required-field check; null
            // fills the marker slot.
            return new TemporaryEvolutionUpdate(seen, timestamp, minVC, maxVC,
                    mid, tet, eci, ec,
                    att, def, sta, t1,
                    t2, pvpComb, ssid, null);
        }

        @Override
        public void serialize(Encoder encoder, TemporaryEvolutionUpdate value) {
            SerialDescriptor desc = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            // Element writes live in the static write so that toString and this method share one
            // ordered encoding.
            TemporaryEvolutionUpdate.write(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Position n must match element n of the descriptor: one Long, twelve Ints for indices
            // 1 to 12, then the nullable Int for ssid.
            return new KSerializer[]{LongSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE)};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class has no type parameters, so the library default applies.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        /**
         * Private, so INSTANCE is the only instance.
         */
        private $serializer() { }

        public static final $serializer INSTANCE;

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public static final SerialDescriptor descriptor;

        static {
            $serializer instance = new $serializer();
            INSTANCE = instance;
            // The serializer instance is created first because the descriptor takes it as its
            // owner. The 14 here must equal the number of addElement calls below.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("evnorix.calcy.gamestats.TemporaryEvolutionUpdate", instance, 14);
            // false marks each element as not optional, matching the full-mask check in the
            // constructor.
            generatedDescriptor.addElement("timestamp", false);
            generatedDescriptor.addElement("minVC", false);
            generatedDescriptor.addElement("maxVC", false);
            generatedDescriptor.addElement("mid", false);
            generatedDescriptor.addElement("tet", false);
            generatedDescriptor.addElement("eci", false);
            generatedDescriptor.addElement("ec", false);
            generatedDescriptor.addElement("att", false);
            generatedDescriptor.addElement("def", false);
            generatedDescriptor.addElement("sta", false);
            generatedDescriptor.addElement("t1", false);
            generatedDescriptor.addElement("t2", false);
            generatedDescriptor.addElement("pvpComb", false);
            generatedDescriptor.addElement("ssid", false);
            descriptor = generatedDescriptor;
        }
    }

    public final int getMid() {
        return this.mid;
    }

    /**
     * Used only by deserialize. seen carries one bit per element index, and the marker parameter
     * only separates this signature from any other constructor.
     */
    public TemporaryEvolutionUpdate(int seen, long timestamp, int minVC, int maxVC, int mid, int tet, int eci, int ec, int att, int def, int sta, int t1, int t2, int pvpComb, Integer ssid, SerializationConstructorMarker serializationConstructorMarker) {
        // all 14 elements are required
        if (16383 != (seen & 0x3fff)) {
            // 16383 is 0x3fff, the low 14 bits. For example, a payload without ssid gives seen
            // 0x1fff, the masked value differs, and the library throws, naming the missing
            // elements from the descriptor.
            PluginExceptionsKt.throwMissingFieldException(seen, 16383, $serializer.INSTANCE.getDescriptor());
        }

        // Fields are assigned only after the mask check passes, so a partly decoded object is
        // never built.
        this.timestamp = timestamp;
        this.minVC = minVC;
        this.maxVC = maxVC;
        this.mid = mid;
        this.tet = tet;
        this.eci = eci;
        this.ec = ec;
        this.att = att;
        this.def = def;
        this.sta = sta;
        this.t1 = t1;
        this.t2 = t2;
        this.pvpComb = pvpComb;
        this.ssid = ssid;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getMinRank() {
        return minVC;
    }

    @Override
    public int getMaxRank() {
        return maxVC;
    }


    /**
     * Built in the static block from the Json.Default settings with ignoreUnknownKeys turned on
     * through JsonConfigBlock.
     */
    private static final Json json;

    /**
     * Writes all 14 elements in index order. Elements 0 to 2 go through the CupTimeInfo
     * getters, and ssid is always written, as null when absent.
     */
    public static final void write(TemporaryEvolutionUpdate self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeLongElement(serialDesc, 0, self.getTimestamp());
        output.encodeIntElement(serialDesc, 1, self.getMinRank());
        output.encodeIntElement(serialDesc, 2, self.getMaxRank());
        output.encodeIntElement(serialDesc, 3, self.mid);
        output.encodeIntElement(serialDesc, 4, self.tet);
        output.encodeIntElement(serialDesc, 5, self.eci);
        output.encodeIntElement(serialDesc, 6, self.ec);
        output.encodeIntElement(serialDesc, 7, self.att);
        output.encodeIntElement(serialDesc, 8, self.def);
        output.encodeIntElement(serialDesc, 9, self.sta);
        output.encodeIntElement(serialDesc, 10, self.t1);
        output.encodeIntElement(serialDesc, 11, self.t2);
        output.encodeIntElement(serialDesc, 12, self.pvpComb);
        // The nullable form passes a null ssid to the encoder rather than skipping the element.
        output.encodeNullableSerializableElement(serialDesc, 13, IntSerializer.INSTANCE, self.ssid);
    }

    static {
        // getSimpleName may return null for some classes, and checkNotNull throws
        // NullPointerException in that case before TAG is set.
        String className = Reflection.getOrCreateKotlinClass(TemporaryEvolutionUpdate.class).getSimpleName();
        Intrinsics.checkNotNull(className);
        TAG = className;
        // Json(from, block) copies the settings of Json.Default and then applies the block, so
        // only ignoreUnknownKeys differs.
        json = JsonKt.Json(Json.Default, JsonConfigBlock.INSTANCE);
    }
}
