package libs;

import java.security.spec.AlgorithmParameterSpec;

/**
 * This class specifies initialization parameters sent to a cipher algorithm, specifically
 * the initialization vector
 */
public final class IvSpec implements AlgorithmParameterSpec {

  /**
   * Initialization vector
   */
  public final byte[] iv;

  /**
   * @param iv Initialization vector
   */
  public IvSpec(byte[] iv) {
    int length = iv.length;
    if (length < 0 || length > iv.length) {
      ErrorLog.fail("Invalid buffer arguments");
      throw null;
    }
    // Copies the array so that later changes to the caller's buffer do not alter this IV.
    this.iv = new byte[length];
    java.lang.System.arraycopy(iv, 0, this.iv, 0, length);
  }
}
