/*
 * Holds one league's settings: id, CP limit, max level, premium limit, name, an optional level
 * cap, and optional allowed and banned id lists. The Companion builds preset leagues through
 * create, which turns PokemonType lists into id lists. $serializer writes through writeSelf and
 * reads field by field, setting a bit for each key it meets. The second constructor checks that
 * bitmask before filling the fields. Static fields are set top to bottom at class load, so
 * Companion must exist before cup500 is built from it.
 */
package evnorix.calcy.calc;

import pokemon.PokemonType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import k4.q_2;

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
import q5.f_2;
import q5.k0_2;
import q5.p1_2;
import q5.t1_2;

import r5.l_2;

import w4.i0_2;
import w4.j_2;
import w4.r_2;

/*
- leaguedata:
  - id
  - cp   : cplimit
  - mi   : maxlevel
  - pr   : premiumlimit
  - na   : name
  - ce   : levelcap
  - ct   : types
  - ban  : bannedIds
 */
@g_2
public final class LeagueData {

    /**
     * Java runs static initializers in textual order, so this field has to come before cup500.
     * Placed after it, Companion would still be null when cup500's initializer calls createCup500.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Null when no cap applies. Every preset except Little Cup passes null, and decoding leaves it
     * null when the ce key is absent.
     */
    private final Integer levelCap;
    /**
     * Null and empty differ here and in allowedIds. createEmpty stores an empty allowed list,
     * while createCup500 stores null for both lists.
     */
    private final List<Integer> bannedIds;
    private final List<Integer> allowedIds;
    private final String name;
    private final int premiumLimit;
    private final int leagueId;
    private final int cpLimit;
    private final int maxLevel;

    private static final String TAG = i0_2.b(LeagueData.class).a();
    /**
     * Built once at class load, and both getCup500 methods return this same instance. createCup500
     * instead makes a new league with the same values on each call.
     */
    private static final LeagueData cup500 = Companion.createCup500();
    private static final r5.a_2 jsonEncodeDefaults = l_2.b(null, JsonEncodeDefaultsConfig.INSTANCE, 1, null);
    private static final r5.a_2 jsonStrict = l_2.b(null, JsonStrictConfig.INSTANCE, 1, null);
    private static final r5.a_2 jsonCompact = l_2.b(null, JsonCompactConfig.INSTANCE, 1, null);

    public static final class Companion {

        public final LeagueData getCup500() { return LeagueData.getCup500(); }

        /**
         * Creates a new league with the given data.
         */
        private LeagueData create(
                String name,
                Integer levelCap,
                List<Integer> bannedIds,
                List<? extends PokemonType> allowedTypes) {

            // Each type is mapped through getId in input order, and the ids are passed to q_2.h0.
            // A null type list stays null rather than becoming empty.
            List<Integer> allowedIdList = null;
            if (allowedTypes != null) {
                Collection destination = new ArrayList<>(q_2.p(allowedTypes, 10));
                for (Object item : allowedTypes) {
                    destination.add(((PokemonType)item).getId());
                }
                allowedIdList = q_2.h0(destination);
            }

            List<Integer> bannedIdList = null;
            if (bannedIds != null) {
                bannedIdList = q_2.h0(bannedIds);
            }

            // Every preset gets leagueId 3, cpLimit 500, maxLevel 350 and premiumLimit 654. Only
            // the name, level cap and lists vary: for example, createLittleCup yields name Little
            // Cup, levelCap 5 and both lists null.
            return new LeagueData(3, 500, 350, 654, name,
                    levelCap, allowedIdList, bannedIdList);
        }

        /** Creates a new 500 CP league. */
        public final LeagueData createCup500() {
            return create("500 CP Cup", null, null, null);
        }

        /** Creates a new Little Cup league. */
        public final LeagueData createLittleCup() {
            return create("Little Cup", 5, null, null);
        }

        /** Creates a new Little Jungle Cup league. */
        public final LeagueData createLittleJungleCup() {
            String name = "Little Jungle Cup";
            List<Integer> bannedIds = q_2.i(1312, 234);
            List<PokemonType> allowedTypes = q_2.i(
                    PokemonType.NORMAL, PokemonType.GRASS, PokemonType.ELECTRIC, PokemonType.POISON,
                    PokemonType.GROUND, PokemonType.FLYING, PokemonType.BUG, PokemonType.DARK);

            return create(name, null, bannedIds, allowedTypes);
        }

        /** Creates a new empty league with an empty type list. */
        public final LeagueData createEmpty() {
            // Passing an empty type list instead of null makes allowedIds an empty list, whereas
            // createCup500 leaves it null.
            return create("Empty", null, null, q_2.g());
        }

        private Companion() {
        }

        public Companion(j_2 marker) {
            this();
        }

        public final KSerializer<LeagueData> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Descriptor indices 0 to 7 are leagueId, cpLimit, maxLevel, premiumLimit, name, levelCap,
     * allowedIds and bannedIds. writeSelf, deserialize, childSerializers and the static block all
     * rely on this order.
     */
    public static final class $serializer implements b0_2<LeagueData> {
        public static final $serializer INSTANCE;
        public static final SerialDescriptor descriptor;
        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
        @Override
        public void serialize(Encoder encoder, LeagueData value) {
            r_2.g(encoder, "encoder");
            r_2.g(value, "value");
            // Gets an output object from encoder.c, lets writeSelf fill it, then calls b on it
            // with the same descriptor. writeSelf must run between those two calls.
            SerialDescriptor desc = getDescriptor();
            d_2 output = encoder.c(desc);
            LeagueData.writeSelf(value, output, desc);
            output.b(desc);
        }
        private $serializer() { }
        @Override
        public KSerializer<?>[] childSerializers() {
            // Holds one entry per descriptor index, in the same order. Only the three fields that
            // may be null are wrapped by n5.a_2.o.
            return new KSerializer[] {
                    k0_2.a, k0_2.a, k0_2.a, k0_2.a, t1_2.a,
                    n5.a_2.o(k0_2.a),
                    n5.a_2.o(new f_2(k0_2.a)),
                    n5.a_2.o(new f_2(k0_2.a)) };
        }
        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return b0_2.a_2.a(this);
        }
        @Override
        public LeagueData deserialize(Decoder decoder) {
            r_2.g(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            c_2 input = decoder.c(desc);
            // seen collects bit 1 << index for each field read, which the second constructor uses
            // to tell present keys from absent ones.
            boolean more = true;
            int seen = 0;
            int leagueId = 0;
            int cpLimit = 0;
            int maxLevel = 0;
            int premiumLimit = 0;
            String name = null;
            Object levelCap = null;
            Object allowedIds = null;
            Object bannedIds = null;

            // When input.y() is true, all eight fields are read in index order without the index
            // loop, and seen gets all eight bits (255).
            if (input.y()) {
                leagueId = input.l(desc, 0);
                cpLimit = input.l(desc, 1);
                maxLevel = input.l(desc, 2);
                premiumLimit = input.l(desc, 3);
                name = input.u(desc, 4);
                levelCap = input.f(desc, 5, k0_2.a, null);
                allowedIds = input.f(desc, 6, new f_2(k0_2.a), null);
                bannedIds = input.f(desc, 7, new f_2(k0_2.a), null);
                seen = 255;
            } else {
                while (more) {
                    // Loops on input.x until it returns -1. For example, input holding only id,
                    // cp, mi, pr and na ends with seen = 1+2+4+8+16 = 31, leaving levelCap and
                    // both lists null.
                    int index = input.x(desc);
                    switch (index) {
                        case -1:
                            more = false;
                            break;
                        case 0:
                            leagueId = input.l(desc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            cpLimit = input.l(desc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            maxLevel = input.l(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            premiumLimit = input.l(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            name = input.u(desc, 4);
                            seen |= 16;
                            break;
                        case 5:
                            levelCap = input.f(desc, 5, k0_2.a, levelCap);
                            seen |= 32;
                            break;
                        case 6:
                            allowedIds = input.f(desc, 6, new f_2(k0_2.a), allowedIds);
                            seen |= 64;
                            break;
                        case 7:
                            bannedIds = input.f(desc, 7, new f_2(k0_2.a), bannedIds);
                            seen |= 128;
                            break;
                        default:
                            // Any index other than -1 or 0 to 7 throws m_2 carrying that index.
                            throw new m_2(index);
                    }
                }
            }
            input.b(desc);
            // The casts rely on input.f having returned an Integer for index 5 and lists for
            // indices 6 and 7. The null marker only selects the mask-checking overload.
            return new LeagueData(seen, leagueId, cpLimit, maxLevel, premiumLimit, name,
                    (Integer) levelCap, (List) allowedIds, (List) bannedIds, (p1_2) null);
        }
        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // The boolean given to n is false for the five keys the second constructor requires
            // (mask 31), and true for ce, ct and ban, which may be missing.
            f1_2 generatedDescriptor = new f1_2("evnorix.calcy.calc.LeagueData", serializer, 8);
            generatedDescriptor.n("id", false);
            generatedDescriptor.n("cp", false);
            generatedDescriptor.n("mi", false);
            generatedDescriptor.n("pr", false);
            generatedDescriptor.n("na", false);
            generatedDescriptor.n("ce", true);
            generatedDescriptor.n("ct", true);
            generatedDescriptor.n("ban", true);
            descriptor = generatedDescriptor;
        }
    }

    /**
     * Only name is passed to r_2.g. The numbers are stored without range checks, and the lists are
     * kept as given.
     */
    public LeagueData(int leagueId, int cpLimit, int maxLevel, int premiumLimit, String name, Integer levelCap, List<Integer> allowedIds, List<Integer> bannedIds) {
        r_2.g(name, "name");
        this.leagueId = leagueId;
        this.cpLimit = cpLimit;
        this.maxLevel = maxLevel;
        this.premiumLimit = premiumLimit;
        this.name = name;
        this.levelCap = levelCap;
        this.allowedIds = allowedIds;
        this.bannedIds = bannedIds;
    }

    public static final LeagueData getCup500() {
        return cup500;
    }

    /**
     * seen must have bits 0 to 4 set, or else seen, 31 and the descriptor go to e1_2.b. For
     * example, seen 29 lacks the value-2 bit for cp, since 29 & 31 = 29.
     */
    public LeagueData(int seen, int leagueId, int cpLimit, int maxLevel, int premiumLimit, String name, Integer levelCap, List allowedIds, List bannedIds, p1_2 marker) {
        if ((seen & 31) != 31) {
            e1_2.b(seen, 31, $serializer.INSTANCE.getDescriptor());
        }
        this.leagueId   = leagueId;
        this.cpLimit    = cpLimit;
        this.maxLevel   = maxLevel;
        this.premiumLimit = premiumLimit;
        this.name = name;
        // A clear bit forces null whatever value was passed, so bits 32, 64 and 128 decide
        // levelCap, allowedIds and bannedIds.
        if ((seen & 32) == 0) {
            this.levelCap = null;
        } else {
            this.levelCap = levelCap;
        }
        if ((seen & 64) == 0) {
            this.allowedIds = null;
        } else {
            this.allowedIds = allowedIds;
        }
        if ((seen & 128) == 0) {
            this.bannedIds = null;
        } else {
            this.bannedIds = bannedIds;
        }
    }

    /**
     * Writes the five required fields unconditionally. Each optional field is written only when
     * output.w returns true for its index or its value is non-null; for example, cup500 with w
     * false writes just indices 0 to 4.
     */
    public static final void writeSelf(
            LeagueData self,
            d_2 output,
            SerialDescriptor serialDesc) {
        r_2.g(self, "self");
        r_2.g(output, "output");
        r_2.g(serialDesc, "serialDesc");

        output.q(serialDesc, 0, self.leagueId);
        output.q(serialDesc, 1, self.cpLimit);
        output.q(serialDesc, 2, self.maxLevel);
        output.q(serialDesc, 3, self.premiumLimit);
        output.t(serialDesc, 4, self.name);
        boolean cond = output.w(serialDesc, 5) || self.levelCap != null;
        if (cond) {
            output.e(serialDesc, 5, k0_2.a, self.levelCap);
        }
        cond = output.w(serialDesc, 6) || self.allowedIds != null;
        if (cond) {
            output.e(serialDesc, 6, new f_2(k0_2.a), self.allowedIds);
        }
        cond = output.w(serialDesc, 7) || self.bannedIds != null;
        if (cond) {
            output.e(serialDesc, 7, new f_2(k0_2.a), self.bannedIds);
        }
    }

    /**
     * Returns the stored reference, which is null when no banned list was given or decoded.
     */
    public final List<Integer> getBannedIds() {
        return this.bannedIds;
    }

    public final int getPremiumLimit() {
        return this.premiumLimit;
    }

    public final Integer getLevelCap() {
        return this.levelCap;
    }

    public final int getLeagueId() {
        return this.leagueId;
    }

    public final int getCpLimit() {
        return this.cpLimit;
    }

    public final int getMaxLevel() {
        return this.maxLevel;
    }

    public final String getName() {
        return this.name;
    }

    public final List<Integer> getAllowedIds() {
        return this.allowedIds;
    }

}
