/*
 * Bound function reference that forwards a holder's (view, position) click to the adapter passed
 * in the constructor. invoke unboxes the position, and dispatchClick routes through
 * AncestorListAdapter.onItemClick to that adapter's private onAncestorClicked.
 */
package app.ui.history;

import android.view.View;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final class AncestorClickHandler extends FunctionReferenceImpl implements Function2 {
    AncestorClickHandler(Object adapter) {
        // Passes arity 2 and the receiver adapter up; the name and signature strings describe the
        // referenced method.
        super(2, adapter, AncestorListAdapter.class, "onAncestorClicked", "onAncestorClicked(Landroid/view/View;I)V", 0);
    }

    @Override
    public Object invoke(Object view, Object position) {
        dispatchClick((View) view, ((Number) position).intValue());
        return Unit.INSTANCE;
    }

    public final void dispatchClick(View view, int position) {
        Intrinsics.checkNotNullParameter(view, "p0");
        AncestorListAdapter.onItemClick((AncestorListAdapter) this.receiver, view, position);
    }
}
