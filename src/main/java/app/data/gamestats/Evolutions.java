/*
 * Immutable evolution row: a start id, an evolved id, a candy cost and a nullable purified candy
 * cost. Equality, hashing and toString cover all four fields. EvolutionsAdapter holds a
 * ColumnAdapter for each of the four columns, including the nullable one.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class Evolutions {

	private final int startId;
	private final int evoId;
	private final int candyCost;
	/**
	 * The only nullable field; the constructor stores null as given, and equals and hashCode both
	 * handle it.
	 */
	private final Integer purifiedCandyCost;


	/**
	 * No null check is needed here, because the three ints are primitives and the purified cost
	 * may legitimately be null.
	 */
	public Evolutions(int startId, int evoId, int candyCost, Integer purifiedCandyCost) {
		this.startId = startId;
		this.evoId = evoId;
		this.candyCost = candyCost;
		this.purifiedCandyCost = purifiedCandyCost;
	}


	public final int getCandyCost() {
		return this.candyCost;
	}


	public final int getEvoId() {
		return this.evoId;
	}


	public final Integer getPurifiedCandyCost() {
		return this.purifiedCandyCost;
	}


	public final int getStartId() {
		return this.startId;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Evolutions)) {
			return false;
		}
		Evolutions other = (Evolutions) o;
		if (this.startId != other.startId) {
			return false;
		}
		if (this.evoId != other.evoId) {
			return false;
		}
		if (this.candyCost != other.candyCost) {
			return false;
		}
		// areEqual treats two nulls as equal, so two rows with no purified cost still match.
		if (!Intrinsics.areEqual(this.purifiedCandyCost, other.purifiedCandyCost)) {
			return false;
		}
		return true;
	}


	@Override
	public int hashCode() {
		// A null purified cost adds 0. For example, startId 1, evoId 2 and candyCost 25 give
		// ((1*31+2)*31+25)*31 = 1048*31 = 32488, which is the final result when the purified cost
		// is null.
		int result = ((this.startId * 31 + this.evoId) * 31 + this.candyCost) * 31;
		Integer integer = this.purifiedCandyCost;
		return result + (integer == null ? 0 : integer.hashCode());
	}


	@Override
	public String toString() {
		return "Evolutions(startId=" + this.startId + ", evoId=" + this.evoId + ", candyCost="
				+ this.candyCost + ", purifiedCandyCost=" + this.purifiedCandyCost + ')';
	}

	public static final class EvolutionsAdapter {

		private final ColumnAdapter startIdAdapter;
		private final ColumnAdapter evoIdAdapter;
		private final ColumnAdapter candyCostAdapter;
		private final ColumnAdapter purifiedCandyCostAdapter;


		/**
		 * Unlike the row constructor, this one rejects a null for every adapter, including the one
		 * for the nullable purified cost column.
		 */
		public EvolutionsAdapter(ColumnAdapter startIdAdapter, ColumnAdapter evoIdAdapter, ColumnAdapter candyCostAdapter, ColumnAdapter purifiedCandyCostAdapter) {
			Intrinsics.checkNotNullParameter(startIdAdapter, "startIdAdapter");
			Intrinsics.checkNotNullParameter(evoIdAdapter, "evoIdAdapter");
			Intrinsics.checkNotNullParameter(candyCostAdapter, "candyCostAdapter");
			Intrinsics.checkNotNullParameter(purifiedCandyCostAdapter, "purifiedCandyCostAdapter");
			this.startIdAdapter = startIdAdapter;
			this.evoIdAdapter = evoIdAdapter;
			this.candyCostAdapter = candyCostAdapter;
			this.purifiedCandyCostAdapter = purifiedCandyCostAdapter;
		}


		public final ColumnAdapter getCandyCostAdapter() {
			return this.candyCostAdapter;
		}


		public final ColumnAdapter getEvoIdAdapter() {
			return this.evoIdAdapter;
		}


		public final ColumnAdapter getPurifiedCandyCostAdapter() {
			return this.purifiedCandyCostAdapter;
		}


		public final ColumnAdapter getStartIdAdapter() {
			return this.startIdAdapter;
		}
	}
}
