/*
 * Guards both tag-writing entry points for audio files. Each runs ThreadChecks.check, rejects a
 * file of 100 bytes or fewer with AudioTagWriteException, and then delegates to the subclass's
 * writeFile or modifyFile.
 */
package libs;

import java.text.MessageFormat;

public abstract class AudioFileWriter extends AudioFileHandler {
    public abstract void modifyFile(TextWriter textWriter, FileProxy fileProxy) throws AudioTagWriteException;

    public abstract void writeFile(FileProxy fileProxy) throws AudioTagWriteException;

    @Override
    public final void writeTag(ImageMetaHolder holder) throws AudioTagWriteException {
        FileProxy file = holder.file;
        ThreadChecks.check();
        // The limit is inclusive: a 100-byte file is rejected and a 101-byte file passes.
        if (holder.file.getSize() <= 100L) {
            throw new AudioTagWriteException(MessageFormat.format("Cannot write to file {0} because too small to be an audio file", file));
        }
        writeFile(file);
    }

    @Override
    public final void modifyTag(ImageMetaHolder holder) throws AudioTagWriteException {
        FileProxy file = holder.file;
        ThreadChecks.check();
        if (holder.file.getSize() <= 100L) {
            throw new AudioTagWriteException(MessageFormat.format("Cannot make changes to file {0} because too small to be an audio file", file));
        }
        modifyFile(holder.tag, file);
    }
}
