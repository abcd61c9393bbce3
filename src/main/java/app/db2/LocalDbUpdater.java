package app.db2;

import app.util.AppLog;
import app.util.TFile;
import app.util.TFileExtKt;

import java.io.Closeable;

import y8.a_2;
import y8.l_2;

import z8.k0_2;
import z8.t_2;

/**
 * Stateless singleton; the only shared state is the log tag.
 */
public final class LocalDbUpdater {
      private static final String TAG;
      public static final LocalDbUpdater INSTANCE;
      /**
       * Replaces the local database with the bundled assets copy when the latter has a newer version or timestamp.
       */
      public final boolean replaceIfOutdated(TFile localDb, a_2 copyAssetsDbToTemporaryFile, l_2 openDatabase) {
            t_2.h(localDb, "localDb");
            t_2.h(copyAssetsDbToTemporaryFile, "copyAssetsDbToTemporaryFile");
            t_2.h(openDatabase, "openDatabase");
            // Returns before the assets copy is made, so no temporary file is created in this
            // case.
            if(!localDb.exists()) {
                  AppLog.INSTANCE.logVerbose(TAG, "Local DB does not exist - nothing to do");
                  return false;
             }
            TFile assetsDb = (TFile) copyAssetsDbToTemporaryFile.a();
            OpenStatsDb localStatsDb = (OpenStatsDb) openDatabase.h(localDb);
            OpenStatsDb assetsStatsDb = (OpenStatsDb) openDatabase.h(assetsDb);
            int oldVersion = localStatsDb.getVersion();
            long oldTimestamp = localStatsDb.getTimestamp();
            int newVersion = assetsStatsDb.getVersion();
            long newTimestamp = assetsStatsDb.getTimestamp();
            // Both handles are closed before the local file is deleted and overwritten below.
            localStatsDb.close();
            assetsStatsDb.close();
            AppLog.INSTANCE.logVerbose(TAG, "GameStatsDB app-update: local=[" + oldVersion + ", " + oldTimestamp + "], assets=[" + newVersion + ", " + newTimestamp + "]");
            boolean hasChanged = false;
            // Either value being greater is enough. Local [5, 100] against assets [4, 200] still
            // replaces, because the timestamp is newer even though the version is lower.
            if(newVersion > oldVersion || newTimestamp > oldTimestamp) {
                  AppLog.INSTANCE.logVerbose(TAG, "Assets DB newer - replacing local DB");
                  localDb.delete();
                  TFileExtKt.copyTo$default(assetsDb, localDb, false, 2, null);
                  hasChanged = true;
             }
            // The temporary copy is removed whether or not it was copied over the local file.
            assetsDb.delete();
            return hasChanged;
      }
      static {
            LocalDbUpdater instance = new LocalDbUpdater();
            INSTANCE = instance;
            String simpleName = k0_2.b(LocalDbUpdater.class).a();
            t_2.e(simpleName);
            TAG = simpleName;
      }
      private LocalDbUpdater() {
      }
      public interface OpenStatsDb extends Closeable {
            long getTimestamp();
            @Override
            void close();
            int getVersion();
      }

}
