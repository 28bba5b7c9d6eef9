package libs;

import java.io.UnsupportedEncodingException;

/**
 * A field of an audio tag: its id, its stored bytes, and whether it is empty.
 */
public interface AudioTagField {

    /** The field's id, such as an MP4 atom name or a Vorbis comment key. */
    String getId();

    /** The field's stored bytes. */
    byte[] toBytes() throws UnsupportedEncodingException;

    default byte[] getRawContent() throws UnsupportedEncodingException { return toBytes(); }

    /** Whether the field is one of the common ones (artist, album, title, ...). */
    boolean isResolved();

    /** Whether the field holds no value. */
    boolean isEmpty();
}
