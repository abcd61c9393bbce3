/*
 * Opens MainActivity from any context, usually on a chosen fragment. Each open method builds an
 * intent configure callback and hands it to launchActivity, which first runs the beforeOpenAction
 * supplied to the constructor, then creates a new-task intent, applies the callback and starts it.
 * Fragment targets go through FragmentExtras as a ShowFragment extra; openEvdeLin also attaches
 * the current scan taken from the global state provider, and openFeedback sets an action instead
 * of a fragment.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.evnorix.calcy.CurrentScanHolder;
import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.features.evdelin.EvdeLinFragment;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

public final class Navigator {

    public static final Companion Companion = new Companion(null);
    private static final String TAG;
    /**
     * Run before every launch, ahead of building the intent.
     */
    private final Function0 beforeOpenAction;
    private final Context context;
    /**
     * Called only when openEvdeLin's callback runs; it may return null, which just leaves the scan
     * extras off.
     */
    private final Function0 globalStateProvider;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(Navigator.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    /**
     * Kotlin default-argument bridge: bit 2 of mask means configure was omitted and becomes null;
     * each call in this class passes mask 2.
     */
    public static void navigate$default(Navigator navigator, int fragmentId, Function1 configure, int mask, Object marker) {
        if ((mask & 2) != 0) {
            configure = null;
        }
        navigator.navigateToFragment(fragmentId, configure);
    }

    public Navigator(Context context, Function0 getGlobalState, Function0 doBeforeOpeningApp) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(getGlobalState, "getGlobalState");
        Intrinsics.checkNotNullParameter(doBeforeOpeningApp, "doBeforeOpeningApp");
        this.context = context;
        this.globalStateProvider = getGlobalState;
        this.beforeOpenAction = doBeforeOpeningApp;
    }

    public final void openHome() {
        // Fragment id 0 makes FragmentExtras skip the ShowFragment extra, so MainActivity opens
        // with no fragment request.
        navigate$default(this, 0, null, 2, null);
    }

    public final void openSettings() {
        // ExpertSettingsExtras adds the preference-root extra on top of the settings fragment id.
        navigateToFragment(R.id.settingsFragment, ExpertSettingsExtras.INSTANCE);
    }

    public final void openEvdeLin() {
        launchActivity(MainActivity.class, new Function1<Intent, Unit>() {
            @Override
            public Unit invoke(Intent intent) {
                Intrinsics.checkNotNullParameter(intent, "intent");
                // Sets the fragment extra itself rather than through FragmentExtras.
                intent.putExtra("ShowFragment", R.id.evdeLinFragment);
                GlobalState globalState = (GlobalState) Navigator.this.globalStateProvider.invoke();
                // Each link of the chain may be null; any null leaves the intent with only the
                // fragment extra.
                if (globalState != null) {
                    ScanHistory scanHistory = globalState.getScanHistory();
                    if (scanHistory != null) {
                        CurrentScanHolder changeTracker = scanHistory.getChangeTracker();
                        if (changeTracker != null) {
                            HistoryItem currentScan = changeTracker.getCurrentScan();
                            if (currentScan != null) {
                                EvdeLinFragment.Companion.putItemExtras(intent, currentScan.getMonsterWithFlag());
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    public final void openBoxList() {
        navigate$default(this, R.id.boxListFragment, null, 2, null);
    }

    public final void openDetails() {
        navigate$default(this, R.id.detailsFragment, null, 2, null);
    }

    public final void openHistory() {
        navigate$default(this, R.id.historyFragment, null, 2, null);
    }

    public final void openHelp() {
        navigate$default(this, R.id.faqFragment, null, 2, null);
    }

    public final void openAbout() {
        navigate$default(this, R.id.aboutFragment, null, 2, null);
    }

    /**
     * The contact-support dialog of the main screen.
     */
    public final void openFeedback() {
        launchActivity(MainActivity.class, new Function1<Intent, Unit>() {
            @Override
            public Unit invoke(Intent intent) {
                // Carries the action string instead of a ShowFragment extra.
                intent.setAction("feedback");
                return Unit.INSTANCE;
            }
        });
    }

    public final void openPremium() {
        navigate$default(this, R.id.premiumFragment, null, 2, null);
    }

    /**
     * Zero fragmentId and null configure are both allowed; FragmentExtras skips each when absent.
     */
    public final void navigateToFragment(int fragmentId, Function1<? super Intent, Unit> configure) {
        launchActivity(MainActivity.class, new FragmentExtras(fragmentId, configure));
    }

    public final void openPvpMonsterConfig() {
        navigate$default(this, R.id.pvpMonsterConfigFragment, null, 2, null);
    }

    private final void launchActivity(Class<?> activity, Function1<? super Intent, Unit> configure) {
        // Runs even when configure later fails, since it comes before the intent is built.
        this.beforeOpenAction.invoke();
        Intent intent = new Intent(this.context, activity);
        // setFlags replaces any flags; NEW_TASK is needed because context may not be an Activity,
        // such as a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (configure != null) {
            configure.invoke(intent);
        }
        this.context.startActivity(intent);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
