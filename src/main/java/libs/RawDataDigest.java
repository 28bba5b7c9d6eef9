/*
 * Buffers all input instead of hashing it. doFinal then emits either the bytes themselves or the
 * delegate's digest of them, starting with the raw bytes.
 */
package libs;

public class RawDataDigest implements DigestFunction {
	public final ByteBuffer2 buffer;
	public final DigestFunction delegate;

	public boolean copyMode;

	public RawDataDigest(final BaseSigner baseSigner, final DigestFunction delegate) {
		this.buffer = new ByteBuffer2();
		this.copyMode = true;
		this.delegate = delegate;
	}

	@Override
	public final java.lang.String getAlgorithm() {
		return "NULL";
	}

	@Override
	public final int getDigestLength() {
		return this.delegate.getDigestLength();
	}

	@Override
	public final void update(final byte[] in, final int inOff, final int len) {
		this.buffer.write(in, inOff, len);
	}

	@Override
	public final void updateByte(final byte in) {
		this.buffer.write(in);
	}

	// Alternates between handing out the buffered data as is and running it through the delegate.
	@Override
	public final int doFinal(final int offOut, final byte[] out) {
		final int length;
		final byte[] buf = this.buffer.toByteArray();

		if (this.copyMode) {
			// The caller's array needs room for the whole buffer, which can be longer than
			// getDigestLength; otherwise arraycopy throws.
			java.lang.System.arraycopy(buf, 0, out, offOut, (length = buf.length));
		}
		else {
			final DigestFunction delegate = this.delegate;
			delegate.update(buf, 0, buf.length);
			length = delegate.doFinal(offOut, out);
		}

		// Buffer and delegate are cleared before copyMode flips, so each doFinal starts from empty
		// input and the outputs run raw, digest, raw, digest.
		this.reset();
		this.copyMode ^= true;
		return length;
	}

	@Override
	public final void reset() {
		// reset leaves copyMode as it is, so the alternation carries on across resets.
		this.buffer.reset();
		this.delegate.reset();
	}
}
