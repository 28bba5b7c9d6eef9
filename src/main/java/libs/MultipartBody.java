package libs;

import java.nio.charset.StandardCharsets;

/**
 * The request body of a multipart content (RFC 2046, 5.1): each part is written after a
 * "--boundary" line with its headers, and the body ends with "--boundary--". Its media type is
 * the content's type with the boundary parameter.
 */
public final class MultipartBody extends RequestBody {
    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] DASH_DASH = {'-', '-'};

    /** The boundary, the type and the parts. */
    public final MultipartContent content;

    public MultipartBody(MultipartContent content) {
        this.content = content;
        this.mediaType = HttpMediaType.parse(content.contentType.toString());
    }

    /** The length of the whole body, or -1 when a part's length is not known in advance. */
    @Override
    public long contentLength() {
        byte[] boundary = content.boundary.utf8().getBytes(StandardCharsets.UTF_8);
        long total = 0L;
        for (Object item : content.parts) {
            FormDataPart part = (FormDataPart) item;
            long length = part.body.contentLength();
            if (length < 0L) {
                return -1L;
            }
            total += DASH_DASH.length + boundary.length + CRLF.length + headerBytes(part).length + CRLF.length + length
                    + CRLF.length;
        }
        return total + DASH_DASH.length + boundary.length + DASH_DASH.length + CRLF.length;
    }

    @Override
    public void writeTo(BufferedSink sink) {
        byte[] boundary = content.boundary.utf8().getBytes(StandardCharsets.UTF_8);
        for (Object item : content.parts) {
            FormDataPart part = (FormDataPart) item;
            sink.write(DASH_DASH);
            sink.write(boundary);
            sink.write(CRLF);
            sink.write(headerBytes(part));
            sink.write(CRLF);
            part.body.writeTo(sink);
            sink.write(CRLF);
        }
        sink.write(DASH_DASH);
        sink.write(boundary);
        sink.write(DASH_DASH);
        sink.write(CRLF);
    }

    /**
     * The part's header lines, each ended by CRLF: its own headers, then the body's Content-Type
     * and Content-Length when the body knows them.
     */
    private static byte[] headerBytes(FormDataPart part) {
        StringBuilder text = new StringBuilder();
        if (part.headers != null) {
            String[] pairs = part.headers.namesAndValues;
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                text.append(pairs[i]).append(": ").append(pairs[i + 1]).append("\r\n");
            }
        }
        HttpMediaType type = part.body.getMediaType();
        if (type != null) {
            text.append("Content-Type: ").append(type).append("\r\n");
        }
        long length = part.body.contentLength();
        if (length >= 0L) {
            text.append("Content-Length: ").append(length).append("\r\n");
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
