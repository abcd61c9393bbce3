/*
 * Holder with no extra state that exposes its row View again as view, for rows whose binding needs
 * nothing beyond that View.
 */
package app.adapters;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class SimpleViewHolder extends BaseViewHolder {

    @NotNull
    private final View view;

    @NotNull
    public final View getView() {
        return this.view;
    }

    public SimpleViewHolder(@NotNull View view) {
        super(view);
        this.view = view;
    }
}
