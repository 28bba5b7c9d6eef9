package libs;

import java.math.BigInteger;

/**
 * Signer producing and checking (r, s) signature pairs.
 */
public interface DsaSigner {

	// Initializes the signer: true for signing, false for verification
	void init(boolean forSigning, CipherParams params);

	// Signs the message hash and returns the r and s components
	BigInteger[] sign(byte[] message);

	// Returns true if (r, s) is a valid signature of the message hash
	boolean verify(BigInteger r, BigInteger s, byte[] message);
}
