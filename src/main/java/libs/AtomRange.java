package libs;

import java.io.UnsupportedEncodingException;

/**
 * A binary element of a Matroska (EBML) file whose data is not read, only located: offset is
 * where the data starts in the file and size its length.
 */
public class AtomRange extends BerElement {

    /** Where the element's data starts in the file. */
    public long offset;

    /** The length of the element's data. */
    public long size;

    public AtomRange(long position, int tagClass, int tagNumber) {
        super(position, tagClass, tagNumber);
    }

    @Override
    public boolean decodeFrom(ReflectiveFileAccess access) throws UnsupportedEncodingException, ReadOnlyFsException {
        super.decodeFrom(access);
        this.offset = access.getFilePointer();
        this.size = this.length;
        access.seek(this.offset + this.size);
        return true;
    }
}
