package libs;

/**
 * An EBML unsigned integer element that is always written in 8 bytes, so that its value can be
 * changed in place later.
 */
public class FixedSizeElement extends SeekPosBlock {
    public FixedSizeElement(byte[] id) {
        super(id);
    }
}
