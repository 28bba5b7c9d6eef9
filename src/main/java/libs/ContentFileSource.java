package libs;

import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files reached through content:// URIs of other apps and of the media store. The streams are
 * opened by the content resolver; a URI that is null or cannot be opened gives null, so callers
 * can try the next way.
 */
public class ContentFileSource extends ArchiveOptions {

    /** The content at uri for reading, or null. */
    public static InputStream openInput(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            return AppContext.resolver.openInputStream(uri);
        } catch (Throwable e) {
            AppLog.debugTagged("CONTENT", "IN > " + uri + " > " + e);
            return null;
        }
    }

    public static InputStream openStream(Uri uri) {
        return openInput(uri);
    }

    /**
     * A buffered stream writing the content at uri, or null. With append the writes go after
     * the present content ("wa"); otherwise it is replaced ("wt").
     */
    public static BufferedOutput openOutput(boolean append, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            OutputStream out = AppContext.resolver.openOutputStream(uri, append ? "wa" : "wt");
            return out == null ? null : new BufferedOutput(out, 65536);
        } catch (Throwable e) {
            AppLog.debugTagged("CONTENT", "OUT > " + uri + " > " + e);
            return null;
        }
    }
}
