package app.renaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.gamedata.IvCombination;
import app.server.AdSessionTracker;
import app.ui.MessageSink2;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.history.HistoryItem;

import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The scan's nickname goes to the clipboard through the handler as CalcyAppManager builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoCopyRenameHandlerTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

    private String clip() {
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @After
    public void release() {
        AdSessionTracker.Companion.clearCurrent();
    }

    @Test
    public void scanNicknameReachesTheClipboard() {
        GlobalState state = new GlobalState(context, AdSessionTracker.Companion.getOrCreate(context));
        AutoCopyRenameHandler handler = new AutoCopyRenameHandler(state.getSettings(), state.getInitializer(),
                state.getRenamer(), state.getResources(), () -> true);
        HistoryItem item = new HistoryItem(state.getGameStats().getMonsterShadow(184, 0), 20.0,
                new IvCombination(15, 14, 13), state.getCombinationStorage());

        handler.copyIfEnabled(item);
        // the default box: IV percentage, three letters of the name, no gender or luck known
        String nickname = Math.round(42 * 100.0 / 45) + " " + item.getName().substring(0, 3);
        assertEquals(nickname, clip());

        // the same rename again while the screen capture runs is not copied twice
        clipboard.setPrimaryClip(ClipData.newPlainText("other", "other"));
        handler.copyIfEnabled(item);
        assertEquals("other", clip());

        // a copy asked for by the user is always made, and says so
        List<CharSequence> messages = new ArrayList<>();
        handler.copyRenameToClipboard(item, false, new MessageSink2() {
            public void showMessage2(CharSequence message, boolean changeUIState, boolean append) {
            }

            public void logMessage(CharSequence message) {
                messages.add(message);
            }

            public void postMessage(CharSequence message, boolean changeUIState) {
            }
        });
        assertEquals(nickname, clip());
        assertTrue(messages.get(0).toString().contains(nickname));

        // with auto-copy off, a scan leaves the clipboard alone
        state.getSettings().putBoolean("pref_renaming_autocopy", false);
        clipboard.setPrimaryClip(ClipData.newPlainText("other", "other"));
        handler.copyIfEnabled(new HistoryItem(state.getGameStats().getMonsterShadow(183, 0), 20.0,
                IvCombination.Companion.max(), state.getCombinationStorage()));
        assertEquals("other", clip());
    }
}
