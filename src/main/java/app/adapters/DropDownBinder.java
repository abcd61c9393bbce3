/*
 * Callback that BaseViewAdapter.bindView uses for drop-down rows: invoke unboxes the holder and
 * position, forwards them to the adapter's bindViewHolder and returns Unit.
 */
package app.adapters;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReference;

import org.jetbrains.annotations.NotNull;

final class DropDownBinder extends FunctionReference implements Function2 {
    DropDownBinder(Object receiver) {
        super(2, receiver, BaseViewAdapter.class, "onBindDropDownViewHolder", "onBindDropDownViewHolder(Lcom/evnorix/views/adapters/BaseViewHolder;I)V", 0);
    }

    public final void bindDropDownViewHolder(@NotNull BaseViewHolder holder, int position) {
        ((BaseViewAdapter)this.receiver).bindViewHolder(holder, position);
    }

    public Object invoke(Object holder, Object position) {
        // position arrives boxed; casting to Number accepts any numeric box before intValue.
        this.bindDropDownViewHolder((BaseViewHolder)holder, ((Number)position).intValue());
        return Unit.INSTANCE;
    }
}
