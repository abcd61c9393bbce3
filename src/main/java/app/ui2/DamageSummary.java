/*
 * Holds two styled lists of type names, one for types that deal extra damage to a monster and one
 * for types that deal less, built by the companion's create from DpsCalculator's per-type
 * multipliers. Each name is coloured by its type, and names with a multiplier far from neutral are
 * enlarged and bold.
 */
package app.ui2;

import app.ui.StyledText;

import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;

import java.util.Map;

import app.resources.ResourceProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DamageSummary {

	private final StyledText extraDamage;
	private final StyledText lessDamage;

	public DamageSummary(StyledText extraDamage, StyledText lessDamage) {
		Intrinsics.checkNotNullParameter(extraDamage, "extraDamage");
		Intrinsics.checkNotNullParameter(lessDamage, "lessDamage");
		this.extraDamage = extraDamage;
		this.lessDamage = lessDamage;
	}

	public StyledText getExtraDamage() {
		return extraDamage;
	}

	public StyledText getLessDamage() {
		return lessDamage;
	}

	public static final DamageSummaryCompanion Companion = new DamageSummaryCompanion(null);

	public static final class DamageSummaryCompanion {

		public DamageSummary create(MonsterStats monster, GameStats gameStats, ResourceProvider resources) {
			Intrinsics.checkNotNullParameter(gameStats, "gameStats");
			Intrinsics.checkNotNullParameter(resources, "resources");

			// monster is checked apart from the other parameters but must still be non-null.
			Intrinsics.checkNotNull(monster);
			final Map<Type, Double> typeToMultiplier = DpsCalculator.instance.typeMultiplierMap(monster, gameStats);
			final StyledText extraBuilder = new StyledText();
			final StyledText lessBuilder = new StyledText();
			for (Map.Entry<Type, Double> entry : typeToMultiplier.entrySet()) {
				Type type = entry.getKey();
				double multiplier = entry.getValue();
				// The leading space separates the names in the joined text.
				String name = " " + type.getDisplayName(resources);
				// Multipliers from 0.9 to 1.1 count as neutral and land in neither list.
				if (multiplier > 1.1) {
					// one for the extra damage
					int start = extraBuilder.length();
					extraBuilder.appendColored(name, type.getColor(0));
					// Emphasis needs more than the super-effective multiplier plus 0.1; if that
					// multiplier were 1.6, only values above 1.7 would qualify.
					if (multiplier > (gameStats.getSuperEffectiveMultiplier() + 0.1)) {
						extraBuilder.setRelativeSizeBold(1.2f, true, start, name.length());
					}
				}
				if (multiplier < 0.9) {
					// one for the less damage
					int start = lessBuilder.length();
					lessBuilder.appendColored(name, type.getColor(0));
					// Same rule in mirror: the value must fall below the not-very-effective
					// multiplier minus 0.1.
					if (multiplier < (gameStats.getNotVeryEffectiveMultiplier() - 0.1)) {
						lessBuilder.setRelativeSizeBold(1.2f, true, start, name.length());
					}
				}
			}
			return new DamageSummary(extraBuilder, lessBuilder);
		}

		private DamageSummaryCompanion() { }

		public DamageSummaryCompanion(DefaultConstructorMarker marker) {
			this();
		}
	}

	private static final String TAG;

	static {
		String simpleName = Reflection.getOrCreateKotlinClass(DamageSummary.class).getSimpleName();
		Intrinsics.checkNotNull(simpleName);
		TAG = simpleName;
	}
}
