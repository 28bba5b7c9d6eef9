/*
 * Writes the page's byte array through Media with code 4; encodedLength adds one byte, the varint
 * size of the array length, and the array itself.
 */
package libs;

/**
 * A page that holds raw binary data.
 */
public final class BinaryItem extends Page {
    @Override
    public final void writeTo(Media e) {
        e.writeBytes( 4, string );
    }

    @Override
    public final int encodedLength() {
        return 1 + StreamSizes.varintLength(string.length) 
                 + string.length;
    }

    @Override
    public final boolean isConstructed() {
        return false;
    }

    public BinaryItem(byte[] id) {
        super(id);
    }
}
