package libs;

import java.nio.charset.StandardCharsets;

/**
 * A request body of bytes or text, as {@link RequestBody#create} makes one, under the names the
 * cloud clients use. Text is sent in UTF-8.
 */
public class HttpBody extends RequestBody {

    /** A body of the bytes, with the media type (null when unknown). */
    public static BytesBody fromBytes(HttpMediaType type, byte[] content) {
        return new BytesBody(type, content);
    }

    public static HttpBody ofBytes(HttpMediaType type, byte[] content) { return fromBytes(type, content); }

    /** A body of the text in UTF-8, with the media type (null when unknown). */
    public static HttpBody fromString(HttpMediaType type, java.lang.String text) {
        return fromBytes(type, text.getBytes(StandardCharsets.UTF_8));
    }

    public static HttpBody ofString(HttpMediaType type, java.lang.String text) { return fromString(type, text); }
}
