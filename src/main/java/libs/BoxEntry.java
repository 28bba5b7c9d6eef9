package libs;

/** A box found in an MP4 file: its header and where in the file it starts. */
public class BoxEntry {
    public BoxHeader header;
    /** Offset of the box's header in the file. */
    public long offset;
}
