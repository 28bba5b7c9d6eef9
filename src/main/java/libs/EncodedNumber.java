/*
 * Holds an object identifier and an unsigned big integer that are read from a length-prefixed
 * stream and written back in the same layout. The constructor reads a one-byte identifier length,
 * the identifier bytes, a two-byte bit count and then the magnitude bytes. handleMessage writes
 * the identifier without its tag byte, then the bit count and the magnitude.
 */
package libs;

import java.io.IOException;
import java.math.BigInteger;

public abstract class EncodedNumber extends ByteUtils3 implements PgpKeyMaterial {
	public final BigInteger value;
	public final Asn1ObjectId encoding;

	public EncodedNumber(final ValueReader b) {
		super(0);
		final int len = b.read();
		// Identifier lengths of 0 and 255 are not handled and end construction with an error.
		if (len != 0 && len != 255) {
			final byte[] buf = new byte[len + 2];
			b.readFully(buf, 2, len);
			// prefix the object identifier tag and length so the bytes parse as an encoded object
			buf[0] = 6;
			buf[1] = (byte) len;
			this.encoding = Asn1ObjectId.from(Style.fromBytes(buf));
			// The big-endian bit count is rounded up to whole bytes, so 9 bits gives (9+7)/8 = 2
			// bytes.
			final int size = ((b.read() << 8 | b.read()) + 7) / 8;
			final byte[] value = new byte[size];
			b.readFully(value, 0, size);
			this.value = new BigInteger(1, value);
		} else {
			ErrorLog.unsupported("future extensions not yet implemented.");
			throw null;
		}
	}

	@Override
	public void handleMessage(final BufferOutputStream b) throws IOException {
		final byte[] encoded = this.encoding.getEncoded();
		// Drops the first byte, the tag the constructor prefixed, so the length byte and
		// identifier bytes come out as they were read.
		b.write(encoded, 1, encoded.length - 1);
		if (this.value.signum() >= 0) {
			final int size = this.value.bitLength();
			b.write(size >> 8);
			b.write(size);
			final byte[] buf = this.value.toByteArray();
			// toByteArray adds a leading zero sign byte when the top bit is set, so 255 becomes
			// {0, -1}. That byte is dropped so that only the magnitude is written.
			if (buf[0] == 0) {
				b.write(buf, 1, buf.length - 1);
			} else {
				b.write(buf, 0, buf.length);
			}
		} else {
			ErrorLog.invalidArgument("value must not be null, or negative");
		}
	}
}
