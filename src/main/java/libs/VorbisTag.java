package libs;

import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Vorbis comments and pictures of a FLAC file: the metadata blocks after "fLaC" (stream info,
 * Vorbis comment, pictures and the rest, kept as they are), and where the audio frames start.
 * {@link #save()} writes the blocks anew in front of the audio. An Ogg Vorbis file is read and
 * written through its comment header ({@link VorbisCommentReader}, {@link OggCommentCodec}), its
 * pictures kept as METADATA_BLOCK_PICTURE comments.
 */
public class VorbisTag {
    private static final int STREAMINFO = 0, PADDING = 1, VORBIS_COMMENT = 4, PICTURE = 6;

    /** The Vorbis comment: its vendor string and its fields by lower-case name, each with its values. */
    public static final class Comment {
        public java.lang.String vendor = "";
        public final Map<java.lang.String, List<java.lang.String>> fields = new LinkedHashMap<>();
    }

    public final MediaFile file;
    public final Comment comment = new Comment();
    /** The metadata blocks other than the comment, the pictures and padding: type and body. */
    private final List<Object[]> blocks = new ArrayList<>();
    /** The picture blocks' bodies. */
    private final List<byte[]> pictures = new ArrayList<>();
    /** Where "fLaC" starts (after any ID3v2 tag) and where the audio frames start. */
    private long flacOffset, audioOffset;
    private int sampleRate, channels;
    private long totalSamples;
    /** Whether the file is an Ogg Vorbis stream. */
    private boolean ogg;

    /**
     * Reads the metadata blocks of a FLAC file, or the headers of an Ogg Vorbis file.
     *
     * @throws TagReadException when the file is no FLAC or Ogg Vorbis stream
     */
    public VorbisTag(MediaFile file) throws IOException, TagReadException {
        this.file = file;
        try {
            byte[] head = new byte[Id3v2Tag.HEADER_LENGTH];
            try (InputStream in = file.stream(0)) {
                MediaFile.readFully(in, head);
            }
            if (head[0] == 'O' && head[1] == 'g' && head[2] == 'g' && head[3] == 'S') {
                readOgg();
                return;
            }
            // An ID3v2 tag some writers put before the stream is kept as it is.
            flacOffset = Math.max(0, Id3v2Tag.tagLength(head));
            try (InputStream in = file.stream(flacOffset)) {
                byte[] magic = new byte[4];
                MediaFile.readFully(in, magic);
                if (magic[0] != 'f' || magic[1] != 'L' || magic[2] != 'a' || magic[3] != 'C') {
                    throw new TagReadException("Not a FLAC stream");
                }
                long pos = flacOffset + 4;
                byte[] header = new byte[4];
                boolean last = false;
                while (!last) {
                    MediaFile.readFully(in, header);
                    last = (header[0] & 0x80) != 0;
                    int type = header[0] & 0x7f;
                    int length = ((header[1] & 0xff) << 16) | ((header[2] & 0xff) << 8) | (header[3] & 0xff);
                    byte[] body = new byte[length];
                    MediaFile.readFully(in, body);
                    pos += 4 + length;
                    if (type == VORBIS_COMMENT) {
                        readComment(body);
                    } else if (type == PICTURE) {
                        pictures.add(body);
                    } else if (type != PADDING) {
                        if (type == STREAMINFO && length >= 18) {
                            sampleRate = ((body[10] & 0xff) << 12) | ((body[11] & 0xff) << 4) | ((body[12] & 0xff) >> 4);
                            channels = ((body[12] >> 1) & 7) + 1;
                            totalSamples = ((long) (body[13] & 0x0f) << 32) | ((long) (body[14] & 0xff) << 24)
                                    | ((body[15] & 0xff) << 16) | ((body[16] & 0xff) << 8) | (body[17] & 0xff);
                        }
                        blocks.add(new Object[]{type, body});
                    }
                }
                audioOffset = pos;
            }
        } catch (EOFException e) {
            throw new TagReadException("FLAC metadata cut off", e);
        }
    }

    /**
     * Reads an Ogg Vorbis stream: the comment header, its METADATA_BLOCK_PICTURE comments as the
     * pictures, the channels and rate of the identification header, and the count of samples
     * that the stream's last page gives.
     */
    private void readOgg() throws IOException, TagReadException {
        ogg = true;
        try (InputStream in = new BufferedInputStream(file.stream(0), 65536)) {
            VorbisCommentReader.Headers headers = VorbisCommentReader.readHeaders(in);
            readComment(Arrays.copyOfRange(headers.packets[1], 7, headers.packets[1].length));
            List<java.lang.String> covers = comment.fields.remove("metadata_block_picture");
            for (int i = 0; covers != null && i < covers.size(); i++) {
                pictures.add(Base64.getMimeDecoder().decode(covers.get(i)));
            }
            channels = headers.packets[0][11] & 0xff;
            sampleRate = leInt(headers.packets[0], 12);
            while (VorbisCommentReader.skipCapture(in)) {
                OggPageReader page = new OggPageReader(in);
                totalSamples = page.serial == headers.pages.get(0).serial ? page.granulePosition : totalSamples;
            }
        } catch (ValidationException e) {
            throw new TagReadException(e.getMessage(), e);
        }
    }

    private static int leInt(byte[] b, int off) {
        return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
    }

    private static int beInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private void readComment(byte[] b) {
        int pos = 0;
        int vendorLength = leInt(b, pos);
        pos += 4;
        comment.vendor = new java.lang.String(b, pos, vendorLength, StandardCharsets.UTF_8);
        pos += vendorLength;
        int count = leInt(b, pos);
        pos += 4;
        for (int i = 0; i < count && pos + 4 <= b.length; i++) {
            int length = leInt(b, pos);
            pos += 4;
            if (length < 0 || pos + length > b.length) {
                break;
            }
            java.lang.String entry = new java.lang.String(b, pos, length, StandardCharsets.UTF_8);
            pos += length;
            int eq = entry.indexOf('=');
            if (eq > 0) {
                add(entry.substring(0, eq), entry.substring(eq + 1));
            }
        }
    }

    private void add(java.lang.String name, java.lang.String value) {
        java.lang.String key = name.toLowerCase(Locale.ROOT);
        List<java.lang.String> values = comment.fields.get(key);
        if (values == null) {
            values = new ArrayList<>();
            comment.fields.put(key, values);
        }
        values.add(value);
    }

    /**
     * Applies the tagger's fields: 0 title, 1 comment, 2 artist, 3 album artist, 4 album, 5 genre,
     * 6 date, 7 composer, 8 organization, 10 encoded-by, 11 copyright, 12 track number, 13 lyrics,
     * 17 disc number. A field is applied when it has text, or when it is not null and overWrite is
     * set; blank text removes it. removeArt drops the pictures; otherwise setArt makes fi's bytes
     * the front cover. Nothing is written to the file until {@link #save()}.
     */
    public void write(java.lang.String[] tags, MediaFile fi, boolean overWrite, boolean removeArt, boolean setArt) throws Exception {
        java.lang.String[] keys = {"title", "comment", "artist", "albumartist", "album", "genre", "date", "composer",
                "organization", null, "encoded-by", "copyright", "tracknumber", "lyrics", null, null, null, "discnumber"};
        for (int i = 0; i < keys.length && i < tags.length; i++) {
            java.lang.String value = tags[i];
            if (keys[i] == null || !(value != null && value.length() > 0) && !(value != null && overWrite)) {
                continue;
            }
            comment.fields.remove(keys[i]);
            if (i == 6) {
                // The year is kept under "date" alone, so that no older "year" contradicts it.
                comment.fields.remove("year");
            }
            if (value.trim().length() > 0) {
                add(keys[i], value);
            }
        }
        if (removeArt) {
            pictures.clear();
        } else if (setArt) {
            byte[] artwork = fi.bytes(0);
            if (artwork == null) {
                throw new Exception("Image Null!");
            }
            pictures.clear();
            pictures.add(picture(artwork, "png".equalsIgnoreCase(fi.extension()) ? "image/png" : "image/jpeg"));
        }
    }

    /** A PICTURE block body holding a front cover. */
    static byte[] picture(byte[] image, java.lang.String mime) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] m = mime.getBytes(StandardCharsets.ISO_8859_1);
        writeBe(out, 3);
        writeBe(out, m.length);
        out.write(m, 0, m.length);
        writeBe(out, 0);
        writeBe(out, Math.max(0, options.outWidth));
        writeBe(out, Math.max(0, options.outHeight));
        writeBe(out, 24);
        writeBe(out, 0);
        writeBe(out, image.length);
        out.write(image, 0, image.length);
        return out.toByteArray();
    }

    private static void writeBe(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write((v >> 16) & 0xff);
        out.write((v >> 8) & 0xff);
        out.write(v & 0xff);
    }

    private static void writeLe(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write(v >>> 24);
    }

    /** The Vorbis comment block body, names in upper case as is usual. */
    private byte[] commentBlock() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] vendor = comment.vendor.getBytes(StandardCharsets.UTF_8);
        writeLe(out, vendor.length);
        out.write(vendor, 0, vendor.length);
        List<byte[]> entries = new ArrayList<>();
        for (Map.Entry<java.lang.String, List<java.lang.String>> e : comment.fields.entrySet()) {
            for (java.lang.String value : e.getValue()) {
                entries.add((e.getKey().toUpperCase(Locale.ROOT) + "=" + value).getBytes(StandardCharsets.UTF_8));
            }
        }
        for (int i = 0; ogg && i < pictures.size(); i++) {
            // An Ogg stream holds its pictures as comments.
            entries.add(("METADATA_BLOCK_PICTURE=" + Base64.getEncoder().encodeToString(pictures.get(i))).getBytes(StandardCharsets.UTF_8));
        }
        writeLe(out, entries.size());
        for (byte[] entry : entries) {
            writeLe(out, entry.length);
            out.write(entry, 0, entry.length);
        }
        return out.toByteArray();
    }

    /**
     * Writes the file anew: what came before "fLaC", the kept blocks, the comment, the pictures,
     * then the audio frames as they are; an Ogg Vorbis file gets its comment header written anew by
     * {@link OggCommentCodec}. The new content goes to a file beside this one, which then takes
     * its place.
     */
    public void save() throws IOException {
        List<Object[]> all = new ArrayList<>(blocks);
        all.add(new Object[]{VORBIS_COMMENT, commentBlock()});
        for (byte[] p : pictures) {
            all.add(new Object[]{PICTURE, p});
        }
        ByteArrayOutputStream meta = new ByteArrayOutputStream();
        meta.write('f');
        meta.write('L');
        meta.write('a');
        meta.write('C');
        for (Iterator<Object[]> it = all.iterator(); it.hasNext(); ) {
            Object[] block = it.next();
            byte[] body = (byte[]) block[1];
            meta.write((Integer) block[0] | (it.hasNext() ? 0 : 0x80));
            meta.write((body.length >> 16) & 0xff);
            meta.write((body.length >> 8) & 0xff);
            meta.write(body.length & 0xff);
            meta.write(body, 0, body.length);
        }
        long size = file.size();
        MediaFile temp = file.createTempFile(".tag", ".tmp", file.parent());
        try (OutputStream out = temp.outputStream()) {
            if (ogg) {
                try (InputStream in = file.stream(0)) {
                    new OggCommentCodec().write(commentBlock(), in, out);
                }
            } else {
                copy(0, flacOffset, out);
                meta.writeTo(out);
                copy(audioOffset, size - audioOffset, out);
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        } catch (ValidationException e) {
            temp.delete();
            throw new IOException(e.getMessage(), e);
        }
        MediaFile.replace(file, temp);
        audioOffset = flacOffset + meta.size();
    }

    private void copy(long offset, long length, OutputStream out) throws IOException {
        if (length <= 0) {
            return;
        }
        try (InputStream in = file.stream(offset)) {
            byte[] buffer = new byte[65536];
            while (length > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
                if (n < 0) {
                    throw new EOFException();
                }
                out.write(buffer, 0, n);
                length -= n;
            }
        }
    }

    /** The first picture's MIME type and bytes, or null when there is none. */
    public Object[] getArtwork() {
        if (pictures.isEmpty()) {
            return null;
        }
        byte[] b = pictures.get(0);
        int pos = 4;
        int mimeLength = beInt(b, pos);
        pos += 4;
        java.lang.String mime = new java.lang.String(b, pos, mimeLength, StandardCharsets.ISO_8859_1);
        pos += mimeLength;
        pos += 4 + beInt(b, pos) + 16;
        int dataLength = beInt(b, pos);
        pos += 4;
        byte[] data = new byte[Math.min(dataLength, b.length - pos)];
        System.arraycopy(b, pos, data, 0, data.length);
        return new Object[]{mime, data};
    }

    /**
     * What the stream info says, in the tagger's 12 slots: 0 true (FLAC frames vary in size),
     * 1 channels ("Mono", "Stereo" or the count), 2 sample rate, 3 mean bitrate in kbit/s, 4 length
     * in milliseconds, 5 "FLAC" (or "Vorbis"), 6 and 7 null, 8 "", 9 "", 10 null, 11 -1.
     */
    public Object[] getValues() {
        Object[] values = new Object[12];
        long millis = sampleRate > 0 ? totalSamples * 1000 / sampleRate : 0;
        values[0] = true;
        values[1] = channels == 1 ? "Mono" : channels == 2 ? "Stereo" : Integer.toString(channels);
        values[2] = sampleRate;
        values[3] = millis > 0 ? (file.size() - audioOffset) * 8.0 / millis : 0d;
        values[4] = millis;
        values[5] = ogg ? "Vorbis" : "FLAC";
        values[8] = "";
        values[9] = MediaUtils.formatResolution(0, 0);
        values[11] = -1;
        return values;
    }
}
