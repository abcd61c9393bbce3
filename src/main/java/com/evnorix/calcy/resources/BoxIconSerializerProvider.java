/*
 * Builds the enum serializer for BoxIcon when its lazy holder first asks for it. The name array is
 * matched to BoxIcon.values() by index, so ONE_SWORD serializes as "sword" and QUESTION_MARK as
 * "?", and the annotation array holds one null per constant.
 */
package com.evnorix.calcy.resources;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;

import kotlinx.serialization.internal.EnumsKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class BoxIconSerializerProvider extends Lambda implements Function0 {

	public static final BoxIconSerializerProvider INSTANCE = new BoxIconSerializerProvider();

	BoxIconSerializerProvider() {
		super(0);
	}

	@Override
	public final KSerializer invoke() {
		// Adding or moving a BoxIcon constant needs the same change at the same index in both
		// arrays here.
		return EnumsKt.createAnnotatedEnumSerializer(
			"com.evnorix.calcy.resources.BoxIcon",
			BoxIcon.values(),
			new String[] {
					"empty", "sword", "swords", "shield", "bShield", "cShield", "star", "heart", "eye",
					"?",
					"trade", "inOut", "ball", "friends", "gym", "egg", "shamrock", "stars", "100", "0",
					"iv",
					"clock", "X", "trash", "female", "male", "gender",
					"pvpGL", "pvpUL", "pvpML", "showcase", "dynamax"
			},
			new Annotation[][] {
					null, null, null, null, null, null, null, null, null, null,
					null, null, null, null, null, null, null, null, null, null,
					null, null, null, null, null, null,
					null, null, null, null, null, null
			},
			null
		);
	}
}
