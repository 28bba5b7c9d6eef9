package libs;

import java.io.IOException;
import java.util.HashSet;

/**
 * Receives the tags a TIFF walk meets (TIFF and raw images, and the TIFF inside other formats)
 * and files what it reads into the metadata sink. Subclasses read the tags whose values hold a
 * format of their own; a tag no handler reads is stored by the walk in the current directory.
 */
public class BaseOperatorHandler {
    /** Where the directories read go. */
    public final BlockSink sink;
    /** The directory the TIFF data sits in, or null at the top of a file. */
    public final BaseDirectory parent;
    /** Where the TIFF data starts in the data read. */
    public final int startOffset;

    public BaseOperatorHandler(BlockSink sink, BaseDirectory parent, int startOffset) {
        this.sink = sink;
        this.parent = parent;
        this.startOffset = startOffset;
    }

    /**
     * Offers the tag opcode, whose byteCount bytes of value start at tagOffset of data, to be
     * read here. Nothing is read at this level: false, so the walk stores the value itself.
     *
     * @param processedOffsets offsets of the directories already read, so none is read twice
     * @param headerOffset where the TIFF header starts
     * @param flag the walk's flag for the tag; not used here
     * @return whether the tag was read here
     */
    public boolean processOperator(int tagOffset, HashSet processedOffsets, int headerOffset,
            ByteSource data, boolean flag, int opcode, int byteCount) throws IOException {
        return false;
    }
}
