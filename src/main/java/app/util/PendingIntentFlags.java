/*
 * Picks the PendingIntent mutability flag from the SDK level and whether the intent must be
 * mutable.
 */
package app.util;

import android.app.PendingIntent;
import android.os.Build;
import kotlin.NoWhenBranchMatchedException;

/**
 * Returns the PendingIntent mutability flag for the current SDK level.
 */
public final class PendingIntentFlags {
    public static final PendingIntentFlags INSTANCE = new PendingIntentFlags();

    public final int mutabilityFlag(boolean mutable) {
        int sdk = Build.VERSION.SDK_INT;
        // From API 31 the result is FLAG_MUTABLE or FLAG_IMMUTABLE; on API 23 to 30 immutable
        // requests get FLAG_IMMUTABLE and mutable ones get 0; below 23 the result is 0.
        int flags = PendingIntent.FLAG_IMMUTABLE;
        if (sdk >= 31) {
            if (mutable) {
                flags = PendingIntent.FLAG_MUTABLE;
            } else if (mutable) {
                throw new NoWhenBranchMatchedException();
            }
        } else if (sdk < 23 || mutable) {
            flags = 0;
        }
        return flags;
    }

    private PendingIntentFlags() {}
}
