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

    /** The directories the walk is in, innermost last; the tags read go to the last. */
    private final java.util.ArrayList<BaseDirectory> open = new java.util.ArrayList<>();

    public BaseOperatorHandler(BlockSink sink, BaseDirectory parent, int startOffset) {
        this.sink = sink;
        this.parent = parent;
        this.startOffset = startOffset;
    }

    /** Files the directory into the sink and makes it the one the tags that follow go to. */
    public void pushDirectory(BaseDirectory directory) {
        sink.accept(directory);
        open.add(directory);
    }

    /** The directory the tags now go to, or null before the first IFD. */
    public BaseDirectory currentDirectory() {
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    /**
     * Whether the tag points to a sub-IFD, entering its directory when it does: the Exif
     * (34665), GPS (34853) and, from the Exif IFD, the interoperability IFD (40965); the
     * SubIFDs of tag 330 hold further images.
     */
    public boolean enterSubIfd(int tag) {
        BaseDirectory current = currentDirectory();
        switch (tag) {
            case 34665:
                pushDirectory(new ExifIfd());
                return true;
            case 34853:
                pushDirectory(new GpsIfd());
                return true;
            case 40965:
                if (current instanceof ExifIfd) {
                    pushDirectory(new InteropIfdDescriptor());
                    return true;
                }
                return false;
            case 330:
                pushDirectory(new ExifDirectory());
                return true;
            default:
                return false;
        }
    }

    /**
     * Whether the IFD linked after the current one is read: only after IFD0 or an image IFD,
     * whose follower is another image (a thumbnail); its directory is entered.
     */
    public boolean enterFollowerIfd() {
        BaseDirectory current = currentDirectory();
        if (current instanceof ImageIfd || current instanceof ExifDirectory) {
            pushDirectory(new ExifDirectory());
            return true;
        }
        return false;
    }

    /** Leaves the directory of the IFD just read. */
    public void endIfd() {
        if (!open.isEmpty()) {
            open.remove(open.size() - 1);
        }
    }

    /** Stores a tag's value in the current directory. */
    public void setTagValue(int tag, Object value) {
        BaseDirectory current = currentDirectory();
        if (current != null) {
            current.setObject(tag, value);
        }
    }

    /** Records a fault of the data in the current directory, or as an error block before any. */
    public void error(String message) {
        BaseDirectory current = currentDirectory();
        if (current != null) {
            current.setError(message);
        } else {
            sink.accept(new ErrorBlock(message));
        }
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
