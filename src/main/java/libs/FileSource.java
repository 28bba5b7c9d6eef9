package libs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

/**
 * Turns the images of a document converted to HTML into files of a folder: each image is written
 * there as "image" with a number and the extension of its MIME type, and its img element points at
 * that file by name, so the HTML is to be written into the same folder. kind 0 is the only kind.
 */
public final class FileSource implements MapSource {
    public final File dir;
    public final byte kind;
    /** How many images were written so far; numbers the next file. */
    private int count;

    public FileSource(File dir, byte kind) {
        this.dir = dir;
        this.kind = kind;
    }

    /** Writes the image (the sink's source, of the sink's MIME type) and gives its "src". */
    @Override
    public Map readMap(BlockSink image) throws IOException {
        String mimeType = (String) image.mimeType;
        String extension = mimeType == null || mimeType.indexOf('/') < 0 ? "bin"
                : mimeType.substring(mimeType.indexOf('/') + 1).replace("x-", "");
        File file;
        synchronized (this) {
            file = new File(this.dir, "image" + (++this.count) + "." + extension);
        }
        InputStream in = ((ListLookup) image.source).target.openStream();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return Collections.singletonMap("src", file.getName());
    }
}
