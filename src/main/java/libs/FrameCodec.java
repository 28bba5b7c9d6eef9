/*
 * Sets up a cipher base over a block cipher core with fixed settings.
 */
package libs;

public class FrameCodec extends CipherSpiBase {
  public FrameCodec() {
    super(new BlockCipherCore(new CipherKeySpec((byte)0, false)), 2, 1, 40, 8);
  }
}
