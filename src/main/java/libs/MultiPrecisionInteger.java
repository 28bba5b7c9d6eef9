package libs;

import java.math.BigInteger;

/**
 * An OpenPGP multi-precision integer read from a packet: a two-byte big-endian bit count, then
 * that many bits of magnitude rounded up to whole bytes.
 */
public class MultiPrecisionInteger extends FieldValue {

    public MultiPrecisionInteger(BigInteger value) {
        super(value);
    }

    public MultiPrecisionInteger(ValueReader in) {
        super(read(in));
    }

    private static BigInteger read(ValueReader in) {
        int bits = (in.read() << 8) | in.read();
        byte[] bytes = new byte[(bits + 7) / 8];
        in.readFully(bytes, 0, bytes.length);
        return new BigInteger(1, bytes);
    }
}
