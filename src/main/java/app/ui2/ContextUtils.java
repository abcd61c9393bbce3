package app.ui2;

import app.prefs.ObservablePrefs;
import app.prefs.sync.PreferenceBackup.ImportInterceptor;
import com.evnorix.calcy.features.renaming.RenamingBox;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import kotlin.jvm.internal.Intrinsics;

/** Builds the preference-restore hook that brings boxes ("box" + id keys) back through the box manager. */
public final class ContextUtils {
    public static final Companion Companion = new Companion();

    private ContextUtils() {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Each restored box is read with the formatter's blocks and imported; a box that does not
         * parse is left to the plain preference import.
         */
        public final ImportInterceptor createInterceptor(final RenamingFormatter formatter, final boolean preserveMerge) {
            Intrinsics.checkNotNullParameter(formatter, "formatter");
            return new ImportInterceptor() {
                @Override
                public boolean handles(String key) {
                    return key.startsWith("box");
                }

                @Override
                public boolean interceptImport(String key, String value, int type, ObservablePrefs prefs) {
                    RenamingBox box = RenamingBox.Companion.deserialize(value, formatter.getBlocksByName());
                    if (box == null) {
                        return false;
                    }
                    formatter.getHandler().importBox(box, preserveMerge);
                    return true;
                }
            };
        }
    }
}
