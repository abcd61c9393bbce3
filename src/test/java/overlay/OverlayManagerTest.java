package overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import app.prefs.PrefsStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

/**
 * An overlay shown through the manager is a window of its own; hidden, it leaves the window
 * manager; the manager's finish removes what is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OverlayManagerTest {
    @Test
    public void showHideAndFinishMoveTheOverlayWindow() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        OverlayManager manager = new OverlayManager(context);
        LayoutOverlay overlay = new LayoutOverlay(context);
        overlay.setPosition(10, 20);
        manager.addOverlay(overlay);

        overlay.show();
        assertTrue(manager.isOverlayShown(overlay));
        assertEquals(1, windows.getViews().size());
        assertEquals(20, ((WindowManager.LayoutParams) overlay.getView().getLayoutParams()).y);

        overlay.hide();
        assertFalse(manager.isOverlayShown(overlay));
        assertEquals(0, windows.getViews().size());

        overlay.show();
        manager.finish();
        assertEquals(0, windows.getViews().size());
        assertFalse(overlay.isShowing());
    }

    @Test
    public void showOverlayPutsAHiddenOverlayBackOnScreen() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        OverlayManager manager = new OverlayManager(context);
        LayoutOverlay overlay = new LayoutOverlay(context);
        manager.addOverlay(overlay);
        overlay.show();
        manager.hideOverlay(overlay, false);

        assertTrue(manager.showOverlay(overlay));
        assertTrue(manager.isOverlayShown(overlay));
        assertEquals(1, windows.getViews().size());
    }

    @Test
    public void aFadingOverlayHiddenDuringItsFirstShowIsSeenOnTheNextShow() {
        Context context = RuntimeEnvironment.getApplication();
        OverlayManager manager = new OverlayManager(context);
        FadingOverlay overlay = new FadingOverlay(context,
                new PrefsStore(context.getSharedPreferences("overlay-test", Context.MODE_PRIVATE), true), null);
        View content = new View(context);
        overlay.getView().addView(content);
        overlay.setContentView(content);
        manager.addOverlay(overlay);

        overlay.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        overlay.hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(manager.isOverlayShown(overlay));

        overlay.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(manager.isOverlayShown(overlay));
        assertEquals(1f, content.getAlpha(), 0f);
        assertEquals(1f, overlay.getView().getAlpha(), 0f);
    }
}
