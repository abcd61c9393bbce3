/*
 * Encodes strings as Base64 and stores numbers in cache strings as the decimal text of a double
 * whose raw IEEE 754 bits are the number. makeExpiryValue writes a time in that form and
 * parseCacheValue reverses it, because Double.toString and parseDouble round-trip every double
 * exactly.
 */
package app.purchase;

import android.util.Base64;

import kotlin.text.Charsets;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/** Converts cache-value strings to and from numbers.
 */
public final class CacheCodec {

    public static final CacheCodec INSTANCE = new CacheCodec();

    private CacheCodec() { }

    private static final String TAG;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(CacheCodec.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    public final String encodeBase64(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        byte[] bytes = s.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        // Flag 0 is Base64.DEFAULT, which wraps long output into lines and ends it with a newline.
        String encodeToString = Base64.encodeToString(bytes, 0);
        Intrinsics.checkNotNullExpressionValue(encodeToString, "encodeToString(...)");
        return encodeToString;
    }

    private final long parseDoubleBits(String s) {
        Intrinsics.checkNotNull(s);
        return Double.doubleToLongBits(Double.parseDouble(s));
    }

    private final String formatDoubleBits(long bits) {
        String valueOf = String.valueOf(Double.longBitsToDouble(bits));
        return valueOf;
    }

    public final long parseCacheValue(String cacheString) {
        Intrinsics.checkNotNullParameter(cacheString, "cacheString");
        // An empty cache string counts as 0 rather than reaching parseDouble, which would throw.
        if (cacheString.length() == 0) {
            return 0;
        }
        return parseDoubleBits(cacheString);
    }

    public final String makeExpiryValue() {
        long nowMs = new Date().getTime();
        // Ten days is 864,000,000 ms; the expiry time's bits become a double, so parseCacheValue
        // on the result returns that millisecond time.
        long tenDays = 10 /*days*/ * 24 /*hours*/ * 60 /*minutes*/ * 60 /*seconds*/ * 1000 /*millis*/ ;
        return formatDoubleBits(new Date(nowMs + tenDays).getTime());
    }
}
