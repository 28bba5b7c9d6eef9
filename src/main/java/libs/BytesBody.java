package libs;

/** A request body that sends a byte array whole (see {@link HttpBody#fromBytes}). */
public final class BytesBody extends HttpBody {

    public BytesBody(HttpMediaType type, byte[] content) {
        this.mediaType = type;
        this.content = content;
        this.offset = 0;
        this.byteCount = content.length;
    }
}
