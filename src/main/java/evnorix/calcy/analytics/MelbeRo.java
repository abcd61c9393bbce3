/*
 * Carries a monster id, a monster CP value and a long timestamp, serialized by $serializer as
 * elements 0, 1 and 2. writeSelf, the descriptor, the deserialize switch and childSerializers all
 * keep that index order. The constructor takes a bit mask from the decoder to confirm that all
 * three elements arrived.
 */
package evnorix.calcy.analytics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import m5.g_2;
import m5.m_2;

import p5.c_2;
import p5.d_2;

import q5.b0_2;
import q5.e1_2;
import q5.f1_2;
import q5.k0_2;
import q5.p1_2;
import q5.u0_2;

import w4.i0_2;
import w4.j_2;

@g_2
public final class MelbeRo {
    public static final Companion Companion = new Companion(null);
    /**
     * Computed once at class load from i0_2.b(MelbeRo.class).a() and shared by all instances.
     */
    private static final String simpleName = i0_2.b(MelbeRo.class).a();

    private final int monsterId;
    private final int monsterCp;
    private final long timestamp;

    // Used by the generated serializer; all three elements are required
    public MelbeRo(int seen, int monsterId, int monsterCp, long timestamp, p1_2 marker) {
        // 7 is binary 111, one bit per element. Example: input lacking "timestamp" gives seen 3; 3
        // & 7 is 3, not 7, so e1_2.b receives 3 and the expected mask 7.
        if (7 != (seen & 7)) {
            e1_2.b(seen, 7, $serializer.INSTANCE.getDescriptor());
        }
        this.monsterId = monsterId;
        this.monsterCp = monsterCp;
        this.timestamp = timestamp;
    }

    public static final void writeSelf(MelbeRo self, d_2 output, SerialDescriptor serialDesc) {
        output.q(serialDesc, 0, self.monsterId);
        output.q(serialDesc, 1, self.monsterCp);
        // timestamp is the long element and goes through C, while the two ints use q. deserialize
        // reads them back with i and l respectively, so the writer and reader kinds must change
        // together.
        output.C(serialDesc, 2, self.timestamp);
    }

    // region Companion
    public static final class Companion {
        private Companion() {}

        public Companion(j_2 marker) {
            this();
        }

        public final KSerializer<MelbeRo> serializer() {
            return $serializer.INSTANCE;
        }
    }

    // endregion

    public static final class $serializer implements b0_2<MelbeRo> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            f1_2 generatedDescriptor = new f1_2("evnorix.calcy.analytics.MelbeRo", INSTANCE, 3);
            generatedDescriptor.n("monsterId", false);
            generatedDescriptor.n("monsterCp", false);
            generatedDescriptor.n("timestamp", false);
            descriptor = generatedDescriptor;
        }

        private $serializer() {}

        @Override
        public MelbeRo deserialize(Decoder decoder) {
            SerialDescriptor descriptor = getDescriptor();
            c_2 composite = decoder.c(descriptor);
            int monsterId;
            int monsterCp;
            long timestamp;
            // seen collects one bit per decoded element
            int seen;
            // When composite.y() is true, all three elements are read in index order without index
            // lookups, and seen is set to 7 directly.
            if (composite.y()) {
                monsterId = composite.l(descriptor, 0);
                monsterCp = composite.l(descriptor, 1);
                timestamp = composite.i(descriptor, 2);
                seen = 7;
            } else {
                // These zeros are not silently accepted: an element absent from the input leaves
                // its bit clear, and the constructor's check catches it.
                timestamp = 0L;
                monsterId = 0;
                seen = 0;
                monsterCp = 0;
                boolean reading = true;
                while (reading) {
                    // -1 ends the loop, and an index outside 0 to 2 throws m_2 carrying that
                    // index. A key seen twice keeps the later value.
                    int index = composite.x(descriptor);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            monsterId = composite.l(descriptor, 0);
                            seen |= 1;
                            break;
                        case 1:
                            monsterCp = composite.l(descriptor, 1);
                            seen |= 2;
                            break;
                        case 2:
                            timestamp = composite.i(descriptor, 2);
                            seen |= 4;
                            break;
                        default:
                            throw new m_2(index);
                    }
                }
            }
            composite.b(descriptor);
            return new MelbeRo(seen, monsterId, monsterCp, timestamp, null);
        }

        @Override
        public void serialize(Encoder encoder, MelbeRo value) {
            SerialDescriptor descriptor = getDescriptor();
            d_2 composite = encoder.c(descriptor);
            MelbeRo.writeSelf(value, composite, descriptor);
            composite.b(descriptor);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer[] serializers = new KSerializer[3];
            // Both int elements share k0_2.a, and the long timestamp at index 2 gets u0_2.a. Array
            // positions must match element indices.
            serializers[1] = serializers[0] = k0_2.a;
            serializers[2] = u0_2.a;
            return serializers;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return b0_2.a_2.a(this);
        }
    }
}
