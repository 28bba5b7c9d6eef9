package libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/** Copies a file with its metadata (XMP) rewritten, as FileFormatUtils.rewriteMetadata needs. */
public interface XmpWriter {
    /**
     * Copies in to out, writing the properties in values in place of those the file held; flag
     * is the writer's own option.
     */
    void write(InputStream in, OutputStream out, HashMap values, boolean flag) throws IOException;
}
