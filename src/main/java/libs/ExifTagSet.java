package libs;

/**
 * Names the tag set of the entries that the TIFF XMP rewrite (FileFormatUtils.writeXmp) reads
 * and writes: each entry carries this class as its type, which orders entries of one tag.
 */
public final class ExifTagSet {
    private ExifTagSet() {
    }
}
