/*
 * Fixed set of box icons, each holding one drawable resource id and serialized by the short name
 * at its position in BoxIconSerializerProvider's name list. The serializer is built on the first
 * call to Companion.serializer() and then cached in serializerLazy, so that list must keep the
 * same order and length as the constants declared here.
 */
package com.evnorix.calcy.resources;

import evnorix.calcy.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum BoxIcon {

	/**
	 * Declaration order sets the ordinal and the index into the serializer's name list, so EMPTY
	 * is 0 and serializes as "empty".
	 */
	EMPTY(R.drawable.ic_box_empty),

	ONE_SWORD(R.drawable.ic_box_one_sword),

	CROSSED_SWORDS(R.drawable.ic_box_crossed_swords),

	SHIELD(R.drawable.ic_box_shield),

	BROKEN_SHIELD(R.drawable.ic_box_broken_shield),

	CHECKED_SHIELD(R.drawable.ic_box_checked_shield),

	STAR(R.drawable.ic_box_star),

	HEART(R.drawable.ic_box_heart),

	EYE(R.drawable.ic_box_eye),

	QUESTION_MARK(R.drawable.ic_box_question_mark),

	TRADE(R.drawable.ic_box_trade),

	IN_OUT(R.drawable.ic_box_in_out),

	BALL(R.drawable.ic_box_ball),

	FRIENDSHIP(R.drawable.ic_box_friendship),

	GYM(R.drawable.ic_box_gym),

	EGG(R.drawable.ic_box_egg),

	SHAMROCK(R.drawable.ic_box_shamrock),

	STARS(R.drawable.ic_box_stars),

	ONE_HUNDRED(R.drawable.ic_box_one_hundred),

	ZERO(R.drawable.ic_box_zero),

	IV(R.drawable.ic_box_iv),

	CLOCK(R.drawable.ic_box_clock),

	CROSS(R.drawable.ic_box_cross),

	TRASH(R.drawable.ic_box_trash),

	FEMALE(R.drawable.ic_box_female),

	MALE(R.drawable.ic_box_male),

	GENDER(R.drawable.ic_box_gender),

	GREAT_LEAGUE(R.drawable.ic_box_great_league),

	ULTRA_LEAGUE(R.drawable.ic_box_ultra_league),

	MASTER_LEAGUE(R.drawable.ic_box_master_league),

	SHOWCASE(R.drawable.ic_box_showcase),

	DYNAMAX(R.drawable.ic_box_dynamax),
	;

	// Icon drawable resource
	private final int code;

	private BoxIcon(int code) {
		this.code = code;
	}

	/**
	 * Declaration position, so inserting a constant earlier in the list shifts this value for
	 * every constant after it.
	 */
	public final int getOrdinal() {
		return ordinal();
	}

	public final int getCode() {
		return code;
	}

	public static final class Companion {

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private final kotlinx.serialization.KSerializer lazySerializer() {
			return (kotlinx.serialization.KSerializer) BoxIcon.getSerializerLazy().getValue();
		}

		/**
		 * After the first call, every call returns the same cached serializer instance.
		 */
		public final kotlinx.serialization.KSerializer serializer() {
			return lazySerializer();
		}

		private Companion() {}
	}

	private static final Lazy serializerLazy;

	public static final Lazy getSerializerLazy() {
		return serializerLazy;
	}

	public static final Companion Companion = new Companion(null);

	static {
		// PUBLICATION mode lets concurrent first calls each run the provider, but only the first
		// stored result is kept and returned afterwards.
		serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, BoxIconSerializerProvider.INSTANCE);
	}

	private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
