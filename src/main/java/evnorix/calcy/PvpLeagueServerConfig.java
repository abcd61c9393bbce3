/*
 * Immutable PvP server settings for one league: the league plus rating and ranking switches, made
 * serializable through a kotlinx.serialization generated serializer. On the wire the fields use
 * the short names "l", "a" and "d"; only "l" is required, and both switches default to true when
 * absent. $serializer.deserialize collects values and a bitmask of seen fields, then hands both to
 * the marker constructor, which fills defaults and rejects a missing league. serialize goes
 * through writeFields, which leaves out switches still at their true default unless the format
 * encodes defaults.
 */
package evnorix.calcy;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import evnorix.calcy.calc.LeagueData;

@Serializable
public final class PvpLeagueServerConfig {
    public static final Companion Companion = new Companion(null);
    /**
     * Fallback config: the 500 cup league with rating and ranking both on.
     */
    private static final PvpLeagueServerConfig DEFAULT = new PvpLeagueServerConfig(LeagueData.Companion.getCup500(), true, true);
    private final LeagueData league;
    private final boolean ratingEnabled;
    private final boolean rankingEnabled;

    /**
     * Deserialization constructor: bit 1 of seen marks the league, bit 2 rating and bit 4 ranking.
     * E.g. input with only "l" and "a":false gives seen = 3, so ratingEnabled is false and
     * rankingEnabled falls back to true; a seen value without bit 1 throws a missing-field
     * exception.
     */
    public PvpLeagueServerConfig(int seen, LeagueData league, boolean ratingEnabled, boolean rankingEnabled, SerializationConstructorMarker ser) {
        if ((seen & 1) != 1) {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
        }
        this.league = league;
        if ((seen & 2) == 0) {
            this.ratingEnabled = true;
        } else {
            this.ratingEnabled = ratingEnabled;
        }
        if ((seen & 4) == 0) {
            this.rankingEnabled = true;
        } else {
            this.rankingEnabled = rankingEnabled;
        }
    }

    /**
     * Direct construction needs a non-null league; both switches are taken as given.
     */
    public PvpLeagueServerConfig(LeagueData league, boolean ratingEnabled, boolean rankingEnabled) {
        Intrinsics.checkNotNullParameter(league, "league");
        this.league = league;
        this.ratingEnabled = ratingEnabled;
        this.rankingEnabled = rankingEnabled;
    }

    public static final PvpLeagueServerConfig getDefault() {
        return DEFAULT;
    }

    /**
     * The league is always written. A switch is written when it is false or when the format asks
     * for defaults, e.g. with encodeDefaults off, rating true and ranking false writes only "l"
     * and "d":false.
     */
    public static final void writeFields(PvpLeagueServerConfig self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeSerializableElement(serialDesc, 0, LeagueData.$serializer.INSTANCE, self.league);
        if (output.shouldEncodeElementDefault(serialDesc, 1) || !self.ratingEnabled) {
            output.encodeBooleanElement(serialDesc, 1, self.ratingEnabled);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || !self.rankingEnabled) {
            output.encodeBooleanElement(serialDesc, 2, self.rankingEnabled);
        }
    }

    public final LeagueData getLeague() {
        return this.league;
    }

    public final boolean isRatingEnabled() {
        return this.ratingEnabled;
    }

    public final boolean isRankingEnabled() {
        return this.rankingEnabled;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PvpLeagueServerConfig getDefault() {
            return PvpLeagueServerConfig.getDefault();
        }

        /**
         * Returns the generated serializer, which Json formats use to encode and decode this
         * class.
         */
        public final KSerializer<PvpLeagueServerConfig> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<PvpLeagueServerConfig> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        @Override
        public KSerializer<?>[] childSerializers() {
            // Order must match the element indices: league serializer at 0, then one boolean
            // serializer each for 1 and 2.
            return new KSerializer[]{LeagueData.$serializer.INSTANCE, BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        private $serializer() {
        }

        static {
            // Element names must match the indices used in writeFields and deserialize: 0 "l", 1
            // "a", 2 "d"; the second addElement argument marks "a" and "d" as optional.
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("evnorix.calcy.PvpLeagueServerConfig", INSTANCE, 3);
            serialDesc.addElement("l", false);
            serialDesc.addElement("a", true);
            serialDesc.addElement("d", true);
            descriptor = serialDesc;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, PvpLeagueServerConfig value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            // beginStructure and endStructure bracket the fields, so writeFields must only write
            // elements.
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            PvpLeagueServerConfig.writeFields(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public PvpLeagueServerConfig deserialize(Decoder decoder) {
            Object league;
            boolean ratingEnabled;
            boolean rankingEnabled;
            int seen;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            // Sequential decoding reads all three elements in index order, so every bit of seen is
            // set, giving 7.
            if (input.decodeSequentially()) {
                league = input.decodeSerializableElement(serialDesc, 0, LeagueData.$serializer.INSTANCE, null);
                ratingEnabled = input.decodeBooleanElement(serialDesc, 1);
                rankingEnabled = input.decodeBooleanElement(serialDesc, 2);
                seen = 7;
            } else {
                // These starting values are placeholders: the league is replaced when read, and
                // missing switches are set to true by the constructor.
                league = null;
                ratingEnabled = false;
                rankingEnabled = false;
                seen = 0;
                boolean reading = true;
                while (reading) {
                    // Elements arrive in any order until -1 marks the end; a repeated league
                    // passes the previous value in as the old value.
                    int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            league = input.decodeSerializableElement(serialDesc, 0, LeagueData.$serializer.INSTANCE, league);
                            seen |= 1;
                            break;
                        case 1:
                            ratingEnabled = input.decodeBooleanElement(serialDesc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            rankingEnabled = input.decodeBooleanElement(serialDesc, 2);
                            seen |= 4;
                            break;
                        default:
                            // Any index outside 0 to 2 is rejected.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(serialDesc);
            // The marker constructor turns seen into defaults or a missing-field error.
            return new PvpLeagueServerConfig(seen, (LeagueData) league, ratingEnabled, rankingEnabled, null);
        }
    }
}
