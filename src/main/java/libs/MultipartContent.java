package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A multipart body (RFC 2046, 5.1): its boundary, its media type and its parts in order. The
 * body's content type is the media type with the boundary parameter added.
 */
public final class MultipartContent {
    /** "multipart/mixed", the type a new builder starts with. */
    public static final ContentType MIXED = ContentType.get("multipart/mixed");

    public final ByteText boundary;
    public final ContentType originalType;
    public final ContentType contentType;
    public final List parts;

    public MultipartContent(ByteText boundary, ContentType type, List parts) {
        this.boundary = boundary;
        this.originalType = type;
        this.contentType = ContentType.get(type + "; boundary=" + boundary.utf8());
        this.parts = Collections.unmodifiableList(new ArrayList(parts));
    }
}
