package app.util;

import android.util.Base64;

/**
 * Base64 text of bytes, with android.util.Base64's flags. decode gives null for text that is not
 * Base64.
 */
public final class Base64Codec {
    public static final Base64Codec INSTANCE = new Base64Codec();

    private Base64Codec() {
    }

    public final String encode(byte[] bytes, int flags) {
        return Base64.encodeToString(bytes, flags);
    }

    public final byte[] decode(String text, int flags) {
        try {
            return Base64.decode(text, flags);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
