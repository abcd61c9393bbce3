/*
 * Gives typed access to six child views of a navigation header, each looked up through
 * ViewFinders. The constructor only creates the Lazy holders; a view is resolved the first time
 * its getter runs, and the Lazy returns that same value on every later call. Callers read and
 * write the header fields through these getters.
 */
package app.core;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.ViewFinders;

import kotlin.Lazy;

import evnorix.calcy.R;

import kotlin.jvm.internal.Intrinsics;

public final class NavHeaderViews {
    private final Lazy cpView$delegate;
    private final Lazy hpView$delegate;
    private final Lazy levelView$delegate;
    private final Lazy nameView$delegate;
    private final Lazy teamSpinner$delegate;
    private final Lazy trainerLevelEdit$delegate;
    private final View view;

    public NavHeaderViews(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
        // Passing view or this.view is the same object; no search happens here, only when a getter
        // first runs.
        this.nameView$delegate = ViewFinders.lazyFindChildView(view, R.id.nav_header_name);
        this.levelView$delegate = ViewFinders.lazyFindChildView(this.view, R.id.nav_header_level);
        this.cpView$delegate = ViewFinders.lazyFindChildView(this.view, R.id.nav_header_cp);
        this.hpView$delegate = ViewFinders.lazyFindChildView(this.view, R.id.nav_header_hp);
        this.trainerLevelEdit$delegate = ViewFinders.lazyFindChildView(this.view, R.id.nav_edittext_trainer_level);
        this.teamSpinner$delegate = ViewFinders.lazyFindChildView(this.view, R.id.nav_spinner_team);
    }

    public final TextView getNameView() {
        // Each getter casts the lazy value; an id that names a different widget type throws
        // ClassCastException at first access.
        return (TextView) this.nameView$delegate.getValue();
    }

    public final TextView getLevelView() {
        return (TextView) this.levelView$delegate.getValue();
    }

    public final TextView getCpView() {
        return (TextView) this.cpView$delegate.getValue();
    }

    public final TextView getHpView() {
        return (TextView) this.hpView$delegate.getValue();
    }

    public final EditText getTrainerLevelEdit() {
        return (EditText) this.trainerLevelEdit$delegate.getValue();
    }

    public final Spinner getTeamSpinner() {
        return (Spinner) this.teamSpinner$delegate.getValue();
    }
}
