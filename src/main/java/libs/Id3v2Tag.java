package libs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ID3v2 tag (versions 2.2, 2.3 and 2.4) at the start of an MP3 file: its frames by id, read and
 * written as raw bodies, and the text, comment, lyrics, URL and picture frames the tagger shows
 * and edits. A 2.2 tag's three-letter ids are read under their 2.3 names and the tag is written
 * as 2.3.
 */
public class Id3v2Tag {
    /** The size of the tag header. */
    public static final int HEADER_LENGTH = 10;

    private static final java.lang.String[][] V22_IDS = {
            {"TT2", "TIT2"}, {"COM", "COMM"}, {"TP1", "TPE1"}, {"TP2", "TPE2"}, {"TP3", "TPE3"},
            {"TAL", "TALB"}, {"TCO", "TCON"}, {"TYE", "TYER"}, {"TCM", "TCOM"}, {"TPB", "TPUB"},
            {"TOA", "TOPE"}, {"TEN", "TENC"}, {"TCR", "TCOP"}, {"TRK", "TRCK"}, {"ULT", "USLT"},
            {"WXX", "WXXX"}, {"WAR", "WOAR"}, {"TPA", "TPOS"}, {"PIC", "APIC"}};

    /** One frame: its id and its body as stored (without the frame header). */
    public static final class Frame {
        public final java.lang.String id;
        public byte[] body;

        public Frame(java.lang.String id, byte[] body) {
            this.id = id;
            this.body = body;
        }
    }

    /** The version as "major.revision", for example "3.0". */
    public java.lang.String version;
    private int major;
    /** The frames in file order. */
    public final List<Frame> frames = new ArrayList<>();

    /** An empty tag of the given major version (3 or 4). */
    public Id3v2Tag(int major) {
        this.major = major;
        this.version = major + ".0";
    }

    /**
     * Reads a whole tag, header included.
     *
     * @throws UnsupportedTagException for a major version other than 2, 3 or 4
     * @throws InvalidDataException    when the bytes are no ID3v2 tag
     */
    public Id3v2Tag(byte[] tag) throws UnsupportedTagException, InvalidDataException {
        if (tag.length < HEADER_LENGTH || tag[0] != 'I' || tag[1] != 'D' || tag[2] != '3') {
            throw new InvalidDataException("Not an ID3v2 tag");
        }
        major = tag[3];
        if (major < 2 || major > 4) {
            throw new UnsupportedTagException("Unsupported ID3v2 version 2." + major);
        }
        version = major + "." + tag[4];
        int flags = tag[5] & 0xff;
        int end = Math.min(tag.length, HEADER_LENGTH + syncsafe(tag, 6));
        byte[] data = new byte[end - HEADER_LENGTH];
        System.arraycopy(tag, HEADER_LENGTH, data, 0, data.length);
        // Unsynchronisation of the whole tag (2.2, 2.3); 2.4 marks it frame by frame.
        if ((flags & 0x80) != 0 && major < 4) {
            data = resync(data);
        }
        int pos = 0;
        if ((flags & 0x40) != 0 && major > 2) {
            // The extended header: its size excludes itself in 2.3 and includes itself in 2.4.
            pos = major == 3 ? 4 + int32(data, 0) : syncsafe(data, 0);
        }
        int idLength = major == 2 ? 3 : 4;
        int headerLength = major == 2 ? 6 : 10;
        while (pos + headerLength <= data.length && data[pos] != 0) {
            java.lang.String id = new java.lang.String(data, pos, idLength, StandardCharsets.ISO_8859_1);
            int size = major == 2 ? ((data[pos + 3] & 0xff) << 16) | ((data[pos + 4] & 0xff) << 8) | (data[pos + 5] & 0xff)
                    : major == 3 ? int32(data, pos + 4) : syncsafe(data, pos + 4);
            int frameFlags = major == 2 ? 0 : data[pos + 9] & 0xff;
            pos += headerLength;
            if (size < 0 || pos + size > data.length) {
                throw new InvalidDataException("Frame " + id + " runs past the tag");
            }
            byte[] body = new byte[size];
            System.arraycopy(data, pos, body, 0, size);
            pos += size;
            if (major == 4) {
                if ((frameFlags & 0x02) != 0) {
                    body = resync(body);
                }
                if ((frameFlags & 0x01) != 0 && body.length >= 4) {
                    // The data length indicator comes before the frame's data.
                    byte[] rest = new byte[body.length - 4];
                    System.arraycopy(body, 4, rest, 0, rest.length);
                    body = rest;
                }
            }
            if (major == 2) {
                id = v23Id(id);
                if (id.equals("APIC")) {
                    body = v22Picture(body);
                }
            }
            frames.add(new Frame(id, body));
        }
    }

    /** The 2.3 id of a 2.2 id, or the 2.2 id when the tagger does not use that frame. */
    private static java.lang.String v23Id(java.lang.String id) {
        for (java.lang.String[] pair : V22_IDS) {
            if (pair[0].equals(id)) {
                return pair[1];
            }
        }
        return id;
    }

    /** A 2.2 PIC body (three-letter image format) as an APIC body (MIME type). */
    private static byte[] v22Picture(byte[] body) {
        if (body.length < 4) {
            return body;
        }
        java.lang.String format = new java.lang.String(body, 1, 3, StandardCharsets.ISO_8859_1);
        byte[] mime = ("image/" + (format.equalsIgnoreCase("JPG") ? "jpeg" : format.toLowerCase())).getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(body[0]);
        out.write(mime, 0, mime.length);
        out.write(0);
        out.write(body, 4, body.length - 4);
        return out.toByteArray();
    }

    /** The size of a whole tag from its 10 header bytes, footer included; -1 when no tag starts there. */
    public static int tagLength(byte[] header) {
        if (header.length < HEADER_LENGTH || header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
            return -1;
        }
        int footer = header[3] == 4 && (header[5] & 0x10) != 0 ? 10 : 0;
        return HEADER_LENGTH + syncsafe(header, 6) + footer;
    }

    private static int syncsafe(byte[] b, int off) {
        return ((b[off] & 0x7f) << 21) | ((b[off + 1] & 0x7f) << 14) | ((b[off + 2] & 0x7f) << 7) | (b[off + 3] & 0x7f);
    }

    private static int int32(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    /** Undoes unsynchronisation: drops each zero byte that follows 0xFF. */
    static byte[] resync(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        for (int i = 0; i < data.length; i++) {
            out.write(data[i]);
            if ((data[i] & 0xff) == 0xff && i + 1 < data.length && data[i + 1] == 0) {
                i++;
            }
        }
        return out.toByteArray();
    }

    /** The major version: 2, 3 or 4. */
    public int getVersion() {
        return major;
    }

    /** The first frame with the id, or null. */
    public Frame getFrame(java.lang.String id) {
        for (Frame frame : frames) {
            if (frame.id.equals(id)) {
                return frame;
            }
        }
        return null;
    }

    /** Removes every frame with the id. */
    public void removeFrame(java.lang.String id) {
        Iterator<Frame> it = frames.iterator();
        while (it.hasNext()) {
            if (it.next().id.equals(id)) {
                it.remove();
            }
        }
    }

    /** Replaces the frames with the id by one with this body. */
    public void setFrame(java.lang.String id, byte[] body) {
        for (int i = 0; i < frames.size(); i++) {
            if (frames.get(i).id.equals(id)) {
                frames.get(i).body = body;
                for (int j = frames.size() - 1; j > i; j--) {
                    if (frames.get(j).id.equals(id)) {
                        frames.remove(j);
                    }
                }
                return;
            }
        }
        frames.add(new Frame(id, body));
    }

    private static Charset charset(int encoding) {
        return TagFrameBody.charsetOf((byte) encoding);
    }

    /** Where the zero terminator of a string in the encoding starts, from off; the end when none. */
    private static int terminator(byte[] b, int off, int encoding) {
        if (encoding == 1 || encoding == 2) {
            for (int i = off; i + 1 < b.length; i += 2) {
                if (b[i] == 0 && b[i + 1] == 0) {
                    return i;
                }
            }
            return b.length;
        }
        for (int i = off; i < b.length; i++) {
            if (b[i] == 0) {
                return i;
            }
        }
        return b.length;
    }

    private static int terminatorLength(int encoding) {
        return encoding == 1 || encoding == 2 ? 2 : 1;
    }

    private static java.lang.String decode(byte[] b, int off, int end, int encoding) {
        if (end <= off) {
            return "";
        }
        return new java.lang.String(b, off, end - off, charset(encoding));
    }

    /** The text of a text frame (its first value), or null when there is none. */
    public java.lang.String getText(java.lang.String id) {
        Frame frame = getFrame(id);
        if (frame == null || frame.body.length < 1) {
            return null;
        }
        int encoding = frame.body[0];
        return decode(frame.body, 1, terminator(frame.body, 1, encoding), encoding);
    }

    /** The encoding byte this tag writes text in: UTF-8 in 2.4, else Latin-1 or UTF-16. */
    private int encodingFor(java.lang.String s) {
        if (major >= 4) {
            return 3;
        }
        return StandardCharsets.ISO_8859_1.newEncoder().canEncode(s) ? 0 : 1;
    }

    private static byte[] encode(java.lang.String s, int encoding) {
        return s.getBytes(charset(encoding));
    }

    /** Sets a text frame; null or empty text removes it. */
    public void setText(java.lang.String id, java.lang.String text) {
        if (text == null || text.length() == 0) {
            removeFrame(id);
            return;
        }
        int encoding = encodingFor(text);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(encoding);
        byte[] b = encode(text, encoding);
        out.write(b, 0, b.length);
        setFrame(id, out.toByteArray());
    }

    /** The text of a COMM or USLT frame: encoding, language, description, then the text. */
    private java.lang.String getLanguageText(java.lang.String id) {
        Frame frame = getFrame(id);
        if (frame == null || frame.body.length < 4) {
            return null;
        }
        int encoding = frame.body[0];
        int descEnd = terminator(frame.body, 4, encoding);
        int start = Math.min(frame.body.length, descEnd + terminatorLength(encoding));
        return decode(frame.body, start, terminator(frame.body, start, encoding), encoding);
    }

    private void setLanguageText(java.lang.String id, java.lang.String text) {
        if (text == null || text.length() == 0) {
            removeFrame(id);
            return;
        }
        int encoding = encodingFor(text);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(encoding);
        out.write('e');
        out.write('n');
        out.write('g');
        // An empty description.
        byte[] b = encode(text, encoding);
        if (encoding == 1) {
            // UTF-16 with its byte order mark, then the two-byte terminator.
            out.write(b, 0, 2);
            out.write(0);
            out.write(0);
        } else {
            for (int i = 0; i < terminatorLength(encoding); i++) {
                out.write(0);
            }
        }
        out.write(b, 0, b.length);
        setFrame(id, out.toByteArray());
    }

    public java.lang.String getTitle() {
        return getText("TIT2");
    }

    public java.lang.String getArtist() {
        return getText("TPE1");
    }

    public java.lang.String getAlbumArtist() {
        return getText("TPE2");
    }

    public java.lang.String getConductor() {
        return getText("TPE3");
    }

    public java.lang.String getAlbum() {
        return getText("TALB");
    }

    /** The genre; a "(17)" reference to the ID3v1 table is given by its name. */
    public java.lang.String getGenre() {
        java.lang.String genre = getText("TCON");
        if (genre != null && genre.startsWith("(")) {
            int close = genre.indexOf(')');
            if (close > 1) {
                java.lang.String rest = genre.substring(close + 1);
                if (rest.length() > 0) {
                    return rest;
                }
                try {
                    int index = Integer.parseInt(genre.substring(1, close));
                    if (index >= 0 && index < Id3v1Tag.GENRES.length) {
                        return Id3v1Tag.GENRES[index];
                    }
                } catch (NumberFormatException e) {
                    return genre;
                }
            }
        }
        return genre;
    }

    /** The year: TYER, or the recording time TDRC of 2.4. */
    public java.lang.String getYear() {
        java.lang.String year = getText("TYER");
        return year != null ? year : getText("TDRC");
    }

    public void setYear(java.lang.String year) {
        removeFrame(major >= 4 ? "TYER" : "TDRC");
        setText(major >= 4 ? "TDRC" : "TYER", year);
    }

    public java.lang.String getComposer() {
        return getText("TCOM");
    }

    public java.lang.String getPublisher() {
        return getText("TPUB");
    }

    public java.lang.String getOriginalArtist() {
        return getText("TOPE");
    }

    public java.lang.String getEncoder() {
        return getText("TENC");
    }

    /** Same as {@link #getEncoder()}. */
    public java.lang.String getEncodedBy() {
        return getEncoder();
    }

    public java.lang.String getCopyright() {
        return getText("TCOP");
    }

    public java.lang.String getTrack() {
        return getText("TRCK");
    }

    public java.lang.String getDisc() {
        return getText("TPOS");
    }

    public java.lang.String getComment() {
        return getLanguageText("COMM");
    }

    public void setComment(java.lang.String comment) {
        setLanguageText("COMM", comment);
    }

    public java.lang.String getLyrics() {
        return getLanguageText("USLT");
    }

    public void setLyrics(java.lang.String lyrics) {
        setLanguageText("USLT", lyrics);
    }

    /** The user URL (WXXX), or the artist's page (WOAR). */
    public java.lang.String getUrl() {
        Frame frame = getFrame("WXXX");
        if (frame != null && frame.body.length > 0) {
            int encoding = frame.body[0];
            int start = Math.min(frame.body.length, terminator(frame.body, 1, encoding) + terminatorLength(encoding));
            return decode(frame.body, start, terminator(frame.body, start, 0), 0);
        }
        frame = getFrame("WOAR");
        return frame != null ? decode(frame.body, 0, terminator(frame.body, 0, 0), 0) : null;
    }

    /** Sets the user URL (WXXX) with an empty description; null or empty removes it. */
    public void setUrl(java.lang.String url) {
        if (url == null || url.length() == 0) {
            removeFrame("WXXX");
            return;
        }
        byte[] b = url.getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = new byte[2 + b.length];
        System.arraycopy(b, 0, body, 2, b.length);
        setFrame("WXXX", body);
    }

    /** Where the picture data of an APIC body starts, or -1. */
    private static int pictureStart(byte[] body) {
        if (body.length < 2) {
            return -1;
        }
        int encoding = body[0];
        int mimeEnd = terminator(body, 1, 0);
        int descStart = mimeEnd + 2;
        if (descStart > body.length) {
            return -1;
        }
        return Math.min(body.length, terminator(body, descStart, encoding) + terminatorLength(encoding));
    }

    /** The bytes of the first attached picture, or null. */
    public byte[] getAlbumImage() {
        Frame frame = getFrame("APIC");
        if (frame == null) {
            return null;
        }
        int start = pictureStart(frame.body);
        if (start < 0) {
            return null;
        }
        byte[] image = new byte[frame.body.length - start];
        System.arraycopy(frame.body, start, image, 0, image.length);
        return image;
    }

    /** The MIME type of the first attached picture, or null. */
    public java.lang.String getAlbumImageMimeType() {
        Frame frame = getFrame("APIC");
        if (frame == null || frame.body.length < 2) {
            return null;
        }
        return decode(frame.body, 1, terminator(frame.body, 1, 0), 0);
    }

    /** Sets the front cover picture, replacing any other picture. */
    public void setAlbumImage(byte[] image, java.lang.String mimeType) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        byte[] mime = mimeType.getBytes(StandardCharsets.ISO_8859_1);
        out.write(mime, 0, mime.length);
        out.write(0);
        // Picture type 3: front cover; then an empty description.
        out.write(3);
        out.write(0);
        out.write(image, 0, image.length);
        setFrame("APIC", out.toByteArray());
    }

    /** The whole tag as written: 2.3 for a 2.2 or 2.3 tag, 2.4 for a 2.4 tag. */
    public byte[] toBytes() {
        int writeMajor = major == 4 ? 4 : 3;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Frame frame : frames) {
            if (frame.id.length() != 4) {
                // A 2.2 frame the tagger does not use has no 2.3 name to be written under.
                continue;
            }
            body.write(frame.id.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
            int size = frame.body.length;
            if (writeMajor == 4) {
                body.write((size >> 21) & 0x7f);
                body.write((size >> 14) & 0x7f);
                body.write((size >> 7) & 0x7f);
                body.write(size & 0x7f);
            } else {
                body.write(size >>> 24);
                body.write((size >> 16) & 0xff);
                body.write((size >> 8) & 0xff);
                body.write(size & 0xff);
            }
            body.write(0);
            body.write(0);
            body.write(frame.body, 0, size);
        }
        int size = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream(HEADER_LENGTH + size);
        out.write('I');
        out.write('D');
        out.write('3');
        out.write(writeMajor);
        out.write(0);
        out.write(0);
        out.write((size >> 21) & 0x7f);
        out.write((size >> 14) & 0x7f);
        out.write((size >> 7) & 0x7f);
        out.write(size & 0x7f);
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }
}
