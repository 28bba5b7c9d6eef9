package libs;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.GCMParameterSpec;

/** Builds the parameters of an AEAD mode such as CCM: a nonce and the tag length in bytes. */
public final class CcmParams {
    public byte[] nonce;
    /** Length of the authentication tag in bytes. */
    public int tagLength;

    /** The parameters as a spec the mode's AlgorithmParameters accept (tag length in bits). */
    public AlgorithmParameterSpec build() {
        return new GCMParameterSpec(this.tagLength * 8, this.nonce);
    }
}
