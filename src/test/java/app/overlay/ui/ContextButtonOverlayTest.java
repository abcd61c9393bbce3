package app.overlay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.prefs.PrefsStore;
import app.server.ExceptionReporter;
import overlay.OverlayManager;

/**
 * The floating button is a window of its own that follows a drag of the finger, and its menu
 * opens and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContextButtonOverlayTest {
    @Test
    public void dragMovesTheButtonWindowAndMenuOpens() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsStore prefs = new PrefsStore(context.getSharedPreferences("button", Context.MODE_PRIVATE), true);
        OverlayManager manager = new OverlayManager(context);
        ContextButtonOverlay button = new ContextButtonOverlay(context, prefs, ExceptionReporter.Companion.createLogging());
        manager.addOverlay(button);
        button.show(false);
        assertTrue(manager.isOverlayShown(button));

        long t = SystemClock.uptimeMillis();
        button.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 50f, 0));
        button.getView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 110f, 90f, 0));
        // The window starts at (100, 200) and moves by the finger's (60, 40).
        assertEquals(160, button.getLayoutParams().x);
        assertEquals(240, button.getLayoutParams().y);

        button.openMenu(false);
        assertTrue(button.isMenuOpen());
        button.closeMenu(false);
        assertEquals(false, button.isMenuOpen());
    }
}
