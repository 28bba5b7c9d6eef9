/*
 * Computes SHA-3 digests on the shared Keccak sponge code, naming the algorithm by its bit length,
 * e.g. SHA3-256.
 */
package libs;

public final class Sha3Digest extends KeccakBase {
    public Sha3Digest(int bits) {
      super(bits);
    }
    
    public Sha3Digest(KeccakBase source) {
      super(source);
    }

    @Override
    public final String getAlgorithm() {
        return "SHA3-" + this.bitLength;
    }

    @Override
    public final int doFinal(int offset, byte[] output) {
      // Two suffix bits are absorbed before the base finish, separating SHA-3 output from plain
      // Keccak.
      absorbBits(2L, 0, new byte[] { 2 });
      return super.doFinal(offset, output);
    }
}
