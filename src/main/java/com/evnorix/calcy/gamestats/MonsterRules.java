/*
 * Holds fixed lookup tables for levels, multipliers, candy costs and per-id three-int rows, and
 * answers rule questions about monsters, moves, forms and OCR text through one shared INSTANCE.
 * The level helpers map a level, in half steps from 1.0, onto an index into cpMultipliers and
 * back, and the validity checks and getCpMultiplier all build on that mapping. The classify
 * methods sort two numbers against fixed thresholds into YES, NO or MAYBE, and adjustLower and
 * adjustUpper widen a pair of values according to that verdict. Many of the other checks compare a
 * dex number, id, base attack or generation against a fixed set of values. sortByStatRank hands
 * lists to PrimaryStatComparator or SecondaryStatComparator. Every field is static and set during
 * class initialization, so the order of the field declarations matters.
 */
package com.evnorix.calcy.gamestats;

import app.util.DoubleInterval;
import app.util.datetime.SimpleDate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

/**
 * The class keeps no instance fields, so every method's result depends only on its arguments and
 * the static tables set up at class load.
 */
public final class MonsterRules {

    /**
     * Three-way result of the classify methods: YES or NO when one threshold settles the case,
     * MAYBE when it does not and a second test or a wider bound takes over.
     */
    public enum Verdict {
        YES,
        NO,
        MAYBE
    }

    /**
     * Declared before every other static field, so it already exists when the initializer of
     * maxLevel calls indexToHalfLevel on it. The constructor must keep reading no static fields,
     * because at this point in class initialization they are still null or zero.
     */
    public static final MonsterRules INSTANCE = new MonsterRules();
    private MonsterRules() {}

    /**
     * Twenty-two fractions rising from 0.0 to 1.0 in uneven steps: fine near zero (0.003, 0.01,
     * 0.02) and coarse near one (0.7, 0.9, 1.0).
     */
    private static final List fractionSteps = CollectionsKt.listOf(new Double[]{0.0, 0.003, 0.01, 0.02, 0.03, 0.04, 0.05, 0.06, 0.1, 0.125, 0.15,
            0.175, 0.2, 0.25, 0.3, 0.4, 0.45, 0.5, 0.6, 0.7, 0.9, 1.0});
    /**
     * Integer caps from 250 to 450 in steps of 50; the shadow cap repeats the high-tier value of
     * 350.
     */
    private static final int lowTierCpCap = 250;
    private static final int midTierCpCap = 300;
    private static final int highTierCpCap = 350;
    private static final int shadowCpCap = 350;
    private static final int premierCpCap = 400;
    private static final int masterCpCap = 450;
    private static final int smallCandyCost = 20;
    private static final int mediumCandyCost = 40;
    private static final int largeCandyCost = 60;
    private static final int lowIvFloor = 8;
    private static final int midIvFloor = 12;
    private static final int highIvFloor = 16;
    /**
     * Four ids, returned as this same list by getSpecialFormIds; 2035, 2076 and 2109 are also keys
     * of formTable.
     */
    private static final List specialFormIds = CollectionsKt.listOf(new Integer[]{2076, 2109, 2035, 1696});
    /**
     * Fetched once from Type.Companion when the class initializes and kept for the life of the
     * class.
     */
    private static final IntRange defaultRange = Type.Companion.getIdRange();
    private static final List typeList;

    static {
        // Fills typeList with Type.Companion.fromId for ids 1 through 16 inclusive, so position p
        // holds the type for id p + 1, for 16 entries in all. collectionSizeOrDefault falls back
        // to a capacity of 10 because an IntRange is not a Collection, and the list grows past
        // that. The block runs in textual order, after defaultRange and before sharedRange.
        Iterable ids = new IntRange(1, 16);
        ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(ids, 10));
        Iterator iterator = ids.iterator();
        while (iterator.hasNext()) {
            int id = ((IntIterator) iterator).nextInt();
            list.add(Type.Companion.fromId(id));
        }
        typeList = list;
    }
    /**
     * Inclusive bounds 215 to 232; isInIvRange accepts a move whose id lies inside them.
     */
    private static final IntRange sharedRange = new IntRange(215, 232);
    /**
     * Inclusive 216 to 231, one narrower than sharedRange at each end; exposed through
     * getAttackRange.
     */
    private static final IntRange attackRange = new IntRange(216, 231);
    /**
     * Twenty-five ascending thresholds from 200 to 15000, with the gap widening from 200 to 300,
     * then 500, then 1000 from 5000 upward.
     */
    private static final int[] cpBreakpoints = new int[]{200, 400, 600, 800, 1000, 1300, 1600, 1900, 2200, 2500, 3000, 3500, 4000, 4500, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000};
    /**
     * Fifty entries: ten 1s, ten 2s, five 3s, five 4s, then 6 to 15 at indices 30 to 38, and zeros
     * from index 39 to the end.
     */
    private static final int[] primaryLevelCosts = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 6, 6, 8, 8, 10, 10, 12, 12, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Equal to primaryLevelCosts up to index 33 and exactly one lower at indices 34 to 38 (9, 9,
     * 11, 11, 14 against 10, 10, 12, 12, 15).
     */
    private static final int[] secondaryLevelCosts = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 6, 6, 8, 8, 9, 9, 11, 11, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * A run of leading zeros, then ten nonzero values in repeated pairs, 10, 12, 15, 17 and 20,
     * then one final zero.
     */
    private static final int[] extraCandyCosts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 10, 12, 12, 15, 15, 17, 17, 20, 20, 0};
    /**
     * Same layout as extraCandyCosts, with the pairs 9, 11, 14, 16 and 18 in place of 10, 12, 15,
     * 17 and 20.
     */
    private static final int[] extraDustCosts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9, 9, 11, 11, 14, 14, 16, 16, 18, 18, 0};
    /**
     * One multiplier per half level from 1.0 through 55.0, 109 rising entries. levelToIndex picks
     * the slot, so level 1.0 reads index 0 (0.094) and level 40.0 reads index 78 (0.7903).
     */
    private static final double[] cpMultipliers = new double[]{0.09399999678134918, 0.1351374387741089, 0.16639786958694458, 0.1926509141921997,
            0.21573247015476227, 0.23657265305519104, 0.2557200491428375, 0.27353039383888245, 0.29024988412857056,
            0.3060573935508728, 0.3210875988006592, 0.3354450464248657, 0.3492126762866974, 0.3624577522277832,
            0.37523558735847473, 0.3875924050807953, 0.39956727623939514, 0.4111935496330261, 0.42250001430511475,
            0.4329264163970947, 0.443107545375824, 0.45305994153022766, 0.4627983868122101, 0.472336083650589,
            0.48168495297431946, 0.4908558130264282, 0.49985843896865845, 0.508701741695404, 0.517393946647644,
            0.5259425044059753, 0.5343543291091919, 0.5426357388496399, 0.5507926940917969, 0.5588306188583374,
            0.5667545199394226, 0.5745691657066345, 0.5822789072990417, 0.5898879170417786, 0.5974000096321106,
            0.604823648929596, 0.6121572852134705, 0.619404107958234, 0.6265671253204346, 0.6336491703987122,
            0.6406529545783997, 0.6475809812545776, 0.6544356346130371, 0.6612192392349243, 0.667934000492096,
            0.6745818853378296, 0.6811649203300476, 0.6876848936080933, 0.6941436529159546, 0.7005429267883301,
            0.7068842053413391, 0.7131690979003906, 0.719399094581604, 0.7255756258964539, 0.7317000031471252,
            0.7347410321235657, 0.7377694845199585, 0.7407855987548828, 0.7437894344329834, 0.7467812299728394,
            0.7497610449790955, 0.7527291178703308, 0.7556855082511902, 0.7586303949356079, 0.7615638375282288,
            0.7644860744476318, 0.7673971652984619, 0.7702972888946533, 0.7731865048408508, 0.776064932346344,
            0.7789327502250671, 0.7817900776863098, 0.7846369743347168, 0.7874735593795776, 0.7903000116348267,
            0.792803943157196, 0.7953000068664551, 0.7978039383888245, 0.8003000020980835, 0.802803892322847,
            0.8052999973297119, 0.8078038692474365, 0.8102999925613403, 0.8128038644790649, 0.8152999877929688,
            0.8178038001060486, 0.8202999830245972, 0.822803795337677, 0.8252999782562256, 0.8278037309646606,
            0.830299973487854, 0.8328037261962891, 0.8353000283241272, 0.8378037214279175, 0.8403000235557556,
            0.8428037166595459, 0.845300018787384, 0.8478037118911743, 0.8503000140190125, 0.852803647518158,
            0.8553000092506409, 0.8578036427497864, 0.8603000044822693, 0.8628036379814148, 0.8652999997138977};
    /**
     * Computed from cpMultipliers.length - 1 = 108, giving (108 + 2) / 2 = 55.0. Static fields
     * initialize in textual order, so this line must stay below both INSTANCE and cpMultipliers;
     * placed above them it would meet a null reference.
     */
    private static final double maxLevel = INSTANCE.indexToHalfLevel(cpMultipliers.length - 1);
    private static final double[] cpMultipliersRounded = new double[]{0.0939999967813492, 0.135137438774109, 0.166397869586945, 0.1926509141922, 0.215732470154762,
            0.236572653055191, 0.255720049142837, 0.27353036403656, 0.290249884128571, 0.306057393550873,
            0.321087598800659, 0.335445046424866, 0.349212676286697, 0.362457722425461, 0.375235587358475,
            0.387592405080795, 0.399567276239395, 0.411193549633026, 0.422500014305115, 0.432926416397095,
            0.443107545375824, 0.453059941530228, 0.46279838681221, 0.472336083650589, 0.481684952974319,
            0.490855813026428, 0.499858438968658, 0.508701741695404, 0.517393946647644, 0.525942504405975,
            0.534354329109192, 0.54263573884964, 0.550792694091797, 0.558830559253693, 0.566754519939423,
            0.57456910610199, 0.582278907299042, 0.589887917041779, 0.597400009632111, 0.604823648929596,
            0.61215728521347, 0.619404137134552, 0.626567125320435, 0.633649170398712, 0.6406529545784,
            0.647580981254578, 0.654435634613037, 0.661219239234924, 0.667934000492096, 0.67458188533783,
            0.681164920330048, 0.687684893608093, 0.694143652915955, 0.70054292678833, 0.706884205341339,
            0.713169097900391, 0.719399094581604, 0.725575566291809, 0.731700003147125, 0.734741032123566,
            0.737769484519959, 0.740785598754883, 0.743789434432983, 0.746781170368195, 0.749761044979095,
            0.752729117870331, 0.75568550825119, 0.758630394935608, 0.761563837528229, 0.764486074447632,
            0.767397165298462, 0.770297288894653, 0.773186504840851, 0.776064932346344, 0.778932750225067,
            0.78179007768631, 0.784636974334717, 0.787473618984222, 0.790300011634827, 0.792803943157196,
            0.795300006866455, 0.79780387878418, 0.800300002098084, 0.802803874015808, 0.805299997329712,
            0.807803869247437, 0.81029999256134, 0.812803864479065, 0.815299987792969, 0.8178038001060486,
            0.8202999830245972, 0.822803795337677, 0.8252999782562256, 0.8278037905693054, 0.830299973487854,
            0.8328037261962891, 0.8353000283241272, 0.8378037214279175, 0.8403000235557556, 0.8428037166595459,
            0.845300018787384, 0.8478037118911743, 0.8503000140190125, 0.852803647518158, 0.8553000092506409,
            0.8578036427497864, 0.8603000044822693, 0.8628036379814148, 0.8652999997138977};
    /**
     * Fifty factors: the first eight are equal, after which the values never fall, ending at
     * 1.31502.
     */
    private static final double[] levelFactors = new double[]{0.280251086504704, 0.280251086504704, 0.280251086504704, 0.280251086504704, 0.280251086504704,
            0.280251086504704, 0.280251086504704, 0.280251086504704, 0.339834001468917, 0.390163989079453,
            0.444660280766648, 0.464192414343797, 0.501101, 0.538102, 0.575103, 0.612104, 0.649105, 0.686106,
            0.723107, 0.77316160360544, 0.79816260360544, 0.82316360360544, 0.84816460360544, 0.87316560360544,
            0.89816660360544, 0.92316760360544, 0.94816860360544, 0.971431145914477, 0.995544470754744,
            1.02046557757251, 1.04384797389576, 1.06726037021902, 1.09029848825183, 1.11675716746419, 1.1400001,
            1.16334, 1.18660481479072, 1.20854300979381, 1.23048120479691, 1.26502, 1.27002, 1.27502, 1.28002,
            1.28502, 1.29002, 1.29502, 1.30002, 1.30502, 1.31002, 1.31502};
    /**
     * Five ids, each mapped to a three-int row; hasSpecialForm tests membership in this map only.
     * Keys 2108, 411, 412 and 413 also appear in formTable but with different rows there.
     */
    private static final Map specialFormTable = MapsKt.mapOf(TuplesKt.to(2108, new int[]{196, 112, 156}), TuplesKt.to(411, new int[]{109, 82, 67}),
            TuplesKt.to(412, new int[]{167, 134, 111}), TuplesKt.to(413, new int[]{201, 145, 111}),
            TuplesKt.to(2483, new int[]{112, 113, 130}));
    /**
     * Hundreds of id-to-row pairs, each row holding three ints. mapOf puts the pairs into a
     * LinkedHashMap in order, so a key listed more than once, such as 386, 390, 394 or 396, keeps
     * the row of its last pair.
     */
    private static final Map formTable = MapsKt.mapOf(TuplesKt.to(581, new int[]{118, 118, 90}), TuplesKt.to(584, new int[]{151, 151, 120}),
            TuplesKt.to(587, new int[]{198, 198, 160}), TuplesKt.to(590, new int[]{116, 96, 78}),
            TuplesKt.to(593, new int[]{158, 129, 116}), TuplesKt.to(596, new int[]{223, 176, 156}),
            TuplesKt.to(599, new int[]{94, 122, 88}), TuplesKt.to(602, new int[]{126, 155, 118}),
            TuplesKt.to(605, new int[]{171, 210, 158}), TuplesKt.to(2003, new int[]{55, 62, 90}),
            TuplesKt.to(2004, new int[]{45, 94, 100}), TuplesKt.to(2005, new int[]{167, 151, 120}),
            TuplesKt.to(948, new int[]{63, 55, 80}), TuplesKt.to(951, new int[]{46, 86, 90}),
            TuplesKt.to(954, new int[]{169, 150, 130}), TuplesKt.to(2006, new int[]{85, 76, 80}),
            TuplesKt.to(2007, new int[]{117, 108, 126}), TuplesKt.to(2008, new int[]{166, 157, 166}),
            TuplesKt.to(396, new int[]{103, 70, 60}), TuplesKt.to(398, new int[]{161, 144, 110}),
            TuplesKt.to(2009, new int[]{112, 61, 80}), TuplesKt.to(2010, new int[]{182, 135, 130}),
            TuplesKt.to(1020, new int[]{110, 102, 70}), TuplesKt.to(1023, new int[]{167, 158, 120}),
            TuplesKt.to(1242, new int[]{112, 101, 70}), TuplesKt.to(400, new int[]{193, 165, 120}),
            TuplesKt.to(402, new int[]{126, 145, 100}), TuplesKt.to(404, new int[]{182, 202, 150}),
            TuplesKt.to(1276, new int[]{86, 94, 110}), TuplesKt.to(1279, new int[]{117, 126, 140}),
            TuplesKt.to(1282, new int[]{180, 174, 180}), TuplesKt.to(1285, new int[]{105, 76, 92}),
            TuplesKt.to(1288, new int[]{137, 112, 122}), TuplesKt.to(1291, new int[]{204, 157, 162}),
            TuplesKt.to(2011, new int[]{107, 116, 140}), TuplesKt.to(2012, new int[]{178, 171, 190}),
            TuplesKt.to(406, new int[]{96, 122, 76}), TuplesKt.to(408, new int[]{169, 204, 146}),
            TuplesKt.to(2013, new int[]{80, 44, 230}), TuplesKt.to(2014, new int[]{156, 93, 280}),
            TuplesKt.to(612, new int[]{83, 76, 80}), TuplesKt.to(615, new int[]{161, 153, 150}),
            TuplesKt.to(699, new int[]{131, 116, 90}), TuplesKt.to(702, new int[]{153, 139, 120}),
            TuplesKt.to(705, new int[]{202, 170, 150}), TuplesKt.to(2015, new int[]{121, 99, 70}),
            TuplesKt.to(2016, new int[]{165, 146, 120}), TuplesKt.to(708, new int[]{100, 102, 120}),
            TuplesKt.to(711, new int[]{179, 150, 140}), TuplesKt.to(410, new int[]{109, 88, 20}),
            TuplesKt.to(412, new int[]{167, 147, 70}), TuplesKt.to(414, new int[]{92, 81, 80}),
            TuplesKt.to(416, new int[]{150, 139, 130}), TuplesKt.to(714, new int[]{122, 96, 100}),
            TuplesKt.to(717, new int[]{191, 163, 160}), TuplesKt.to(2017, new int[]{148, 87, 80}),
            TuplesKt.to(2018, new int[]{207, 144, 130}), TuplesKt.to(720, new int[]{136, 96, 110}),
            TuplesKt.to(723, new int[]{227, 166, 180}), TuplesKt.to(642, new int[]{101, 82, 80}),
            TuplesKt.to(645, new int[]{130, 130, 130}), TuplesKt.to(648, new int[]{182, 187, 180}),
            TuplesKt.to(726, new int[]{195, 103, 50}), TuplesKt.to(729, new int[]{232, 138, 80}),
            TuplesKt.to(732, new int[]{271, 194, 110}), TuplesKt.to(1294, new int[]{137, 88, 140}),
            TuplesKt.to(1297, new int[]{177, 130, 160}), TuplesKt.to(1300, new int[]{234, 162, 180}),
            TuplesKt.to(1038, new int[]{139, 64, 100}), TuplesKt.to(1041, new int[]{172, 95, 130}),
            TuplesKt.to(1044, new int[]{207, 138, 160}), TuplesKt.to(2019, new int[]{97, 182, 80}),
            TuplesKt.to(2020, new int[]{166, 237, 160}), TuplesKt.to(418, new int[]{132, 163, 80}),
            TuplesKt.to(420, new int[]{164, 196, 110}), TuplesKt.to(422, new int[]{211, 229, 160}),
            TuplesKt.to(1368, new int[]{170, 132, 100}), TuplesKt.to(1372, new int[]{207, 167, 130}),
            TuplesKt.to(1326, new int[]{109, 109, 180}), TuplesKt.to(1329, new int[]{177, 194, 190}),
            TuplesKt.to(1053, new int[]{165, 128, 50}), TuplesKt.to(1056, new int[]{223, 182, 100}),
            TuplesKt.to(1245, new int[]{124, 118, 104}), TuplesKt.to(2021, new int[]{158, 88, 70}),
            TuplesKt.to(2022, new int[]{218, 145, 120}), TuplesKt.to(2023, new int[]{85, 128, 130}),
            TuplesKt.to(2024, new int[]{139, 184, 180}), TuplesKt.to(424, new int[]{135, 90, 160}),
            TuplesKt.to(426, new int[]{190, 184, 210}), TuplesKt.to(1059, new int[]{116, 168, 60}),
            TuplesKt.to(1062, new int[]{186, 323, 100}), TuplesKt.to(2025, new int[]{186, 70, 60}),
            TuplesKt.to(2026, new int[]{223, 112, 90}), TuplesKt.to(1995, new int[]{261, 156, 120}),
            TuplesKt.to(1065, new int[]{85, 288, 70}), TuplesKt.to(655, new int[]{89, 158, 120}),
            TuplesKt.to(658, new int[]{144, 215, 170}), TuplesKt.to(1068, new int[]{181, 156, 60}),
            TuplesKt.to(1071, new int[]{240, 214, 110}), TuplesKt.to(1723, new int[]{109, 114, 80}),
            TuplesKt.to(1726, new int[]{173, 179, 120}), TuplesKt.to(1194, new int[]{107, 140, 120}),
            TuplesKt.to(394, new int[]{233, 158, 190}), TuplesKt.to(661, new int[]{90, 165, 100}),
            TuplesKt.to(428, new int[]{144, 200, 120}), TuplesKt.to(1074, new int[]{224, 211, 100}),
            TuplesKt.to(735, new int[]{193, 212, 100}), TuplesKt.to(2027, new int[]{108, 137, 180}),
            TuplesKt.to(1077, new int[]{119, 164, 80}), TuplesKt.to(1080, new int[]{174, 221, 130}),
            TuplesKt.to(1083, new int[]{140, 157, 160}), TuplesKt.to(1086, new int[]{222, 206, 210}),
            TuplesKt.to(2028, new int[]{60, 176, 500}), TuplesKt.to(1519, new int[]{183, 205, 130}),
            TuplesKt.to(1089, new int[]{181, 165, 210}), TuplesKt.to(1522, new int[]{129, 125, 60}),
            TuplesKt.to(1525, new int[]{187, 182, 110}), TuplesKt.to(2029, new int[]{123, 115, 90}),
            TuplesKt.to(2030, new int[]{175, 154, 160}), TuplesKt.to(2031, new int[]{137, 112, 60}),
            TuplesKt.to(2032, new int[]{210, 184, 120}), TuplesKt.to(1466, new int[]{192, 233, 80}),
            TuplesKt.to(666, new int[]{218, 170, 140}), TuplesKt.to(2033, new int[]{223, 182, 130}),
            TuplesKt.to(957, new int[]{198, 173, 130}), TuplesKt.to(960, new int[]{206, 169, 130}),
            TuplesKt.to(1199, new int[]{238, 197, 130}), TuplesKt.to(2034, new int[]{198, 197, 150}),
            TuplesKt.to(669, new int[]{29, 102, 40}), TuplesKt.to(672, new int[]{237, 197, 190}),
            TuplesKt.to(738, new int[]{165, 180, 260}), TuplesKt.to(2035, new int[]{91, 91, 96}),
            TuplesKt.to(2036, new int[]{104, 121, 110}), TuplesKt.to(2037, new int[]{205, 177, 260}),
            TuplesKt.to(2038, new int[]{232, 201, 130}), TuplesKt.to(2039, new int[]{246, 204, 130}),
            TuplesKt.to(1092, new int[]{153, 139, 130}), TuplesKt.to(1202, new int[]{155, 174, 70}),
            TuplesKt.to(1205, new int[]{207, 227, 140}), TuplesKt.to(1332, new int[]{148, 162, 60}),
            TuplesKt.to(1335, new int[]{220, 203, 120}), TuplesKt.to(1338, new int[]{221, 164, 160}),
            TuplesKt.to(618, new int[]{190, 190, 320}), TuplesKt.to(1095, new int[]{192, 249, 180}),
            TuplesKt.to(1157, new int[]{253, 188, 180}), TuplesKt.to(1160, new int[]{251, 184, 180}),
            TuplesKt.to(621, new int[]{119, 94, 82}), TuplesKt.to(624, new int[]{163, 138, 122}),
            TuplesKt.to(627, new int[]{263, 201, 182}), TuplesKt.to(579, new int[]{300, 182, 193}),
            TuplesKt.to(2040, new int[]{210, 210, 200}), TuplesKt.to(1729, new int[]{92, 122, 90}),
            TuplesKt.to(1732, new int[]{122, 155, 120}), TuplesKt.to(1735, new int[]{168, 202, 160}),
            TuplesKt.to(1738, new int[]{116, 96, 78}), TuplesKt.to(1741, new int[]{158, 129, 116}),
            TuplesKt.to(1744, new int[]{223, 176, 156}), TuplesKt.to(1747, new int[]{117, 116, 100}),
            TuplesKt.to(1750, new int[]{150, 151, 130}), TuplesKt.to(1753, new int[]{205, 197, 170}),
            TuplesKt.to(2041, new int[]{79, 77, 70}), TuplesKt.to(2042, new int[]{148, 130, 170}),
            TuplesKt.to(2043, new int[]{67, 101, 120}), TuplesKt.to(2044, new int[]{145, 179, 200}),
            TuplesKt.to(2045, new int[]{72, 142, 80}), TuplesKt.to(2046, new int[]{107, 209, 110}),
            TuplesKt.to(2047, new int[]{105, 73, 80}), TuplesKt.to(2048, new int[]{161, 128, 140}),
            TuplesKt.to(630, new int[]{194, 178, 170}), TuplesKt.to(2049, new int[]{106, 106, 150}),
            TuplesKt.to(2050, new int[]{146, 146, 250}), TuplesKt.to(2051, new int[]{77, 63, 40}),
            TuplesKt.to(2052, new int[]{75, 91, 100}), TuplesKt.to(2053, new int[]{69, 34, 180}),
            TuplesKt.to(2054, new int[]{67, 116, 70}), TuplesKt.to(2055, new int[]{139, 191, 110}),
            TuplesKt.to(2056, new int[]{134, 89, 80}), TuplesKt.to(2057, new int[]{192, 146, 130}),
            TuplesKt.to(963, new int[]{114, 82, 110}), TuplesKt.to(966, new int[]{145, 112, 140}),
            TuplesKt.to(969, new int[]{211, 172, 180}), TuplesKt.to(741, new int[]{169, 189, 150}),
            TuplesKt.to(2058, new int[]{37, 93, 140}), TuplesKt.to(2059, new int[]{112, 152, 200}),
            TuplesKt.to(1901, new int[]{167, 198, 140}), TuplesKt.to(675, new int[]{174, 192, 180}),
            TuplesKt.to(1341, new int[]{67, 101, 70}), TuplesKt.to(1344, new int[]{91, 127, 110}),
            TuplesKt.to(1347, new int[]{118, 197, 150}), TuplesKt.to(1350, new int[]{136, 112, 110}),
            TuplesKt.to(2060, new int[]{55, 55, 60}), TuplesKt.to(2061, new int[]{185, 148, 150}),
            TuplesKt.to(2062, new int[]{154, 94, 130}), TuplesKt.to(1460, new int[]{75, 75, 110}),
            TuplesKt.to(1463, new int[]{152, 152, 190}), TuplesKt.to(2063, new int[]{261, 194, 130}),
            TuplesKt.to(2064, new int[]{126, 250, 190}), TuplesKt.to(1098, new int[]{175, 87, 120}),
            TuplesKt.to(1353, new int[]{177, 194, 190}), TuplesKt.to(1208, new int[]{167, 167, 120}),
            TuplesKt.to(2065, new int[]{136, 91, 96}), TuplesKt.to(1101, new int[]{60, 106, 380}),
            TuplesKt.to(1904, new int[]{182, 133, 140}), TuplesKt.to(1303, new int[]{108, 146, 100}),
            TuplesKt.to(1306, new int[]{161, 242, 150}), TuplesKt.to(2066, new int[]{131, 131, 200}),
            TuplesKt.to(1309, new int[]{143, 204, 130}), TuplesKt.to(1104, new int[]{148, 333, 150}),
            TuplesKt.to(1528, new int[]{137, 89, 120}), TuplesKt.to(1531, new int[]{212, 137, 180}),
            TuplesKt.to(1974, new int[]{184, 148, 130}), TuplesKt.to(678, new int[]{236, 191, 140}),
            TuplesKt.to(1312, new int[]{17, 396, 40}), TuplesKt.to(2067, new int[]{234, 189, 160}),
            TuplesKt.to(1107, new int[]{189, 157, 110}), TuplesKt.to(1356, new int[]{142, 93, 120}),
            TuplesKt.to(1359, new int[]{236, 144, 180}), TuplesKt.to(2068, new int[]{118, 71, 80}),
            TuplesKt.to(2069, new int[]{139, 209, 100}), TuplesKt.to(1474, new int[]{90, 74, 100}),
            TuplesKt.to(1477, new int[]{181, 147, 200}), TuplesKt.to(2070, new int[]{118, 156, 110}),
            TuplesKt.to(2071, new int[]{127, 69, 70}), TuplesKt.to(2072, new int[]{197, 141, 150}),
            TuplesKt.to(1163, new int[]{128, 90, 90}), TuplesKt.to(2073, new int[]{148, 260, 130}),
            TuplesKt.to(1362, new int[]{148, 260, 130}), TuplesKt.to(681, new int[]{152, 93, 90}),
            TuplesKt.to(684, new int[]{224, 159, 150}), TuplesKt.to(1534, new int[]{194, 194, 150}),
            TuplesKt.to(2074, new int[]{107, 107, 180}), TuplesKt.to(2075, new int[]{214, 214, 180}),
            TuplesKt.to(1110, new int[]{198, 183, 170}), TuplesKt.to(1166, new int[]{192, 132, 146}),
            TuplesKt.to(2076, new int[]{40, 88, 110}), TuplesKt.to(2077, new int[]{64, 64, 70}),
            TuplesKt.to(2078, new int[]{173, 214, 100}), TuplesKt.to(2079, new int[]{153, 116, 90}),
            TuplesKt.to(2080, new int[]{135, 110, 90}), TuplesKt.to(2081, new int[]{151, 108, 90}),
            TuplesKt.to(2082, new int[]{157, 211, 190}), TuplesKt.to(2083, new int[]{129, 229, 510}),
            TuplesKt.to(1187, new int[]{241, 210, 180}), TuplesKt.to(1211, new int[]{235, 176, 230}),
            TuplesKt.to(1214, new int[]{180, 235, 200}), TuplesKt.to(744, new int[]{115, 93, 100}),
            TuplesKt.to(747, new int[]{155, 133, 140}), TuplesKt.to(750, new int[]{251, 212, 200}),
            TuplesKt.to(1720, new int[]{193, 323, 212}), TuplesKt.to(1591, new int[]{239, 274, 193}),
            TuplesKt.to(2084, new int[]{210, 210, 200}), TuplesKt.to(2085, new int[]{124, 104, 80}),
            TuplesKt.to(2086, new int[]{172, 130, 100}), TuplesKt.to(2087, new int[]{223, 180, 140}),
            TuplesKt.to(1537, new int[]{130, 92, 90}), TuplesKt.to(1540, new int[]{163, 115, 120}),
            TuplesKt.to(1543, new int[]{240, 141, 160}), TuplesKt.to(633, new int[]{126, 93, 100}),
            TuplesKt.to(636, new int[]{156, 133, 140}), TuplesKt.to(639, new int[]{208, 175, 200}),
            TuplesKt.to(1546, new int[]{96, 63, 70}), TuplesKt.to(1549, new int[]{171, 137, 140}),
            TuplesKt.to(1153, new int[]{58, 80, 76}), TuplesKt.to(1155, new int[]{142, 128, 156}),
            TuplesKt.to(2088, new int[]{75, 61, 90}), TuplesKt.to(2089, new int[]{60, 91, 100}),
            TuplesKt.to(2090, new int[]{189, 98, 120}), TuplesKt.to(2091, new int[]{60, 91, 100}),
            TuplesKt.to(2092, new int[]{98, 172, 120}), TuplesKt.to(2093, new int[]{71, 86, 80}),
            TuplesKt.to(2094, new int[]{112, 128, 120}), TuplesKt.to(2095, new int[]{173, 191, 160}),
            TuplesKt.to(972, new int[]{71, 86, 80}), TuplesKt.to(975, new int[]{134, 78, 140}),
            TuplesKt.to(978, new int[]{200, 121, 180}), TuplesKt.to(2096, new int[]{106, 61, 80}),
            TuplesKt.to(2097, new int[]{185, 130, 120}), TuplesKt.to(2098, new int[]{106, 61, 80}),
            TuplesKt.to(2099, new int[]{175, 189, 120}), TuplesKt.to(687, new int[]{79, 63, 56}),
            TuplesKt.to(690, new int[]{117, 100, 76}), TuplesKt.to(693, new int[]{237, 220, 136}),
            TuplesKt.to(2100, new int[]{93, 97, 80}), TuplesKt.to(2101, new int[]{192, 161, 140}),
            TuplesKt.to(2102, new int[]{74, 110, 120}), TuplesKt.to(2103, new int[]{241, 153, 120}),
            TuplesKt.to(2104, new int[]{104, 104, 120}), TuplesKt.to(2105, new int[]{159, 159, 160}),
            TuplesKt.to(2106, new int[]{290, 183, 273}), TuplesKt.to(2107, new int[]{80, 153, 62}),
            TuplesKt.to(2108, new int[]{196, 114, 122}), TuplesKt.to(2109, new int[]{153, 80, 2}),
            TuplesKt.to(1756, new int[]{92, 42, 128}), TuplesKt.to(1759, new int[]{134, 81, 168}),
            TuplesKt.to(1762, new int[]{179, 142, 208}), TuplesKt.to(1552, new int[]{99, 54, 144}),
            TuplesKt.to(1555, new int[]{209, 114, 288}), TuplesKt.to(2110, new int[]{36, 71, 100}),
            TuplesKt.to(1480, new int[]{82, 236, 60}), TuplesKt.to(2111, new int[]{84, 84, 100}),
            TuplesKt.to(2112, new int[]{132, 132, 140}), TuplesKt.to(981, new int[]{141, 141, 100}),
            TuplesKt.to(1217, new int[]{155, 155, 100}), TuplesKt.to(1483, new int[]{121, 168, 100}),
            TuplesKt.to(1486, new int[]{158, 240, 120}), TuplesKt.to(1489, new int[]{198, 314, 140}),
            TuplesKt.to(2113, new int[]{78, 107, 60}), TuplesKt.to(2114, new int[]{121, 152, 120}),
            TuplesKt.to(1558, new int[]{123, 78, 80}), TuplesKt.to(1561, new int[]{215, 127, 140}),
            TuplesKt.to(2115, new int[]{167, 147, 120}), TuplesKt.to(2116, new int[]{147, 167, 120}),
            TuplesKt.to(2117, new int[]{143, 171, 130}), TuplesKt.to(2118, new int[]{143, 171, 130}),
            TuplesKt.to(2119, new int[]{186, 148, 100}), TuplesKt.to(2120, new int[]{80, 99, 140}),
            TuplesKt.to(2121, new int[]{140, 159, 200}), TuplesKt.to(1220, new int[]{171, 39, 90}),
            TuplesKt.to(1223, new int[]{243, 83, 140}), TuplesKt.to(2122, new int[]{136, 68, 260}),
            TuplesKt.to(2123, new int[]{175, 87, 340}), TuplesKt.to(1907, new int[]{119, 82, 120}),
            TuplesKt.to(1910, new int[]{194, 139, 140}), TuplesKt.to(2124, new int[]{151, 234, 140}),
            TuplesKt.to(2125, new int[]{125, 145, 120}), TuplesKt.to(2126, new int[]{171, 211, 160}),
            TuplesKt.to(2127, new int[]{116, 116, 120}), TuplesKt.to(984, new int[]{162, 78, 90}),
            TuplesKt.to(987, new int[]{134, 99, 100}), TuplesKt.to(990, new int[]{205, 168, 160}),
            TuplesKt.to(993, new int[]{156, 74, 100}), TuplesKt.to(996, new int[]{221, 115, 140}),
            TuplesKt.to(2128, new int[]{76, 139, 90}), TuplesKt.to(2129, new int[]{141, 208, 150}),
            TuplesKt.to(2130, new int[]{222, 124, 146}), TuplesKt.to(2131, new int[]{196, 118, 146}),
            TuplesKt.to(2132, new int[]{178, 163, 180}), TuplesKt.to(2133, new int[]{178, 163, 180}),
            TuplesKt.to(2134, new int[]{93, 83, 100}), TuplesKt.to(2135, new int[]{151, 142, 220}),
            TuplesKt.to(2136, new int[]{141, 113, 86}), TuplesKt.to(2137, new int[]{224, 156, 126}),
            TuplesKt.to(2138, new int[]{77, 131, 80}), TuplesKt.to(2139, new int[]{140, 236, 120}),
            TuplesKt.to(1492, new int[]{105, 154, 132}), TuplesKt.to(1495, new int[]{152, 198, 172}),
            TuplesKt.to(1498, new int[]{176, 100, 90}), TuplesKt.to(1501, new int[]{222, 183, 150}),
            TuplesKt.to(2140, new int[]{29, 102, 40}), TuplesKt.to(2141, new int[]{192, 242, 190}),
            TuplesKt.to(390, new int[]{139, 139, 140}), TuplesKt.to(2142, new int[]{161, 212, 120}),
            TuplesKt.to(999, new int[]{138, 66, 88}), TuplesKt.to(1002, new int[]{218, 127, 128}),
            TuplesKt.to(1005, new int[]{70, 162, 40}), TuplesKt.to(1008, new int[]{124, 234, 80}),
            TuplesKt.to(2143, new int[]{136, 165, 198}), TuplesKt.to(2144, new int[]{175, 174, 150}),
            TuplesKt.to(1169, new int[]{246, 120, 130}), TuplesKt.to(2145, new int[]{41, 86, 190}),
            TuplesKt.to(2146, new int[]{95, 95, 100}), TuplesKt.to(2147, new int[]{162, 162, 160}),
            TuplesKt.to(1504, new int[]{95, 90, 140}), TuplesKt.to(1507, new int[]{137, 132, 180}),
            TuplesKt.to(1510, new int[]{182, 176, 220}), TuplesKt.to(2148, new int[]{133, 149, 70}),
            TuplesKt.to(2149, new int[]{197, 194, 110}), TuplesKt.to(2150, new int[]{211, 194, 110}),
            TuplesKt.to(2151, new int[]{162, 234, 200}), TuplesKt.to(2152, new int[]{81, 134, 86}),
            TuplesKt.to(1172, new int[]{134, 107, 90}), TuplesKt.to(1175, new int[]{172, 179, 130}),
            TuplesKt.to(1178, new int[]{277, 168, 190}), TuplesKt.to(1226, new int[]{96, 141, 80}),
            TuplesKt.to(1229, new int[]{138, 185, 120}), TuplesKt.to(1232, new int[]{257, 247, 160}),
            TuplesKt.to(2153, new int[]{179, 356, 160}), TuplesKt.to(2154, new int[]{179, 356, 160}),
            TuplesKt.to(2155, new int[]{143, 285, 160}), TuplesKt.to(1988, new int[]{228, 268, 160}),
            TuplesKt.to(1990, new int[]{268, 228, 160}), TuplesKt.to(2156, new int[]{270, 251, 182}),
            TuplesKt.to(2157, new int[]{270, 251, 182}), TuplesKt.to(2158, new int[]{284, 170, 191}),
            TuplesKt.to(2159, new int[]{210, 210, 200}), TuplesKt.to(386, new int[]{345, 115, 100}),
            TuplesKt.to(386, new int[]{345, 115, 100}), TuplesKt.to(387, new int[]{414, 46, 100}),
            TuplesKt.to(388, new int[]{144, 330, 100}), TuplesKt.to(389, new int[]{230, 218, 100}),
            TuplesKt.to(390, new int[]{139, 139, 140}), TuplesKt.to(391, new int[]{139, 139, 140}),
            TuplesKt.to(392, new int[]{139, 139, 140}), TuplesKt.to(393, new int[]{139, 139, 140}),
            TuplesKt.to(394, new int[]{233, 158, 190}), TuplesKt.to(395, new int[]{230, 158, 190}),
            TuplesKt.to(396, new int[]{103, 70, 60}), TuplesKt.to(397, new int[]{103, 70, 60}),
            TuplesKt.to(398, new int[]{161, 144, 110}), TuplesKt.to(399, new int[]{135, 159, 150}),
            TuplesKt.to(400, new int[]{193, 165, 120}), TuplesKt.to(401, new int[]{201, 172, 120}),
            TuplesKt.to(402, new int[]{126, 145, 100}), TuplesKt.to(403, new int[]{125, 154, 100}),
            TuplesKt.to(404, new int[]{182, 202, 150}), TuplesKt.to(405, new int[]{177, 221, 150}),
            TuplesKt.to(406, new int[]{96, 122, 76}), TuplesKt.to(407, new int[]{96, 122, 76}),
            TuplesKt.to(408, new int[]{169, 204, 146}), TuplesKt.to(409, new int[]{170, 207, 146}),
            TuplesKt.to(410, new int[]{109, 88, 20}), TuplesKt.to(411, new int[]{109, 89, 20}),
            TuplesKt.to(412, new int[]{167, 147, 70}), TuplesKt.to(413, new int[]{201, 148, 70}),
            TuplesKt.to(414, new int[]{92, 81, 80}), TuplesKt.to(415, new int[]{99, 81, 80}),
            TuplesKt.to(416, new int[]{150, 139, 130}), TuplesKt.to(417, new int[]{158, 139, 130}),
            TuplesKt.to(418, new int[]{132, 163, 80}), TuplesKt.to(419, new int[]{132, 163, 80}),
            TuplesKt.to(420, new int[]{164, 196, 110}), TuplesKt.to(421, new int[]{164, 196, 110}),
            TuplesKt.to(422, new int[]{211, 229, 160}), TuplesKt.to(423, new int[]{211, 229, 160}),
            TuplesKt.to(424, new int[]{135, 90, 160}), TuplesKt.to(425, new int[]{135, 90, 160}),
            TuplesKt.to(426, new int[]{190, 184, 210}), TuplesKt.to(427, new int[]{190, 184, 210}),
            TuplesKt.to(428, new int[]{144, 200, 120}), TuplesKt.to(429, new int[]{144, 200, 120}));

    /**
     * Returns specialFormTable itself, so every call yields the same map object.
     */
    public final Map getAlternativeStats() {
        return specialFormTable;
    }

    /**
     * Returns formTable itself, the large map, while getAlternativeStats returns the five-entry
     * one.
     */
    public final Map getLegacyStats() {
        return formTable;
    }

    public final List getSpecialFormIds() {
        return specialFormIds;
    }

    /**
     * This getter and the array getters below return the backing array itself, not a copy, so a
     * write through the result changes the table for every later caller.
     */
    public final int[] getCandyCosts() {
        return primaryLevelCosts;
    }

    /**
     * Returns secondaryLevelCosts, which differs from the array from getCandyCosts only at indices
     * 34 to 38.
     */
    public final int[] getPurifiedCandyCosts() {
        return secondaryLevelCosts;
    }

    public final int[] getXlCandyCosts() {
        return extraCandyCosts;
    }

    /**
     * Returns extraDustCosts, the array whose nonzero pairs run from 9 to 18.
     */
    public final int[] getPurifiedXlCandyCosts() {
        return extraDustCosts;
    }

    public final double[] getCpMultipliers() {
        return cpMultipliers;
    }

    public final double[] getLevelFactors() {
        return levelFactors;
    }

    public final int[] getCpBreakpoints() {
        return cpBreakpoints;
    }

    /**
     * Truncates (level - 1) / 2 toward zero: level 5.0 gives 2, level 4.0 gives 1 (from 1.5), and
     * any level from 1.0 up to just under 3.0 gives 0.
     */
    public final int levelToHalfIndex(double level) {
        return (int)((level - 1.0D) / 2.0D);
    }

    // Levels advance in half steps starting at 1.0; each step is one table entry.
    public final int levelToIndex(double level) {
        // Truncation toward zero: level 40.0 gives 78, level 1.25 gives 0 (from 0.5), and level
        // 0.5 gives -1, which isValidIndex rejects.
        return (int)(level * 2.0D - 2.0D);
    }

    /**
     * Drops the fractional part of level - 1: level 2.5 gives 1, level 3.0 gives 2.
     */
    public final int getPowerUpIndex(double level) {
        return (int)(level - 1.0D);
    }

    /**
     * Inverse of levelToHalfIndex for whole results: index 2 gives level 5.0 and index 0 gives
     * 1.0.
     */
    public final double getLevelForDustIndex(int index) {
        return (double)(index * 2) + 1.0D;
    }

    /**
     * Inverse of levelToIndex on exact half levels: index 0 gives 1.0, index 78 gives 40.0 and
     * index 108 gives 55.0.
     */
    public final double indexToHalfLevel(int index) {
        return ((double)index + 2.0D) / 2.0D;
    }

    /**
     * Accepts any level whose truncated index lands in cpMultipliers, so 1.25 passes through index
     * 0 although it is not a half level; isExactLevel adds that check.
     */
    public final boolean isValidLevel(double level) {
        return this.isValidIndex(this.levelToIndex(level));
    }

    /**
     * Round-trips the level through its index: 1.25 goes to index 0 and back to 1.0, which
     * differs, so it fails. 40.0 goes to 78 and back to 40.0, and it passes because index 78 is in
     * range.
     */
    public final boolean isExactLevel(double level) {
        int index = this.levelToIndex(level);
        return level == this.indexToHalfLevel(index) && this.isValidIndex(index);
    }

    /**
     * Bounds check against the 109 multipliers: 0 through 108 pass, -1 and 109 fail.
     */
    public final boolean isValidIndex(int index) {
        return 0 <= index && cpMultipliers.length > index;
    }

    /**
     * The lower end is tested as a level and the upper end through its index: min must be at least
     * 1.0 and max must land inside cpMultipliers. A max of 55.0 (index 108) passes, and 55.5
     * (index 109) fails.
     */
    public final boolean isValidLevelRange(DoubleInterval levelRange) {
        Intrinsics.checkNotNullParameter(levelRange, "levelRange");
        return levelRange.getMin() >= 1.0D && this.levelToIndex(levelRange.getMax()) < cpMultipliers.length;
    }

    /**
     * Null or empty gives an empty string. Each listed name must match the whole string exactly,
     * case included, so "Zen Galarian" is not caught by "Zen" and yields N. Any other name falls
     * back to its first character, for example "Alolan" gives A. Several names share a letter:
     * Dusk Mane, Midday and M all give M.
     */
    public final String abbreviateForm(String form) {
        return form == null || form.length() == 0 ? "" : (Intrinsics.areEqual(form, "Zen") ? "Z" : (Intrinsics.areEqual(form, "School") ? "S" : (Intrinsics.areEqual(form, "Dawn Wings") ? "W" : (Intrinsics.areEqual(form, "Dusk Mane") ? "M" : (Intrinsics.areEqual(form, "Midnight") ? "N" : (Intrinsics.areEqual(form, "Midday") ? "M" : (Intrinsics.areEqual(form, "Ultra") ? "U" : (Intrinsics.areEqual(form, "Sunny") ? "S" : (Intrinsics.areEqual(form, "Summer") ? "S" : (Intrinsics.areEqual(form, "Snowy") ? "W" : (Intrinsics.areEqual(form, "Spring") ? "P" : (Intrinsics.areEqual(form, "XXL") ? "X" : (Intrinsics.areEqual(form, "XL") ? "L" : (Intrinsics.areEqual(form, "M") ? "M" : (Intrinsics.areEqual(form, "XS") ? "S" : (Intrinsics.areEqual(form, "Fan") ? "F" : (Intrinsics.areEqual(form, "Pom-Pom") ? "O" : (Intrinsics.areEqual(form, "Pa'u") ? "P" : (Intrinsics.areEqual(form, "Solo") ? "O" : (Intrinsics.areEqual(form, "Standard") ? "S" : (Intrinsics.areEqual(form, "Frost") ? "R" : (Intrinsics.areEqual(form, "Standard Galarian") ? "G" : (Intrinsics.areEqual(form, "Zen Galarian") ? "N" : String.valueOf(form.charAt(0)))))))))))))))))))))))));
    }

    public final IntRange getAttackRange() {
        return attackRange;
    }

    /**
     * second is tested first. Below 1.5 it gives NO whatever first is; otherwise first above 1.5
     * gives YES, and first at or under 1.5 gives MAYBE. Example: (1.2, 1.8) is MAYBE and (1.6,
     * 1.4) is NO.
     */
    private final Verdict classifyAt1_5(double first, double second) {
        return second < 1.5D ? Verdict.NO : (first > 1.5D ? Verdict.YES : Verdict.MAYBE);
    }

    /**
     * second at or under 1.75 gives YES before first is looked at; otherwise first above 2.0 gives
     * NO, else MAYBE. Example: (2.5, 1.7) is YES and (1.9, 1.8) is MAYBE.
     */
    private final Verdict classifyAt2(double first, double second) {
        return second <= 1.75D ? Verdict.YES : (first > 2.0D ? Verdict.NO : Verdict.MAYBE);
    }

    /**
     * second below 0.5 gives YES; otherwise first above 0.5 gives NO, else MAYBE. Example: (0.4,
     * 0.6) is MAYBE and (0.7, 0.6) is NO.
     */
    public final Verdict classifyAt0_5(double first, double second) {
        return second < 0.5D ? Verdict.YES : (first > 0.5D ? Verdict.NO : Verdict.MAYBE);
    }

    /**
     * Runs classifyAt1_5 on half and two, and only when that gives MAYBE does it fall back to
     * classifyAt2 on first and second. Example: half 1.2 with two 1.8 is MAYBE, so first 1.0 with
     * second 1.7 decides YES. With two at 1.4 the answer is NO, and first and second are never
     * consulted.
     */
    public final Verdict classifyCombined(double first, double second, double half, double two) {
        Verdict v = this.classifyAt1_5(half, two);
        return v == Verdict.MAYBE ? this.classifyAt2(first, second) : v;
    }

    /**
     * The verdict comes from half and two alone through classifyAt0_5; first and second are
     * accepted but not read.
     */
    public final Verdict classifyByPair(double first, double second, double half, double two) {
        return this.classifyAt0_5(half, two);
    }

    /**
     * Direct array lookup with no range check: a level whose index falls outside 0 to 108, such as
     * 55.5 or 0.5, throws ArrayIndexOutOfBoundsException. Call isValidLevel first when the level
     * is not known to be in range. Level 40.0 reads index 78, 0.7903.
     */
    public final double getCpMultiplier(double level) {
        return cpMultipliers[this.levelToIndex(level)];
    }

    /**
     * Lower bound built from first under the classifyAt1_5 verdict on (first, second). YES keeps
     * first, NO squares it, and MAYBE takes the smaller of the two; then 0.5 is subtracted and the
     * result is clamped at 0. Example: (1.2, 1.8) is MAYBE, min(1.2, 1.44) = 1.2, giving 0.7;
     * (2.0, 1.0) is NO, so 4.0 gives 3.5.
     */
    public final double adjustLower(double first, double second) {
        double value;
        switch (this.classifyAt1_5(first, second)) {
            case YES:
                value = first;
                break;
            case NO:
                value = first * first;
                break;
            case MAYBE:
                // The square is the smaller value for first between 0 and 1; above 1, first itself
                // is.
                value = Math.min(first, first * first);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        double adjusted = value;
        // The clamp keeps the bound from going negative: first 0.3 under NO squares to 0.09, and
        // 0.09 - 0.5 becomes 0.0.
        return Math.max(adjusted - 0.5D, 0.0D);
    }

    /**
     * Upper counterpart of adjustLower, built from second under the same verdict. YES keeps
     * second, NO squares it, and MAYBE takes the larger of the two; then 0.5 is added, with no
     * clamp. Example: (1.2, 1.8) is MAYBE, max(1.8, 3.24) = 3.24, giving 3.74; (2.0, 1.0) is NO,
     * giving 1.5.
     */
    public final double adjustUpper(double first, double second) {
        double value;
        switch (this.classifyAt1_5(first, second)) {
            case YES:
                value = second;
                break;
            case NO:
                value = second * second;
                break;
            case MAYBE:
                // The square is the larger value for second above 1; between 0 and 1, second
                // itself is.
                value = Math.max(second, second * second);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        double adjusted = value;
        return adjusted + 0.5D;
    }

    /**
     * Exact string match against the seven values 0 to 5 and 9, so "6", "10" or " 1" with a space
     * return false. A null argument makes the Kotlin not-null check throw before any comparison.
     */
    public final boolean isSimpleOcrCost(String ocrEvoCost) {
        Intrinsics.checkNotNullParameter(ocrEvoCost, "ocrEvoCost");
        return Intrinsics.areEqual(ocrEvoCost, "0") || Intrinsics.areEqual(ocrEvoCost, "1") || Intrinsics.areEqual(ocrEvoCost, "2") || Intrinsics.areEqual(ocrEvoCost, "3") || Intrinsics.areEqual(ocrEvoCost, "4") || Intrinsics.areEqual(ocrEvoCost, "5") || Intrinsics.areEqual(ocrEvoCost, "9");
    }

    /**
     * True only for the seven listed ids. The id is compared as given, with no monster or
     * base-form lookup.
     */
    public final boolean isExcludedId(int id) {
        switch(id) {
            case 236:
            case 280:
            case 281:
            case 415:
            case 667:
            case 677:
            case 915:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reads the dex number of the monster's base form, so every form sharing that base gets the
     * same answer; true for the eight listed numbers.
     */
    public final boolean isBannedForm(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        switch(monster.getBaseForm().getDexNumber()) {
            case 29:
            case 32:
            case 592:
            case 593:
            case 668:
            case 678:
            case 876:
            case 916:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the first entry's species picks the order: dex number 710 sorts with
     * PrimaryStatComparator and 711 with SecondaryStatComparator, each by stamina ascending. A
     * null or empty list, or any other first dex number, returns null instead of a list, so
     * callers must handle null. sortedWith returns a new list and leaves the argument unchanged,
     * and its stable sort keeps entries with equal stamina in input order.
     */
    public final List sortByStatRank(List entries) {
        // Elements are cast to MonsterShadow, so a list holding another type fails here with
        // ClassCastException.
        Integer dexNumber = entries != null && !entries.isEmpty() ? ((MonsterShadow)entries.get(0)).getSpecies().getDexNumber() : null;
        if (dexNumber != null) {
            // dexNumber is a boxed Integer; == against an int literal unboxes it, so the values
            // compare numerically.
            if (dexNumber == 710) {
                return CollectionsKt.sortedWith(entries, new PrimaryStatComparator());
            }

            if (dexNumber == 711) {
                return CollectionsKt.sortedWith(entries, new SecondaryStatComparator());
            }
        }

        return null;
    }

    /**
     * Tests the base form's dex number against four listed values.
     */
    public final boolean isShadowLike(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        switch(monster.getBaseForm().getDexNumber()) {
            case 492:
            case 720:
            case 718:
            case 800:
                return true;
            default:
                return false;
        }
    }

    /**
     * Passes a fixed cutoff to SimpleDate.isOnOrBefore, so only the date argument changes the
     * answer.
     */
    private final boolean isPastEventDate(SimpleDate date) {
        return date.isOnOrBefore(2018, 12, 14);
    }

    /**
     * Looks up the monster's own id, not its base-form dex number, and only in specialFormTable;
     * keys found only in formTable return false.
     */
    public final boolean hasSpecialForm(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        return specialFormTable.containsKey(monster.getId());
    }

    /**
     * Both conditions must hold. && stops once hasSpecialForm is false, so the date is checked
     * only for the five ids in specialFormTable.
     */
    public final boolean isCatchableOnDate(MonsterStats monster, SimpleDate catchDate) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(catchDate, "catchDate");
        return this.hasSpecialForm(monster) && this.isPastEventDate(catchDate);
    }

    /**
     * A read move counts when it was resolved: not null and not the sentinel id of an unresolved
     * move.
     */
    public final boolean isValidMove(Move move) {
        return move != null && move.getId() != Move.getInvalidId();
    }

    /**
     * Null returns false; otherwise true only for move id 176.
     */
    public final boolean isCupItem(Move move) {
        return move != null && move.getId() == 176;
    }

    /**
     * Null returns false; otherwise the id must lie within sharedRange inclusive, so 215 and 232
     * pass while 214 and 233 fail.
     */
    public final boolean isInIvRange(Move move) {
        if (move != null) {
            IntProgression range = sharedRange;
            int first = range.getFirst();
            int last = range.getLast();
            int moveId = move.getId();
            if (first <= moveId && moveId <= last) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same base-form lookup as isBannedForm, with six values; 668, 678, 876 and 916 appear in both
     * lists.
     */
    public final boolean isRestricted(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        switch(monster.getBaseForm().getDexNumber()) {
            case 282:
            case 475:
            case 668:
            case 678:
            case 876:
            case 916:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true at the first entry that passes isRestricted and stops the loop there; an empty
     * list returns false. Entries are cast to MonsterStats, and a null entry fails the not-null
     * check inside isRestricted.
     */
    public final boolean containsSpecialMonster(List possibleMonsters) {
        Intrinsics.checkNotNullParameter(possibleMonsters, "possibleMonsters");
        if (possibleMonsters.isEmpty()) {
            return false;
        }

        Iterator it = possibleMonsters.iterator();
        while (it.hasNext()) {
            MonsterStats monster = (MonsterStats) it.next();
            if (INSTANCE.isRestricted(monster)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the family's own dex number, not a base form's, against five listed values.
     */
    public final boolean isCandyBoostable(MonsterFamily candyMonster) {
        Intrinsics.checkNotNullParameter(candyMonster, "candyMonster");
        switch(candyMonster.getDexNumber()) {
            case 280:
            case 667:
            case 677:
            case 876:
            case 916:
                return true;
            default:
                return false;
        }
    }

    /**
     * Compares the base attack value with 592 rather than a dex number or id; true only on exact
     * equality.
     */
    public final boolean isStrongForm(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        return monster.getBaseAttack() == 592;
    }

    /**
     * True only for dex numbers 29 and 32, the same pair that opens the list in isBannedForm.
     */
    public final boolean isNidoranFamily(MonsterFamily baseMonster) {
        Intrinsics.checkNotNullParameter(baseMonster, "baseMonster");
        switch(baseMonster.getDexNumber()) {
            case 29:
            case 32:
                return true;
            default:
                return false;
        }
    }

    /**
     * Matches the value from getGeneration() against the listed values. The switch has no default
     * branch, so any value outside the list leaves result false.
     */
    public final boolean isEventMonster(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        boolean result = false;
        switch(monster.getGeneration()) {
            case 412:
            case 413:
            case 422:
            case 423:
            case 487:
            case 492:
            case 493:
            case 550:
            case 585:
            case 586:
            case 592:
            case 593:
            case 641:
            case 642:
            case 645:
            case 647:
            case 648:
            case 668:
            case 678:
            case 710:
            case 711:
            case 741:
            case 745:
            case 746:
            case 849:
            case 854:
            case 855:
            case 875:
            case 876:
            case 888:
            case 889:
            case 892:
            case 905:
            case 916:
            case 931:
            case 978:
            case 982:
                result = true;
        }

        return result;
    }
}
