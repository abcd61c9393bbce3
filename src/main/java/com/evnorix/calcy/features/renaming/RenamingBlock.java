/*
 * Defines the blocks a renaming scheme is built from. Each block has a category and a tag, and
 * subclasses produce a label from a HistoryItem. A block may also carry optional name and
 * description string resources and a mutable list of preference keys. The companion maps
 * categories to colours read from AppSettings and creates constant blocks, rejecting empty text.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import java.util.ArrayList;
import java.util.List;
import androidx.core.content.res.ResourcesCompat;
import app.resources.ResourceProvider;
import app.config.AppSettings;
import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


public abstract class RenamingBlock {

    public static final BlockCompanion Companion = new BlockCompanion(null);

    public enum BlockCategory {
        ID(),
        MOVES(),
        IV(),
        CATEGORY(),
        PVP(),
        CONSTANT;

        private static final EnumEntries allCategories = EnumEntriesKt.enumEntries(values());
    }

    private final BlockCategory category;
    /**
     * Only meaningful once hasNameRes is set; until setNameRes runs, getName falls back to the tag
     * and the id stays ID_NULL.
     */
    private int nameResId;
    private boolean hasNameRes;
    private int descriptionResId;
    private boolean hasDescriptionRes;
    /**
     * Starts as an empty ArrayList. setPrefKeys stores the caller's list itself, so later adds and
     * clears act on that list.
     */
    private List prefKeys;
    private final String tag;
    private boolean isOptional;

    public RenamingBlock(BlockCategory category, String tag) {
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.nameResId = ResourcesCompat.ID_NULL;
        this.descriptionResId = ResourcesCompat.ID_NULL;
        this.prefKeys = new ArrayList();
        this.category = category;
        this.tag = tag;
    }

    /**
     * The two-argument constructor leaves isOptional false.
     */
    public RenamingBlock(BlockCategory category, String tag, boolean isOptional) {
        this(category, tag);
        this.isOptional = isOptional;
    }

    public abstract String getLabel(HistoryItem historyItem);

    public final void addPrefKey(String prefKey) {
        Intrinsics.checkNotNullParameter(prefKey, "prefKey");
        prefKeys.add(prefKey);
    }

    public final void addPrefKeys(List newPrefKeys) {
        Intrinsics.checkNotNullParameter(newPrefKeys, "newPrefKeys");
        prefKeys.addAll(newPrefKeys);
    }

    public final void clearPrefKeys() {
        prefKeys.clear();
    }

    public final BlockCategory getCategory() {
        return this.category;
    }

    /**
     * Constant blocks store their tag as is; every other block is wrapped in dollar signs, so tag
     * "IV" becomes "$IV$".
     */
    public final String getStorageKey() {
        if (this.category == BlockCategory.CONSTANT) {
            return this.tag;
        }
        return "$" + this.tag + "$";
    }

    public final String getDescription(ResourceProvider resources) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        // Returns an empty string, not the tag, when no description resource was set.
        return this.hasDescriptionRes ? resources.getString(this.descriptionResId) : "";
    }

    public final String getName(ResourceProvider resources) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        return this.hasNameRes ? resources.getString(this.nameResId) : this.tag;
    }

    /**
     * ID_NULL is 0, so callers can test for a name resource without calling hasNameResId.
     */
    public final int getNameResIdOrDefault() {
        return this.hasNameRes ? this.nameResId : ResourcesCompat.ID_NULL;
    }

    public final List getPrefKeys() {
        return this.prefKeys;
    }

    public final String getTag() {
        return this.tag;
    }

    public final boolean hasDescriptionResId() {
        return this.hasDescriptionRes;
    }

    public final boolean hasNameResId() {
        return this.hasNameRes;
    }

    public final boolean isOptionalBlock() {
        return this.isOptional;
    }

    public final void setDescriptionRes(int descriptionResId) {
        this.descriptionResId = descriptionResId;
        this.hasDescriptionRes = true;
    }

    public final void setNameRes(int nameResId) {
        this.nameResId = nameResId;
        this.hasNameRes = true;
    }

    /**
     * Replaces all existing keys. setTwoPrefKeys and setThreePrefKeys build on it, so keys [a, b,
     * c] become [x, y] after setTwoPrefKeys("x", "y").
     */
    public final void setPrefKey(String prefKey1) {
        Intrinsics.checkNotNullParameter(prefKey1, "prefKey1");
        this.prefKeys.clear();
        this.prefKeys.add(prefKey1);
    }

    public final void setTwoPrefKeys(String prefKey1, String prefKey2) {
        Intrinsics.checkNotNullParameter(prefKey1, "prefKey1");
        Intrinsics.checkNotNullParameter(prefKey2, "prefKey2");
        setPrefKey(prefKey1);
        this.prefKeys.add(prefKey2);
    }

    public final void setThreePrefKeys(String prefKey1, String prefKey2, String prefKey3) {
        Intrinsics.checkNotNullParameter(prefKey1, "prefKey1");
        Intrinsics.checkNotNullParameter(prefKey2, "prefKey2");
        Intrinsics.checkNotNullParameter(prefKey3, "prefKey3");
        setTwoPrefKeys(prefKey1, prefKey2);
        this.prefKeys.add(prefKey3);
    }

    public final void setPrefKeys(List prefKeys) {
        Intrinsics.checkNotNullParameter(prefKeys, "prefKeys");
        this.prefKeys = prefKeys;
    }

    /**
     * Returns the tag, not the storage key, so constant and other blocks print alike.
     */
    @Override
    public String toString() {
        return this.tag;
    }

    public static final class BlockCompanion {

        public /* synthetic */ BlockCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private BlockCompanion() {
        }

        /**
         * Each of the six categories reads its own colour from AppSettings on every call, so
         * colour setting changes show up on the next bind. The default branch throws only for a
         * value outside these six.
         */
        public final int getCategoryResId(BlockCategory category) {
            Intrinsics.checkNotNullParameter(category, "category");
            switch (category) {
                case ID:
                    return AppSettings.INSTANCE.getIdColor();
                case MOVES:
                    return AppSettings.INSTANCE.getMovesColor();
                case IV:
                    return AppSettings.INSTANCE.getIvColor();
                case CATEGORY:
                    return AppSettings.INSTANCE.getCategoryColor();
                case PVP:
                    return AppSettings.INSTANCE.getPvpColor();
                case CONSTANT:
                    return AppSettings.INSTANCE.getConstantColor();
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        public final RenamingBlock createConstantBlock(String string) {
            Intrinsics.checkNotNullParameter(string, "string");
            // An empty constant is rejected with IllegalArgumentException before any block is
            // created.
            if (string.length() <= 0) {
                throw new IllegalArgumentException("Constant string blocks can not have empty strings".toString());
            }
            return new ConstantBlock(string, BlockCategory.CONSTANT);
        }
    }
}
