package libs;

import java.nio.charset.StandardCharsets;

/**
 * An ID3v1 tag: the 128 bytes at the end of an MP3 file that start with "TAG" and hold title,
 * artist, album (30 bytes each), year (4), comment (30, or 28 and a track number in ID3v1.1) and
 * a genre index.
 */
public class Id3v1Tag {
    /** The size of the tag at the end of the file. */
    public static final int TAG_LENGTH = 128;

    /** The genre names by their ID3v1 index (0 to 79 the standard's, 80 on the common additions). */
    public static final java.lang.String[] GENRES = GenreList.NAMES;

    public java.lang.String title;
    public java.lang.String artist;
    public java.lang.String album;
    public java.lang.String year;
    public java.lang.String comment;
    /** The track number (ID3v1.1), or null in an ID3v1.0 tag. */
    public java.lang.String track;
    /** The genre index; -1 for none. */
    public int genre = -1;

    public Id3v1Tag() {
    }

    /**
     * Reads the tag from the last 128 bytes of a file.
     *
     * @throws InvalidDataException when they do not start with "TAG"
     */
    public Id3v1Tag(byte[] bytes) throws InvalidDataException {
        if (bytes.length != TAG_LENGTH || bytes[0] != 'T' || bytes[1] != 'A' || bytes[2] != 'G') {
            throw new InvalidDataException("Not an ID3v1 tag");
        }
        title = text(bytes, 3, 30);
        artist = text(bytes, 33, 30);
        album = text(bytes, 63, 30);
        year = text(bytes, 93, 4);
        // ID3v1.1: a zero byte before the last byte of the comment marks that byte as the track.
        if (bytes[125] == 0 && bytes[126] != 0) {
            comment = text(bytes, 97, 28);
            track = Integer.toString(bytes[126] & 0xff);
        } else {
            comment = text(bytes, 97, 30);
        }
        genre = bytes[127] & 0xff;
        if (genre == 0xff) {
            genre = -1;
        }
    }

    /** Whether bytes, the last 128 of a file, hold an ID3v1 tag. */
    public static boolean isTag(byte[] bytes) {
        return bytes != null && bytes.length == TAG_LENGTH && bytes[0] == 'T' && bytes[1] == 'A' && bytes[2] == 'G';
    }

    /** The text of a fixed-size field, up to its first zero byte, without trailing spaces. */
    private static java.lang.String text(byte[] bytes, int offset, int length) {
        int end = offset;
        while (end < offset + length && bytes[end] != 0) {
            end++;
        }
        java.lang.String s = new java.lang.String(bytes, offset, end - offset, StandardCharsets.ISO_8859_1).trim();
        return s.length() == 0 ? null : s;
    }

    public java.lang.String getTitle() {
        return title;
    }

    public java.lang.String getArtist() {
        return artist;
    }

    public java.lang.String getAlbum() {
        return album;
    }

    public java.lang.String getYear() {
        return year;
    }

    public java.lang.String getComment() {
        return comment;
    }

    public java.lang.String getTrack() {
        return track;
    }

    /** The genre's name, or null when the index is none or past the table. */
    public java.lang.String getGenre() {
        return genre >= 0 && genre < GENRES.length ? GENRES[genre] : null;
    }

    /** The major version of ID3 this tag belongs to: 1. */
    public int getVersion() {
        return 1;
    }

    /** The tag's 128 bytes, as ID3v1.1 when it has a track number. */
    public byte[] toBytes() {
        byte[] bytes = new byte[TAG_LENGTH];
        bytes[0] = 'T';
        bytes[1] = 'A';
        bytes[2] = 'G';
        put(bytes, title, 3, 30);
        put(bytes, artist, 33, 30);
        put(bytes, album, 63, 30);
        put(bytes, year, 93, 4);
        int trackNo = -1;
        if (track != null) {
            try {
                trackNo = Integer.parseInt(track.split("/")[0].trim());
            } catch (NumberFormatException e) {
                trackNo = -1;
            }
        }
        if (trackNo > 0 && trackNo < 256) {
            put(bytes, comment, 97, 28);
            bytes[126] = (byte) trackNo;
        } else {
            put(bytes, comment, 97, 30);
        }
        bytes[127] = (byte) (genre >= 0 ? genre : 0xff);
        return bytes;
    }

    private static void put(byte[] bytes, java.lang.String s, int offset, int length) {
        if (s != null) {
            byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(b, 0, bytes, offset, Math.min(b.length, length));
        }
    }
}
