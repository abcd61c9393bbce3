/*
 * Packs the display strings for a showcase panel: formatted weight and height plus two cup
 * entries, each a title with styled score text. Factory.create derives all of them from one
 * ScanOutputData, scoring the species entry from the primary PvP rank info and the special entry
 * from the alternate one through StatsTextFormatter.formatCpRange. The special title uses the
 * showcase cup's display name when the item has a cup. Fields are final, and only the two CupInfo
 * getters are exposed.
 */
package app.showcase;

import appraisal.Height;
import appraisal.Weight;

import evnorix.calcy.R;
import app.scan.ui.ScanOutputCalculator;
import app.scan.ui.StatsTextFormatter;
import app.ui.StyledText;
import app.util.StringsKt;

import com.evnorix.calcy.calc.ShowcaseCup;
import com.evnorix.calcy.gamestats.GameStats;

import app.resources.ResourceProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShowcaseInfo {

	public static final Factory Companion = new Factory(null);

	private final String weightText;
	private final String heightText;
	private final CupInfo speciesCup;
	private final CupInfo specialCup;
	private final boolean hasCup;


	public ShowcaseInfo(String weight, String height, CupInfo speciesCup, CupInfo specialCup, boolean hasCup) {
		Intrinsics.checkNotNullParameter(weight, "weight");
		Intrinsics.checkNotNullParameter(height, "height");
		Intrinsics.checkNotNullParameter(speciesCup, "speciesCup");
		Intrinsics.checkNotNullParameter(specialCup, "specialCup");

		this.weightText = weight;
		this.heightText = height;
		this.speciesCup = speciesCup;
		this.specialCup = specialCup;
		this.hasCup = hasCup;
	}

	public final CupInfo getSpecialCup() {

		return specialCup;
	}

	public final CupInfo getSpeciesCup() {

		return speciesCup;
	}

	public static final class Factory {

		public Factory(DefaultConstructorMarker marker) {
			this();
		}

		private Factory() {
		}

		public final ShowcaseInfo create(ScanOutputCalculator.ScanOutputData data, GameStats gameStats, ResourceProvider resources, boolean totalPerfect) {
			Intrinsics.checkNotNullParameter(data, "data");
			Intrinsics.checkNotNullParameter(gameStats, "gameStats");
			Intrinsics.checkNotNullParameter(resources, "resources");

			// A null cup means the item has none for these game stats; hasCup is then false and
			// the special title falls back to " ? ".
			final ShowcaseCup showcaseCup = data.getItem().getShowcaseCup(gameStats);
			final boolean hasCup = showcaseCup != null;
			final String showcase = resources.getString(R.string.showcase_title);
			// Both titles share the localized prefix, giving "<showcase title>: <species name>"
			// and "<showcase title>: <cup name>".
			final String cupNamePrefix = showcase + ": ";
			final String nameSpecies = cupNamePrefix + data.getItem().getForm().getSpecies().getName();
			final String abc = showcaseCup != null ? showcaseCup.getDisplayName(resources) : null;
			final String showcase3;
			if (abc != null) {
				showcase3 = abc;
			} else {
				showcase3 = " ? ";
			}
			final String nameSpecial = cupNamePrefix + showcase3;
			final StyledText scoreText = StatsTextFormatter.instance.formatCpRange(data.getPvpRankInfo(), null, totalPerfect);
			final StyledText scoreTextSpecial = StatsTextFormatter.instance.formatCpRange(data.getPvpRankInfoAlt(), null, totalPerfect);
			final Height height = data.getItem().getHeight();
			// An invalid height or unknown weight shows ? in place of the number and keeps its
			// unit; valid values are formatted to two decimals through formatDouble.
			final String mTxt = (height.isValid() ? StringsKt.formatDouble(height.getMeters(), 2) : "?") + " m";
			final Weight weight = data.getItem().getWeight();
			final String kgTxt = (weight.isKnown() ? StringsKt.formatDouble(weight.getKilograms(), 2) : "?") + " kg";

			// Weight goes first, matching the constructor's weight-then-height order.
			return new ShowcaseInfo(kgTxt,
				mTxt,
				new CupInfo(nameSpecies, scoreText),
				new CupInfo(nameSpecial, scoreTextSpecial),
				hasCup);
		}

	}


	/**
	 * A title paired with its styled score text; the constructor rejects null for either one.
	 */
	public static final class CupInfo {
		private final String name;
		private final StyledText score;

		public CupInfo(String name, StyledText scoreText) {
			Intrinsics.checkNotNullParameter(name, "name");
			Intrinsics.checkNotNullParameter(scoreText, "score");
			this.name = name;
			this.score = scoreText;
		}

		public final String getName() {
			return name;
		}

		public final StyledText getScore() {
			return score;
		}


	}
}
