/*
 * Compares the local stats database with a temporary copy of the bundled assets database, and
 * swaps in the copy when it is newer. The caller supplies both how to copy the assets file and how
 * to open a file as an OpenStatsDb, so the singleton keeps no state beyond its log tag. Both
 * databases are opened only long enough to read their version and timestamp, then closed, and only
 * after that is the local file replaced.
 */
package app.db2;

import app.util.AppLog;
import app.util.TFile;
import app.util.TFileExtKt;

import java.io.Closeable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

public final class LocalDbUpdater {
      private static final String TAG;
      public static final LocalDbUpdater INSTANCE;
      /**
       * Replaces the local database with the bundled assets copy when the latter has a newer version or timestamp.
       */
      public final boolean replaceIfOutdated(TFile localDb, Function0 copyAssetsDbToTemporaryFile, Function1 openDatabase) {
            Intrinsics.checkNotNullParameter(localDb, "localDb");
            Intrinsics.checkNotNullParameter(copyAssetsDbToTemporaryFile, "copyAssetsDbToTemporaryFile");
            Intrinsics.checkNotNullParameter(openDatabase, "openDatabase");
            // A missing local file returns false before the assets copy is made, so no temporary
            // file is created in that case.
            if(!localDb.exists()) {
                  AppLog.INSTANCE.logVerbose(TAG, "Local DB does not exist - nothing to do");
                  return false;
             }
            TFile assetsDb = (TFile) copyAssetsDbToTemporaryFile.invoke();
            OpenStatsDb localStatsDb = null;
            OpenStatsDb assetsStatsDb = null;
            int oldVersion;
            long oldTimestamp;
            int newVersion;
            long newTimestamp;
            boolean read = false;
            try {
                  localStatsDb = (OpenStatsDb) openDatabase.invoke(localDb);
                  assetsStatsDb = (OpenStatsDb) openDatabase.invoke(assetsDb);
                  oldVersion = localStatsDb.getVersion();
                  oldTimestamp = localStatsDb.getTimestamp();
                  newVersion = assetsStatsDb.getVersion();
                  newTimestamp = assetsStatsDb.getTimestamp();
                  read = true;
            } finally {
                  try {
                        if(localStatsDb != null) localStatsDb.close();
                        if(assetsStatsDb != null) assetsStatsDb.close();
                  } finally {
                        if(!read) assetsDb.delete();
                  }
            }
            AppLog.INSTANCE.logVerbose(TAG, "GameStatsDB app-update: local=[" + oldVersion + ", " + oldTimestamp + "], assets=[" + newVersion + ", " + newTimestamp + "]");
            boolean hasChanged = false;
            // Either a higher version or a later timestamp triggers replacement: local [5, 1000]
            // against assets [4, 2000] still replaces the local file.
            if(newVersion > oldVersion || newTimestamp > oldTimestamp) {
                  AppLog.INSTANCE.logVerbose(TAG, "Assets DB newer - replacing local DB");
                  localDb.delete();
                  TFileExtKt.copyTo(assetsDb, localDb, false);
                  hasChanged = true;
             }
            // The temporary copy is removed in both outcomes; the method returns true only when
            // the local file was replaced.
            assetsDb.delete();
            return hasChanged;
      }
      static {
            LocalDbUpdater instance = new LocalDbUpdater();
            INSTANCE = instance;
            String simpleName = Reflection.getOrCreateKotlinClass(LocalDbUpdater.class).getSimpleName();
            Intrinsics.checkNotNull(simpleName);
            TAG = simpleName;
      }
      private LocalDbUpdater() {
      }
      /**
       * close is redeclared without a checked exception, so the finally block above can call it
       * without catching IOException.
       */
      public interface OpenStatsDb extends Closeable {
            long getTimestamp();
            @Override
            void close();
            int getVersion();
      }

}
