/*
 * Describes a time-limited event: a start and end date, start and end hours, a list of monster ids
 * and a rate. Deserialization through $serializer records each element read as a bit, and the
 * constructor uses that mask to require sd, sh, eh and id, to default endDate to startDate and
 * rate to 0.4, and to compute endsAfterStart once from today's date. isActive, isEndingToday and
 * appliesTo compare that window with the current date and hour, with appliesTo also requiring the
 * monster's id in the list. write may leave out endDate and rate, which the constructor then fills
 * with its defaults on the next read. Monster ids travel as a single comma-joined string via
 * IntListSerializer.
 */
package evnorix.calcy.gamestats;

import date.SimpleDate;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import m5.g_2;
import m5.j_2;
import m5.m_2;

import monster.Monster;

import o5.e_2;
import o5.h_2;

import p5.c_2;
import p5.d_2;

import q5.b0_2;
import q5.e1_2;
import q5.f1_2;
import q5.k0_2;
import q5.p1_2;
import q5.u_2;

import r5.l_2;

import serializers.DateSerializer;

import util.IntListCodec;

import w4.i0_2;
import w4.r_2;

/**
 * Infos über einen Community Day
 */
@g_2
public final class QuariTixInfo {
    public static final Companion Companion = new Companion(null);

    /**
     * Das Datum, an dem der Community Day beginnt
     */
    private final SimpleDate startDate;

    /**
     * Das Datum, an dem der Community Day zu Ende geht - fehlt es, gilt das Start-Datum
     */
    private final SimpleDate endDate;

    /**
     * Stunde, ab der der Community Day aktiv ist
     */
    private final int startHour;

    /**
     * Stunde, zu der der Community Day endet
     */
    private final int endHour;

    /**
     * Liste der Monster-IDs, die mit diesem Community Day verfügbar sind
     */
    private final List<Integer> monsterIds;

    /**
     * Rate, standardmäßig 0.4
     */
    private final double rate;

    /**
     * Returns false unless endsAfterStart, fixed when the object was built, holds; after that only
     * the current hour and which of the two dates is today decide.
     */
    public final boolean isActive() {
        SimpleDate.Companion companion;
        boolean endsAfterStart = this.endsAfterStart;
        if (endsAfterStart) {
            // When r_2.c holds for startDate and endDate, the window runs from startHour inclusive
            // to endHour exclusive: with 10 and 17, hour 10 is active and hour 17 is not.
            if (r_2.c(this.startDate, this.endDate)) {
                int startHour = this.startHour;
                int endHour = this.endHour;
                companion = SimpleDate.Companion;
                int now = companion.currentHour();
                return startHour <= now && now < endHour;
            }

            // Reached only when r_2.c did not hold; on the start day the end hour is not checked.
            if (this.startDate.isToday()) {
                companion = SimpleDate.Companion;
                return companion.currentHour() >= this.startHour;
            }

            // With endsAfterStart set and neither the start nor the end date being today, every
            // hour counts as active.
            if (!this.endDate.isToday()) {
                return true;
            }

            companion = SimpleDate.Companion;
            return companion.currentHour() < this.endHour;
        }

        return false;
    }

    /**
     * Returns true on the end day from endHour on, e.g. with endHour 20 false at hour 19 and true
     * at hour 20, and on any day after endDate; before endDate it is false.
     */
    public final boolean isEndingToday() {
        SimpleDate.Companion companion = SimpleDate.Companion;
        SimpleDate today = companion.today();
        if (today.isSameDay(this.endDate)) {
            return companion.currentHour() >= this.endHour;
        }

        return today.isAfter(this.endDate);
    }

    public final boolean appliesTo(Monster monster) {
        r_2.g(monster, "monster");
        // The checks short-circuit in order: endsAfterStart first, then list membership, and only
        // then isActive with its clock reads.
        return this.endsAfterStart && this.monsterIds.contains(monster.getId()) && this.isActive();
    }

    public final String format(boolean pretty) {
        // pretty true selects jsonPrettyFalse, built with PrettyJsonConfig, and false selects
        // jsonCompact, built with NonPrettyJsonConfig; the QuariTixInfo serializer obtained from
        // j_2.c is passed with this to json.b, whose String is returned.
        r5.a_2 json = pretty ? jsonPrettyFalse : jsonCompact;
        return json.b(j_2.c(json.a(), i0_2.j(QuariTixInfo.class)), this);
    }

    @Override
    public String toString() {
        // toString always uses the pretty variant, so it goes through the same write path as
        // format(true).
        return this.format(true);
    }

    public static final class $serializer implements b0_2<QuariTixInfo> {
        public static final $serializer INSTANCE;
        public static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // Six elements define indices and mask bits: sd 0 (bit 1), ed 1 (2), sh 2 (4), eh 3
            // (8), id 4 (16), cr 5 (32); true marks ed and cr, the two the constructor defaults
            // when absent.
            f1_2 serialClassDesc = new f1_2("evnorix.calcy.gamestats.QuariTixInfo", serializer, 6);
            serialClassDesc.n("sd", false);
            serialClassDesc.n("ed", true);
            serialClassDesc.n("sh", false);
            serialClassDesc.n("eh", false);
            serialClassDesc.n("id", false);
            serialClassDesc.n("cr", true);
            descriptor = serialClassDesc;
        }

        @Override
        public QuariTixInfo deserialize(Decoder decoder) {
            r_2.g(decoder, "decoder");
            SerialDescriptor desc = this.getDescriptor();
            c_2 input = decoder.c(desc);
            int seen;
            Object startDate;
            Object endDate;
            Object monsterIds;
            double rate;
            int startHour;
            int endHour;
            // When input.y() holds, all six elements are read in index order and seen becomes 63,
            // every bit set.
            if (input.y()) {
                DateSerializer dateSerializer = DateSerializer.INSTANCE;
                startDate = input.F(desc, 0, dateSerializer, null);
                endDate = input.F(desc, 1, dateSerializer, null);
                startHour = input.l(desc, 2);
                endHour = input.l(desc, 3);
                monsterIds = input.F(desc, 4, QuariTixInfo.IntListSerializer.INSTANCE, null);
                rate = input.A(desc, 5);
                seen = 63;
            } else {
                endDate = null;
                monsterIds = null;
                rate = 0.0;
                seen = 0;
                startHour = 0;
                endHour = 0;
                boolean more = true;
                startDate = null;

                while (more) {
                    // x yields the next index and -1 ends the loop; each object read through F
                    // gets the value read so far as its last argument.
                    int index = input.x(desc);
                    switch (index) {
                        case -1:
                            more = false;
                            break;
                        case 0:
                            startDate = input.F(desc, 0, DateSerializer.INSTANCE, startDate);
                            seen |= 1;
                            break;
                        case 1:
                            endDate = input.F(desc, 1, DateSerializer.INSTANCE, endDate);
                            seen |= 2;
                            break;
                        case 2:
                            startHour = input.l(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            endHour = input.l(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            monsterIds = input.F(desc, 4, QuariTixInfo.IntListSerializer.INSTANCE, monsterIds);
                            seen |= 16;
                            break;
                        case 5:
                            rate = input.A(desc, 5);
                            seen |= 32;
                            break;
                        default:
                            // Any index above 5 is raised as m_2 with that index.
                            throw new m_2(index);
                    }
                }
            }

            input.b(desc);
            // The raw mask goes to the constructor, which decides on required fields and defaults;
            // objects never read stay null here.
            return new QuariTixInfo(seen, (SimpleDate) startDate, (SimpleDate) endDate, startHour, endHour, (List) monsterIds, rate, (p1_2) null);
        }

        @Override
        public void serialize(Encoder encoder, QuariTixInfo value) {
            r_2.g(encoder, "encoder");
            r_2.g(value, "value");
            SerialDescriptor desc = this.getDescriptor();
            d_2 output = encoder.c(desc);
            QuariTixInfo.write(value, output, desc);
            output.b(desc);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return b0_2.a_2.a(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            DateSerializer dateSerializer = DateSerializer.INSTANCE;
            // Child serializers in index order: the two dates, k0_2.a for both hours, the comma
            // list for ids and u_2.a for the rate.
            return new KSerializer[]{dateSerializer, dateSerializer, k0_2.a, k0_2.a, QuariTixInfo.IntListSerializer.INSTANCE, u_2.a};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        private $serializer() {
        }
    }

    /**
     * Serialisiert die Monster-IDs als durch Kommas getrennten String
     */
    public static final class IntListSerializer implements KSerializer<List<Integer>> {
        public static final IntListSerializer INSTANCE = new IntListSerializer();

        @Override
        public List<Integer> deserialize(Decoder decoder) {
            r_2.g(decoder, "decoder");
            // The whole list is one string element; e.g. "1,4,7" is handed to IntListCodec.split
            // with the separator ",", and serialize joins with the same separator so both
            // directions agree.
            String str = decoder.o();
            return IntListCodec.INSTANCE.split(str, ",");
        }

        @Override
        public void serialize(Encoder encoder, List<Integer> value) {
            r_2.g(encoder, "encoder");
            r_2.g(value, "value");
            encoder.E(IntListCodec.INSTANCE.join((Iterable<Integer>) value, ","));
        }

        private static final SerialDescriptor descriptor = h_2.a("LocalDateSerializer", e_2.i_2.a);

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        private IntListSerializer() {
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(w4.j_2 marker) {
            this();
        }

        /**
         * Returns the shared $serializer.INSTANCE for QuariTixInfo.
         */
        public final KSerializer<QuariTixInfo> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * These three Json instances are built once and shared by every QuariTixInfo.
     */
    private static final r5.a_2 jsonWithDefaults = l_2.b(null, DefaultsJsonConfig.INSTANCE, 1, null);
    private static final r5.a_2 jsonPrettyFalse = l_2.b(null, PrettyJsonConfig.INSTANCE, 1, null);
    private static final r5.a_2 jsonCompact = l_2.b(null, NonPrettyJsonConfig.INSTANCE, 1, null);
    /**
     * Set once in the constructor from today().isBetween(startDate, endDate); isActive and
     * appliesTo return false while it is false, whatever the hour.
     */
    private final boolean endsAfterStart;

    public static final void write(QuariTixInfo self, d_2 output, SerialDescriptor serialDesc) {
        r_2.g(self, "self");
        r_2.g(output, "output");
        r_2.g(serialDesc, "serialDesc");
        DateSerializer dateSerializer = DateSerializer.INSTANCE;
        // startDate is always written at index 0, matching its required bit in the constructor.
        output.h(serialDesc, 0, dateSerializer, self.startDate);
        boolean encodeEndDate;
        // endDate is written when output.w holds for index 1 or r_2.c on endDate and startDate is
        // false; when it is left out, reading sets endDate back to startDate because bit 2 is then
        // missing.
        if (output.w(serialDesc, 1) || !r_2.c(self.endDate, self.startDate)) {
            encodeEndDate = true;
        } else {
            encodeEndDate = false;
        }

        if (encodeEndDate) {
            output.h(serialDesc, 1, dateSerializer, self.endDate);
        }

        // Hours and ids are always written, since together with sd they form the required mask 29.
        output.q(serialDesc, 2, self.startHour);
        output.q(serialDesc, 3, self.endHour);
        output.h(serialDesc, 4, QuariTixInfo.IntListSerializer.INSTANCE, self.monsterIds);
        // Die Rate wird nur geschrieben, wenn sie vom Standardwert abweicht oder Standardwerte gefordert sind
        if (output.w(serialDesc, 5) || !r_2.c(Double.valueOf(self.rate), Double.valueOf(0.4))) {
            // When the rate is skipped, a later read sees no bit 32 and the constructor restores
            // 0.4.
            output.A(serialDesc, 5, self.rate);
        }
    }

    /**
     * seen0 carries one bit per element index read in deserialize, bit 1 for index 0 up to bit 32
     * for index 5.
     */
    public QuariTixInfo(int seen0, SimpleDate startDate, SimpleDate endDate, int startHour, int endHour, List monsterIds, double rate, p1_2 serializationConstructorMarker) {
        // Pflichtfelder: sd, sh, eh und id
        if ((seen0 & 29) != 29) {
            // E.g. seen0 of 13 (sd, sh and eh but no id) gives 13 & 29 = 13, not 29, so e1_2.b
            // receives seen0, the mask and the descriptor.
            e1_2.b(seen0, 29, $serializer.INSTANCE.getDescriptor());
        }

        this.startDate = startDate;
        // With bit 2 clear, endDate falls back to startDate, which isActive and isEndingToday then
        // use as the end date.
        if ((seen0 & 2) == 0) {
            this.endDate = startDate;
        } else {
            this.endDate = endDate;
        }

        this.startHour = startHour;
        this.endHour = endHour;
        this.monsterIds = monsterIds;
        // Bit 32 clear means cr was absent, so the rate becomes 0.4 rather than the 0.0
        // placeholder from deserialize.
        if ((seen0 & 32) == 0) {
            this.rate = 0.4;
        } else {
            this.rate = rate;
        }

        SimpleDate.Companion companion = SimpleDate.Companion;
        // Computed from the clock at construction, so it reflects the day the object was built,
        // not the day isActive is called.
        this.endsAfterStart = companion.today().isBetween(this.startDate, this.endDate);
    }

    public final SimpleDate getEndDate() {
        return this.endDate;
    }

    public final int getEndHour() {
        return this.endHour;
    }

    public final double getRate() {
        return this.rate;
    }

    public final List<Integer> getMonsterIds() {
        return this.monsterIds;
    }

    public final SimpleDate getStartDate() {
        return this.startDate;
    }

    public final int getStartHour() {
        return this.startHour;
    }

}
