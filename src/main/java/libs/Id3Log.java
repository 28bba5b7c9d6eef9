package libs;

import java.util.logging.Logger;

/**
 * An audio file whose tag is an ID3 tag kept in a chunk of the file (WAV, AIFF, DSF): the tag
 * editor reads its tag and saves it back. Also holds the log of ID3 reading.
 */
public abstract class Id3Log {
    public static final Logger logger = Logger.getLogger("tag.id3");

    /** The file's tag. */
    public abstract Object getTag();

    /** Writes the tag back into the file. */
    public abstract void save();
}
