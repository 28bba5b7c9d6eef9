package libs;

import com.fenbemex.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an archive split into volumes of at most limit bytes: name.z01, name.z02, ... and the
 * last volume under the archive's own path (the ZIP split naming). Bytes written are reported to
 * the listener, if any.
 */
public final class SizedOutputStream extends OutputStream {
    private final String path;
    private final long limit;
    private final ProgressListener listener;
    private OutputStream current;
    private File currentFile;
    private int volume;
    private long inVolume;
    private long total;

    public SizedOutputStream(String path, long limit, ProgressListener listener) {
        if (limit < 65536L) {
            throw new IllegalArgumentException("split size must be at least 64 KiB: " + limit);
        }
        this.path = path;
        this.limit = limit;
        this.listener = listener;
    }

    private String volumeName(int number) {
        String base = path.toLowerCase(java.util.Locale.ROOT).endsWith(".zip") ? path.substring(0, path.length() - 4) : path;
        return base + (number < 10 ? ".z0" : ".z") + number;
    }

    private void ensureVolume() throws IOException {
        if (current != null && inVolume < limit) {
            return;
        }
        if (current != null) {
            current.close();
        }
        volume++;
        currentFile = new File(volumeName(volume));
        current = new FileOutputStream(currentFile);
        inVolume = 0;
    }

    @Override
    public void write(int b) throws IOException {
        ensureVolume();
        current.write(b);
        inVolume++;
        progress(1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            ensureVolume();
            int n = (int) Math.min(len, limit - inVolume);
            current.write(b, off, n);
            inVolume += n;
            off += n;
            len -= n;
            progress(n);
        }
    }

    private void progress(long count) {
        total += count;
        if (listener != null) {
            listener.onProgress(total, -1L);
        }
    }

    @Override
    public void flush() throws IOException {
        if (current != null) {
            current.flush();
        }
    }

    /** Closes the last volume and gives it the archive's own path. */
    @Override
    public void close() throws IOException {
        if (current == null) {
            return;
        }
        current.close();
        current = null;
        File last = new File(path);
        if (!currentFile.equals(last) && !currentFile.renameTo(last)) {
            throw new IOException("Can't rename " + currentFile + " to " + last);
        }
    }
}
