/*
 * Interface with two getters: a HotButtonController and an AutoCopyRenameHandler.
 */
package app.core;

import app.renaming.AutoCopyRenameHandler;

public interface StateProvider {
    HotButtonController getHistoryStore();

    AutoCopyRenameHandler getStatsStore();
}
