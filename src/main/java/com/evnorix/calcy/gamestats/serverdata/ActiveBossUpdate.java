package com.evnorix.calcy.gamestats.serverdata;

import boss.BossTier;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import m5.g_2;
import m5.m_2;

import monster.Monster;

import p5.c_2;
import p5.d_2;

import q5.b0_2;
import q5.e1_2;
import q5.f1_2;
import q5.k0_2;
import q5.p1_2;

import w4.j_2;
import w4.r_2;

/**
 * Serial names are id, temp and tier, in that order. They map to monsterId, formId and tier, which
 * differs from the order the fields are declared in.
 */
@g_2
public final class ActiveBossUpdate {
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

    public final BossTier getTierEnum() {
        return BossTier.Companion.fromValue(this.tier);
    }

    /**
     * Prüft, ob dieses Update mit dem übergebenen Pokemon übereinstimmt
     */
    public final boolean matches(Monster monster) {
        r_2.g(monster, "monster");
        // Both the monster ID and the form ID must be equal, and the tier plays no part. Two
        // updates that differ only in tier therefore match the same monster.
        return this.monsterId == monster.getId() && this.formId == monster.getFormId();
    }

    @Override
    public String toString() {
        // Example: monsterId 150, formId 0 and tier 5 give "[id=150_0, tier=5]".
        return '[' + "id=" + this.monsterId + '_' + this.formId + ", tier=" + this.tier + ']';
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(j_2 marker) {
            this();
        }

        public final KSerializer<ActiveBossUpdate> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements b0_2<ActiveBossUpdate> {
        public static final $serializer INSTANCE;
        public static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            f1_2 serialClassDesc = new f1_2("evnorix.calcy.gamestats.ActiveBossUpdate", serializer, 3);
            serialClassDesc.n("id", false);
            serialClassDesc.n("temp", false);
            serialClassDesc.n("tier", false);
            descriptor = serialClassDesc;
        }

        @Override
        public ActiveBossUpdate deserialize(Decoder decoder) {
            r_2.g(decoder, "decoder");
            SerialDescriptor descr = this.getDescriptor();
            c_2 input = decoder.c(descr);
            int seen;
            int id;
            int temp;
            int maxMotes;
            // When input.y() holds, all three indices are read in order and seen is set to 7 (bits
            // 1, 2 and 4) at once.
            if (input.y()) {
                id = input.l(descr, 0);
                temp = input.l(descr, 1);
                maxMotes = input.l(descr, 2);
                seen = 7;
            } else {
                seen = 0;
                id = 0;
                temp = 0;
                maxMotes = 0;
                boolean more = true;
                while (more) {
                    // An index of -1 ends the loop. Fields never reached keep 0 and their bit
                    // stays clear for the constructor check.
                    int index = input.x(descr);
                    switch (index) {
                        case -1:
                            more = false;
                            break;
                        case 0:
                            id = input.l(descr, 0);
                            seen |= 1;
                            break;
                        case 1:
                            temp = input.l(descr, 1);
                            seen |= 2;
                            break;
                        case 2:
                            maxMotes = input.l(descr, 2);
                            seen |= 4;
                            break;
                        default:
                            // Any index beyond 2 is rejected with m_2 carrying that index.
                            throw new m_2(index);
                    }
                }
            }
            input.b(descr);
            return new ActiveBossUpdate(seen, id, temp, maxMotes, null);
        }

        @Override
        public void serialize(Encoder encoder, ActiveBossUpdate value) {
            r_2.g(encoder, "encoder");
            r_2.g(value, "value");
            SerialDescriptor desc = this.getDescriptor();
            d_2 output = encoder.c(desc);
            ActiveBossUpdate.write(value, output, desc);
            output.b(desc);
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return b0_2.a_2.a(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{k0_2.a, k0_2.a, k0_2.a};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    public static final void write(ActiveBossUpdate self, d_2 output, SerialDescriptor serialDesc) {
        r_2.g(self, "self");
        r_2.g(output, "output");
        r_2.g(serialDesc, "serialDesc");
        // Indices 0, 1 and 2 must match the descriptor and deserialize, or values land in the
        // wrong fields on reading.
        output.q(serialDesc, 0, self.monsterId);
        output.q(serialDesc, 1, self.formId);
        output.q(serialDesc, 2, self.tier);
    }

    public ActiveBossUpdate(int seen0, int id, int temp, int maxMotes, p1_2 serializationConstructorMarker) {
        // Alle drei Felder sind Pflicht
        if ((seen0 & 7) != 7) {
            e1_2.b(seen0, 7, $serializer.INSTANCE.getDescriptor());
        }
        // Parameter names follow serial positions: id is the monster ID, temp the form ID and
        // maxMotes the tier.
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
