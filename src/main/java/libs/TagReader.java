package libs;

import com.fenbemex.addons.Tagger$FileInfoListener;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

/**
 * Reads the tags of a media file, and opens a media file's tag reader by its format: MP3 files
 * as {@link Mp3File}, FLAC and Ogg Vorbis as {@link VorbisTag}, MP4 as {@link Mp4Tag} and
 * Matroska as {@link MatroskaTag}.
 */
public interface TagReader {

    /** The text of the first field of the tag with the given key, or null when it has none. */
    java.lang.String getFirst(java.lang.String key);

    /**
     * Reads an MP3 file: its ID3v1 and ID3v2 tags and every audio frame.
     *
     * @param bufferSize the size of the read buffer (0 or less for the default)
     * @param skip       bytes to pass over after the ID3v2 tag before looking for audio
     * @throws TagReadException when the file holds no audio frame or a tag of an unread version
     */
    static Mp3File readMp3(Tagger$FileInfoListener listener, int bufferSize, int skip) throws IOException, TagReadException {
        return readMp3(new ListenerMediaFile(listener), bufferSize, skip);
    }

    /**
     * Reads a file with the tag reader of its format, which its extension gives. MP3 files are
     * read with the listener's buffer size and pass over skip bytes after their ID3v2 tag.
     *
     * @throws TagReadException when no reader serves the format or the file does not match it
     */
    static Object read(Tagger$FileInfoListener listener, int skip) throws IOException, TagReadException {
        MediaFile file = new ListenerMediaFile(listener);
        if ("mp3".equalsIgnoreCase(file.extension())) {
            return readMp3(file, listener.buffer(), skip);
        }
        return read(file);
    }

    /**
     * The tag read afresh from its file, by the same reader that read it: an {@link Mp3File} is
     * read again in full, and a {@link MediaTag} reads itself. Any other object is no tag.
     *
     * @throws UncheckedIOException  when the file can no longer be read
     * @throws IllegalStateException when the file no longer holds a tag its reader reads
     */
    static Object load(Object tag) {
        try {
            if (tag instanceof Mp3File) {
                MediaFile file = ((Mp3File) tag).file;
                int bufferSize = file instanceof ListenerMediaFile ? ((ListenerMediaFile) file).listener.buffer() : 0;
                return readMp3(file, bufferSize, 0);
            } else if (tag instanceof VorbisTag) {
                return new VorbisTag(((VorbisTag) tag).file);
            } else if (tag instanceof Mp4Tag) {
                return new Mp4Tag(((Mp4Tag) tag).file);
            } else if (tag instanceof MatroskaTag) {
                return new MatroskaTag(((MatroskaTag) tag).file);
            } else if (tag instanceof MediaTag) {
                return ((MediaTag) tag).unwrap();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (TagReadException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        throw new IllegalArgumentException("No tag: " + tag);
    }

    /** Reads an MP3 file in full, its format errors given as a TagReadException. */
    private static Mp3File readMp3(MediaFile file, int bufferSize, int skip) throws IOException, TagReadException {
        try {
            return new Mp3File(file, bufferSize, false, skip);
        } catch (UnsupportedTagException | InvalidDataException e) {
            throw new TagReadException(e.getMessage(), e);
        }
    }

    /** Opens a FLAC, Ogg Vorbis, MP4 or Matroska file with its own reader. */
    private static Object read(MediaFile file) throws IOException, TagReadException {
        java.lang.String ext = file.extension();
        if ("flac".equalsIgnoreCase(ext) || "ogg".equalsIgnoreCase(ext)) {
            return new VorbisTag(file);
        }
        if (MediaTypes.isMp4(ext)) {
            return new Mp4Tag(file);
        }
        if (MediaTypes.isMatroska(ext)) {
            return new MatroskaTag(file);
        }
        throw new TagReadException("No tag reader for " + (ext == null ? "" : ext.toLowerCase(Locale.ROOT)) + " files");
    }
}
