package libs;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * A field of an MP4 tag, one child atom of the ilst atom, named by its atom id.
 */
public abstract class AbstractFrame {

    /** The atom ids of the common fields: artist, album, title, track, year, comment, genre. */
    private static final List<String> COMMON_IDS = Arrays.asList("\u00a9ART", "\u00a9alb", "\u00a9nam", "trkn", "\u00a9day", "\u00a9cmt", "\u00a9gen");

    /** The atom id. */
    public final String id;

    protected AbstractFrame(String id) {
        this.id = id;
    }

    /** A field read from the data of its atom. */
    protected AbstractFrame(String id, ByteBuffer data) {
        this(id);
        parse(data);
    }

    public String getId() {
        return id;
    }

    /** The kind of value the field holds. */
    public abstract FrameType getFrameType();

    /** Reads the field's value from the data of its atom. */
    public abstract void parse(ByteBuffer buffer);

    /** The bytes of the field's value. */
    public abstract byte[] toBytes();

    /** The field's value as text. */
    public abstract String getText();

    public String getLabel() { return getText(); }

    /** Whether the field is one of the common ones. */
    public boolean isResolved() {
        return COMMON_IDS.contains(id);
    }
}
