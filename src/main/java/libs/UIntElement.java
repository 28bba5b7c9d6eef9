package libs;

import java.io.UnsupportedEncodingException;

/**
 * An unsigned integer element of a Matroska (EBML) file: its value is the big-endian number its
 * data bytes make, cut to an int.
 */
public class UIntElement extends BerElement {

    /** The value. */
    public int value;

    public UIntElement(long offset, int tagClass, int tagNumber) {
        super(offset, tagClass, tagNumber);
    }

    @Override
    public boolean decodeFrom(ReflectiveFileAccess access) throws UnsupportedEncodingException, ReadOnlyFsException {
        super.decodeFrom(access);
        byte[] data = new byte[(int) this.length];
        access.readFully(data);
        long v = 0;
        for (byte b : data) {
            v = (v << 8) | (b & 0xFF);
        }
        this.value = (int) v;
        return true;
    }
}
