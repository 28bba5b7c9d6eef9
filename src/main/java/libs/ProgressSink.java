package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a new ZIP archive to a stream, entry by entry: {@link #writeHeader} starts an entry for
 * a file with the options of a {@link Chord}, the data is written to this stream, then
 * {@link #closeEntry()} ends it; {@link #finish()} writes the central directory.
 * Entries are deflated at the chord's level (0 keeps them uncompressed in deflate blocks).
 * Encryption is not offered here: a chord asking for it fails.
 */
public final class ProgressSink extends OutputStream {
    /** The archive's facts (path, charset, comment). */
    public final NamedText namedText;
    private final ZipOutputStream zip;

    public ProgressSink(OutputStream out, NamedText namedText) {
        this.namedText = namedText;
        this.zip = namedText.charset != null ? new ZipOutputStream(out, namedText.charset) : new ZipOutputStream(out);
    }

    /** Starts the entry of a file or folder, named as the chord says. */
    public void writeHeader(FileInfo file, Chord chord) {
        if (chord.ready) {
            throw new ZipFormatException("Encrypted entries can't be written", 7);
        }
        try {
            ZipEntry entry = new ZipEntry(entryName(file, chord));
            entry.setTime(file.timestamp > 0 ? file.timestamp : System.currentTimeMillis());
            zip.setLevel(chord.ordinal);
            zip.putNextEntry(entry);
        } catch (IOException e) {
            throw new ZipFormatException(e);
        }
    }

    /** The entry's name: an explicit one, or the file's path cut and renamed as the chord says. */
    static String entryName(FileInfo file, Chord chord) {
        String name;
        if (chord.flag && chord.entryName != null) {
            name = chord.entryName;
        } else if (chord.currentName != null) {
            name = chord.currentName;
        } else {
            String path = file.path;
            name = chord.offset > 0 && chord.offset < path.length() ? path.substring(chord.offset) : file.getFileName();
            if (chord.targetName != null && chord.count <= name.length()) {
                name = chord.targetName + name.substring(chord.count);
            }
        }
        String prefix = chord.targetPath != null ? chord.targetPath : chord.rootPath;
        if (prefix != null && !name.startsWith(prefix)) {
            name = prefix + name;
        }
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        if (file.isDirectory() && !name.endsWith("/")) {
            name = name + "/";
        }
        return name;
    }

    /** Ends the current entry. */
    public void closeEntry() {
        try {
            zip.closeEntry();
        } catch (IOException e) {
            throw new ZipFormatException(e);
        }
    }

    /** Writes the central directory and the archive's comment; the stream stays open. */
    public void finish() {
        try {
            if (namedText.endRecord != null && namedText.endRecord.comment != null) {
                zip.setComment(new String(namedText.endRecord.comment, java.nio.charset.StandardCharsets.ISO_8859_1));
            }
            zip.finish();
        } catch (IOException e) {
            throw new ZipFormatException(e);
        }
    }

    @Override
    public void write(int b) throws IOException {
        zip.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        zip.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        zip.flush();
    }

    @Override
    public void close() throws IOException {
        zip.close();
    }
}
