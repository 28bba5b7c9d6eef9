package libs;

import java.util.List;

/**
 * The Vorbis comment a {@link FileTagWriter} writes: the vendor string and the fields, each
 * stored as "NAME=value".
 */
public final class ListTag {
    /** The encoder to name, or null to keep the one the file names. */
    public final java.lang.String vendor;
    /** The fields, in the order they are written. */
    public final List<AudioTagField> fields;

    public ListTag(java.lang.String vendor, List<AudioTagField> fields) {
        this.vendor = vendor;
        this.fields = fields;
    }
}
