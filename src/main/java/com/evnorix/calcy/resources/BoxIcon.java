package com.evnorix.calcy.resources;

import k6.ImageMetrics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Constants are matched by position to the serial names in BoxIconSerializerProvider, so adding,
 * removing or reordering one needs the same change there; it also shifts getOrdinal values.
 */
public enum BoxIcon {

	EMPTY(ImageMetrics.iconEmpty),

	ONE_SWORD(ImageMetrics.iconOneSword),

	CROSSED_SWORDS(ImageMetrics.iconCrossedSwords),

	SHIELD(ImageMetrics.iconShield),

	BROKEN_SHIELD(ImageMetrics.iconBrokenShield),

	CHECKED_SHIELD(ImageMetrics.iconCheckedShield),

	STAR(ImageMetrics.iconStar),

	HEART(ImageMetrics.iconHeart),

	EYE(ImageMetrics.iconEye),

	QUESTION_MARK(ImageMetrics.iconQuestionMark),

	TRADE(ImageMetrics.iconTrade),

	IN_OUT(ImageMetrics.iconInOut),

	BALL(ImageMetrics.iconBall),

	FRIENDSHIP(ImageMetrics.iconFriendship),

	GYM(ImageMetrics.iconGym),

	EGG(ImageMetrics.iconEgg),

	SHAMROCK(ImageMetrics.iconShamrock),

	STARS(ImageMetrics.iconStars),

	ONE_HUNDRED(ImageMetrics.iconOneHundred),

	ZERO(ImageMetrics.iconZero),

	IV(ImageMetrics.iconIv),

	CLOCK(ImageMetrics.iconClock),

	CROSS(ImageMetrics.iconCross),

	TRASH(ImageMetrics.iconTrash),

	FEMALE(ImageMetrics.iconFemale),

	MALE(ImageMetrics.iconMale),

	GENDER(ImageMetrics.iconGender),

	GREAT_LEAGUE(ImageMetrics.iconGreatLeague),

	ULTRA_LEAGUE(ImageMetrics.iconUltraLeague),

	MASTER_LEAGUE(ImageMetrics.iconMasterLeague),

	SHOWCASE(ImageMetrics.iconShowcase),

	DYNAMAX(ImageMetrics.iconDynamax),
	;

	// Icon resource from ImageMetrics
	private final int code;

	private BoxIcon(int code) {
		this.code = code;
	}

	/**
	 * Declaration position, starting at 0 for EMPTY; this changes if constants are reordered.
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
		// The serializer is built on first use. With PUBLICATION, concurrent first calls may each
		// build one, but all callers get the same stored value.
		serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, BoxIconSerializerProvider.INSTANCE);
	}

	private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
