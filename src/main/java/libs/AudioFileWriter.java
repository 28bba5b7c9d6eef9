package libs;

import java.text.MessageFormat;

/**
 * Write and modify share one guard: files of 100 bytes or less are rejected before the subclass
 * sees them.
 */
public abstract class AudioFileWriter extends AudioFileHandler {
    public abstract void modifyFile(TextWriter textWriter, FileProxy fileProxy) throws LibraryException2;

    public abstract void writeFile(FileProxy fileProxy) throws LibraryException2;

    @Override
    public final void writeTag(ImageMetaHolder holder) throws LibraryException2 {
        FileProxy file = holder.file;
        ThreadChecks.check();
        if (holder.file.getSize() <= 100L) {
            throw new LibraryException2(MessageFormat.format("Cannot write to file {0} because too small to be an audio file", file));
        }
        writeFile(file);
    }

    @Override
    public final void modifyTag(ImageMetaHolder holder) throws LibraryException2 {
        FileProxy file = holder.file;
        ThreadChecks.check();
        if (holder.file.getSize() <= 100L) {
            throw new LibraryException2(MessageFormat.format("Cannot make changes to file {0} because too small to be an audio file", file));
        }
        // Only modify passes the holder's tag on. writeFile gets the file alone.
        modifyFile(holder.tag, file);
    }
}
