/*
 * Callbacks for a chosen species and a request to dismiss.
 */
package app.overlay.ui;

import com.evnorix.calcy.gamestats.MonsterShadow;

public interface OverlayListener {

    void onSpeciesSelected(MonsterShadow species);

    void onDismissRequested();
}
