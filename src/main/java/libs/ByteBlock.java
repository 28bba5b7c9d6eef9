/*
 * Wraps a byte array, adding nothing beyond ByteArrayBase's constructor.
 */
package libs;

public final class ByteBlock
    extends ByteArrayBase {

  // Constructors

  public ByteBlock(byte[] arr) {
    super(arr);
  }

}
