/*
 * Computes an arc angle in radians from a level index, and the arc level it needs from an
 * ArcTrainerLevelConfig. The level's CP multiplier is placed between the table's first multiplier
 * and the one at the arc level, and that fraction widens the angle from π up to 2π, or 2.05π with
 * startFromMaxArcLevel. A config holds a minLevel and an ordered list of ArcInfo steps.
 * infoForLevel picks the step for a level, and ArcInfo.arcForLevel turns it into an int arc.
 * arcRadFromExperience chains config lookup, MonsterRules index conversion and
 * arcRadFromLevelIndex. Both types are read and written as JSON through kotlinx.serialization
 * under the element names in their generated descriptors.
 */
package com.evnorix.calcy.calc;

import app.util.AppLog;
import app.util.DoubleInterval;

import com.evnorix.calcy.gamestats.MonsterRules;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

public final class ArcCalc {

    /**
     * Single shared instance; the private constructor below keeps it the only one.
     */
    public static final ArcCalc INSTANCE = new ArcCalc();

    /**
     * Tag passed to AppLog by arcRadFromLevelIndex and ArcTrainerLevelConfig.Companion.fromJson.
     */
    private static final String logTag;

    static {
        // Resolved once at class initialisation; checkNotNull throws there if Kotlin reflection
        // reports no simple name.
        String simpleName = Reflection.getOrCreateKotlinClass(ArcCalc.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        logTag = simpleName;
    }

    public static final String getLogTag() {
        return logTag;
    }

    // Default-argument bridge: bit 4 of the mask selects the default for startFromMaxArcLevel.
    public static double arcRadFromLevelIndex$default(ArcCalc calc, int monsterLevel, int arcLevel, boolean startFromMaxArcLevel, int mask, Object unused) {
        // Apart from the flag, all arguments pass through unchanged, so the result equals a direct
        // call with false when bit 4 is set and with the caller's flag otherwise.
        return calc.arcRadFromLevelIndex(monsterLevel, arcLevel, (mask & 4) != 0 ? false : startFromMaxArcLevel);
    }

    public final double arcRadFromLevelIndex(int monsterLevel, int arcLevel, boolean startFromMaxArcLevel) {
        double arcrad;
        MonsterRules rules = MonsterRules.INSTANCE;
        // monsterLevel is used directly as an index into the multiplier table. Only arcLevel goes
        // through levelToIndex.
        if (rules.isValidIndex(monsterLevel)) {
            double localCpM = rules.getCpMultipliers()[monsterLevel];
            double minCpM = rules.getCpMultipliers()[0];
            // The upper reference point is the multiplier at the arc level, so reaching that level
            // gives a fraction of 1.
            double maxCpM = rules.getCpMultipliers()[rules.levelToIndex(arcLevel)];
            // Lets the fraction overshoot the arc level by at most 5 percent, and only when the
            // flag is set.
            double maxEffectiveCPMFactor = startFromMaxArcLevel ? 1.05 : 1.0;
            // The fraction is clamped to [0, cap]. For example, a local multiplier halfway between
            // min and max gives 0.5, so the result is 1.5π. A local multiplier past max gives 1.0,
            // or 1.05 with the flag, so the result is 2π or 2.05π.
            double cpMFactor = Math.max(0, Math.min(maxEffectiveCPMFactor,
                    ((localCpM - minCpM) / (maxCpM - minCpM))));
            double arcFactor = 1.0 + cpMFactor;
            arcrad = Math.PI * arcFactor;
        } else {
            // An index outside the table is not an error for callers: it is logged at debug level
            // and gives the same π as a zero fraction.
            AppLog.INSTANCE.logDebug(logTag, "getArcRadFromLevelIndex() - invalid monsterLevel: " + monsterLevel);
            // just return PI
            arcrad = Math.PI;
        }
        return arcrad;
    }

    /**
     * The arc level is taken from the config for the given level and boost. arcValueAt throws
     * NoSuchElementException when no step applies. exp is converted to a table index by
     * MonsterRules before the angle is computed.
     */
    public final double arcRadFromExperience(double exp, int level, boolean isBoosted, ArcTrainerLevelConfig arcTrainerLevelConfig, boolean startFromMaxArcLevel) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(arcTrainerLevelConfig, "arcTrainerLevelConfig");
        int arcLevel = arcTrainerLevelConfig.arcValueAt(level, isBoosted);
        return arcRadFromLevelIndex(MonsterRules.INSTANCE.levelToIndex(exp), arcLevel, startFromMaxArcLevel);
    }


    private ArcCalc () {
    }

    /**
     * One step of an arc schedule. It applies from startLevel on, adds increment to the level,
     * caps the sum at maxArc, and adds bonus when boosted. Instances are immutable.
     */
    public static final class ArcInfo {
        private final int startLevel;
        private final int bonus;
        private final int increment;
        private final int maxArc;

        public ArcInfo(int startLevel, int bonus, int increment, int maxArc) {
            this.startLevel = startLevel;
            this.bonus = bonus;
            this.increment = increment;
            this.maxArc = maxArc;
        }

        
        /**
         * Generated kotlinx.serialization serializer for ArcInfo. It writes and reads the four int
         * fields at element indexes 0 to 3.
         */
        public static final class $serializer implements GeneratedSerializer<ArcInfo> {
            public static final $serializer INSTANCE;
            private static final PluginGeneratedSerialDescriptor descriptor;

            
            @Override
            public KSerializer[] childSerializers() {
                // One int serializer per element, in descriptor order.
                return new KSerializer[]{IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE};
            }

            
            @Override
            public ArcInfo deserialize(Decoder decoder) {
                int startLevel;
                int bonus;
                int increment;
                int maxArc;
                int seenMask;
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor serialDesc = getDescriptor();
                CompositeDecoder composite = decoder.beginStructure(serialDesc);
                // Sequential decoding reads all four elements in index order, so every bit of the
                // seen mask is set at once.
                if (composite.decodeSequentially()) {
                    startLevel = composite.decodeIntElement(serialDesc, 0);
                    bonus = composite.decodeIntElement(serialDesc, 1);
                    increment = composite.decodeIntElement(serialDesc, 2);
                    maxArc = composite.decodeIntElement(serialDesc, 3);
                    seenMask = 15;
                } else {
                    startLevel = 0;
                    bonus = 0;
                    increment = 0;
                    maxArc = 0;
                    seenMask = 0;
                    boolean decoding = true;
                    // Elements may arrive in any order. Each one sets its own bit in seenMask, -1
                    // ends the structure, and any other index throws UnknownFieldException.
                    while (decoding) {
                        int index = composite.decodeElementIndex(serialDesc);
                        if (index != -1) {
                            if (index == 0) {
                                startLevel = composite.decodeIntElement(serialDesc, 0);
                                seenMask |= 1;
                            } else if (index == 1) {
                                bonus = composite.decodeIntElement(serialDesc, 1);
                                seenMask |= 2;
                            } else if (index == 2) {
                                increment = composite.decodeIntElement(serialDesc, 2);
                                seenMask |= 4;
                            } else {
                                if (index != 3) {
                                    throw new UnknownFieldException(index);
                                }
                                maxArc = composite.decodeIntElement(serialDesc, 3);
                                seenMask |= 8;
                            }
                        } else {
                            decoding = false;
                        }
                    }
                }
                composite.endStructure(serialDesc);
                // Fields never seen stay 0 here. The mask lets the synthetic constructor reject
                // the object instead of building it with those zeros.
                return new ArcInfo(seenMask, startLevel, bonus, increment, maxArc, null);
            }

            
            @Override
            public void serialize(Encoder encoder, ArcInfo value) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(value, "value");
                SerialDescriptor serialDesc = getDescriptor();
                CompositeEncoder composite = encoder.beginStructure(serialDesc);
                // Element writing lives in the static write method, so encoding order is defined
                // in one place.
                ArcInfo.write(value, composite, serialDesc);
                composite.endStructure(serialDesc);
            }

            
            @Override
            public KSerializer[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            
            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            private $serializer() {
            }

            static {
                $serializer arcInfoSerializer = new $serializer();
                INSTANCE = arcInfoSerializer;
                // The descriptor is built once per class load with four elements, none optional.
                // The names below are the JSON keys, so renaming one makes previously written JSON
                // fail to decode.
                PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.calc.ArcCalc.ArcInfo", arcInfoSerializer, 4);
                pluginGeneratedSerialDescriptor.addElement("arcMin", false);
                pluginGeneratedSerialDescriptor.addElement("arcTBu", false);
                pluginGeneratedSerialDescriptor.addElement("arcTTL", false);
                pluginGeneratedSerialDescriptor.addElement("arcTma", false);
                descriptor = pluginGeneratedSerialDescriptor;
            }
        }


        
        /**
         * Field-by-field value comparison. The class itself does not override equals.
         */
        public final boolean isSameAs(ArcInfo o) {

            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(o, "o");
            if (startLevel != o.startLevel) {
                return false;
            }
            if (bonus != o.bonus) {
                return false;
            }
            if (increment != o.increment) {
                return false;
            }
            return maxArc == o.maxArc;
        }

        
        /**
         * For example, with ArcInfo(0, 1, 10, 40): level 25 gives min(35, 40) = 35, or 36 when
         * boosted. Level 35 gives min(45, 40) = 40, or 41 when boosted, so the bonus can exceed
         * maxArc.
         */
        public final int arcForLevel(int level, boolean isBoosted) {
            int base = Math.min((level + increment), maxArc);
            int bonus = bonusFor(isBoosted);
            return base + bonus;
        }

        
        public final int bonusFor(boolean isBoosted) {
            // The bonus counts only when boosted, so unboosted callers always get 0 added.
            return isBoosted ? bonus : 0;
        }

        
        public final int getMaxArc() {
            return maxArc;
        }

        
        public final int getStartLevel() {
            return startLevel;
        }

        /**
         * Element indexes must match the descriptor order and the indexes read in deserialize.
         */
        public static final void write(ArcInfo self, CompositeEncoder output, SerialDescriptor serialDescriptor) {
            output.encodeIntElement(serialDescriptor, 0, self.startLevel);
            output.encodeIntElement(serialDescriptor, 1, self.bonus);
            output.encodeIntElement(serialDescriptor, 2, self.increment);
            output.encodeIntElement(serialDescriptor, 3, self.maxArc);
        }

        public ArcInfo(int seen1, int startLevel2, int bonus2, int increment2, int maxArc2, SerializationConstructorMarker serializationConstructorMarker) {
            // 15 has one bit per element, so any element missing from the input throws a
            // missing-field exception naming it via the descriptor.
            if (15 != (seen1 & 15)) {
                PluginExceptionsKt.throwMissingFieldException(seen1, 15, $serializer.INSTANCE.getDescriptor());
            }
            this.startLevel = startLevel2;
            this.bonus = bonus2;
            this.increment = increment2;
            this.maxArc = maxArc2;
        }

        
        public static final Companion Companion = new Companion(null);

        public static final class Companion {

            public Companion(DefaultConstructorMarker $constructor_marker) {
                this();
            }

            
		    public final KSerializer serializer() {
			    return $serializer.INSTANCE;
            }

            private Companion() {
            }
        }
    }

    /**
     * Arc schedule for a trainer: a minLevel used to order configs, plus ArcInfo steps searched by
     * startLevel.
     */
    public static final class ArcTrainerLevelConfig {
        private final int minLevel;
        private final List<ArcInfo> arcInfos;

        public final DoubleInterval calcResult(int level, boolean isBoosted) {
            // The interval runs from 1.0 up to the arc value for this level and boost.
            return new DoubleInterval(1.0, arcAsDouble(level, isBoosted));
        }

        // Returns the last entry whose start level has been reached.
        public final ArcInfo infoForLevel(int level) {
            List<ArcInfo> infos = this.arcInfos;
            // Starting the iterator at size() scans from the last step backwards, so the last step
            // whose startLevel is reached wins. With steps starting at 0 and 31, level 30 gets the
            // first step and level 31 the second.
            ListIterator<ArcInfo> iterator = infos.listIterator(infos.size());
            while (iterator.hasPrevious()) {
                ArcInfo it = iterator.previous();
                if (level >= it.getStartLevel()) {
                    return it;
                }
            }
            // Reached when the list is empty or the level is below every startLevel. fromJson
            // rejects empty lists, but a constructed config can still be empty.
            throw new NoSuchElementException("List contains no element matching the predicate.");
        }

        
        public final int arcValueAt(int level, boolean isBoosted) {
            return infoForLevel(level).arcForLevel(level, isBoosted);
        }

        /**
         * The cap and the arc value come from the same step, and the bonus appears on both sides.
         * The result is therefore true only when maxAdditionalArc + min(level, 30) exceeds
         * min(level + increment, maxArc).
         */
        public final boolean exceedsArc(int level, boolean isBoosted, int maxAdditionalArc) {
            double adjustedArcCap = effectiveArcCap(level, isBoosted, maxAdditionalArc);
            return adjustedArcCap > (double) arcValueAt(level, isBoosted);
        }

        public final List<ArcInfo> getArcInfos() {
            return arcInfos;
        }

        public final int getMinLevel() {
            return minLevel;
        }

        /**
         * Looks only at unboosted values and only through level 50. It returns null when the arc
         * stays constant up to 50, or when level is already 50 or more.
         */
        public final Integer nextChangeLevel(int level) {
            int startArc = arcValueAt(level, false);
            // With steps (0, 1, 10, 40) and (31, 1, 10, 50), level 25 has arc 35 and level 26 has
            // 36, so 26 is returned. From level 30 (arc 40), level 31 switches steps and gives 41.
            for (int l = level + 1; l < 51; l++) {
                int newArc = arcValueAt(l, false);
                if (newArc != startArc) {
                    return l;
                }
            }
            return null;
        }

        /**
         * Ordering between configs depends only on minLevel, and is strict, so equal minLevels are
         * neither above nor below each other.
         */
        public final boolean isAbove(ArcTrainerLevelConfig other) {

            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(other, "other");
            return this.minLevel > other.minLevel;
        }

        public final boolean isAtOrBelow(ArcTrainerLevelConfig other) {

            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(other, "other");
            return !isBelow(other);
        }

        public final boolean isBelow(ArcTrainerLevelConfig other) {

            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(other, "other");
            // Defined as the mirror of isAbove, so the two always agree for any pair.
            return other.isAbove(this);
        }

        
        public final double arcAsDouble (int level, boolean isBoosted) {
            return (double)arcValueAt(level, isBoosted);
        }

        /**
         * For example, at level 35 unboosted with maxAdditionalArc 5 on the step (31, 1, 10, 50):
         * 5 + min(35, 30) + 0 = 35, and arcForLevel is min(45, 50) = 45, so 45 is returned. The
         * result is never below the step's own arc value.
         */
        public final double effectiveArcCap(int level, boolean isBoosted, int maxAdditionalArc) {
            ArcInfo info = infoForLevel(level);
            int originalBaseCap = 31;
            double arcTBnCap = (double) (maxAdditionalArc + Math.min(level, (originalBaseCap - 1)) + info.bonusFor(isBoosted));
            return Math.max(arcTBnCap, (double)info.arcForLevel(level, isBoosted));
        }

        
        /**
         * Returns the cap of the applicable step only, without bonus. It throws like infoForLevel
         * when no step applies.
         */
        public final double maxArcAt (int level) {
            ArcInfo info = infoForLevel(level);
            return info.getMaxArc();
        }

        
        /**
         * Compares minLevel, then the step lists position by position with ArcInfo.isSameAs. The
         * same steps in a different order count as different.
         */
        public final boolean hasSameContent(ArcTrainerLevelConfig o) {

            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(o, "o");
            if (minLevel != o.minLevel) {
                return false;
            }
            if (arcInfos.size() != o.arcInfos.size()) {
                return false;
            }
            int i = 0;
            int size = arcInfos.size();
            for (; i < size; i++) {
                ArcInfo arcInfo = arcInfos.get(i);
                ArcInfo oArcInfo = o.arcInfos.get(i);
                if (!arcInfo.isSameAs(oArcInfo)) {
                    return false;
                }
            }
            return true;
        }

        
        public final String toJsonString(boolean pretty) {
            boolean isPretty = pretty;
            // Pretty output is used by toString. Compact output has pretty printing explicitly
            // off. Both share the same generated serializer.
            Json jsonToUse = isPretty ? prettyJson : compactJson;
            jsonToUse.getSerializersModule();
            return jsonToUse.encodeToString(ArcTrainerLevelConfig.Companion.serializer(),
                    this);
        }

        
        @Override
        public String toString() {
            return this.toJsonString(true);
        }

        /**
         * Stores the given list reference as is. Steps should be in ascending startLevel order,
         * because infoForLevel takes the last match.
         */
        public ArcTrainerLevelConfig(int minLevel, List<ArcInfo> arcInfos) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(arcInfos, "arcInfos");
            this.minLevel = minLevel;
            this.arcInfos = arcInfos;
        }

        
        public static final class $serializer implements GeneratedSerializer<ArcTrainerLevelConfig> {
            public static final $serializer INSTANCE;
            private static final PluginGeneratedSerialDescriptor descriptor;

            
            @Override
            public KSerializer[] childSerializers() {
                // Element 0 uses IntSerializer directly, which is why the shared serializers array
                // holds null at index 0. Element 1 is the list serializer.
                KSerializer[] serializerArr = ArcTrainerLevelConfig.getSerializers();
                return new KSerializer[]{IntSerializer.INSTANCE, serializerArr[1]};
            }

            
            @Override
            public ArcTrainerLevelConfig deserialize(Decoder decoder) {
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor serialDesc = getDescriptor();
                CompositeDecoder composite = decoder.beginStructure(serialDesc);
                KSerializer[] serializerArr = ArcTrainerLevelConfig.getSerializers();
                int minLevel;
                List list;
                int seenMask;
                // In sequential mode both elements are read in order and the mask is set to 3
                // without per-element checks.
                if (composite.decodeSequentially()) {
                    minLevel = composite.decodeIntElement(serialDesc, 0);
                    list = (List) composite.decodeSerializableElement(serialDesc, 1, serializerArr[1], null);
                    seenMask = 3;
                } else {
                    list = null;
                    minLevel = 0;
                    seenMask = 0;
                    boolean decoding = true;
                    while (decoding) {
                        int index = composite.decodeElementIndex(serialDesc);
                        if (index == -1) {
                            decoding = false;
                        } else if (index == 0) {
                            minLevel = composite.decodeIntElement(serialDesc, 0);
                            seenMask |= 1;
                        } else {
                            if (index != 1) {
                                throw new UnknownFieldException(index);
                            }
                            // The previously decoded list is passed as the old value. A repeated
                            // key is decoded by the list serializer with that list as the old
                            // value.
                            list = (List) composite.decodeSerializableElement(serialDesc, 1, serializerArr[1], list);
                            seenMask |= 2;
                        }
                    }
                }
                composite.endStructure(serialDesc);
                // The list is null here if the key never appeared. The seen mask then lacks bit 2,
                // so the synthetic constructor throws before a null list is stored.
                return new ArcTrainerLevelConfig(seenMask, minLevel, list, null);
            }

            
            @Override
            public void serialize(Encoder encoder, ArcTrainerLevelConfig value) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(value, "value");
                SerialDescriptor serialDesc = getDescriptor();
                CompositeEncoder composite = encoder.beginStructure(serialDesc);
                ArcTrainerLevelConfig.write(value, composite, serialDesc);
                composite.endStructure(serialDesc);
            }

            
            @Override
            public KSerializer[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            
            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            private $serializer() {
            }

            static {
                $serializer arcTrainerLevelConfigSerializer = new $serializer();
                INSTANCE = arcTrainerLevelConfigSerializer;
                // The two names below are the JSON keys read by fromJson and written by
                // toJsonString. Changing them breaks existing JSON.
                PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.evnorix.calcy.calc.ArcCalc.ArcTrainerLevelConfig", arcTrainerLevelConfigSerializer, 2);
                pluginGeneratedSerialDescriptor.addElement("arcTVC2", false);
                pluginGeneratedSerialDescriptor.addElement("arcList2", false);
                descriptor = pluginGeneratedSerialDescriptor;
            }
        }


        public static final void write(ArcTrainerLevelConfig self, CompositeEncoder output, SerialDescriptor serialDesc) {
            KSerializer[] serializers = ArcTrainerLevelConfig.serializers;
            output.encodeIntElement(serialDesc, 0, self.minLevel);
            // The step list is written through the ArrayListSerializer in slot 1, which delegates
            // each element to ArcInfo's serializer.
            output.encodeSerializableElement(serialDesc, 1, serializers[1], self.arcInfos);
        }

        public ArcTrainerLevelConfig(int seen1, int minLevel2, List<ArcInfo> arcInfos2, SerializationConstructorMarker serializationConstructorMarker) {
            // 3 covers both elements, so JSON lacking either key fails with a missing-field
            // exception.
            if (3 != (seen1 & 3)) {
                PluginExceptionsKt.throwMissingFieldException(seen1, 3, $serializer.INSTANCE.getDescriptor());
            }
            this.minLevel = minLevel2;
            this.arcInfos = arcInfos2;
        }

        
        /**
         * Indexed by element. Index 0 is null because the int element never looks up this array.
         */
        private static final KSerializer[] serializers = {null, new ArrayListSerializer(ArcInfo.$serializer.INSTANCE)};

        
        /**
         * A single config with minLevel -100 whose second step starts at level 40.
         */
        private static final List<ArcTrainerLevelConfig> primaryConfigs = CollectionsKt.listOf(new ArcTrainerLevelConfig(-100, CollectionsKt.listOf(new ArcInfo[]{new ArcInfo(0, 1, 10, 40), new ArcInfo(40, 1, 10, 50)})));

        
        /**
         * Same steps as the primary list except that the second step starts at level 31. The
         * default configs use this list.
         */
        private static final List<ArcTrainerLevelConfig> secondaryConfigs = CollectionsKt.listOf(new ArcTrainerLevelConfig(-99, CollectionsKt.listOf(new ArcInfo[]{new ArcInfo(0, 1, 10, 40), new ArcInfo(31, 1, 10, 50)})));

        
        /**
         * The same list instance as secondaryConfigs, not a copy.
         */
        private static final List<ArcTrainerLevelConfig> defaultConfigs = secondaryConfigs;

        
        /**
         * Returned by getEmptyConfigs, for callers that need a config list with no entries.
         */
        private static final List<ArcTrainerLevelConfig> emptyConfigs = CollectionsKt.emptyList();

        
        private static final List<ArcTrainerLevelConfig> singleArcConfigs = CollectionsKt.listOf(new ArcTrainerLevelConfig(-100, CollectionsKt.listOf(new ArcInfo(0, 1, 2, 40))));

        
        private static final List<ArcTrainerLevelConfig> configPairs = CollectionsKt.listOf(new ArcTrainerLevelConfig[]{new ArcTrainerLevelConfig(-99, CollectionsKt.listOf(new ArcInfo[]{new ArcInfo(0, 1, 10, 40), new ArcInfo(40, 1, 10, 50)})), new ArcTrainerLevelConfig(-99, CollectionsKt.listOf(new ArcInfo[]{new ArcInfo(0, 0, 10, 40), new ArcInfo(40, 0, 10, 50)}))});

        
        /**
         * Lenient parsing is used only for input in fromJson. Output uses the pretty or compact
         * instances below.
         */
        private static final Json lenientJson = JsonKt.Json(Json.Default, JsonLenientSetup.INSTANCE);

        
        private static final Json prettyJson = JsonKt.Json(Json.Default, JsonPrettySetup.INSTANCE);

        
        private static final Json compactJson = JsonKt.Json(Json.Default, JsonCompactSetup.INSTANCE);

        
        public static final Companion Companion = new Companion(null);

        public static final class Companion {
            public Companion(DefaultConstructorMarker $constructor_marker) {
                this();
            }

            
            /**
             * Returns null instead of throwing. Malformed JSON, a missing key, an unknown key or
             * literal null all give null, as does a config with no steps, so any non-null result
             * has at least one ArcInfo.
             */
            public final ArcTrainerLevelConfig fromJson(String jsonString) {

                Intrinsics.checkNotNullParameter(jsonString, "jsonString");
                ArcTrainerLevelConfig result = null;
                try {
                    Json json = ArcTrainerLevelConfig.getLenientJson();
                    json.getSerializersModule();
                    // The nullable wrapper lets a JSON null decode to null rather than fail.
                    result = (ArcTrainerLevelConfig) json.decodeFromString(BuiltinSerializersKt.getNullable(ArcTrainerLevelConfig.Companion.serializer()),
                            jsonString);
                } catch (Exception exception) {
                    // The failure is logged together with the whole input string, and decoding
                    // continues with result still null.
                    AppLog.INSTANCE.logError(ArcCalc.getLogTag(), "Could not decode json: " + jsonString + "\n" + exception);
                }
                // An empty step list is rejected here because infoForLevel would throw for every
                // level on it.
                if (result == null || result.getArcInfos().isEmpty()) {
                    return null;
                }
                return result;
            }

            private Companion() {
            }

            
            public final List<ArcTrainerLevelConfig> getDefaultConfigs() {
                return ArcTrainerLevelConfig.getDefaultConfigs();
            }

            
            public final List<ArcTrainerLevelConfig> getEmptyConfigs() {
                return ArcTrainerLevelConfig.getEmptyConfigs();
            }

            
		    public final KSerializer serializer() {
			    return $serializer.INSTANCE;
            }

        }


        public static final KSerializer[] getSerializers() {
            return serializers;
        }

        public static final List<ArcTrainerLevelConfig> getDefaultConfigs() {
            return defaultConfigs;
        }

        public static final List<ArcTrainerLevelConfig> getEmptyConfigs() {
            return emptyConfigs;
        }

        public static final Json getLenientJson() {
            return lenientJson;
        }
    }

}
