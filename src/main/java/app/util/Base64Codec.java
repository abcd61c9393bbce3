package app.util;

import android.util.Base64;

/**
 * Base64 text of bytes and back, with android.util.Base64's flags (0 = DEFAULT, 2 = NO_WRAP).
 */
public final class Base64Codec {
    public static final Base64Codec INSTANCE = new Base64Codec();

    private Base64Codec() {
    }

    public final String encode(byte[] bytes, int flags) {
        return Base64.encodeToString(bytes, flags);
    }

    /** Null for text that is not Base64 (PvpSettingsManager then reads the legacy form). */
    public final byte[] decode(String text, int flags) {
        try {
            return Base64.decode(text, flags);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
