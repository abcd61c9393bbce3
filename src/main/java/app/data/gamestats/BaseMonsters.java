/*
 * Immutable value row for base monster data: four int fields and ten name strings. Equality,
 * hashing and toString all cover the fourteen fields in declaration order. The nested
 * BaseMonstersAdapter holds one ColumnAdapter for each of the four int columns and exposes them
 * only through getters; it has no adapters for the names.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class BaseMonsters {

	private final int number;
	private final int id;
	private final int educatedFormId;
	private final int familyNr;
	/**
	 * The ten name fields are never null, because the constructor rejects a null before storing
	 * any of them; hashCode relies on this when it calls hashCode on each one directly.
	 */
	private final String nameEN;
	private final String nameDE;
	private final String nameES;
	private final String nameFR;
	private final String nameIT;
	private final String nameJA;
	private final String nameKO;
	private final String nameBR;
	private final String nameRU;
	private final String nameTR;


	/**
	 * The ten name arguments go through Intrinsics.checkNotNullParameter before any field is set. The four ints are
	 * stored as given.
	 */
	public BaseMonsters(int number, int id, int educatedFormId, int familyNr, String nameEN, String nameDE, String nameES, String nameFR, String nameIT, String nameJA, String nameKO, String nameBR, String nameRU, String nameTR) {
		Intrinsics.checkNotNullParameter(nameEN, "nameEN");
		Intrinsics.checkNotNullParameter(nameDE, "nameDE");
		Intrinsics.checkNotNullParameter(nameES, "nameES");
		Intrinsics.checkNotNullParameter(nameFR, "nameFR");
		Intrinsics.checkNotNullParameter(nameIT, "nameIT");
		Intrinsics.checkNotNullParameter(nameJA, "nameJA");
		Intrinsics.checkNotNullParameter(nameKO, "nameKO");
		Intrinsics.checkNotNullParameter(nameBR, "nameBR");
		Intrinsics.checkNotNullParameter(nameRU, "nameRU");
		Intrinsics.checkNotNullParameter(nameTR, "nameTR");
		this.number = number;
		this.id = id;
		this.educatedFormId = educatedFormId;
		this.familyNr = familyNr;
		this.nameEN = nameEN;
		this.nameDE = nameDE;
		this.nameES = nameES;
		this.nameFR = nameFR;
		this.nameIT = nameIT;
		this.nameJA = nameJA;
		this.nameKO = nameKO;
		this.nameBR = nameBR;
		this.nameRU = nameRU;
		this.nameTR = nameTR;
	}


	public final int getEducatedFormId() {
		return this.educatedFormId;
	}


	public final int getFamilyNr() {
		return this.familyNr;
	}


	public final int getId() {
		return this.id;
	}

	public final String getNameBR() {
		return this.nameBR;
	}


	public final String getNameDE() {
		return this.nameDE;
	}


	/**
	 * Returns true only when all fourteen fields match, stopping at the first difference. A null
	 * argument or an argument of another type fails the instanceof test and gives false.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BaseMonsters)) {
			return false;
		}
		BaseMonsters other = (BaseMonsters) o;
		// The ints are compared first because they are cheap; the names follow through
		// Intrinsics.areEqual, which falls back to String.equals.
		if (this.number != other.number) {
			return false;
		}
		if (this.id != other.id) {
			return false;
		}
		if (this.educatedFormId != other.educatedFormId) {
			return false;
		}
		if (this.familyNr != other.familyNr) {
			return false;
		}
		if (!Intrinsics.areEqual(this.nameEN, other.nameEN)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.nameDE, other.nameDE)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.nameES, other.nameES)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.nameFR, other.nameFR)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.nameIT, other.nameIT)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.nameJA, other.nameJA)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.nameKO, other.nameKO)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.nameBR, other.nameBR)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.nameRU, other.nameRU)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.nameTR, other.nameTR)) {
			return false;
		}
		return true;
	}


	public final String getNameEN() {
		return this.nameEN;
	}


	public final String getNameES() {
		return this.nameES;
	}


	public final String getNameFR() {
		return this.nameFR;
	}


	@Override
	public int hashCode() {
		// Folds the fields in the same order as equals, multiplying by 31 at each step, and lets
		// int overflow wrap. For example, number 1 and id 2 give 1*31+2 = 33 before educatedFormId
		// is folded in. Rows that are equal therefore always hash alike.
		return ((((((((((((this.number * 31 + this.id) * 31 + this.educatedFormId) * 31 + this.familyNr) * 31
				+ this.nameEN.hashCode()) * 31 + this.nameDE.hashCode()) * 31 + this.nameES.hashCode()) * 31
				+ this.nameFR.hashCode()) * 31 + this.nameIT.hashCode()) * 31 + this.nameJA.hashCode()) * 31
				+ this.nameKO.hashCode()) * 31 + this.nameBR.hashCode()) * 31 + this.nameRU.hashCode()) * 31
				+ this.nameTR.hashCode();
	}


	public final String getNameIT() {
		return this.nameIT;
	}


	public final String getNameJA() {
		return this.nameJA;
	}


	public final String getNameKO() {
		return this.nameKO;
	}


	public final String getNameRU() {
		return this.nameRU;
	}


	public final String getNameTR() {
		return this.nameTR;
	}


	public final int getNumber() {
		return this.number;
	}


	@Override
	public String toString() {
		// Renders every field in declaration order inside "BaseMonsters(...)", with the names
		// printed as stored.
		return "BaseMonsters(number=" + this.number + ", id=" + this.id + ", educatedFormId="
				+ this.educatedFormId + ", familyNr=" + this.familyNr + ", nameEN=" + this.nameEN
				+ ", nameDE=" + this.nameDE + ", nameES=" + this.nameES + ", nameFR=" + this.nameFR
				+ ", nameIT=" + this.nameIT + ", nameJA=" + this.nameJA + ", nameKO=" + this.nameKO
				+ ", nameBR=" + this.nameBR + ", nameRU=" + this.nameRU + ", nameTR=" + this.nameTR
				+ ')';
	}

	/**
	 * Holds one ColumnAdapter per int column of the row; the string columns have no adapter here.
	 */
	public static final class BaseMonstersAdapter {

		private final ColumnAdapter numberAdapter;
		private final ColumnAdapter idAdapter;
		private final ColumnAdapter educatedFormIdAdapter;
		private final ColumnAdapter familyNrAdapter;


		/**
		 * Every adapter is null-checked before it is stored. GameStatsOpenHelper passes
		 * IntColumnAdapter.INSTANCE for all four.
		 */
		public BaseMonstersAdapter(ColumnAdapter numberAdapter, ColumnAdapter idAdapter, ColumnAdapter educatedFormIdAdapter, ColumnAdapter familyNrAdapter) {
			Intrinsics.checkNotNullParameter(numberAdapter, "numberAdapter");
			Intrinsics.checkNotNullParameter(idAdapter, "idAdapter");
			Intrinsics.checkNotNullParameter(educatedFormIdAdapter, "educatedFormIdAdapter");
			Intrinsics.checkNotNullParameter(familyNrAdapter, "familyNrAdapter");
			this.numberAdapter = numberAdapter;
			this.idAdapter = idAdapter;
			this.educatedFormIdAdapter = educatedFormIdAdapter;
			this.familyNrAdapter = familyNrAdapter;
		}


		public final ColumnAdapter getEducatedFormIdAdapter() {
			return this.educatedFormIdAdapter;
		}


		public final ColumnAdapter getFamilyNrAdapter() {
			return this.familyNrAdapter;
		}


		public final ColumnAdapter getIdAdapter() {
			return this.idAdapter;
		}


		public final ColumnAdapter getNumberAdapter() {
			return this.numberAdapter;
		}
	}
}
