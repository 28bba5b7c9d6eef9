/*
 * Derives key bytes PBKDF2-style: for each output block it MACs the salt plus a block counter,
 * keyed by the password, then re-MACs that result iterationCount minus one more times and XORs
 * each result into the block. deriveKey and getKeyAndIv take their sizes in bits and convert them
 * to bytes before calling deriveBytes.
 */
package libs;

/**
 * PKCS5 scheme 2 - Password based key derivation function, iterating a MAC
 * built over the supplied digest.
 *
 */

public final class Pbkdf2KeyGenerator extends ParametersGenerator
{
	public final BufferedBuffer digest;
	public final byte[] buffer;
	public Pbkdf2KeyGenerator(final DigestFunction digest)
	{
		this.digest = new BufferedBuffer((BlockSizedDigest)digest);
		this.buffer = new byte[this.digest.outputSize];
	}

	@Override
	public final KeyParameter deriveParameters(final int bitLen)
	{
		return deriveKey(bitLen);
	}

	@Override
	public final KeyParameter deriveKey(final int lenBits)
	{
		final int bytesLen = lenBits / 8;
		final byte[] buffer = deriveBytes(bytesLen);
		return new KeyParameter(0, bytesLen, ByteArrays.copy(bytesLen, 0, buffer));
	}

	@Override
	public final ParametersWithIv getKeyAndIv(int keySize, int ivSize) {
		int keyBytes = keySize / 8;
		int ivBytes = ivSize / 8;
		// Key and IV come from one derivation, key bytes first: a 256-bit key with a 128-bit IV
		// needs 32 + 16 = 48 bytes.
		byte[] derived = deriveBytes(keyBytes + ivBytes);
		return new ParametersWithIv(
				new KeyParameter(0, keyBytes, derived),
				derived,
				keyBytes,
				ivBytes
		);
	}

	public final byte[] deriveBytes(final int lengthBytes)
	{
		int hLen;
		// The block count rounds up: 40 bytes with a 32-byte digest gives (40 + 31) / 32 = 2
		// blocks, so the output is 64 bytes and can exceed the request.
		final int iLen = (lengthBytes + (hLen = this.digest.outputSize) - 1) / hLen;
		final byte[] salt = (byte[])this.salt, seqBuf = new byte[4], output = new byte[iLen * hLen];
		int i = 0;

		final BufferedBuffer dig = this.digest;
		dig.init(new KeyParameter((byte[])this.password));

		for (int iSeq = 1; iSeq <= iLen; ++iSeq) {
			// big-endian block counter
			for (int o = 3; ++seqBuf[o] == 0; --o)
				;
			final int iterations = this.iterationCount;
			final byte[] block;
			// A zero iteration count logs an error and makes deriveBytes return null instead of
			// output.
			if (iterations == 0) {
				ErrorLog.error("iteration count must be at least 1.");
				return null;
			}

			if (salt != null) {
				dig.update((byte[])salt, 0, salt.length);
			}
			dig.update(seqBuf, 0, 4);
			block = this.buffer;
			dig.doFinal(block);
			java.lang.System.arraycopy(block, 0, output, i, block.length);

			for (int iCount = 1; iCount < iterations; ++iCount)//iterations
			{
				dig.update(block, 0, block.length);
				dig.doFinal(block);
				int iJ = 0;
				while (iJ != block.length) {
					output[i + iJ] ^= block[iJ];
					++iJ;
				}
			}
			i += hLen;
		}
		return output;
	}
}
