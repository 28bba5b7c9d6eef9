/*
 * Builds a BaseCipherProvider from a BufferedBuffer that wraps a SizedHashDigest sized 256.
 */
package libs;

public class BlockCipherBuffer extends BaseCipherProvider
{
  public BlockCipherBuffer()
  {
    super(new BufferedBuffer(new SizedHashDigest(256)));
  }

}
