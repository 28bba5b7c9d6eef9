package libs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a cached thumbnail stored under a key: each byte of the file is XORed with the key's
 * UTF-8 bytes, repeated over the file.
 */
public final class EncodedFileInputStream extends FileInputStream {
    public final byte[] key;
    public long position;

    public EncodedFileInputStream(File file, String key) throws FileNotFoundException {
        super(file);
        this.key = key.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b < 0) {
            return b;
        }
        return (b ^ key[(int) (position++ % key.length)]) & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = super.read(b, off, len);
        for (int i = 0; i < read; i++) {
            b[off + i] ^= key[(int) (position++ % key.length)];
        }
        return read;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        position += skipped;
        return skipped;
    }
}
