/*
 * Holds the defender tier data and the tier spinner entries as one serializable config, and turns
 * each tier data item into a DefenderTier at construction so findTier searches ready objects. The
 * direct constructor rejects null lists; the serializer constructor instead checks a bit mask of
 * which keys were read. The nested $serializer reads "trs" and "sd" either in sequence or by
 * element index, then hands the mask to that constructor, while write encodes both lists back in
 * the same order. toJson and toString run through this serializer. A shared default, built from
 * DefenderTiers' tier data and TierSpinnerEntryData's built-in entries, is returned by
 * getDefaultConfig and Companion.getDefault.
 */
package com.evnorix.calcy.gamestats.serverdata;

import app.util.JsonConfigs;

import com.evnorix.calcy.calc.DefenderTier;
import com.evnorix.calcy.calc.DefenderTierData;
import com.evnorix.calcy.calc.DefenderTiers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlin.collections.CollectionsKt;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import kotlinx.serialization.StringFormat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TierConfig {

    public static final Companion Companion = new Companion(null);
    /**
     * Child serializers indexed like the descriptor elements: 0 is the DefenderTierData list for
     * "trs", 1 the TierSpinnerEntryData list for "sd". Both write and deserialize read from this
     * one array, so its order must match the descriptor.
     */
    private static final KSerializer[] serializers = {new ArrayListSerializer(DefenderTierData.$serializer.INSTANCE), new ArrayListSerializer(TierSpinnerEntryData.$serializer.INSTANCE)};
    /**
     * Built once at class initialization, and every caller of getDefaultConfig receives this same
     * instance.
     */
    private static final TierConfig defaultConfig = new TierConfig(DefenderTiers.INSTANCE.getAllTierData(), TierSpinnerEntryData.Companion.getEntries());

    private final List<DefenderTierData> tierData;
    private final List<TierSpinnerEntryData> spinnerData;
    /**
     * Derived from tierData by both constructors, one DefenderTier per item in the same order; it
     * is not part of the serialized form and is rebuilt on every decode.
     */
    private final List<DefenderTier> tierEntries;

    // Used by the generated serializer; the bit mask marks which fields were read
    public TierConfig(int seen, List tierData, List spinnerData, SerializationConstructorMarker marker) {
        // Bit 0 stands for "trs" and bit 1 for "sd", so both must be set. A decode that saw only
        // "sd" passes seen = 2, and 2 & 3 = 2, so the constructor throws a missing field exception
        // rather than building an object with a null list.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
        }
        this.tierData = tierData;
        this.spinnerData = spinnerData;

        final List<DefenderTierData> list = this.tierData;
        // Presized to the source list's size; collectionSizeOrDefault falls back to 10 only for
        // iterables that are not collections.
        final ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Object item : list) {
            arrayList.add(new DefenderTier((DefenderTierData) item));
        }
        this.tierEntries = arrayList;
    }

    public TierConfig(List<DefenderTierData> tierData, List<TierSpinnerEntryData> spinnerData) {
        // Kotlin's null check throws with the parameter name, so a null list fails here rather
        // than later while tierEntries is built.
        Intrinsics.checkNotNullParameter(tierData, "tierData");
        Intrinsics.checkNotNullParameter(spinnerData, "spinnerData");
        this.tierData = tierData;
        this.spinnerData = spinnerData;

        final List<DefenderTierData> list = this.tierData;
        final ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Object item : list) {
            arrayList.add(new DefenderTier((DefenderTierData) item));
        }
        this.tierEntries = arrayList;
    }

    /**
     * Returns the shared array itself, not a copy; writing into it would change how every
     * TierConfig is encoded and decoded.
     */
    public static final KSerializer[] getChildSerializers() {
        return serializers;
    }

    public static final TierConfig getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * Encodes only the two source lists, element 0 then element 1; tierEntries is left out and
     * rebuilt from tierData on decode.
     */
    public static final void write(TierConfig self, CompositeEncoder output, SerialDescriptor serialDescriptor) {
        KSerializer[] childSerializers = TierConfig.serializers;
        output.encodeSerializableElement(serialDescriptor, 0, childSerializers[0], self.tierData);
        output.encodeSerializableElement(serialDescriptor, 1, childSerializers[1], self.spinnerData);
    }

    // Returns the first tier with the given id, or null if there is none
    public final DefenderTier findTier(int tierId) {
        // Linear scan over tierEntries, which keeps tierData order, so when ids repeat the
        // earliest listed entry is the one returned.
        Iterator<DefenderTier> iterator = this.tierEntries.iterator();
        while (iterator.hasNext()) {
            DefenderTier tier = iterator.next();
            if (tier.getTierId() == tierId) {
                return tier;
            }
        }
        return null;
    }

    public final List<TierSpinnerEntryData> getSpinnerData() {
        return this.spinnerData;
    }

    public final String toJson(boolean pretty) {
        StringFormat jsonConversion = JsonConfigs.INSTANCE.getJson(pretty);
        jsonConversion.getSerializersModule();
        // Encodes through the companion's $serializer, the same path serialize uses, so the output
        // carries the "trs" and "sd" keys.
        return jsonConversion.encodeToString(Companion.serializer(), this);
    }

    @Override
    public String toString() {
        // Performs a full pretty JSON encode of both lists on each call, so it costs as much as
        // toJson(true).
        return this.toJson(true);
    }

    /**
     * Singleton serializer; its descriptor fixes the JSON keys and the element indices that
     * deserialize and write agree on.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.gamestats.serverdata.TierConfig",
                    INSTANCE, 2);
            // The false flag marks each element as not optional, which matches the mask of 3 the
            // serializer constructor demands.
            serialDescriptor.addElement("trs", false);
            serialDescriptor.addElement("sd", false);
            descriptor = serialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer[] childSerializers() {
            KSerializer[] childSerializers = TierConfig.getChildSerializers();
            // Copies the two entries into a new array, so callers of childSerializers cannot alter
            // the shared one.
            return new KSerializer[]{childSerializers[0], childSerializers[1]};
        }

        @Override
        public TierConfig deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            KSerializer[] childSerializers = TierConfig.getChildSerializers();
            List tierData;
            List spinnerData;
            int seen;
            // When the format promises elements in declaration order, both are read directly and
            // seen is set to 3 without any index checks.
            if (input.decodeSequentially()) {
                tierData = (List) input.decodeSerializableElement(serialDescriptor, 0, childSerializers[0], null);
                spinnerData = (List) input.decodeSerializableElement(serialDescriptor, 1, childSerializers[1], null);
                seen = 3;
            } else {
                tierData = null;
                spinnerData = null;
                seen = 0;
                boolean reading = true;
                // Reads elements in any order until the decoder returns -1. Each known index sets
                // its bit, the earlier value is passed on so a repeated key is decoded over the
                // previous result, and any other index throws UnknownFieldException.
                while (reading) {
                    int index = input.decodeElementIndex(serialDescriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        tierData = (List) input.decodeSerializableElement(serialDescriptor, 0, childSerializers[0], tierData);
                        seen |= 1;
                    } else if (index == 1) {
                        spinnerData = (List) input.decodeSerializableElement(serialDescriptor, 1, childSerializers[1], spinnerData);
                        seen |= 2;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(serialDescriptor);
            // Missing keys are rejected by the constructor from the collected mask, not by this
            // method.
            return new TierConfig(seen, tierData, spinnerData, null);
        }

        public void serialize(Encoder encoder, TierConfig value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            TierConfig.write(value, output, serialDescriptor);
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Bridge for the untyped KSerializer API; any value that is not a TierConfig fails the
            // cast.
            serialize(encoder, (TierConfig) value);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the same shared instance as getDefaultConfig.
         */
        public final TierConfig getDefault() {
            return TierConfig.getDefaultConfig();
        }

        public final KSerializer serializer() {
            return TierConfig.$serializer.INSTANCE;
        }
    }
}
