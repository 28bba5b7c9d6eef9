package libs;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Writes a new ZIP archive to a stream, entry by entry, through zip4j: {@link #writeHeader} starts
 * an entry for a file with the options of a {@link Chord}, the data is written to this stream,
 * then {@link #closeEntry()} ends it; {@link #finish()} writes the central directory.
 * The chord gives the level (ordinal), the method (rank 0 stores, otherwise deflate) and, when
 * ready, the encryption: startIndex 99 is AES with the key strength of endIndex, 0 is ZipCrypto,
 * with chars as the password.
 */
public final class ProgressSink extends OutputStream {
    /** The archive's facts (path, charset, comment). */
    public final NamedText namedText;
    /** The target; finish leaves it open. */
    private final OutputStream out;
    /** Made at the first entry, which brings the password. */
    private ZipOutputStream zip;
    /** Set once the central directory is written. */
    private boolean finished;

    public ProgressSink(OutputStream out, NamedText namedText) {
        this.namedText = namedText;
        this.out = out;
    }

    private ZipOutputStream stream(char[] password) throws IOException {
        if (zip == null) {
            OutputStream target = new FilterOutputStream(out) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                }

                @Override
                public void close() throws IOException {
                    flush();
                }
            };
            zip = new ZipOutputStream(target, password,
                    namedText.charset != null ? namedText.charset : java.nio.charset.StandardCharsets.UTF_8);
        }
        return zip;
    }

    /** Starts the entry of a file or folder, named as the chord says. */
    public void writeHeader(FileInfo file, Chord chord) {
        try {
            ZipParameters parameters = new ZipParameters();
            parameters.setFileNameInZip(entryName(file, chord));
            parameters.setLastModifiedFileTime(file.timestamp > 0 ? file.timestamp : System.currentTimeMillis());
            if (chord.rank == 0 || file.isDirectory()) {
                parameters.setCompressionMethod(CompressionMethod.STORE);
                parameters.setEntrySize(file.isDirectory() ? 0 : file.size);
            } else {
                parameters.setCompressionMethod(CompressionMethod.DEFLATE);
                for (CompressionLevel level : CompressionLevel.values()) {
                    if (level.getLevel() == chord.ordinal) {
                        parameters.setCompressionLevel(level);
                    }
                }
            }
            if (chord.ready && !file.isDirectory()) {
                parameters.setEncryptFiles(true);
                if (chord.startIndex == 99) {
                    parameters.setEncryptionMethod(EncryptionMethod.AES);
                    parameters.setAesKeyStrength(chord.endIndex == 1 ? AesKeyStrength.KEY_STRENGTH_128
                            : chord.endIndex == 2 ? AesKeyStrength.KEY_STRENGTH_192 : AesKeyStrength.KEY_STRENGTH_256);
                } else {
                    parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
                }
            }
            stream(chord.chars).putNextEntry(parameters);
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
            ZipOutputStream zip = stream(null);
            if (namedText.endRecord != null && namedText.endRecord.comment != null) {
                zip.setComment(new String(namedText.endRecord.comment, java.nio.charset.StandardCharsets.ISO_8859_1));
            }
            zip.close();
            finished = true;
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
        out.flush();
    }

    @Override
    public void close() throws IOException {
        if (zip != null && !finished) {
            zip.close();
            finished = true;
        }
        out.close();
    }
}
