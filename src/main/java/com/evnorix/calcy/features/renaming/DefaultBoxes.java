/*
 * Builds the built-in renaming boxes. The default and fallback boxes use the ids 0 and -1: each is
 * loaded from preferences if stored, otherwise created with the handler's default or compact
 * scheme. In both cases the name is then reset to the localized string. The other methods create
 * fresh boxes with fixed icons, colors, trigger keys and scheme templates.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.resources.BoxIcon;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import app.bitmap.pixels.ColorConverter;

import app.prefs.ObservablePrefs;

import app.resources.ResourceProvider;

import evnorix.calcy.R;

public final class DefaultBoxes {
    /**
     * Stateless singleton.
     */
    public static final DefaultBoxes INSTANCE = new DefaultBoxes();

    private DefaultBoxes() {}

    public final RenamingBox createDefaultBox(
            ResourceProvider resources,
            RenamingFormatter renamingHandler,
            ObservablePrefs preferences) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(renamingHandler, "renamingHandler");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        // A stored box keeps its saved icon, style and scheme. Only its name is replaced below, so
        // a stored name is never kept on reload.
        RenamingBox box = RenamingBox.Companion.load(preferences, 0L, renamingHandler.getBlocksByName());
        if (box == null) {
            box = new RenamingBox(
                    0L,
                    resources.getString(R.string.default_box_name),
                    BoxIcon.EMPTY,
                    renamingHandler.getDefaultScheme());
        }
        else {
            box.setName(resources.getString(R.string.default_box_name));
        }
        return box;
    }

    public final RenamingBox createFavoriteBox(ResourceProvider resources) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        RenamingBox box = new RenamingBox(
                resources.getString(R.string.favorites_box_name),
                BoxIcon.STAR);
        // Same style value as the favorites entry in createAllBoxes, so both favorites boxes look
        // alike.
        box.setStyle(-473588);
        box.setRenamingKey("favorite");
        // The scheme is switched off; the box only carries the favorite renaming key.
        box.setHasScheme(false);
        return box;
    }

    public final RenamingBox createFallbackBox(
            ResourceProvider resources,
            RenamingFormatter renamingHandler,
            ObservablePrefs preferences) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(renamingHandler, "renamingHandler");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        // Same load-or-create pattern as createDefaultBox, with id -1 and the compact scheme as
        // the fresh default.
        RenamingBox box = RenamingBox.Companion.load(preferences, -1L, renamingHandler.getBlocksByName());
        if (box == null) {
            box = new RenamingBox(
                    -1L,
                    resources.getString(R.string.fallback_box_name),
                    BoxIcon.EMPTY,
                    renamingHandler.getCompactScheme());
        }
        else {
            box.setName(resources.getString(R.string.fallback_box_name));
        }
        return box;
    }

    public final List createAllBoxes(ResourceProvider resources, Map blocks) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(blocks, "blocks");
        // Each fromStoredValues call receives, in order: localized name, icon, packed color, key
        // string, scheme template or null, and the blocks map.
        RenamingBox box1 = RenamingBox.Companion.fromStoredValues(
                resources.getString(R.string.little_league_box_name),
                BoxIcon.EGG,
                ColorConverter.INSTANCE.packRgb(240, 42, 42),
                "minPvp5Rank",
                "LL $Pvp5RankM$ $FastType$$SpecialType$$Special2Type$",
                blocks);
        RenamingBox box2 = RenamingBox.Companion.fromStoredValues(
                resources.getString(R.string.great_league_box_name),
                BoxIcon.GREAT_LEAGUE,
                ColorConverter.INSTANCE.packRgb(36, 42, 255),
                "minPvp15Rank",
                "GL $Pvp15RankM$ $FastType$$SpecialType$$Special2Type$",
                blocks);
        RenamingBox box3 = RenamingBox.Companion.fromStoredValues(
                resources.getString(R.string.ultra_league_box_name),
                BoxIcon.ULTRA_LEAGUE,
                ColorConverter.INSTANCE.packRgb(255, 249, 0),
                "minPvp25Rank",
                "UL $Pvp25RankM$ $FastType$$SpecialType$$Special2Type$",
                blocks);
        RenamingBox box4 = RenamingBox.Companion.fromStoredValues(
                resources.getString(R.string.favorites_box_name),
                BoxIcon.STAR,
                -473588,
                "favorite",
                null,
                blocks);
        RenamingBox box5 = RenamingBox.Companion.fromStoredValues(
                resources.getString(R.string.perfect_box_name),
                BoxIcon.ONE_HUNDRED,
                ColorConverter.INSTANCE.packRgb(42, 255, 42),
                "100",
                "$IVPerfect$ $Name3$$Gender$$Lucky$",
                blocks);
        // Five boxes in a fixed order: the three league boxes, then favorites, then perfect.
        return CollectionsKt.listOf(box1, box2, box3, box4, box5);
    }
}
