/*
 * Describes a timestamped entry for one moveId with a minVC–maxVC range, four optional ints aA,
 * aD, dA and dD, and an optional chance. toMoveBuff turns it into a PvpMoveBuff with an id chosen
 * by the caller. The nested $serializer reads into locals and a nine-bit presence mask. The marker
 * constructor requires the first four elements and zero-fills the rest, while write skips any
 * optional value equal to zero unless the encoder requests defaults. Companion.groupAndIndex turns
 * a list of updates into buffs whose ids come from combineIds, so each buff id packs its move id
 * and its position among the updates for that move.
 */
package com.evnorix.calcy.gamestats.serverdata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.data.gamestats.PvpMoveBuff;

import app.pvp.CupTimeInfo;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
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
import kotlinx.serialization.json.Json;

public final class PvpMoveBuffUpdate implements CupTimeInfo {
    private final int moveId;
    private final long timestamp;
    private final int minVC;
    private final int maxVC;

    private final int aA;
    private final int aD;
    private final int dA;
    private final int dD;
    private final double chance;

    public final int getMoveId() {
        return this.moveId;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public int getMinRank() {
        return this.minVC;
    }

    @Override
    public int getMaxRank() {
        return this.maxVC;
    }

    /**
     * The id is supplied by the caller rather than stored; moveId and the five optional values go
     * into the PvpMoveBuff, while timestamp and the minVC/maxVC range are dropped.
     */
    public final PvpMoveBuff toMoveBuff(int id) {
        return new PvpMoveBuff(
                id,
                this.moveId,
                this.aA,
                this.aD,
                this.dA,
                this.dD,
                this.chance
        );
    }

    private static final String TAG = Reflection.getOrCreateKotlinClass(PvpMoveBuffUpdate.class).getSimpleName();

    /**
     * Indices 0 to 3 are required and always written; for 4 to 8 zero is the default, so with
     * Json.Default a record with aA=2 and every other optional value zero writes moveId,
     * timestamp, minVC, maxVC and aA only.
     */
    public static void write(PvpMoveBuffUpdate self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeIntElement(serialDesc, 0, self.getMoveId());
        output.encodeLongElement(serialDesc, 1, self.getTimestamp());
        output.encodeIntElement(serialDesc, 2, self.getMinRank());
        output.encodeIntElement(serialDesc, 3, self.getMaxRank());
        if(output.shouldEncodeElementDefault(serialDesc, 4) || self.aA != 0) {
            output.encodeIntElement(serialDesc, 4, self.aA);
        }
        if(output.shouldEncodeElementDefault(serialDesc, 5) || self.aD != 0) {
            output.encodeIntElement(serialDesc, 5, self.aD);
        }
        if(output.shouldEncodeElementDefault(serialDesc, 6) || self.dA != 0) {
            output.encodeIntElement(serialDesc, 6, self.dA);
        }
        if(output.shouldEncodeElementDefault(serialDesc, 7) || self.dD != 0) {
            output.encodeIntElement(serialDesc, 7, self.dD);
        }
        // Double.compare treats -0.0 as different from 0.0 and NaN as different from 0.0, so both
        // of those are written rather than skipped.
        if(output.shouldEncodeElementDefault(serialDesc, 8) || Double.compare(self.chance, 0.0) != 0) {
            output.encodeDoubleElement(serialDesc, 8, self.chance);
        }
    }

    /**
     * Bits 0 to 3 of seen0 (mask 15) are the required moveId, timestamp, minVC and maxVC; if any
     * is missing, construction throws before a field is assigned.
     */
    public PvpMoveBuffUpdate(int seen0, int moveId, long timestamp, int minVC, int maxVC, int aA, int aD, int dA, int dD, double chance, SerializationConstructorMarker serializationConstructorMarker) {
        if(15 != (seen0 & 15)) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 15, $serializer.INSTANCE.getDescriptor());
        }
        this.moveId = moveId;
        this.timestamp = timestamp;
        this.minVC = minVC;
        this.maxVC = maxVC;
        // Bits 4 to 8 (values 16, 32, 64, 128, 256) mark aA, aD, dA, dD and chance; each absent
        // one is set to 0 or 0.0, which matches exactly what write leaves out.
        if ((seen0 & 16) == 0) {
            this.aA = 0;
        } else {
            this.aA = aA;
        }
        if ((seen0 & 32) == 0) {
            this.aD = 0;
        } else {
            this.aD = aD;
        }
        if ((seen0 & 64) == 0) {
            this.dA = 0;
        } else {
            this.dA = dA;
        }
        if ((seen0 & 128) == 0) {
            this.dD = 0;
        } else {
            this.dD = dD;
        }
        if ((seen0 & 256) == 0) {
            this.chance = 0.0;
        } else {
            this.chance = chance;
        }
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        private $serializer() {
        }

        static {
            final $serializer instance = new $serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.gamestats.serverdata.PvpMoveBuffUpdate", instance, 9);
            serialDescriptor.addElement("moveId", false);
            serialDescriptor.addElement("timestamp", false);
            serialDescriptor.addElement("minVC", false);
            serialDescriptor.addElement("maxVC", false);
            // The true flag makes elements 4 to 8 optional in the descriptor, in line with the
            // constructor's zero defaults; elements 0 to 3 stay required.
            serialDescriptor.addElement("aA", true);
            serialDescriptor.addElement("aD", true);
            serialDescriptor.addElement("dA", true);
            serialDescriptor.addElement("dD", true);
            serialDescriptor.addElement("chance", true);
            descriptor = serialDescriptor;
        }

        /**
         * The order follows the element indices: Int for moveId, Long for timestamp, six Ints,
         * then Double for chance.
         */
        public KSerializer[] childSerializers() {
            IntSerializer ts = IntSerializer.INSTANCE;
            return new KSerializer[]{ts, LongSerializer.INSTANCE, ts, ts, ts, ts, ts, ts, DoubleSerializer.INSTANCE};
        }

        public PvpMoveBuffUpdate deserialize(Decoder decoder) {
            final SerialDescriptor serialDesc = getDescriptor();
            final CompositeDecoder input = decoder.beginStructure(serialDesc);
            int moveId = 0;
            long timestamp = 0;
            int minVC = 0;
            int maxVC = 0;

            int aA = 0;
            int aD = 0;
            int dA = 0;
            int dD = 0;
            double chance = 0.0;

            final int seen0;
            // Sequential formats deliver all nine elements in order, so every bit of the mask is
            // set: 0b111_111_111 is 511.
            if(input.decodeSequentially()) {
                moveId = input.decodeIntElement(serialDesc, 0);
                timestamp = input.decodeLongElement(serialDesc, 1);
                minVC  = input.decodeIntElement(serialDesc, 2);
                maxVC = input.decodeIntElement(serialDesc, 3);
                aA = input.decodeIntElement(serialDesc, 4);
                aD = input.decodeIntElement(serialDesc, 5);
                dA = input.decodeIntElement(serialDesc, 6);
                dD = input.decodeIntElement(serialDesc, 7);
                chance = input.decodeDoubleElement(serialDesc, 8);
                seen0 = 0b111_111_111;
            } else {
                int flags = 0;
                boolean raw = true;
                // Each index read sets its own bit and -1 ends the loop; for example reading only
                // indices 0, 1, 2, 3 and 8 gives 0b100_001_111 = 271, which passes the mask-15
                // check and leaves aA through dD at zero.
                while (raw) {
                    final int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        case -1:
                            raw = false;
                            break;
                        case 0:
                            moveId = input.decodeIntElement(serialDesc, 0);
                            flags |= 0b1;
                            break;
                        case 1:
                            timestamp = input.decodeLongElement(serialDesc, 1);
                            flags |= 0b10;
                            break;
                        case 2:
                            minVC  = input.decodeIntElement(serialDesc, 2);
                            flags |= 0b100;
                            break;
                        case 3:
                            maxVC = input.decodeIntElement(serialDesc, 3);
                            flags |= 0b1000;
                            break;

                        case 4:
                            aA = input.decodeIntElement(serialDesc, 4);
                            flags |= 0b10_000;
                            break;
                        case 5:
                            aD = input.decodeIntElement(serialDesc, 5);
                            flags |= 0b100_000;
                            break;
                        case 6:
                            dA = input.decodeIntElement(serialDesc, 6);
                            flags |= 0b1_000_000;
                            break;
                        case 7:
                            dD = input.decodeIntElement(serialDesc, 7);
                            flags |= 0b10_000_000;
                            break;
                        case 8:
                            chance = input.decodeDoubleElement(serialDesc, 8);
                            flags |= 0b100_000_000;
                            break;
                        default:
                            // Indices beyond 8 abort decoding with UnknownFieldException.
                            throw new UnknownFieldException(index);
                    }
                }
                seen0 = flags;
            }


            input.endStructure(serialDesc);
            return new PvpMoveBuffUpdate(seen0, moveId, timestamp, minVC, maxVC, aA, aD, dA, dD, chance, null);
        }

        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public void serialize(Encoder encoder, PvpMoveBuffUpdate value) {
            final SerialDescriptor serialDesc = getDescriptor();
            final CompositeEncoder output = encoder.beginStructure(serialDesc);
            PvpMoveBuffUpdate.write(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (PvpMoveBuffUpdate) value);
        }

        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    @Override
    public String toString() {
        // The text comes from Json.Default, so zero-valued optional elements are left out of it.
        final Json.Default format = Json.Default;
        format.getSerializersModule();
        return format.encodeToString(Companion.serializer(), this);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }

        /**
         * Puts idx in the last three decimal digits after moveId; for example moveId 42 and idx 3
         * give 42003. The arithmetic is int, so it wraps once moveId*1000 + idx exceeds
         * Integer.MAX_VALUE, which happens from moveId 2147484.
         */
        public final int combineIds(int moveId, int idx) {
            return moveId * 1000 + idx;
        }

        // Groups the updates by move id (in encounter order) and numbers each buff by its position in its group.
        public final List<PvpMoveBuff> groupAndIndex(List<PvpMoveBuffUpdate> updates) {
            // LinkedHashMap iterates keys in insertion order, and a list is created only on the
            // first sighting of a move id; later updates for that move are appended to the same
            // list.
            Map<Integer, List<PvpMoveBuffUpdate>> byMove = new LinkedHashMap<>();
            for (PvpMoveBuffUpdate update : updates) {
                Integer moveId = update.getMoveId();
                List<PvpMoveBuffUpdate> group = byMove.get(moveId);
                if (group == null) {
                    group = new ArrayList<>();
                    byMove.put(moveId, group);
                }
                group.add(update);
            }
            // The capacity hint only sizes the map; insertion order again preserves the group
            // order from the first pass.
            Map<Integer, List<PvpMoveBuff>> buffsByMove = new LinkedHashMap<>(MapsKt.mapCapacity(byMove.size()));
            for (Map.Entry<Integer, List<PvpMoveBuffUpdate>> entry : byMove.entrySet()) {
                Integer key = entry.getKey();
                int moveId = entry.getKey().intValue();
                List<PvpMoveBuffUpdate> group = entry.getValue();
                List<PvpMoveBuff> buffs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(group, 10));
                // index counts positions within one group from 0; the negative check throws if the
                // counter has wrapped past Integer.MAX_VALUE.
                int index = 0;
                for (PvpMoveBuffUpdate update : group) {
                    int next = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    // For example, updates for moves 5, 7 and 5 form groups 5:[first, third] and
                    // 7:[second], so the buffs get ids 5000, 5001 and 7000.
                    buffs.add(update.toMoveBuff(PvpMoveBuffUpdate.Companion.combineIds(moveId, index)));
                    index = next;
                }
                buffsByMove.put(key, buffs);
            }
            // Flattening follows group order, so the result is ordered by each move's first
            // appearance rather than by input position: the example above yields 5000, 5001, 7000,
            // with the third input placed second; an empty input gives an empty list.
            ArrayList<PvpMoveBuff> result = new ArrayList<>();
            for (Map.Entry<Integer, List<PvpMoveBuff>> entry : buffsByMove.entrySet()) {
                CollectionsKt.addAll(result, entry.getValue());
            }
            return result;
        }

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion(null);
}
