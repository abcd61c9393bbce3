/*
 * Intent callback used by Navigator.navigateToFragment: it marks the intent with the fragment to
 * show, then lets the caller's own callback add more extras.
 */
package app.core;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FragmentExtras extends Lambda<Unit> implements Function1<Intent, Unit> {
    final Function1<? super Intent, Unit> $configure;
    final int $fragmentId;

    FragmentExtras(int fragmentId, Function1<? super Intent, Unit> configure) {
        super(1);
        this.$fragmentId = fragmentId;
        this.$configure = configure;
    }

    @Override
    public final Unit invoke(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Zero means no fragment, as openHome passes, so the ShowFragment extra is left out.
        if (this.$fragmentId != 0) {
            intent.putExtra("ShowFragment", this.$fragmentId);
        }
        // The caller's callback runs last and can overwrite the extra set above.
        if (this.$configure != null) {
            this.$configure.invoke(intent);
        }
        return Unit.INSTANCE;
    }
}
