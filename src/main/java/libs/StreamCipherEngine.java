/*
 * BaseCipherProvider built from a BlockMacSpec around CipherKeySpec((byte) 0, false).
 */
package libs;

public class StreamCipherEngine extends BaseCipherProvider {
    public StreamCipherEngine() {
        super(new BlockMacSpec(new CipherKeySpec((byte) 0, false)));
    }
}
