/*
 * Callback for normal rows in getView: invoke unboxes the holder and position, calls the adapter's
 * bindItem and returns Unit as the callback result.
 */
package app.adapters;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReference;

import org.jetbrains.annotations.NotNull;

final class ViewHolderBinder extends FunctionReference implements Function2
{
    ViewHolderBinder(Object $receiver) {
        super(2, $receiver, BaseViewAdapter.class, "onBindViewHolder", "onBindViewHolder(Lcom/evnorix/views/adapters/BaseViewHolder;I)V", 0);
    }

    /**
     * Calls bindItem, not bindViewHolder, so overrides of bindViewHolder affect only drop-down
     * rows.
     */
    public final void bindViewHolder(@NotNull BaseViewHolder holder, int position) {
        ((BaseViewAdapter)this.receiver).bindItem(holder, position);
    }

    public Object invoke(Object holder, Object position) {
        this.bindViewHolder((BaseViewHolder)holder, ((Number)position).intValue());
        return Unit.INSTANCE;
    }
}
