package libs;

import java.util.List;
import java.util.Locale;

/**
 * One HLS stream served by the local proxy: its id in LocalServer.sessions, the segment URLs
 * played one after another, the chosen variant and the thread that started playback (its
 * interrupt stops the stream).
 */
public final class HlsSession {
    public final String id;
    public final List segmentUrls;
    public final ConnectionInfo stream;
    public final Thread thread;
    /** Content type of the merged segments, taken from the first segment's extension. */
    public final String mimeType;

    public HlsSession(String id, List segmentUrls, ConnectionInfo stream, Thread thread) {
        this.id = id;
        this.segmentUrls = segmentUrls;
        this.stream = stream;
        this.thread = thread;
        this.mimeType = mimeTypeOf(segmentUrls.isEmpty() ? "" : String.valueOf(segmentUrls.get(0)));
    }

    /** MPEG-TS unless the segment URL names AAC or fragmented MP4 segments. */
    public static String mimeTypeOf(String url) {
        String path = url.toLowerCase(Locale.ROOT);
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        if (path.endsWith(".aac")) {
            return "audio/aac";
        }
        if (path.endsWith(".mp4") || path.endsWith(".m4s")) {
            return "video/mp4";
        }
        return "video/mp2t";
    }
}
