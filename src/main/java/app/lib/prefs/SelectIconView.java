/*
 * Frame layout holding the icon grid of the select-icon dialog. The selection lives only in its
 * IconGridAdapter: a tap toggles it, and the getter and setter forward to the adapter.
 */
package app.lib.prefs;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evnorix.calcy.resources.BoxIcon;

import evnorix.calcy.R;

import kotlin.jvm.internal.Reflection;

public final class SelectIconView extends FrameLayout {

    public static final Companion Companion = new Companion();
    private static final String TAG = Reflection.getOrCreateKotlinClass(SelectIconView.class).getSimpleName();

    private final GridView gridView;
    private final IconGridAdapter iconAdapter;

    public SelectIconView(Context context) {
        super(context);
        // Must run before findViewById, which looks for gridView among the views this inflation
        // adds.
        inflate(context, R.layout.dialog_select_icon, this);
        gridView = findViewById(R.id.gridView);

        iconAdapter = new IconGridAdapter(context);
        gridView.setAdapter(iconAdapter);

        gridView.setOnItemClickListener((parent, view, position, id) ->
            iconAdapter.toggleSelection(position));
    }

    public final BoxIcon getSelectedIcon() {
        return iconAdapter.getSelectedIcon();
    }

    /**
     * id is a BoxIcon ordinal, not the drawable code the grid shows.
     */
    public final void setSelectedIcon(int id) {
        iconAdapter.setSelectedIconId(id);
    }

    public static final class Companion {
        private Companion() {}
    }
}
