/*
 * Sets up CipherSpiBase with a BlockCipherCore over a TaggedHolder and the value 64.
 */
package libs;

public class BlockMac64Engine extends CipherSpiBase {
    public BlockMac64Engine() {
        super(new BlockCipherCore(new TaggedHolder((byte) 0)), 64);
    }
}
