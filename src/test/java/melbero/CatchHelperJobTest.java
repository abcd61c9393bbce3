package melbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.server.AdSessionTracker;
import app.trainer.BallType;
import app.trainer.BerryType;
import app.ui.StyledText;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.gamestats.MonsterFamily;

import evnorix.calcy.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The catch helper's ball and berry switches recompute its output (CatchScanJobTest checks the chances an encounter gives). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CatchHelperJobTest {

    @After
    public void closeTracker() {
        AdSessionTracker.Companion.clearCurrent();
    }

    static final class Output implements MelbeRoListener {
        MelbeRoOutputData data;
        StyledText text;
        BallType ball;
        BerryType berry;
        PokemonRowBuilder.PokemonRow row;
        String colors;
        List forms;
        public void onOutputData(MelbeRoOutputData data) { this.data = data; }
        public void onBerryChanged(BerryType berry) { this.berry = berry; }
        public void onCountChanged(int startColor, int endColor) { colors = startColor + "/" + endColor; }
        public void onTextChanged(StyledText text, MonsterRangeQuery backingData) { this.text = text; }
        public void onFormListUpdated(List updatedList) { forms = updatedList; }
        public void onWeatherChanged(int weather) { }
        public void onResultChanged(PokemonRowBuilder.PokemonRow result) { this.row = result; }
        public void onScanStopped() { }
        public void onBallChanged(BallType ball) { this.ball = ball; }
        public void scheduleHidePreview() { }
        public void onTrigger() { }
        public void onHoldBallHint() { }
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void nextBallAndBerryRecomputeTheOutput() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.AppTheme);
        GlobalState state = new GlobalState(context, AdSessionTracker.Companion.getOrCreate(context));
        CatchSessionPresenter presenter = state.getLifecycle().getTeam();
        Output output = new Output();
        presenter.addItem(output);
        MonsterFamily snorlax = state.getGameStats().getFamily(143);
        presenter.onNewMelbeRo(snorlax, 1500, BallType.Companion.getPokeBall(), 35, 1, false);
        for (int i = 0; i < 20 && output.data == null; i++) idle();

        assertNotNull(output.data);
        output.data = null;
        presenter.selectNextBall();
        for (int i = 0; i < 20 && output.data == null; i++) idle();
        assertEquals(BallType.Companion.getGreatBall(), output.ball);
        assertNotNull(output.data);
        output.data = null;
        presenter.selectNextBerry();
        for (int i = 0; i < 20 && output.data == null; i++) idle();
        assertEquals(BerryType.Companion.getSmallBerry().next(), output.berry);
        assertNotNull(output.data);
    }
}
