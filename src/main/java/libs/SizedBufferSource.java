/*
 * Cipher provider built on KeccakBase(384) wrapped in a BufferedBuffer; it adds nothing else.
 */
package libs;

public class SizedBufferSource extends BaseCipherProvider {
    public SizedBufferSource() {
        super(new BufferedBuffer(new KeccakBase(384)));
    }
}
