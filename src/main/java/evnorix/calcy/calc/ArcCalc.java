/*
 * Converts a level index into an arc angle in radians and holds the per-trainer arc settings that
 * supply the arc value for that conversion. arcRadFromMonsterLevel maps a monster level to a
 * LevelTable index, asks an ArcTrainerLevelConfig for an arc value, and passes both to
 * arcRadFromLevelIndex. An ArcTrainerLevelConfig keeps an ordered list of ArcInfo entries, and
 * each lookup uses the last entry whose minLevel is reached, then applies that entry's scale, cap
 * and bonus. Both nested classes carry serializers and JSON helpers whose field indexes must agree
 * across descriptor, writeSelf, childSerializers and deserialize.
 */
package evnorix.calcy.calc;

import levels.LevelTable;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import k4.q_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import m5.g_2;
import m5.j_2;
import m5.m_2;

import org.jetbrains.annotations.NotNull;

import p5.c_2;
import p5.d_2;

import q5.b0_2;
import q5.e1_2;
import q5.f1_2;
import q5.f_2;
import q5.k0_2;
import q5.p1_2;

import r5.l_2;

import logging.Logger;

import w4.i0_2;
import w4.r_2;

public final class ArcCalc {
	public static final ArcCalc instance = new ArcCalc();
	/**
	 * Shared with the nested Companion through getLogTag so that JSON decode warnings are logged
	 * under the same tag as ArcCalc's own errors.
	 */
	private static final String logTag;

	static {
		final String tag = i0_2.b(ArcCalc.class).a();
		r_2.d(tag);
		logTag = tag;
	}

	private  ArcCalc() {}

	public static final String getLogTag() {
		return logTag;
	}

	/**
	 * Result lies between π and 2π (2.05π when capped): the level's position between LevelTable
	 * entry 0 and the entry for arcValue is clamped and shifted by one; an invalid index is logged
	 * and returns π.
	 */
	public final double arcRadFromLevelIndex(int levelIndex, int arcValue, boolean isCapped) {
		final LevelTable p = LevelTable.INSTANCE;
		if (!p.isValidLevelIndex(levelIndex)) {
			Logger.error(logTag, "getArcRadFromLevelIndex() - invalid monsterLevel: " + levelIndex);
			return Math.PI;
		} else {
			// Ratio of distances from the first table value, clamped to [0, 1] or [0, 1.05]; for
			// example a level whose value lies halfway between entry 0 and the arc entry gives
			// 0.5, so the factor becomes 1.5 and the method returns 1.5π.
			final double arcRadBaseFactor = Math.max(0.0, Math.min(isCapped ? 1.05 : 1.0, (p.getLevelValues()[levelIndex] - p.getLevelValues()[0]) / (p.getLevelValues()[LevelTable.indexOfWholeLevel(arcValue)] - p.getLevelValues()[0]))) + 1.0;
			return arcRadBaseFactor * Math.PI;
		}
	}

	// Default-argument variant: bit 2 of the mask selects isCapped = false
	public static double arcRadFromLevelIndex$default(ArcCalc calc, int levelIndex, int arcValue, boolean isCapped, int defaultsMask, Object marker) {
		return calc.arcRadFromLevelIndex(levelIndex, arcValue, (defaultsMask & 4) != 0 ? false : isCapped);
	}

	/**
	 * The arc value is looked up by rarity with the bonus flag, and isWild is passed through as
	 * the isCapped flag, so wild monsters may reach 2.05π instead of 2π.
	 */
	public final double arcRadFromMonsterLevel(double monsterLevel, int rarity, boolean applyARCTrainerBonus, ArcTrainerLevelConfig arcTrainerLevelConfig, boolean isWild) {
	    r_2.g(arcTrainerLevelConfig, "arcTrainerLevelConfig");
		return arcRadFromLevelIndex(LevelTable.indexOfLevel(monsterLevel), arcTrainerLevelConfig.arcValueAt(rarity, applyARCTrainerBonus), isWild);
	}

	@g_2
	public static final class ArcTrainerLevelConfig {
		/**
		 * Only compared by isHigherThan, isBelow, isNotBelow and sameAs; it plays no part in any
		 * arc value computation.
		 */
		private final int level;
		/**
		 * Expected in ascending minLevel order, because arcInfoFor returns the first match found
		 * scanning from the end.
		 */
		private final List<ArcInfo> arcInfos;
		private static final List<ArcTrainerLevelConfig> levelConfigsA = q_2.b(
				new ArcTrainerLevelConfig(-100, q_2.i(new ArcInfo[]{
						new ArcInfo(0, 1, 10, 40),
						new ArcInfo(40, 1, 10, 50),
				}))
		);
		private static final List<ArcTrainerLevelConfig> levelConfigsB = q_2.b(
				new ArcTrainerLevelConfig(-99, q_2.i(new ArcInfo[]{
						new ArcInfo(0, 1, 10, 40),
						new ArcInfo(31, 1, 10, 50),
				}))
		);
		/**
		 * Same list object as levelConfigsB, so getDefaultConfigs hands out the entries with
		 * thresholds 0 and 31.
		 */
		private static final List<ArcTrainerLevelConfig> defaultLevelConfigs = levelConfigsB;
		private static final List<ArcTrainerLevelConfig> emptyLevelConfigs = q_2.g();
		private static final List<ArcTrainerLevelConfig> singleLevelConfigs = q_2.b(
				new ArcTrainerLevelConfig(-100, q_2.b(new ArcInfo(0, 1, 2, 40)))
		);
		private static final List<ArcTrainerLevelConfig> allLevelConfigs = q_2.i(new ArcTrainerLevelConfig[]{
				new ArcTrainerLevelConfig(-99, q_2.i(new ArcInfo[]{
						new ArcInfo(0, 1, 10, 40),
						new ArcInfo(40, 1, 10, 50),
				})),
				new ArcTrainerLevelConfig(-99, q_2.i(new ArcInfo[]{
						new ArcInfo(0, 0, 10, 40),
						new ArcInfo(40, 0, 10, 50),
				})),
		});
		/**
		 * Used only for decoding in Companion.fromJson; encoding uses jsonFormatTrue or
		 * jsonFormatFalse instead, so reading and writing are set up by different option classes.
		 */
		private static final r5.a_2 jsonFormat = l_2.b(null, JsonOptionsLenient.INSTANCE, 1, null);
		private static final r5.a_2 jsonFormatTrue = l_2.b(null, JsonOptionsAllowSpecial.INSTANCE, 1, null);
		private static final r5.a_2 jsonFormatFalse = l_2.b(null, JsonOptionsStrict.INSTANCE, 1, null);

		// Used by the generated serializer; seenFields holds one bit per decoded property
		public ArcTrainerLevelConfig(int seenFields, int level, List arcInfos, p1_2 serializationMarker) {
			// Bit 0 stands for level and bit 1 for arcInfos; if either is missing, for example
			// seenFields 1 when only level was read, e1_2.b receives the actual bits, the required
			// mask 3 and the descriptor.
			if (3 != (seenFields & 3)) {
				e1_2.b(seenFields, 3, $serializer.INSTANCE.getDescriptor());
			}
			this.level = level;
			this.arcInfos = arcInfos;
		}

		public ArcTrainerLevelConfig(int level, List<ArcInfo> arcInfos) {
			r_2.g(arcInfos, "arcInfos");
			this.level = level;
			this.arcInfos = arcInfos;
		}

		// Last entry whose minimum level has been reached
		public final ArcInfo arcInfoFor(int level) {
			// Starting the iterator at size() lets the loop walk backwards from the last entry.
			// With thresholds 0 and 31, level 35 returns the second entry and level 20 the first;
			// a level below every threshold, or an empty list, ends in the exception below.
			final ListIterator<ArcInfo> iterator = arcInfos.listIterator(arcInfos.size());
			while (iterator.hasPrevious()) {
				final ArcInfo arcInfo = iterator.previous();
				if (level >= arcInfo.getMinLevel()) {
					return arcInfo;
				}
			}
			throw new NoSuchElementException("List contains no element matching the predicate.");
		}

		public static final List<ArcTrainerLevelConfig> getDefaultConfigs() {
			return defaultLevelConfigs;
		}

		public static final List<ArcTrainerLevelConfig> getEmptyConfigs() {
			return emptyLevelConfigs;
		}

		@NotNull
		public static final r5.a_2 getJsonFormat() {
			return ArcTrainerLevelConfig.jsonFormat;
		}

		public static final void writeSelf(ArcTrainerLevelConfig self, d_2 output, SerialDescriptor serialDesc) {
			r_2.g(self, "self");
			r_2.g(output, "output");
			r_2.g(serialDesc, "serialDesc");
			output.q(serialDesc, 0, self.level);
			output.h(serialDesc, 1, new f_2<>(ArcInfo.$serializer.INSTANCE), self.arcInfos);
		}

		public final int getLevel() {
			return level;
		}

		/**
		 * Ordering among configs depends on level alone; isBelow reverses the operands and
		 * isNotBelow negates it, which gives level >= other.level.
		 */
		public final boolean isHigherThan(ArcTrainerLevelConfig other) {
			r_2.g(other, "other");
			return level > other.level;
		}

		public final boolean isNotBelow(ArcTrainerLevelConfig other) {
			r_2.g(other, "other");
			return !isBelow(other);
		}

		public final boolean isBelow(ArcTrainerLevelConfig other) {
			r_2.g(other, "other");
			return other.isHigherThan(this); //Same as level < other.level
		}

		public static final class $serializer implements b0_2<ArcTrainerLevelConfig> {
			public static final $serializer INSTANCE = new $serializer();
			public static final SerialDescriptor descriptor;

			static {
				// Element 0 is level under "arcTVC2" and element 1 is arcInfos under "arcList2";
				// this order must match writeSelf, childSerializers and deserialize.
				final f1_2 serialDescriptor = new f1_2("evnorix.calcy.calc.ArcCalc.ArcTrainerLevelConfig", INSTANCE, 2);
				serialDescriptor.n("arcTVC2", false);
				serialDescriptor.n("arcList2", false);
				descriptor = serialDescriptor;
			}

			@Override
			@NotNull
			public KSerializer<?>[] childSerializers() {
				return new KSerializer[]{k0_2.a, new f_2<>(ArcInfo.$serializer.INSTANCE)};
			}

			@Override
			@NotNull
			public SerialDescriptor getDescriptor() {
				return descriptor;
			}

			@Override
			@NotNull
			public KSerializer<?>[] typeParametersSerializers() {
				return b0_2.a_2.a(this);
			}

			@Override
			@NotNull
			public ArcTrainerLevelConfig deserialize(@NotNull Decoder decoder) {
				r_2.g(decoder, "decoder");
				final SerialDescriptor desc = getDescriptor();
				final c_2 input = decoder.c(desc);
				Object arcInfos = null;
				int seenFields = 0;
				int level = 0;

				// When y() is true the two elements are read in index order without asking for
				// indexes, so both bits are set at once.
				if (input.y()) {
					level = input.l(desc, 0);
					arcInfos = input.F(desc, 1, new f_2<>(ArcInfo.$serializer.INSTANCE), null);
					seenFields = 3;
				} else {
					boolean reading = true;
					while (reading) {
						// Indexes arrive in any order until -1 ends the loop; each known index
						// sets its bit so the constructor can detect missing fields, and any other
						// index throws m_2.
						final int index = input.x(desc);
						switch (index) {
							case -1:
								reading = false;
								break;
							case 0:
								level = input.l(desc, 0);
								seenFields |= 1;
								break;
							case 1:
								arcInfos = input.F(desc, 1, new f_2<>(ArcInfo.$serializer.INSTANCE), arcInfos);
								seenFields |= 2;
								break;
							default:
								throw new m_2(index);
						}
					}
				}

				// Called before the constructor runs, so the input is finished even when the field
				// check then reports missing bits.
				input.b(desc);
				return new ArcTrainerLevelConfig(seenFields, level, (List) arcInfos, null);
			}

			@Override
			public void serialize(@NotNull Encoder encoder, @NotNull ArcTrainerLevelConfig value) {
				r_2.g(encoder, "encoder");
				r_2.g(value, "value");
				final SerialDescriptor desc = getDescriptor();
				final d_2 output = encoder.c(desc);
				ArcTrainerLevelConfig.writeSelf(value, output, desc);
				output.b(desc);
			}

			private $serializer() {
			}
		}

		public static final ArcTrainerLevelConfig.Companion Companion = new ArcTrainerLevelConfig.Companion(null);

		/**
		 * Always two entries: a constant 1.0 followed by the arc value for baseStars.
		 */
		public final double[] coefficients(int baseStars, boolean isHundos) {
			return new double[]{1.0, this.arcValueAsDouble(baseStars, isHundos)};
		}

		public final double arcValueAsDouble(int rarity, boolean isHundos) {
			return this.arcValueAt(rarity, isHundos);
		}

		public final int arcValueAt(int rarity, boolean isHundos) {
			// The same number selects the ArcInfo entry and serves as its level input; with the
			// default configs, 31 selects the entry (31, 1, 10, 50) and yields min(41, 50) = 41,
			// plus 1 when isHundos is true.
			return this.arcInfoFor(rarity).arcValueAt(rarity, isHundos);
		}

		/**
		 * The cap excludes the trainer bonus, so arcValueAt can exceed this value by trainerBonus.
		 */
		public final double maxArcAt(int level) {
			return this.arcInfoFor(level).getMaxValue();
		}

		public final Integer nextChangeLevel(int level) {
			// Baseline without the bonus; the loop advances level before each check, so the
			// starting level is never compared and a start at 50 or above returns null at once.
			int a = this.arcValueAt(level, false) + 0;
			while (++level <= 50) {
				// Example with the single entry (0, 1, 2, 40): from 38 every later value through
				// 50 stays capped at 40, so the method returns null, while from 20 the value moves
				// from 22 to 23 and 21 is returned.
				if (this.arcValueAt(level, false) != a) return level;
			}
			return null;
		}

		public final double effectiveArc(int level, boolean hasBonus, int trainerLevel) {
			final ArcInfo arcInfo = this.arcInfoFor(level);
			// Trainer term uses the level capped at 30. With thresholds 0 and 31, level 35, bonus
			// on and trainerLevel 5: the trainer term is 5 + 30 + 1 = 36, arcValueAt gives min(45,
			// 50) + 1 = 46, so the result is 46.
			return Math.max((double) (trainerLevel + Math.min(level, 30) + arcInfo.trainerBonusFor(hasBonus)), (double) arcInfo.arcValueAt(level, hasBonus));
		}

		public final boolean isAboveArc(int level, boolean hasBonus, int trainerLevel) {
			// The bonus appears on both sides, so this holds only when trainerLevel + min(level,
			// 30) is strictly greater than min(level + levelScale, maxValue) for the selected
			// entry.
			return this.effectiveArc(level, hasBonus, trainerLevel) > this.arcValueAt(level, hasBonus);
		}

		public final boolean sameAs(@NotNull ArcTrainerLevelConfig o) {
			r_2.g(o, "o");
			// Entries are compared pairwise by position, so the same entries in a different order
			// count as different.
			if (this.level != o.level) return false;
			else if (this.arcInfos.size() != o.arcInfos.size()) return false;
			else {
				final int size = this.arcInfos.size();
				for (int i = 0; i < size; i++) {
					final ArcInfo x =  this.arcInfos.get(i);
					final ArcInfo y =  o.arcInfos.get(i);
					if (!x.sameAs(y)) return false;
				}
				return true;
			}
		}

		public final String toJson(boolean allowSpecial) {
			// jsonFormatTrue is built with JsonOptionsAllowSpecial and jsonFormatFalse with
			// JsonOptionsStrict.
			final r5.a_2 format = (allowSpecial) ? jsonFormatTrue : jsonFormatFalse;
			return format.b(j_2.c(format.a(), i0_2.j(ArcTrainerLevelConfig.class)), this);
		}

		@Override
		@NotNull
		public String toString() {
			return toJson(true);
		}

		public static final class Companion {
			public final ArcTrainerLevelConfig fromJson(String jsonString) {
				r_2.g(jsonString, "jsonString");
				// Any exception during decoding is caught, logged together with the input text,
				// and turned into a null return, so callers must check for null.
				try {
					final r5.a_2 format = ArcTrainerLevelConfig.getJsonFormat();
					return (ArcTrainerLevelConfig) format.c(j_2.c(format.a(), i0_2.e(ArcTrainerLevelConfig.class)), jsonString);
				} catch (Exception e){
					Logger.warn(ArcCalc.getLogTag(), "Could not decode json: " + jsonString + "\n" + e);
					return null;
				}
			}

			public final List<ArcTrainerLevelConfig> getDefaultConfigs() {
				return ArcTrainerLevelConfig.getDefaultConfigs();
			}

			public final List<ArcTrainerLevelConfig> getEmptyConfigs() {
				return ArcTrainerLevelConfig.getEmptyConfigs();
			}

			@NotNull
			public final KSerializer<ArcTrainerLevelConfig> serializer() {
				return ArcTrainerLevelConfig.$serializer.INSTANCE;
			}

			private Companion() {
			}

			public Companion(w4.j_2 constructorMarker) {
				this();
			}
		}
	}

	@g_2
	public static final class ArcInfo {

		public ArcInfo(int minLevel, int trainerBonus, int levelScale, int maxValue) {
			this.minLevel = minLevel;
			this.trainerBonus = trainerBonus;
			this.levelScale = levelScale;
			this.maxValue = maxValue;
		}

		// Used by the generated serializer; seenFields holds one bit per decoded property
		public ArcInfo(int seenFields, int minLevel, int trainerBonus, int levelScale, int maxValue, p1_2 serializationMarker) {
			// Four bits, one each for minLevel, trainerBonus, levelScale and maxValue in element
			// order; 15 means all four were read.
			if (15 != (seenFields & 0xf)) {
				e1_2.b(seenFields, 15, $serializer.INSTANCE.getDescriptor());
			}
			this.minLevel = minLevel;
			this.trainerBonus = trainerBonus;
			this.levelScale = levelScale;
			this.maxValue = maxValue;
		}

		public final int trainerBonusFor(boolean hasBonus) {
			return hasBonus ? trainerBonus : 0;
		}

		public final int arcValueAt(final int level, final boolean hasBonus) {
		    // For the entry (0, 1, 10, 40): level 25 gives min(35, 40) = 35, and level 35 gives
		    // 40; with hasBonus each becomes one higher, so the bonus is added after the cap.
		    return Math.min(level + levelScale, maxValue) + trainerBonusFor(hasBonus);
		}

		public static final void writeSelf(ArcInfo self, d_2 output, SerialDescriptor serialDesc) {
			r_2.g(self, "self");
			r_2.g(output, "output");
			r_2.g(serialDesc, "serialDesc");
			output.q(serialDesc, 0, self.minLevel);
			output.q(serialDesc, 1, self.trainerBonus);
			output.q(serialDesc, 2, self.levelScale);
			output.q(serialDesc, 3, self.maxValue);
		}

		public static final class $serializer implements b0_2<ArcInfo> {
			public static final ArcInfo.$serializer INSTANCE = new $serializer();
			public static final SerialDescriptor descriptor;

			static {
				// Elements 0 to 3 are minLevel "arcMin", trainerBonus "arcTBu", levelScale
				// "arcTTL" and maxValue "arcTma"; writeSelf and deserialize rely on the same
				// indexes.
				final f1_2 serialDescriptor = new f1_2("evnorix.calcy.calc.ArcCalc.ArcInfo", INSTANCE, 4);
				serialDescriptor.n("arcMin", false);
				serialDescriptor.n("arcTBu", false);
				serialDescriptor.n("arcTTL", false);
				serialDescriptor.n("arcTma", false);
				descriptor = serialDescriptor;
			}

			@Override
			@NotNull
			public KSerializer<?>[] childSerializers() {
				return new KSerializer[]{k0_2.a, k0_2.a, k0_2.a, k0_2.a};
			}

			@Override
			@NotNull
			public SerialDescriptor getDescriptor() {
				return descriptor;
			}

			@Override
			@NotNull
			public KSerializer<?>[] typeParametersSerializers() {
				return b0_2.a_2.a(this);
			}

			@Override
			@NotNull
			public ArcInfo deserialize(@NotNull Decoder decoder) {
				r_2.g(decoder, "decoder");
				final SerialDescriptor desc = getDescriptor();
				final c_2 input = decoder.c(desc);
				int seenFields = 0;
				int minLevel = 0;
				int trainerBonus = 0;
				int levelScale = 0;
				int maxValue = 0;

				// Sequential branch reads all four values in index order and marks every bit at
				// once.
				if (input.y()) {
					minLevel = input.l(desc, 0);
					trainerBonus = input.l(desc, 1);
					levelScale = input.l(desc, 2);
					maxValue = input.l(desc, 3);
					seenFields = 15;
				} else {
					boolean reading = true;
					while (reading) {
						// Unordered branch: each element index sets its own bit until -1 ends the
						// loop, and an unknown index throws m_2.
						final int index = input.x(desc);
						switch (index) {
							case -1:
								reading = false;
								break;
							case 0:
								minLevel = input.l(desc, 0);
								seenFields |= 1;
								break;
							case 1:
								trainerBonus = input.l(desc, 1);
								seenFields |= 2;
								break;
							case 2:
								levelScale = input.l(desc, 2);
								seenFields |= 4;
								break;
							case 3:
								maxValue = input.l(desc, 3);
								seenFields |= 8;
								break;
							default:
								throw new m_2(index);
						}
					}
				}

				input.b(desc);
				return new ArcInfo(seenFields, minLevel, trainerBonus, levelScale, maxValue, null);
			}

			@Override
			public void serialize(@NotNull Encoder encoder, @NotNull ArcInfo value) {
				r_2.g(encoder, "encoder");
				r_2.g(value, "value");
				final SerialDescriptor desc = getDescriptor();
				final d_2 output = encoder.c(desc);
				ArcInfo.writeSelf(value, output, desc);
				output.b(desc);
			}

			private $serializer() {
			}
		}

		public static final ArcInfo.Companion Companion = new ArcInfo.Companion(null);

		public final boolean sameAs(@NotNull ArcInfo o) {
			r_2.g(o, "o");
			return (this.minLevel == o.minLevel) && (this.trainerBonus == o.trainerBonus) && (this.levelScale == o.levelScale) && (this.maxValue == o.maxValue);
		}

		public final int getMaxValue() {
		    return maxValue;
		}
		public final int getMinLevel() {
			return minLevel;
		}

		/**
		 * Threshold that arcInfoFor compares the requested level against.
		 */
		private final int minLevel;
		/**
		 * Added to arcValueAt and to effectiveArc's trainer term only when hasBonus is true.
		 */
		private final int trainerBonus;
		/**
		 * Offset added to the level before the maxValue cap is applied.
		 */
		private final int levelScale;
		private final int maxValue;

		public static final class Companion {
			public final KSerializer<ArcInfo> serializer() {
				return ArcInfo.$serializer.INSTANCE;
			}

			private Companion() {
			}

			public Companion(w4.j_2 constructorMarker) {
				this();
			}
		}
	}
}
