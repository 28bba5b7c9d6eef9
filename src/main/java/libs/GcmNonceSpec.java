/*
 * A GCMParameterSpec that accepts only 12-byte nonces, keeps its own copy and hands each getIV
 * caller a fresh clone.
 */
package libs;

import javax.crypto.spec.GCMParameterSpec;

public final class GcmNonceSpec extends GCMParameterSpec {
  public final byte[] nonce;

  public GcmNonceSpec(int tagLen, byte[] nonce) {
    super(tagLen, nonce);
    if (nonce.length != 12) {
      TaggedFunction.throwIllegalArgument(nonce.length, "GCM nonce must be 12 bytes, but given len=");
      throw null;
    }
    this.nonce = nonce.clone();
  }

  @Override
  public final byte[] getIV() {
    return nonce.clone();
  }
}
