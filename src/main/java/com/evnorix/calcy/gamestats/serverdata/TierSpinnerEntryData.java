/*
 * Describes one tier spinner entry: a tier type id taken from DefenderTier.TierType, an optional
 * pveId and pveSpinnerId, and an optional label. A fixed list of 16 entries serves as default
 * spinner data, which TierConfig's default config obtains through Companion.getEntries. Entries
 * travel as objects keyed "ttid", "pveid", "pvesid" and "name". write and the nested $serializer
 * share that element order, and the serializer constructor checks that all four keys were read,
 * including those whose value is null.
 */
package com.evnorix.calcy.gamestats.serverdata;

import com.evnorix.calcy.calc.DefenderTier;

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

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.internal.GeneratedSerializer;
import app.serial.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TierSpinnerEntryData {

    public static final Companion Companion = new Companion(null);
    /**
     * Built-in entries kept in list order, not sorted by pveId (19 follows 4, and 20 follows 6).
     * PvE entries carry ids and no label, and pveSpinnerId sometimes differs from pveId (1 pairs
     * with 21, 3 with 22, 5 with 23). The no-boss entry has pveId 0 and no spinner id, and the two
     * PvP entries carry only a label.
     */
    private static final List<TierSpinnerEntryData> entries = CollectionsKt.listOf(new TierSpinnerEntryData[]{
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_NO_BOSS.getValue(), 0, null, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_BOSS.getValue(), 1, 21, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_BOSS.getValue(), 2, 2, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_BOSS.getValue(), 3, 22, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_BOSS.getValue(), 4, 4, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_BOSS.getValue(), 19, 19, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_BOSS.getValue(), 5, 23, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_BOSS.getValue(), 6, 6, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_BOSS.getValue(), 20, 20, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_DYNA.getValue(), 24, 24, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_DYNA.getValue(), 25, 25, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_DYNA.getValue(), 26, 26, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_DYNA.getValue(), 28, 28, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVE_GIGA.getValue(), 33, 33, null),
            new TierSpinnerEntryData(DefenderTier.TierType.PVP_NO_BOSS.getValue(), null, null, "PvP"),
            new TierSpinnerEntryData(DefenderTier.TierType.PVP_ROCKET.getValue(), null, null, "Rocket")
    });
    /**
     * Value of a DefenderTier.TierType stored as a plain int, so decode accepts any number here.
     */
    private final int typeId;
    /**
     * Null for the PvP and Rocket entries in the default list; pveSpinnerId is also null for the
     * no-boss entry.
     */
    private final Integer pveId;
    private final Integer pveSpinnerId;
    private final String label;

    // Used by the generated serializer; the bit mask marks which fields were read
    public TierSpinnerEntryData(int seen, int typeId, Integer pveId, Integer pveSpinnerId, String label, SerializationConstructorMarker marker) {
        // Bits 0 to 3 stand for ttid, pveid, pvesid and name, and all four must be set, so a field
        // must be present in the input even when its value is null. For example, an object lacking
        // "name" gives seen = 1|2|4 = 7, 7 & 15 = 7, and the constructor throws.
        if (15 != (seen & 0xf)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 15, $serializer.INSTANCE.getDescriptor());
        }
        this.typeId = typeId;
        this.pveId = pveId;
        this.pveSpinnerId = pveSpinnerId;
        this.label = label;
    }

    /**
     * Direct constructor with no checks; any of the three nullable fields may be null.
     */
    public TierSpinnerEntryData(int typeId, Integer pveId, Integer pveSpinnerId, String label) {
        this.typeId = typeId;
        this.pveId = pveId;
        this.pveSpinnerId = pveSpinnerId;
        this.label = label;
    }

    /**
     * Returns the shared default list itself; TierConfig's default config holds this same list as
     * its spinnerData.
     */
    public static final List<TierSpinnerEntryData> getDefaultEntries() {
        return entries;
    }

    public final int getTypeId() {
        return this.typeId;
    }

    public final Integer getPveId() {
        return this.pveId;
    }

    public final Integer getPveSpinnerId() {
        return this.pveSpinnerId;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Writes all four elements in descriptor order; the three nullable ones go through
     * encodeNullableSerializableElement, which passes a null to the format instead of failing.
     */
    public static final void write(TierSpinnerEntryData self, CompositeEncoder output, SerialDescriptor serialDescriptor) {
        output.encodeIntElement(serialDescriptor, 0, self.typeId);
        output.encodeNullableSerializableElement(serialDescriptor, 1, IntSerializer.Instance, self.pveId);
        output.encodeNullableSerializableElement(serialDescriptor, 2, IntSerializer.Instance, self.pveSpinnerId);
        output.encodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, self.label);
    }

    public static final class $serializer implements GeneratedSerializer {
        /**
         * Singleton serializer; its descriptor's element order is the one write, childSerializers
         * and deserialize all use.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.gamestats.serverdata.TierSpinnerEntryData",
                    INSTANCE, 4);
            // None of the four keys is optional, which matches the full mask of 15 the constructor
            // demands.
            serialDescriptor.addElement("ttid", false);
            serialDescriptor.addElement("pveid", false);
            serialDescriptor.addElement("pvesid", false);
            serialDescriptor.addElement("name", false);
            descriptor = serialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer[] childSerializers() {
            KSerializer[] childSerializers = new KSerializer[4];
            childSerializers[0] = IntSerializer.Instance;
            // getNullable wraps the base serializers so that pveid, pvesid and name accept null on
            // decode.
            childSerializers[1] = BuiltinSerializersKt.getNullable(IntSerializer.Instance);
            childSerializers[2] = BuiltinSerializersKt.getNullable(IntSerializer.Instance);
            childSerializers[3] = BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE);
            return childSerializers;
        }

        @Override
        public TierSpinnerEntryData deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            int typeId;
            Integer pveId;
            Integer pveSpinnerId;
            String label;
            int seen;
            // In sequential mode all four elements are read in order and seen is set straight to
            // 15.
            if (input.decodeSequentially()) {
                typeId = input.decodeIntElement(serialDescriptor, 0);
                pveId = (Integer) input.decodeNullableSerializableElement(serialDescriptor, 1, IntSerializer.Instance, null);
                pveSpinnerId = (Integer) input.decodeNullableSerializableElement(serialDescriptor, 2, IntSerializer.Instance, null);
                label = (String) input.decodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, null);
                seen = 15;
            } else {
                pveId = null;
                pveSpinnerId = null;
                label = null;
                // These are only placeholders: if a key never appears its bit stays clear and the
                // constructor throws, so the defaults never reach a built object.
                typeId = 0;
                seen = 0;
                boolean reading = true;
                // Runs until the decoder returns -1. Each known index decodes its element and sets
                // its bit (1, 2, 4 or 8), the prior value is passed along for a repeated key, and
                // an unknown index throws.
                while (reading) {
                    int index = input.decodeElementIndex(serialDescriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        typeId = input.decodeIntElement(serialDescriptor, 0);
                        seen |= 1;
                    } else if (index == 1) {
                        pveId = (Integer) input.decodeNullableSerializableElement(serialDescriptor, 1, IntSerializer.Instance, pveId);
                        seen |= 2;
                    } else if (index == 2) {
                        pveSpinnerId = (Integer) input.decodeNullableSerializableElement(serialDescriptor, 2, IntSerializer.Instance, pveSpinnerId);
                        seen |= 4;
                    } else if (index == 3) {
                        label = (String) input.decodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, label);
                        seen |= 8;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(serialDescriptor);
            // The constructor checks the mask, so an incomplete object fails there, after
            // endStructure has run.
            return new TierSpinnerEntryData(seen, typeId, pveId, pveSpinnerId, label, null);
        }

        public void serialize(Encoder encoder, TierSpinnerEntryData value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            TierSpinnerEntryData.write(value, output, serialDescriptor);
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Bridge for the untyped KSerializer API; any value that is not a TierSpinnerEntryData
            // fails the cast.
            serialize(encoder, (TierSpinnerEntryData) value);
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
         * Returns the built-in entry list, which TierConfig uses to build its default config.
         */
        public final List<TierSpinnerEntryData> getEntries() {
            return TierSpinnerEntryData.getDefaultEntries();
        }

        public final KSerializer serializer() {
            return TierSpinnerEntryData.$serializer.INSTANCE;
        }
    }
}
