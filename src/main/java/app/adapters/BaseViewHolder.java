/*
 * Holds one row View plus the position and view type it was last bound to, both -1 until update is
 * first called.
 */
package app.adapters;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public abstract class BaseViewHolder
{

    public BaseViewHolder(@NotNull View itemView) {
        this.itemView = itemView;
    }

    private final View itemView;
    private int position = -1;
    private int viewType = -1;

    public final int getPosition() {
        return this.position;
    }

    @NotNull
    public final View getItemView() {
        return this.itemView;
    }

    public final int getViewType() {
        return this.viewType;
    }

    /**
     * BaseViewAdapter.bindView calls this before each bind; the stored viewType decides whether
     * the holder can be reused for another row.
     */
    public final void update(int position, int viewType) {
        this.position = position;
        this.viewType = viewType;
    }

    public static final class ViewHolderCompanion
    {
        private ViewHolderCompanion() {
        }
    }

    @NotNull
    public static final ViewHolderCompanion Companion = new ViewHolderCompanion();
}
