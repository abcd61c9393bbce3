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

    public final byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
