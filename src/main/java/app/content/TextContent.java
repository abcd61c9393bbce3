/*
 * Wraps a string as a byte-array body, encoding it once in the constructor so getBytes and
 * getContentLength always report the same fixed array. The charset comes from the content type,
 * with UTF-8 when none is given; toString shows at most the first 30 characters of the text.
 */
package app.content;

import io.ktor.http.ContentType;
import io.ktor.http.ContentTypesKt;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import io.ktor.utils.io.charsets.CharsetJVMKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import io.ktor.http.HttpStatusCode;

public final class TextContent extends OutgoingContent.ByteArrayContent {
    private final String text;
    private final ContentType contentType;
    private final HttpStatusCode c;
    private final byte[] bytes;

    public TextContent(final String text, final ContentType contentType, final HttpStatusCode c) {
        super();
        this.text = text;
        this.contentType = contentType;
        this.c = c;
        // The field is already set, so the type passed in decides the charset; a type without a
        // charset parameter falls back to UTF-8.
        Charset charset = ContentTypesKt.charset(this.getContentType());
        if (charset == null) {
            charset = Charsets.UTF_8;
        }

        byte[] encoded;
        // UTF-8 uses the direct string encoder; any other charset goes through a fresh encoder
        // over the whole string, from index 0 to its length.
        if (Intrinsics.areEqual((Object) charset, Charsets.UTF_8)) {
            encoded = StringsKt.encodeToByteArray(text);
        } else {
            CharsetEncoder encoder = charset.newEncoder();
            encoded = CharsetJVMKt.encodeToByteArray(encoder, text, 0, text.length());
        }

        this.bytes = encoded;
    }

    @Override
    public ContentType getContentType() {
        return this.contentType;
    }

    @Override
    public byte[] getBytes() {
        return this.bytes;
    }

    @Override
    public Long getContentLength() {
        return (long) this.bytes.length;
    }

    @Override
    public String toString() {
        return "TextContent[" + this.getContentType() + "] \"" + StringsKt.take(this.text, 30) + "\"";
    }
}
