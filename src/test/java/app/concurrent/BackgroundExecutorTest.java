package app.concurrent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackgroundExecutorTest {
    @Test
    public void runsWorkOffTheMainThreadAndPostsTheResultBack() throws Exception {
        AtomicBoolean workOnMain = new AtomicBoolean(true);
        AtomicBoolean resultOnMain = new AtomicBoolean(false);
        CountDownLatch workDone = new CountDownLatch(1);
        BackgroundExecutor.INSTANCE.runInBackgroundThen(() -> {
            workOnMain.set(BackgroundExecutor.isMainThread());
            workDone.countDown();
        }, () -> resultOnMain.set(BackgroundExecutor.isMainThread()));

        assertTrue(workDone.await(5, TimeUnit.SECONDS));
        assertFalse(workOnMain.get());
        for (int i = 0; i < 50 && !resultOnMain.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(resultOnMain.get());
    }
}
