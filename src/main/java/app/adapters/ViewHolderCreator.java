/*
 * Callback for normal rows in getView: invoke casts the inflater, parent and boxed view type and
 * passes them to the adapter's abstract createViewHolder.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ViewHolderCreator extends FunctionReference implements Function3
{
    ViewHolderCreator(Object $receiver) {
        super(3, $receiver, BaseViewAdapter.class, "onCreateViewHolder", "onCreateViewHolder(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;I)Lcom/evnorix/views/adapters/BaseViewHolder;", 0);
    }

    @NotNull
    public final BaseViewHolder createViewHolder(@NotNull LayoutInflater inflater, @Nullable ViewGroup parent, int viewType) {
        // Unlike the drop-down creator this skips createViewHolderFor, so overriding that hook
        // never changes normal rows.
        return ((BaseViewAdapter)this.receiver).createViewHolder(inflater, parent, viewType);
    }

    public Object invoke(Object inflater, Object parent, Object viewType) {
        return this.createViewHolder((LayoutInflater)inflater, (ViewGroup)parent, ((Number)viewType).intValue());
    }
}
