/*
 * Holds typed preference values in six String-keyed maps, one each for booleans, ints, longs,
 * floats, doubles and strings, and serializes them with kotlinx.serialization. Each put and get
 * touches only the map of its own type, while contains, remove and clear span all six, so one key
 * may hold values of several types at once. The generated $serializer reads fields by index into
 * the seen-bit constructor, which fills absent maps with empty ones. It writes them through
 * writeSelf, which skips empty maps unless defaults are requested, and toJson drives that writer.
 */
package com.evnorix.util.preferences;

import app.prefs.Preferences;

import app.util.JsonConfigs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.FloatSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;

public final class SerialSettings implements Preferences {

    public static final Companion Companion = new Companion(null);

    /**
     * Indexed 0 to 5 in the order bools, ints, longs, floats, doubles, strings, matching the
     * descriptor elements and the seen and mask bits. It is filled by the static block below, so
     * it must stay in step with both.
     */
    private static final KSerializer[] serializers = new KSerializer[6];

    /**
     * Backing maps; each holds only values of its own type, and the getters cast on read.
     */
    private final Map bools;
    private final Map ints;
    private final Map longs;
    private final Map floats;
    private final Map doubles;
    private final Map strings;

    /**
     * keys is the union of all six key sets and size the sum of all six map sizes, both taken once
     * at construction. Later puts, removes and clears do not change them, whereas keys()
     * recomputes the union on each call. A key present in two maps counts once in keys but twice
     * in size: with "a" in bools and ints, keys has 1 element and size is 2.
     */
    private final Set keys;
    private final int size;

    // Used by the generated serializer; each bit of seen0 marks a field that was present in the input.
    public SerialSettings(int seen0, Map bools, Map ints, Map longs, Map floats, Map doubles, Map strings, SerializationConstructorMarker constructorMarker) {
        // Bit values 1, 2, 4, 8, 16 and 32 map to bools through strings. If the input had only
        // "ints", seen0 is 2, so ints keeps the decoded map and the other five get fresh empty
        // LinkedHashMaps.
        if ((seen0 & 1) == 0) {
            this.bools = new LinkedHashMap();
        } else {
            this.bools = bools;
        }
        if ((seen0 & 2) == 0) {
            this.ints = new LinkedHashMap();
        } else {
            this.ints = ints;
        }
        if ((seen0 & 4) == 0) {
            this.longs = new LinkedHashMap();
        } else {
            this.longs = longs;
        }
        if ((seen0 & 8) == 0) {
            this.floats = new LinkedHashMap();
        } else {
            this.floats = floats;
        }
        if ((seen0 & 16) == 0) {
            this.doubles = new LinkedHashMap();
        } else {
            this.doubles = doubles;
        }
        if ((seen0 & 32) == 0) {
            this.strings = new LinkedHashMap();
        } else {
            this.strings = strings;
        }
        // Set.plus builds a new set each time, so this is a snapshot rather than a live view of
        // the maps' key sets.
        this.keys = SetsKt.plus(SetsKt.plus(SetsKt.plus(SetsKt.plus(SetsKt.plus(this.bools.keySet(), (Iterable)this.ints.keySet()), (Iterable)this.longs.keySet()), (Iterable)this.floats.keySet()), (Iterable)this.doubles.keySet()), (Iterable)this.strings.keySet());
        this.size = this.bools.size() + this.ints.size() + this.longs.size() + this.floats.size() + this.doubles.size() + this.strings.size();
    }

    /**
     * Stores the given maps by reference, so later puts and removes on this object change the
     * caller's maps too, and the reverse.
     */
    public SerialSettings(Map bools, Map ints, Map longs, Map floats, Map doubles, Map strings) {
        Intrinsics.checkNotNullParameter(bools, "bools");
        Intrinsics.checkNotNullParameter(ints, "ints");
        Intrinsics.checkNotNullParameter(longs, "longs");
        Intrinsics.checkNotNullParameter(floats, "floats");
        Intrinsics.checkNotNullParameter(doubles, "doubles");
        Intrinsics.checkNotNullParameter(strings, "strings");
        this.bools = bools;
        this.ints = ints;
        this.longs = longs;
        this.floats = floats;
        this.doubles = doubles;
        this.strings = strings;
        this.keys = SetsKt.plus(SetsKt.plus(SetsKt.plus(SetsKt.plus(SetsKt.plus(bools.keySet(), (Iterable)ints.keySet()), (Iterable)longs.keySet()), (Iterable)floats.keySet()), (Iterable)doubles.keySet()), (Iterable)strings.keySet());
        this.size = bools.size() + ints.size() + longs.size() + floats.size() + doubles.size() + strings.size();
    }

    // Each set bit of mask0 replaces the matching argument with an empty map.
    public SerialSettings(Map bools, Map ints, Map longs, Map floats, Map doubles, Map strings, int mask0, DefaultConstructorMarker constructorMarker) {
        // Delegates to the main constructor, so its null checks still apply to arguments whose bit
        // is clear; a mask0 of 63 yields six empty maps whatever the arguments.
        this((mask0 & 1) != 0 ? new LinkedHashMap() : bools, (mask0 & 2) != 0 ? new LinkedHashMap() : ints, (mask0 & 4) != 0 ? new LinkedHashMap() : longs, (mask0 & 8) != 0 ? new LinkedHashMap() : floats, (mask0 & 16) != 0 ? new LinkedHashMap() : doubles, (mask0 & 32) != 0 ? new LinkedHashMap() : strings);
    }

    @Override
    public Boolean getBooleanOrNull(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return (Boolean)this.bools.get(key);
    }

    @Override
    public void putString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        this.strings.put(key, value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Long l = this.getLongOrNull(key);
        return l != null ? l.longValue() : defaultValue;
    }

    @Override
    public void putDouble(String key, double value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.doubles.put(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Boolean b = this.getBooleanOrNull(key);
        return b != null ? b.booleanValue() : defaultValue;
    }

    @Override
    public void putLong(String key, long value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.longs.put(key, value);
    }

    @Override
    public boolean contains(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // True if any of the six maps has the key, whatever its type, so contains can be true
        // while a given typed getter still returns null or its default.
        return this.bools.containsKey(key) || this.ints.containsKey(key) || this.longs.containsKey(key) ||
        this.floats.containsKey(key) || this.doubles.containsKey(key) || this.strings.containsKey(key);
    }

    @Override
    public Float getFloatOrNull(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return (Float)this.floats.get(key);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Double d = this.getDoubleOrNull(key);
        return d != null ? d.doubleValue() : defaultValue;
    }

    @Override
    public String getStringOrNull(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return (String)this.strings.get(key);
    }

    @Override
    public Long getLongOrNull(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return (Long)this.longs.get(key);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Integer i = this.getIntOrNull(key);
        return i != null ? i.intValue() : defaultValue;
    }

    @Override
    public Integer getIntOrNull(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return (Integer)this.ints.get(key);
    }

    @Override
    public void remove(String key) {
        // Removes the key from every map, since a key can live in several at once; removing an
        // absent key changes nothing.
        Intrinsics.checkNotNullParameter(key, "key");
        this.bools.remove(key);
        this.ints.remove(key);
        this.longs.remove(key);
        this.floats.remove(key);
        this.doubles.remove(key);
        this.strings.remove(key);
    }

    @Override
    public String getStringOrDefault(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        String s = this.getStringOrNull(key);
        return s != null ? s : defaultValue;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.bools.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.ints.put(key, value);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Float f = this.getFloatOrNull(key);
        return f != null ? f.floatValue() : defaultValue;
    }

    @Override
    public void putFloat(String key, float value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.floats.put(key, value);
    }

    @Override
    public Set<String> keys() {
        // Rebuilt from the current maps on every call, unlike the keys field; a key stored in
        // several maps appears once.
        return SetsKt.plus(SetsKt.plus(SetsKt.plus(SetsKt.plus(SetsKt.plus(this.bools.keySet(), (Iterable)this.ints.keySet()), (Iterable)this.longs.keySet()), (Iterable)this.floats.keySet()), (Iterable)this.doubles.keySet()), (Iterable)this.strings.keySet());
    }

    @Override
    public void clear() {
        this.bools.clear();
        this.ints.clear();
        this.longs.clear();
        this.floats.clear();
        this.doubles.clear();
        this.strings.clear();
    }

    public Double getDoubleOrNull(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return (Double)this.doubles.get(key);
    }

    /**
     * Encodes through Companion.serializer(), which reaches writeSelf via $serializer.serialize.
     * The JSON object uses the field names bools through strings and omits empty maps unless the
     * Json instance encodes defaults.
     */
    public final String toJson() {
        Json json = JsonConfigs.INSTANCE.getPrettyJson();
        json.getSerializersModule();
        return json.encodeToString(Companion.serializer(), this);
    }

    /**
     * Exposes the generated serializer; the public constructor taking a marker only delegates to
     * the private one.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        private Companion() {}

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    static {
        // Every map uses String keys; the value serializer differs per slot, and slot 5 reuses the
        // string serializer for values.
        StringSerializer s = StringSerializer.INSTANCE;
        serializers[0] = (KSerializer)(new LinkedHashMapSerializer((KSerializer)s, (KSerializer)BooleanSerializer.INSTANCE));
        serializers[1] = (KSerializer)(new LinkedHashMapSerializer((KSerializer)s, (KSerializer)IntSerializer.INSTANCE));
        serializers[2] = (KSerializer)(new LinkedHashMapSerializer((KSerializer)s, (KSerializer)LongSerializer.INSTANCE));
        serializers[3] = (KSerializer)(new LinkedHashMapSerializer((KSerializer)s, (KSerializer)FloatSerializer.INSTANCE));
        serializers[4] = (KSerializer)(new LinkedHashMapSerializer((KSerializer)s, (KSerializer)DoubleSerializer.INSTANCE));
        serializers[5] = (KSerializer)(new LinkedHashMapSerializer((KSerializer)s, (KSerializer)s));
    }

    // Empty maps are only written when the encoder asks for default values.
    public static final void writeSelf(SerialSettings self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // Each field is written at its descriptor index with the serializer at the same index. A
        // map counts as default when it equals a fresh empty LinkedHashMap, which holds for any
        // empty map. With ints = {"a": 1}, the rest empty and defaults not requested, only element
        // 1 is written.
        KSerializer[] fieldSerializers = serializers;
        if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(self.bools, new LinkedHashMap())) {
            output.encodeSerializableElement(serialDesc, 0, fieldSerializers[0], self.bools);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.ints, new LinkedHashMap())) {
            output.encodeSerializableElement(serialDesc, 1, fieldSerializers[1], self.ints);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 2) || !Intrinsics.areEqual(self.longs, new LinkedHashMap())) {
            output.encodeSerializableElement(serialDesc, 2, fieldSerializers[2], self.longs);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 3) || !Intrinsics.areEqual(self.floats, new LinkedHashMap())) {
            output.encodeSerializableElement(serialDesc, 3, fieldSerializers[3], self.floats);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.doubles, new LinkedHashMap())) {
            output.encodeSerializableElement(serialDesc, 4, fieldSerializers[4], self.doubles);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 5) || !Intrinsics.areEqual(self.strings, new LinkedHashMap())) {
            output.encodeSerializableElement(serialDesc, 5, fieldSerializers[5], self.strings);
        }

    }

    /**
     * Returns the shared array itself, not a copy; childSerializers copies its entries into a new
     * array.
     */
    public static final KSerializer[] getSerializers() {
        return serializers;
    }

    /**
     * Singleton serializer: its descriptor lists six optional elements, deserialize gathers them
     * into the seen-bit constructor, and serialize wraps writeSelf between beginStructure and
     * endStructure.
     */
    public static final class $serializer implements GeneratedSerializer {

        public static final $serializer INSTANCE = new $serializer();

        private static final PluginGeneratedSerialDescriptor descriptor;

        private $serializer() {}

        @Override
        public KSerializer[] childSerializers() {
            KSerializer[] fieldSerializers = SerialSettings.getSerializers();
            return new KSerializer[]{fieldSerializers[0], fieldSerializers[1], fieldSerializers[2], fieldSerializers[3], fieldSerializers[4], fieldSerializers[5]};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return (SerialDescriptor)descriptor;
        }

        @Override
        public SerialSettings deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(desc);
            KSerializer[] fieldSerializers = SerialSettings.getSerializers();
            boolean reading = true;
            // seen records which elements arrived, one bit per index as in the constructor; the
            // maps stay null until decoded.
            int seen = 0;
            Map bools = null;
            Map ints = null;
            Map longs = null;
            Map floats = null;
            Map doubles = null;
            Map strings = null;

            // In sequential mode the decoder supplies every element in index order, so all six are
            // read and seen is set to 63, all six bits.
            if (input.decodeSequentially()) {
                bools = (Map)input.decodeSerializableElement(desc, 0, fieldSerializers[0], null);
                ints = (Map)input.decodeSerializableElement(desc, 1, fieldSerializers[1], null);
                longs = (Map)input.decodeSerializableElement(desc, 2, fieldSerializers[2], null);
                floats = (Map)input.decodeSerializableElement(desc, 3, fieldSerializers[3], null);
                doubles = (Map)input.decodeSerializableElement(desc, 4, fieldSerializers[4], null);
                strings = (Map)input.decodeSerializableElement(desc, 5, fieldSerializers[5], null);
                seen = 63;
            } else {
                while(reading) {
                    // In indexed mode elements may come in any order or be missing, and a repeated
                    // index passes the previously decoded map as the old value. Any index other
                    // than 0 to 5 or DECODE_DONE throws UnknownFieldException.
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
                            break;
                        case 0:
                            bools = (Map)input.decodeSerializableElement(desc, 0, fieldSerializers[0], bools);
                            seen |= 1;
                            break;
                        case 1:
                            ints = (Map)input.decodeSerializableElement(desc, 1, fieldSerializers[1], ints);
                            seen |= 2;
                            break;
                        case 2:
                            longs = (Map)input.decodeSerializableElement(desc, 2, fieldSerializers[2], longs);
                            seen |= 4;
                            break;
                        case 3:
                            floats = (Map)input.decodeSerializableElement(desc, 3, fieldSerializers[3], floats);
                            seen |= 8;
                            break;
                        case 4:
                            doubles = (Map)input.decodeSerializableElement(desc, 4, fieldSerializers[4], doubles);
                            seen |= 16;
                            break;
                        case 5:
                            strings = (Map)input.decodeSerializableElement(desc, 5, fieldSerializers[5], strings);
                            seen |= 32;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }

            // endStructure runs before construction; the seen-bit constructor then replaces each
            // missing map with an empty one.
            input.endStructure(desc);
            return new SerialSettings(seen, bools, ints, longs, floats, doubles, strings, (SerializationConstructorMarker)null);
        }

        public void serialize(Encoder encoder, SerialSettings value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = this.getDescriptor();
            // writeSelf must run between beginStructure and endStructure, since it writes its
            // elements into the structure opened here.
            CompositeEncoder output = encoder.beginStructure(desc);
            SerialSettings.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            this.serialize(encoder, (SerialSettings)value);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            // SerialSettings has no type parameters, so the interface's default implementation is
            // used.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers((GeneratedSerializer)this);
        }

        static {
            // Element names become the JSON keys. The true flag marks each element as optional,
            // which lets input omit any of them and is why the constructor takes the seen bits.
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.evnorix.util.preferences.SerialSettings", (GeneratedSerializer)INSTANCE, 6);
            serialDesc.addElement("bools", true);
            serialDesc.addElement("ints", true);
            serialDesc.addElement("longs", true);
            serialDesc.addElement("floats", true);
            serialDesc.addElement("doubles", true);
            serialDesc.addElement("strings", true);
            descriptor = serialDesc;
        }
    }
}
