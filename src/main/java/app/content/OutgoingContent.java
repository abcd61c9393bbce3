/*
 * Models an outgoing body as a closed hierarchy: a base with no content type by default, empty
 * headers from c and an abstract length, plus three abstract shapes for no body, a byte channel or
 * a byte array.
 */
package app.content;

import io.ktor.http.ContentType;
import io.ktor.utils.io.ByteReadChannel;

import io.ktor.http.Headers;

public abstract class OutgoingContent {
    public ContentType getContentType() {
        return null;
    }

    public abstract Long getContentLength();

    public Headers c() {
        return Headers.Companion.getEmpty();
    }

    /**
     * Private, so only the nested classes here can extend the base directly.
     */
    private OutgoingContent() {
    }

    public static abstract class EmptyContent extends app.content.OutgoingContent {
        public EmptyContent() {
            super();
        }
    }

    public static abstract class ChannelContent extends app.content.OutgoingContent {
        public abstract ByteReadChannel getChannel();

        public ChannelContent() {
            super();
        }
    }

    public static abstract class ByteArrayContent extends app.content.OutgoingContent {
        public abstract byte[] getBytes();

        public ByteArrayContent() {
            super();
        }
    }

}
