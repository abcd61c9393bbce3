/*
 * Runs once per detected update and receives the version code stored before the update. It seeds
 * all four UpdateManager tokens with that version, keeping any lower value already stored, then
 * passes the same version to LanguageHelper's migration.
 */
package app.util;

import android.content.Context;
import com.evnorix.calcy.helper.LanguageHelper;
import kotlin.Unit;
import app.prefs.PrefsStore;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class UpdateCallback extends Lambda implements Function1 {
    final PrefsStore prefs;
    final Context context;

    UpdateCallback(PrefsStore prefs, Context context) {
        super(1);
        this.prefs = prefs;
        this.context = context;
    }

    public final void invoke(int updateVersion) {
        UpdateManager manager = UpdateManager.INSTANCE;
        UpdateManager.access$storeUpdateVersion(manager, prefs, UpdateManager.UpdateToken.ShowUpdateMessage, updateVersion);
        UpdateManager.access$storeUpdateVersion(manager, prefs, UpdateManager.UpdateToken.ScreenCaptureServiceAfterUpdateAction, updateVersion);
        UpdateManager.access$storeUpdateVersion(manager, prefs, UpdateManager.UpdateToken.AppGlobalStateAfterUpdateAction, updateVersion);
        UpdateManager.access$storeUpdateVersion(manager, prefs, UpdateManager.UpdateToken.StartupActivityUpdateAction, updateVersion);
        LanguageHelper.INSTANCE.applyBrazilianMigration(context, prefs, updateVersion);
    }

    @Override
    public Object invoke(Object updateVersion) {
        // Unboxes the argument; VersionTracker only invokes this with a non-null stored code.
        invoke(((Number) updateVersion).intValue());
        return Unit.INSTANCE;
    }
}
