/*
 * Callback that bindView uses to make drop-down holders: invoke casts its three boxed arguments
 * and asks the receiving adapter's createViewHolderFor for a holder.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DropDownCreator extends FunctionReference implements Function3
{
    DropDownCreator(Object receiver) {
        super(3, receiver, BaseViewAdapter.class, "onCreateDropDownViewHolder", "onCreateDropDownViewHolder(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;I)Lcom/evnorix/views/adapters/BaseViewHolder;", 0);
    }

    @NotNull
    public final BaseViewHolder createDropDownViewHolder(@NotNull LayoutInflater inflater, @Nullable ViewGroup parent, int viewType) {
        // receiver is the adapter passed to the constructor; createViewHolderFor defaults to
        // createViewHolder, so drop-down holders match normal ones unless it is overridden.
        return ((BaseViewAdapter)this.receiver).createViewHolderFor(inflater, parent, viewType);
    }

    public Object invoke(Object inflater, Object parent, Object viewType) {
        return this.createDropDownViewHolder((LayoutInflater)inflater, (ViewGroup)parent, ((Number)viewType).intValue());
    }
}
