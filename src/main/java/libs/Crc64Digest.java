/*
 * Adapts a Crc64 register to the JCA MessageDigest API, keeping the running value in the shared
 * state field, starting it at all ones and complementing it on digest.
 */
package libs;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Crc64Digest extends MessageDigest{

	public final Crc64 state;

	public Crc64Digest() {
		super( "CRC-64" );
		final Crc64 crc64 = new Crc64();
		crc64.crc = -1L;
		this.state = crc64;
		this.engineReset();
	} // constructor

	@Override
	public final byte[] engineDigest() {
		// Encodes the complemented register as BigInteger's minimal big-endian two's-complement
		// bytes, then resets.
		final byte[] result = BigInteger.valueOf(~ this.state.crc).toByteArray();
		this.engineReset();
		return result;
	}

	@Override
	public final int engineGetDigestLength() { return 8; }

	@Override
	public final void engineReset() { this.state.crc = -1; }

	@Override
	public final void engineUpdate(
			final byte b)
	{
		this.state.update(b);
	}

	@Override
	public final void engineUpdate(
			final byte[] byts,
			final int i,
			final int j)
	{
		this.state.update(byts, i, j);
	}

} // class
