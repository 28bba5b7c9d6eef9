package libs;

import java.math.BigInteger;

/**
 * A non-negative integer of key material, written in the OpenPGP multi-precision form: its bit
 * count as two big-endian bytes, then its magnitude bytes.
 */
public class EncodableItem {
    public final BigInteger value;

    public EncodableItem(BigInteger value) {
        if (value == null || value.signum() < 0) {
            throw new IllegalArgumentException("value must not be null, or negative");
        }
        this.value = value;
    }

    /** Writes the bit count and the magnitude bytes (without a sign byte). */
    public void writeTo(java.io.OutputStream out) throws java.io.IOException {
        int bits = value.bitLength();
        out.write(bits >> 8);
        out.write(bits);
        byte[] bytes = value.toByteArray();
        if (bytes[0] == 0 && bytes.length > 1) {
            out.write(bytes, 1, bytes.length - 1);
        } else {
            out.write(bytes, 0, bytes.length);
        }
    }

    /** Writes the integer in its wire form; see {@link #writeTo}. */
    public void handleMessage(java.io.OutputStream out) throws java.io.IOException { writeTo(out); }
}
