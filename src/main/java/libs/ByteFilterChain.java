/*
 * Sets up a cipher provider whose MAC is a GmacMac running over a GcmEngine built on a one-byte
 * Bit.
 */
package libs;

public class ByteFilterChain extends BaseCipherProvider {

    public ByteFilterChain() {
        super(new GmacMac(new GcmEngine(new Bit((byte) 1), null)));
    }
}
