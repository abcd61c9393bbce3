/*
 * Models a box identified by a long id that carries a name, an icon, a colour style, an optional
 * renaming scheme with a separate on/off flag, an optional renaming key and a sort order. A box is
 * stored as JSON built by BoxSerialization under the preference key "box" followed by its id.
 * saveToPreferences writes that entry and removeFromPreferences deletes it. The companion's load
 * reads the entry back and needs a map of renaming blocks to rebuild the scheme from its stored
 * text. Equality, hashing and the stored form all use the scheme's text form rather than the
 * scheme object. Boxes sort by sort order and then by id.
 */
package com.evnorix.calcy.features.renaming;

import app.bitmap.pixels.ColorConverter;
import app.bitmap.pixels.ColorUtil;

import app.config.AppSettings;

import app.prefs.ObservablePrefs;

import app.util.AppLog;

import app.util.datetime.Clock;

import com.evnorix.calcy.resources.BoxIcon;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class RenamingBox implements Comparable<RenamingBox> {
    /**
     * Read from AppSettings once, when the class loads, and given to every new box as its starting
     * style.
     */
    private static final int DEFAULT_STYLE;
    /**
     * Log tag taken from the Kotlin simple name of the class; the companion's load uses it for its
     * error message.
     */
    private static final String TAG;
    private final long boxId;
    private BoxIcon icon;
    /**
     * Kept apart from scheme so that a box can hold a scheme while it is switched off;
     * getEnabledScheme then returns null.
     */
    private boolean hasScheme;
    private String name;
    /**
     * May be null; hasRenamingKey reports only whether a key is set.
     */
    private String renamingKey;
    private RenamingScheme scheme;
    /**
     * Starts at 0 and is the first key in compareBoxes; copyFrom does not carry it over.
     */
    private int sortOrder;
    private int style;
    public static final BoxCompanion Companion = new BoxCompanion(null);

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(RenamingBox.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
        DEFAULT_STYLE = AppSettings.INSTANCE.getDefaultBoxStyle();
    }

    /**
     * The scheme may be null, and hasScheme starts true only when one is given. The style starts
     * at DEFAULT_STYLE, the sort order at 0 and the renaming key at null.
     */
    public RenamingBox(long boxId, String name, BoxIcon boxIcon, RenamingScheme renamingScheme) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(boxIcon, "boxIcon");
        this.boxId = boxId;
        this.name = name;
        this.icon = boxIcon;
        this.scheme = renamingScheme;
        this.style = DEFAULT_STYLE;
        this.hasScheme = renamingScheme != null;
    }


    /**
     * Snapshot of every persisted field, with the scheme reduced to its text (null when there is
     * none), so reading it back needs the block map again.
     */
    private final BoxSerialization toSerialization() {
        return new BoxSerialization(this.boxId, this.name, this.icon, getSchemeName(), this.style, this.hasScheme, this.renamingKey, this.sortOrder);
    }

    public static final int getDefaultStyle() {
        return DEFAULT_STYLE;
    }

    public static final String getTag() {
        return TAG;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    /**
     * Rejects null and leaves hasScheme unchanged, so a box built without a scheme stays disabled
     * until setHasScheme(true) is called.
     */
    public final void setScheme(RenamingScheme renamingScheme) {
        Intrinsics.checkNotNullParameter(renamingScheme, "scheme");
        this.scheme = renamingScheme;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setRenamingKey(String renamingKey) {
        this.renamingKey = renamingKey;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares all eight persisted fields. The scheme is compared by text, so two different
        // scheme objects with the same text count as equal.
        if (this == obj) {
            return true;
        }
        if (obj == null || RenamingBox.class != obj.getClass()) {
            return false;
        }
        RenamingBox other = (RenamingBox) obj;
        if (this.icon != other.icon) {
            return false;
        }
        if (this.style != other.style) {
            return false;
        }
        if (this.boxId != other.boxId) {
            return false;
        }
        if (this.hasScheme != other.hasScheme) {
            return false;
        }
        if (!Intrinsics.areEqual(this.renamingKey, other.renamingKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(getSchemeName(), other.getSchemeName())) {
            return false;
        }
        return this.sortOrder == other.sortOrder;
    }

    public final int getStyle() {
        return this.style;
    }

    public final int getDarkColor() {
        return Companion.toDarkColor(this.style);
    }

    @Override
    public int hashCode() {
        // Folds in the same fields as equals, in the same order, so equal boxes get equal hashes;
        // a null key or null scheme text adds 0.
        int result = this.icon.hashCode();
        int result2 = ((((((((result * 31) + this.style) * 31) + Long.hashCode(this.boxId)) * 31) + Boolean.hashCode(this.hasScheme)) * 31) + (this.renamingKey != null ? this.renamingKey.hashCode() : 0)) * 31;
        return ((((result2 + this.name.hashCode()) * 31) + (getSchemeName() != null ? getSchemeName().hashCode() : 0)) * 31) + this.sortOrder;
    }

    public final int getLightColor() {
        return Companion.toLightColor(this.style);
    }

    public final BoxIcon getIcon() {
        return this.icon;
    }

    public final int getNearestShade() {
        return Companion.pickNearestShade(this.style);
    }

    public final boolean hasSchemeEnabled() {
        return this.hasScheme;
    }

    public final long getId() {
        return this.boxId;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns null while the flag is off, even if a scheme is stored.
     */
    public final RenamingScheme getEnabledScheme() {
        return this.hasScheme ? this.scheme : null;
    }

    public final RenamingScheme getScheme() {
        return this.scheme;
    }

    /**
     * Text form from toText, or null when there is no scheme; equals, hashCode and serialization
     * all rely on it.
     */
    public final String getSchemeName() {
        RenamingScheme renamingScheme = this.scheme;
        return renamingScheme != null ? renamingScheme.toText() : null;
    }

    public final int getSortOrder() {
        return this.sortOrder;
    }

    public final String getRenamingKey() {
        return this.renamingKey;
    }

    public final boolean hasRenamingKey() {
        return this.renamingKey != null;
    }

    /**
     * True only for the ids 0 and -1.
     */
    public final boolean isSentinelId() {
        return Companion.isSentinelId(this.boxId);
    }

    /**
     * Writes compact JSON (humanReadable false) under "box" plus the id, e.g. "box42" for id 42,
     * replacing any earlier save for the same id.
     */
    public final void saveToPreferences(ObservablePrefs observablePrefs) {
        Intrinsics.checkNotNullParameter(observablePrefs, "preferences");
        String jsonRepr = serialize(false);
        observablePrefs.putString(BoxCompanion.preferenceKeyFor(Companion, this.boxId), jsonRepr);
    }

    public final String serialize(boolean humanReadable) {
        return toSerialization().toJson(humanReadable);
    }

    /**
     * Uses the same key as saveToPreferences, so it removes exactly what that method wrote.
     */
    public final void removeFromPreferences(ObservablePrefs observablePrefs) {
        Intrinsics.checkNotNullParameter(observablePrefs, "preferences");
        observablePrefs.remove(BoxCompanion.preferenceKeyFor(Companion, this.boxId));
    }

    /**
     * Copies every field except boxId and sortOrder. The scheme is taken from copy() instead of
     * sharing the source's reference.
     */
    public final void copyFrom(RenamingBox renamingBox) {
        Intrinsics.checkNotNullParameter(renamingBox, "box");
        this.name = renamingBox.name;
        this.icon = renamingBox.icon;
        this.style = renamingBox.style;
        this.hasScheme = renamingBox.hasScheme;
        RenamingScheme sourceScheme = renamingBox.scheme;
        this.scheme = sourceScheme != null ? sourceScheme.copy() : null;
        this.renamingKey = renamingBox.renamingKey;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final void setIcon(BoxIcon boxIcon) {
        Intrinsics.checkNotNullParameter(boxIcon, "<set-?>");
        this.icon = boxIcon;
    }

    public final void setHasScheme(boolean hasScheme) {
        this.hasScheme = hasScheme;
    }

    /**
     * Ascending sort order, with ties broken by id. For example, sort orders 1 and 2 give -1, and
     * two boxes both at 0 are ordered by id.
     */
    public int compareBoxes(RenamingBox o) {
        Intrinsics.checkNotNullParameter(o, "other");
        int result = Intrinsics.compare(this.sortOrder, o.sortOrder);
        if (result == 0) {
            result = Intrinsics.compare(this.boxId, o.boxId);
        }

        return result;
    }


    /**
     * The id is the current Clock.now() value, and the box has no scheme.
     */
    public RenamingBox(String name, BoxIcon boxIcon) {
        this(Clock.now(), name, boxIcon, null);
    }

    /**
     * The copy gets a fresh id from the constructor and its sort order stays 0, because copyFrom
     * skips both. A non-null suffix is joined with a space, so "Raids" with "copy" becomes "Raids
     * copy"; a null suffix keeps the name as it is.
     */
    public final RenamingBox copyWithNameSuffix(String suffix) {
        RenamingBox copy = new RenamingBox(this.name, this.icon);
        copy.copyFrom(this);
        if (suffix != null) {
            copy.name = copy.name + " " + suffix;
        }
        return copy;
    }

    @Override
    public int compareTo(RenamingBox renamingBox) {
        return compareBoxes(renamingBox);
    }

    public static final class BoxCompanion {
        public BoxCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private BoxCompanion() {
        }

        /**
         * Static route to the private key builder, shared by save, remove and load.
         */
        public static final String preferenceKeyFor(BoxCompanion boxCompanion, long boxId) {
            return boxCompanion.buildPreferenceKey(boxId);
        }

        private final String buildPreferenceKey(long boxId) {
            return "box" + boxId;
        }

        /**
         * Builds a box with a fresh id and parses the scheme from its text against the block map
         * only when text is given. hasScheme follows whether a scheme came out of that step, and
         * the sort order stays 0.
         */
        public final RenamingBox fromStoredValues(String name, BoxIcon boxIcon, int style, String renamingKey, String schemeText, Map allBlocks) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(boxIcon, "boxIcon");
            Intrinsics.checkNotNullParameter(allBlocks, "blocks");
            RenamingScheme renamingScheme = schemeText == null ? null : RenamingScheme.Companion.parse(schemeText, allBlocks);
            RenamingBox renamingBox = new RenamingBox(Clock.now(), name, boxIcon, renamingScheme);
            renamingBox.setStyle(style);
            renamingBox.setRenamingKey(renamingKey);
            return renamingBox;
        }

        /**
         * Returns null when fromJson yields null, instead of building a box.
         */
        public final RenamingBox deserialize(String s, Map renamingBlocks) {
            Intrinsics.checkNotNullParameter(s, "s");
            Intrinsics.checkNotNullParameter(renamingBlocks, "renamingBlocks");
            BoxSerialization serialization = BoxSerialization.Companion.fromJson(s);
            return serialization != null ? serialization.toBox(renamingBlocks) : null;
        }

        public final RenamingBox load(ObservablePrefs observablePrefs, long boxId, Map renamingBlocks) {
            Intrinsics.checkNotNullParameter(observablePrefs, "preferences");
            Intrinsics.checkNotNullParameter(renamingBlocks, "renamingBlocks");
            String preferenceKey = buildPreferenceKey(boxId);
            RenamingBox res = null;
            // Checks for the key first, so a missing entry is logged and gives null rather than
            // parsing the "" default.
            if (observablePrefs.contains(preferenceKey)) {
                String json = observablePrefs.getStringOrDefault(preferenceKey, "");
                res = deserialize(json, renamingBlocks);
            } else {
                AppLog.INSTANCE.logError(getTag(), "Did not find stored renaming box for ID " + boxId);
            }
            return res;
        }

        public final int getDefaultStyle() {
            return RenamingBox.getDefaultStyle();
        }

        public final boolean isSentinelId(long boxId) {
            return boxId == 0L || boxId == -1L;
        }

        /**
         * Integer-divides each channel by 5, e.g. (200, 100, 50) becomes (40, 20, 10).
         */
        public final int toDarkColor(int color) {
            ColorConverter converter = ColorConverter.INSTANCE;
            return converter.packRgb(converter.getRed(color) / 5, converter.getGreen(color) / 5, converter.getBlue(color) / 5);
        }

        // Returns whichever of the light and dark shades differs more in luminance from the color.
        public final int pickNearestShade(int color) {
            int lightcolor = toLightColor(color);
            int darkcolor = toDarkColor(color);
            ColorUtil colorUtil = ColorUtil.INSTANCE;
            double colorlum = colorUtil.getLuminance(color);
            double darklum = Math.abs(colorUtil.getLuminance(darkcolor) - colorlum);
            double lightlum = Math.abs(colorUtil.getLuminance(lightcolor) - colorlum);
            // When both distances are equal, the dark shade is chosen.
            return !(lightlum > darklum) ? darkcolor : lightcolor;
        }

        /**
         * Moves each channel 7/8 of the way toward 255 using integer division, e.g. 200 becomes
         * 255 - 55/8 = 249 and 0 becomes 224.
         */
        public final int toLightColor(int color) {
            ColorConverter converter = ColorConverter.INSTANCE;
            return converter.packRgb(255 - (255 - converter.getRed(color)) / 8, 255 - (255 - converter.getGreen(color)) / 8, 255 - (255 - converter.getBlue(color)) / 8);
        }
    }
}
