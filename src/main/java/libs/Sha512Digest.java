/*
 * Computes SHA-512 on top of Sha2LongDigest. reset loads the eight initial chaining words. doFinal
 * completes the message through finish, writes the eight words big-endian as 64 bytes and resets.
 * copy and copyIn move state between instances.
 */
package libs;

public final class Sha512Digest extends Sha2LongDigest {
    @Override
    public final java.lang.String getAlgorithmName() {
        return "SHA-512";
    }
    
    @Override
    public final int doFinal(int offset, byte[] out) {
        // finish must run first so the last padded block is processed before the words are
        // written.
        finish();
        
        BytePacking.longToBigEndian(hash0, offset, out);
        BytePacking.longToBigEndian(hash1, offset + 8, out);
        BytePacking.longToBigEndian(hash2, offset + 16, out);
        BytePacking.longToBigEndian(hash3, offset + 24, out);
        BytePacking.longToBigEndian(hash4, offset + 32, out);
        BytePacking.longToBigEndian(hash5, offset + 40, out);
        BytePacking.longToBigEndian(hash6, offset + 48, out);
        BytePacking.longToBigEndian(hash7, offset + 56, out);
        
        // Resetting after output lets the same instance start a new message at once.
        reset();
        return 64;
    }
    
    @Override
    public final ChainLink copy() {
        return new Sha512Digest(this);
    }
	public Sha512Digest() {
		super();
	}

	public Sha512Digest(Sha2LongDigest t) {
		super(t);
	}

	@Override
	public final int getDigestSize() {
	    return 64;
    }

	@Override
	public final void copyIn(ChainLink sha512copy) {
		// The cast requires a Sha512Digest; any other ChainLink throws ClassCastException.
		copyState((Sha512Digest) sha512copy);
	}

	@Override
	public final void reset() {
		super.reset();
		// These are the standard SHA-512 initial hash values; changing any of them changes every
		// digest.
		hash0 = 0x6a09e667f3bcc908L;
        hash1 = 0xbb67ae8584caa73bL;
        hash2 = 0x3c6ef372fe94f82bL;
        hash3 = 0xa54ff53a5f1d36f1L;
        hash4 = 0x510e527fade682d1L;
        hash5 = 0x9b05688c2b3e6c1fL;
        hash6 = 0x1f83d9abfb41bd6bL;
        hash7 = 0x5be0cd19137e2179L;
	}
}
