package libs;

/**
 * Writes the tag of one kind of audio file into the file.
 */
public abstract class AudioFileHandler {

    /** Writes the file afresh with an empty tag, removing the one it has. */
    public abstract void writeTag(ImageMetaHolder holder) throws AudioTagWriteException;

    /** Writes the holder's tag into its file. */
    public abstract void modifyTag(ImageMetaHolder holder) throws AudioTagWriteException;
}
