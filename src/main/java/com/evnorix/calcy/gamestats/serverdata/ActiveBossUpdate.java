/*
 * Holds one active boss as three ints (monster id, form id and tier), exchanged under the serial
 * names id, temp and tier. $serializer.deserialize reads those elements into locals, records each
 * one seen as a bit, and passes the mask to the constructor, which rejects any input lacking one
 * of the three. serialize and the static write emit the same three elements in index order.
 * toBossEntry turns the entry into a BossRegistry.BossEntry by resolving the tier through a
 * TierConfig, and matches compares the id pair with a MonsterStats.
 */
package com.evnorix.calcy.gamestats.serverdata;

import com.evnorix.calcy.calc.DefenderTier;
import com.evnorix.calcy.gamestats.BossRegistry;
import com.evnorix.calcy.gamestats.MonsterId;
import com.evnorix.calcy.gamestats.MonsterStats;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Serializable
public final class ActiveBossUpdate {
    /**
     * Static holder whose serializer() hands out the shared $serializer instance.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Der Tier des Bosses
     */
    private final int tier;

    /**
     * ID des Monsters, das aktiv ist
     */
    private final int monsterId;

    /**
     * ID der Form des Monsters, das aktiv ist
     */
    private final int formId;

    /**
     * The boss with its tier looked up in the tier config; null when the config has no such tier.
     */
    public final BossRegistry.BossEntry toBossEntry(TierConfig tierConfig) {
        // The raw tier int is the lookup key; the MonsterId built next pairs monsterId with
        // formId, the same pair that matches tests.
        DefenderTier defenderTier = tierConfig.findTier(this.tier);
        return defenderTier == null ? null : new BossRegistry.BossEntry(new MonsterId(this.monsterId, this.formId), defenderTier);
    }

    /**
     * Prüft, ob dieses Update mit dem übergebenen Pokemon übereinstimmt
     */
    public final boolean matches(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        // formId is compared with getTempEvo, so an update with id 3 and temp 1 matches a monster
        // whose getId is 3 and getTempEvo is 1, and not one whose getTempEvo is 0.
        return this.monsterId == monster.getId() && this.formId == monster.getTempEvo();
    }

    @Override
    public String toString() {
        // For monsterId 150, formId 0 and tier 5 this yields [id=150_0, tier=5].
        return '[' + "id=" + this.monsterId + '_' + this.formId + ", tier=" + this.tier + ']';
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<ActiveBossUpdate> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<ActiveBossUpdate> {
        public static final $serializer INSTANCE;
        public static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // Element order fixes the indices used everywhere else: 0 is id (monsterId), 1 is temp
            // (formId), 2 is tier, which differs from the field declaration order; false marks
            // each element as not optional.
            PluginGeneratedSerialDescriptor serialClassDesc = new PluginGeneratedSerialDescriptor("evnorix.calcy.gamestats.ActiveBossUpdate", serializer, 3);
            serialClassDesc.addElement("id", false);
            serialClassDesc.addElement("temp", false);
            serialClassDesc.addElement("tier", false);
            descriptor = serialClassDesc;
        }

        @Override
        public ActiveBossUpdate deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descr = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descr);
            int seen;
            int id;
            int temp;
            int maxMotes;
            // When input.decodeSequentially() holds, all three indices are read in order and seen is set to 7 (bits
            // 1, 2 and 4) at once.
            if (input.decodeSequentially()) {
                id = input.decodeIntElement(descr, 0);
                temp = input.decodeIntElement(descr, 1);
                maxMotes = input.decodeIntElement(descr, 2);
                seen = 7;
            } else {
                // These zeros are only placeholders; whether a field was present is decided by the
                // seen mask in the constructor, not by these values.
                seen = 0;
                id = 0;
                temp = 0;
                maxMotes = 0;
                boolean more = true;
                while (more) {
                    // Elements may arrive in any order; index -1 ends the loop, and a repeated
                    // index overwrites the earlier value while its bit stays set.
                    int index = input.decodeElementIndex(descr);
                    switch (index) {
                        case -1:
                            more = false;
                            break;
                        case 0:
                            id = input.decodeIntElement(descr, 0);
                            seen |= 1;
                            break;
                        case 1:
                            temp = input.decodeIntElement(descr, 1);
                            seen |= 2;
                            break;
                        case 2:
                            maxMotes = input.decodeIntElement(descr, 2);
                            seen |= 4;
                            break;
                        default:
                            // Any index beyond 2 is rejected with UnknownFieldException carrying that index.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // The structure is closed before the constructor runs, so a missing field is reported
            // only after all input of this object has been consumed.
            input.endStructure(descr);
            return new ActiveBossUpdate(seen, id, temp, maxMotes, null);
        }

        @Override
        public void serialize(Encoder encoder, ActiveBossUpdate value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            ActiveBossUpdate.write(value, output, desc);
            output.endStructure(desc);
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Three IntSerializer entries, one per element index, in the same order as the
            // descriptor.
            return new KSerializer[]{IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    /**
     * Writes by descriptor index, not by field order: monsterId at 0, formId at 1, tier at 2, so
     * any change here must match the descriptor and the deserialize switch.
     */
    public static final void write(ActiveBossUpdate self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeIntElement(serialDesc, 0, self.monsterId);
        output.encodeIntElement(serialDesc, 1, self.formId);
        output.encodeIntElement(serialDesc, 2, self.tier);
    }

    /**
     * Parameters id, temp and maxMotes arrive in index order and are stored as monsterId, formId
     * and tier respectively.
     */
    public ActiveBossUpdate(int seen0, int id, int temp, int maxMotes, SerializationConstructorMarker serializationConstructorMarker) {
        // Alle drei Felder sind Pflicht
        if ((seen0 & 7) != 7) {
            // For example seen0 of 3 (id and temp read, tier absent) gives 3 & 7 = 3, so
            // throwMissingFieldException is called with the expected mask 7.
            PluginExceptionsKt.throwMissingFieldException(seen0, 7, $serializer.INSTANCE.getDescriptor());
        }
        this.monsterId = id;
        this.formId = temp;
        this.tier = maxMotes;
    }

    public final int getMonsterId() {
        return this.monsterId;
    }

    public final int getFormId() {
        return this.formId;
    }

    public final int getTier() {
        return this.tier;
    }
}
