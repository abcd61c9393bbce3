package overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The back key reaches an overlay's back press listener once, on its release; without a listener
 * the overlay leaves the key alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutOverlayBackPressTest {
    @Test
    public void backKeyGoesToTheListenerOnRelease() {
        LayoutOverlay overlay = new LayoutOverlay(RuntimeEnvironment.getApplication());
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertFalse(overlay.getView().dispatchKeyEvent(up));

        int[] calls = {0};
        overlay.setBackPressListener(o -> {
            calls[0]++;
            return true;
        });
        assertTrue(overlay.getView().dispatchKeyEvent(down));
        assertEquals(0, calls[0]);
        assertTrue(overlay.getView().dispatchKeyEvent(up));
        assertEquals(1, calls[0]);
        assertFalse(overlay.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
