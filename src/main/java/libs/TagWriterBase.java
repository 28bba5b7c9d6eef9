package libs;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Writes the tag of a kind of audio file through random access to the file and to a temporary
 * file beside it. A subclass either changes the file in place, leaving the temporary file empty,
 * or writes the whole new file into the temporary file, which then replaces the original.
 */
public abstract class TagWriterBase extends AudioFileHandler {

    /** Writes the file without its tag: in is the file, out the empty temporary file. */
    public abstract void decode(ReflectiveFileAccess in, ReflectiveFileAccess out) throws IOException, ValidationException, AudioTagWriteException;

    /** Writes the file with the given tag: in is the file, out the empty temporary file. */
    public abstract void decodeInto(TextWriter tag, ReflectiveFileAccess in, ReflectiveFileAccess out) throws IOException, ValidationException, AudioTagWriteException;

    @Override
    public final void writeTag(ImageMetaHolder holder) throws AudioTagWriteException {
        rewrite(holder.file, null, "Cannot write to file {0} because too small to be an audio file");
    }

    @Override
    public final void modifyTag(ImageMetaHolder holder) throws AudioTagWriteException {
        rewrite(holder.file, holder.tag, "Cannot make changes to file {0} because too small to be an audio file");
    }

    /**
     * Runs {@link #decode} (tag null) or {@link #decodeInto} over the file and a new temporary
     * file in its folder; a temporary file left with data then replaces the file, an empty one is
     * deleted.
     *
     * @param tooSmall the message, with the file as {0}, for a file of 100 bytes or less
     */
    private void rewrite(FileProxy file, TextWriter tag, java.lang.String tooSmall) throws AudioTagWriteException {
        ThreadChecks.check();
        if (file.getSize() <= 100L) {
            throw new AudioTagWriteException(MessageFormat.format(tooSmall, file));
        }
        FileProxy temp = file.createTempFile(file.getName().replace('.', '_'), ".tmp", file.getParentFile());
        ReflectiveFileAccess in = null;
        ReflectiveFileAccess out = null;
        try {
            in = file.openRandomAccess("rw");
            out = temp.openRandomAccess("rw");
            if (tag == null) {
                decode(in, out);
            } else {
                decodeInto(tag, in, out);
            }
        } catch (IOException | ValidationException e) {
            closeBoth(in, out);
            temp.delete();
            throw new AudioTagWriteException(MessageFormat.format("Cannot write to file {0}: {1}", file, e.getMessage()), e);
        } catch (AudioTagWriteException | RuntimeException e) {
            closeBoth(in, out);
            temp.delete();
            throw e;
        }
        closeBoth(in, out);
        if (temp.getSize() > 0L) {
            // The whole new file was written to the temporary file.
            try {
                MediaFile.replace(new ProxyMediaFile(file), new ProxyMediaFile(temp));
            } catch (IOException e) {
                throw new AudioTagWriteException(MessageFormat.format("Cannot replace {0} with {1}", file, temp), e);
            }
        } else {
            temp.delete();
        }
    }

    private static void closeBoth(ReflectiveFileAccess in, ReflectiveFileAccess out) {
        if (in != null) {
            in.close();
        }
        if (out != null) {
            out.close();
        }
    }
}
