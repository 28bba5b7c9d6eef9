/*
 * File output stream that XORs each byte with a repeating key, taken from a string, before writing
 * it. One counter, shared by both write methods, picks the key byte, so the key keeps cycling
 * across calls.
 */
package libs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.String;

public final class XorFileOutputStream extends FileOutputStream {
    public int counter = 0;
    public final byte[] key;

    public XorFileOutputStream(File file, String keyText) throws FileNotFoundException {
        super(file);
        this.key = StringUtils.getBytesOrDefault(keyText, "UTF-8");
    }

    @Override
    public final void write(int oneByte) throws IOException {
        int c = this.counter;
        this.counter = c + 1;
        // With a 3-byte key and counter 4, the byte is XORed with key[1]; an empty key would make
        // the remainder divide by zero.
        super.write(oneByte ^ this.key[c % this.key.length]);
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        // Works on a copy, so the caller's buffer stays unchanged.
        byte[] out = buffer.clone();
        for (int i = 0; i < length; i++) {
            int index = i + offset;
            byte b = buffer[index];
            int c = this.counter;
            this.counter = c + 1;
            out[index] = (byte) (b ^ this.key[c % this.key.length]);
        }
        super.write(out, offset, length);
    }
}
