package libs;

import com.fenbemex.widgets.MiEditor;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file for a text editor page and counts the bytes read in the editor, so the page can
 * show how much of the file it has read.
 */
public final class DispatchingInputStream extends FilterInputStream {
    public final MiEditor editor;

    public DispatchingInputStream(InputStream in, MiEditor editor) {
        super(in);
        this.editor = editor;
    }

    @Override
    public final int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            editor.bytesRead++;
        }
        return b;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int count = super.read(buffer, offset, length);
        if (count > 0) {
            editor.bytesRead += count;
        }
        return count;
    }

    @Override
    public final long skip(long n) throws IOException {
        long skipped = super.skip(n);
        if (skipped > 0) {
            editor.bytesRead += skipped;
        }
        return skipped;
    }
}
