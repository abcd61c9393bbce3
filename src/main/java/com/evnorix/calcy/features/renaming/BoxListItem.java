/*
 * Precomputes everything a box card shows, so the view holder only copies values. Colors and the
 * icon come from the box, and the label adds the trigger description when the box has a renaming
 * key. The scheme preview and the formatted example are built only when the box has an enabled
 * scheme, and showExample picks which of the two is visible.
 */
package com.evnorix.calcy.features.renaming;

import android.text.SpannableString;
import android.view.View;

import com.evnorix.calcy.features.history.HistoryItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.resources.ResourceProvider;

public final class BoxListItem {
    public static final Companion Companion = new Companion(null);

    private final int cardColor;
    private final int markerColor;
    private final int iconRes;
    private final int iconTint;
    private final String label;
    private final String exampleText;
    private final SpannableString schemeText;
    private final int schemeVisibility;
    private final int exampleVisibility;
    private final View.OnClickListener clickListener;

    public BoxListItem(
            RenamingBox box,
            boolean showExample,
            HistoryItem exampleItem,
            RenamingFormatter renamingHandler,
            ResourceProvider resources,
            BlockImageSpanner renamingBlockBitmapProvider,
            View.OnClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(box, "box");
        Intrinsics.checkNotNullParameter(exampleItem, "exampleItem");
        Intrinsics.checkNotNullParameter(renamingHandler, "renamingHandler");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(renamingBlockBitmapProvider, "renamingBlockBitmapProvider");
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");

        cardColor = box.getLightColor();
        // The style value is used directly as the marker color.
        markerColor = box.getStyle();
        // The icon code is used as the drawable resource id.
        iconRes = box.getIcon().getCode();
        iconTint = box.getDarkColor();
        clickListener = onClickListener;

        String text = box.getName();
        // If the trigger lookup returns null, the label stays the plain name. Otherwise, a name
        // "Great" with the description "GL" gives "Great (GL)".
        if (box.hasRenamingKey()) {
            RenamingBoxManager.Trigger trigger = renamingHandler.getHandler().findTriggerForBox(box);
            if (trigger != null) {
                String description = renamingHandler.getHandler().getTriggerDescription(resources, trigger);
                text = text + " (" + description + ")";
            }
        }
        label = text;

        RenamingScheme scheme = box.getEnabledScheme();
        if (scheme != null) {
            schemeText =
                    renamingBlockBitmapProvider.replaceBlocksInScheme(scheme);
            exampleText = renamingHandler.formatWithScheme(exampleItem, scheme);
            // INVISIBLE rather than GONE keeps the hidden view's space, so switching between
            // example and scheme does not resize the card.
            if (showExample) {
                exampleVisibility = View.VISIBLE;
                schemeVisibility = View.INVISIBLE;
            } else {
                exampleVisibility = View.INVISIBLE;
                schemeVisibility = View.VISIBLE;
            }
        } else {
            // Without an enabled scheme, both texts are null and both views are GONE, whatever
            // showExample is.
            schemeText = null;
            exampleText = null;
            exampleVisibility = View.GONE;
            schemeVisibility = View.GONE;
        }
    }

    public final int getBackgroundColor() {
        return cardColor;
    }

    public final int getMarkerColor() {
        return markerColor;
    }

    public final String getExample() {
        return exampleText;
    }

    public final int getExampleVisibility() {
        return exampleVisibility;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final int getTintColor() {
        return iconTint;
    }

    public final String getTitle() {
        return label;
    }

    public final View.OnClickListener getClickListener() {
        return clickListener;
    }

    public final SpannableString getSchemePreview() {
        return schemeText;
    }

    public final int getSchemeVisibility() {
        return schemeVisibility;
    }

    private static final String TAG;

    static {
        TAG = Reflection.getOrCreateKotlinClass(BoxListItem.class).getSimpleName();
        Intrinsics.checkNotNull(TAG);
    }

    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

}
