/*
 * Holds a server reply of active raid bosses with a timestamp, and converts it to and from JSON.
 * The nested $serializer reads and writes two fields, timestamp at index 0 and bosses at index 1.
 * Its serialize method delegates the field writing to the static write method. Companion.fromJson
 * parses text with the shared json format built in the static block and returns null on any
 * exception. toJson and toString render through the same format.
 */
package evnorix.calcy.network;

import i7.ActiveBossList;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import m5.g_2;
import m5.j_2;
import m5.m_2;

import p5.c_2;
import p5.d_2;

import q5.b0_2;
import q5.e1_2;
import q5.f1_2;
import q5.f_2;
import q5.p1_2;
import q5.u0_2;

import r5.l_2;

import r8.Logger;

import evnorix.calcy.gamestats.ActiveBossUpdate;

import w4.i0_2;
import w4.r_2;

/**
 * Simple data class for storing response from server on active raid bosses
 * etc. from web server.
 */
@g_2
public final class ServerResponseActiveBosses {
    public static final Companion Companion;
    private static final String logTag;

    public static final r5.a_2 getJson() {
        return ServerResponseActiveBosses.json;
    }

    private final long timestamp;
    private final List<ActiveBossUpdate> bosses;
    /**
     * Built once in the static block from ActiveBossesJsonConfig, and read by both toJson and
     * Companion.fromJson.
     */
    private static final r5.a_2 json;

    /**
     * Looks up this class's serializer from the format's a() and encodes this object with b().
     * Parsing in fromJson uses the same format, so writing and reading share one configuration.
     */
    public final String toJson() {
        r5.a_2 format = ServerResponseActiveBosses.json;
        return format.b(j_2.c(format.a(), i0_2.j(ServerResponseActiveBosses.class)), this);
    }

    /**
     * Constructor used by the deserializer. seen is a bitmask of the fields actually read: bit 1
     * for timestamp and bit 2 for bosses. Both fields are required, so any low-bit value other
     * than 3 is passed to e1_2.b with the descriptor. For example, seen of 1 means bosses was
     * absent.
     */
    public ServerResponseActiveBosses(final int seen, final long timestamp, final List bosses, final p1_2 serializationConstructorMarker) {
        if (3 != (seen & 3)) {
            e1_2.b(seen, 3, ServerResponseActiveBosses.$serializer.INSTANCE.getDescriptor());
        }

        this.timestamp = timestamp;
        this.bosses = bosses;
    }

    public static final String getLogTag() {
        return ServerResponseActiveBosses.logTag;
    }

    /**
     * Writes timestamp at element index 0 and bosses at index 1, with the list going through f_2
     * around the ActiveBossUpdate serializer. These indices must match the element order declared
     * in $serializer's static block.
     */
    public static final void write(ServerResponseActiveBosses self, d_2 output, SerialDescriptor serialDesc) {
        r_2.g(self, "self");
        r_2.g(output, "output");
        r_2.g(serialDesc, "serialDesc");
        output.C(serialDesc, 0, self.timestamp);
        output.h(serialDesc, 1, new f_2(ActiveBossUpdate.$serializer.INSTANCE), self.bosses);
    }

    public final List<ActiveBossUpdate> getBosses() {
        return this.bosses;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Passes the bosses list field itself to ActiveBossList.
     */
    public final ActiveBossList toBossList() {
        return new ActiveBossList(this.bosses);
    }

    @Override
    public String toString() {
        return this.toJson();
    }

    static {
        Companion = new Companion(null);
        // The log tag is computed once here, and fromJson uses it when it logs a failure.
        String tag = i0_2.b(ServerResponseActiveBosses.class).a();
        r_2.d(tag);
        logTag = tag;
        // Builds the json format once by handing ActiveBossesJsonConfig.instance to l_2.b.
        json = l_2.b(null, ActiveBossesJsonConfig.instance, 1, null);
    }

    public static final class $serializer implements b0_2<ServerResponseActiveBosses> {
        public static final ServerResponseActiveBosses.$serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        /**
         * Child serializers are listed in descriptor order: u0_2.a for the long timestamp, then
         * the list serializer for bosses.
         */
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{u0_2.a, new f_2(ActiveBossUpdate.$serializer.INSTANCE)};
        }

        public KSerializer<?>[] typeParametersSerializers() {
            return b0_2.a_2.a(this);
        }

        public ServerResponseActiveBosses deserialize(Decoder decoder) {
            r_2.g(decoder, "decoder");
            SerialDescriptor descriptor = this.getDescriptor();
            c_2 input = decoder.c(descriptor);
            int seen;
            long timestamp;
            Object bosses;
            // When y() is true, both fields are read in index order without any index lookup, and
            // the mask is set straight to 3.
            if (input.y()) {
                timestamp = input.i(descriptor, 0);
                bosses = input.F(descriptor, 1, new f_2(ActiveBossUpdate.$serializer.INSTANCE), null);
                seen = 3;
            } else {
                long readTimestamp = 0L;
                int readMask = 0;
                bosses = null;
                boolean reading = true;

                while (true) {
                    while (reading) {
                        // Otherwise x() returns the next element index. -1 ends the loop. Index 0
                        // reads timestamp and sets bit 1; index 1 reads bosses and sets bit 2.
                        // Reading both fields gives the mask 3 that the constructor expects.
                        int index = input.x(descriptor);
                        if (index != -1) {
                            if (index != 0) {
                                if (index != 1) {
                                    // Any index other than -1, 0 or 1 throws m_2 with that index.
                                    throw new m_2(index);
                                }

                                // The earlier bosses value is passed back into F, so when a key
                                // repeats, the previous list is handed to the decoder.
                                bosses = input.F(descriptor, 1, new f_2(ActiveBossUpdate.$serializer.INSTANCE), bosses);
                                readMask |= 2;
                            } else {
                                readTimestamp = input.i(descriptor, 0);
                                readMask |= 1;
                            }
                        } else {
                            reading = false;
                        }
                    }

                    seen = readMask;
                    timestamp = readTimestamp;
                    break;
                }
            }

            // Ends the structure before the object is built. A timestamp that was never read stays
            // 0 and bosses stays null, and the missing bit in seen is what the constructor checks.
            input.b(descriptor);
            return new ServerResponseActiveBosses(seen, timestamp, (List) bosses, null);
        }

        public void serialize(Encoder encoder, ServerResponseActiveBosses value) {
            r_2.g(encoder, "encoder");
            r_2.g(value, "value");
            SerialDescriptor descriptor = this.getDescriptor();
            d_2 output = encoder.c(descriptor);
            ServerResponseActiveBosses.write(value, output, descriptor);
            output.b(descriptor);
        }

        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        private $serializer() {
        }

        static {
            // Declares two elements, timestamp and then bosses, at indices 0 and 1. These names
            // are the JSON keys that are read and written.
            f1_2 generated = new f1_2("evnorix.calcy.network.ServerResponseActiveBosses", INSTANCE, 2);
            generated.n("timestamp", false);
            generated.n("bosses", false);
            descriptor = generated;
        }
    }

    public static final class Companion {
        public final KSerializer<ServerResponseActiveBosses> serializer() {
            return ServerResponseActiveBosses.$serializer.INSTANCE;
        }

        public final ServerResponseActiveBosses fromJson(String json) {
            r_2.g(json, "json");

            try {
                r5.a_2 format = ServerResponseActiveBosses.getJson();
                // Decodes with the shared json format, using the serializer looked up for this
                // class, and casts the result back.
                return (ServerResponseActiveBosses) format.c(j_2.c(format.a(), i0_2.e(ServerResponseActiveBosses.class)), json);
            } catch (Exception e) {
                // Any Exception from parsing is logged together with the full input string and the
                // stack trace, and null is returned, so callers must handle null.
                Logger.d(ServerResponseActiveBosses.getLogTag(), "Exception converting JSON string to ServerResponseRaidBosses: " + json);
                e.printStackTrace();
                return null;
            }
        }

        private Companion() {
        }

        public Companion(w4.j_2 marker) {
            this();
        }
    }
}
