package overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A toast hides itself once its duration has passed; with no duration it stays until hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToastOverlayTest {
    @Test
    public void toastHidesAfterItsDurationOnly() {
        Context context = RuntimeEnvironment.getApplication();
        OverlayManager manager = new OverlayManager(context);
        ToastOverlay toast = new ToastOverlay(context);
        manager.addOverlay(toast);

        toast.setDuration(3000L);
        toast.setText("CP 1234");
        toast.show();
        assertEquals("CP 1234", toast.getView().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(manager.isOverlayShown(toast));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(manager.isOverlayShown(toast));

        toast.setDuration(-1L);
        toast.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(toast.isShowing());
    }
}
