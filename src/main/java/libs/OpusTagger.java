package libs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The tags of an Ogg Opus file: the Vorbis-style comments of its OpusTags packet (the second
 * packet of the stream, after OpusHead), by lower-case name, and the cover that a
 * METADATA_BLOCK_PICTURE comment holds. {@link #save()} writes the file anew with the comment
 * packet made from the fields, the pages after it renumbered. It is the tagger's
 * {@link MediaTag} of the file and that tag's own text tag.
 */
public final class OpusTagger extends MediaTag implements TextTag {
    /**
     * The field names of the tagger's index layout as the getters read them: the first is
     * written, all are replaced; an empty entry is no field of this tag.
     */
    private static final String[][] KEYS = {{"title"}, {"comment", "description"}, {"artist"}, {"albumartist"},
            {"album"}, {"genre"}, {"date", "year"}, {"composer"}, {"organization", "publisher"}, {},
            {"encoder", "encodedby"}, {"copyright"}, {"tracknumber"}, {"lyrics"}, {"url"}, {"grouping"}, {},
            {"discnumber"}};
    /** The encoder named in the packet. */
    public String vendor = "";
    /** Comment name (lower case) to its values, in file order. */
    public final Map<String, List<String>> fields = new LinkedHashMap<>();
    /** What {@link #getStreamInfo()} read, once it has. */
    private MediaStreamInfo info;

    /** Reads the OpusTags packet of the file; a file that is no Ogg Opus stream fails. */
    public OpusTagger(MediaFile file) throws IOException, TagReadException {
        super(file);
        List<OggPageReader> pages = new ArrayList<>();
        try (InputStream in = new BufferedInputStream(file.stream(0), 65536)) {
            int tagsEnd = readHeaderPages(in, pages);
            if (tagsEnd < 0) {
                throw new TagReadException("No OpusTags packet");
            }
        }
        byte[] packet = tagsPacket(pages);
        if (packet.length < 16 || !OpusBytes.matchesPrefix("OpusTags".getBytes(StandardCharsets.US_ASCII), packet)) {
            throw new TagReadException("Not an Opus stream");
        }
        readComments(packet);
    }

    /**
     * Reads pages from in until the second packet ends, adding them to pages; gives the index of
     * the page where it ends, or -1 when the stream ends first.
     */
    private static int readHeaderPages(InputStream in, List<OggPageReader> pages) throws IOException {
        int packets = 0;
        while (true) {
            if (!skipCapture(in)) {
                return -1;
            }
            OggPageReader page = new OggPageReader(in);
            pages.add(page);
            for (int i = 0; i < page.segmentCount; i++) {
                if ((page.segmentTable[i] & 0xff) < 255) {
                    packets++;
                    if (packets == 2) {
                        return pages.size() - 1;
                    }
                }
            }
        }
    }

    /** Reads the "OggS" capture pattern; false at the end of the stream. */
    private static boolean skipCapture(InputStream in) throws IOException {
        try {
            return VorbisCommentReader.skipCapture(in);
        } catch (ValidationException e) {
            throw new IOException(e.getMessage());
        }
    }

    /** The bytes of the second packet, gathered from its pages. */
    private static byte[] tagsPacket(List<OggPageReader> pages) {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        int packets = 0;
        for (OggPageReader page : pages) {
            int pos = 0;
            for (int i = 0; i < page.segmentCount; i++) {
                int length = page.segmentTable[i] & 0xff;
                if (packets == 1) {
                    packet.write(page.data, pos, length);
                }
                pos += length;
                if (length < 255) {
                    packets++;
                    if (packets == 2) {
                        return packet.toByteArray();
                    }
                }
            }
        }
        return packet.toByteArray();
    }

    private void readComments(byte[] b) {
        int pos = 8;
        int vendorLength = leInt(b, pos);
        pos += 4;
        this.vendor = new String(b, pos, vendorLength, StandardCharsets.UTF_8);
        pos += vendorLength;
        int count = leInt(b, pos);
        pos += 4;
        for (int i = 0; i < count && pos + 4 <= b.length; i++) {
            int length = leInt(b, pos);
            pos += 4;
            if (length < 0 || pos + length > b.length) {
                break;
            }
            String entry = new String(b, pos, length, StandardCharsets.UTF_8);
            pos += length;
            int eq = entry.indexOf('=');
            if (eq > 0) {
                String key = entry.substring(0, eq).toLowerCase(Locale.ROOT);
                List<String> values = this.fields.get(key);
                if (values == null) {
                    values = new ArrayList<>();
                    this.fields.put(key, values);
                }
                values.add(entry.substring(eq + 1));
            }
        }
    }

    private static int leInt(byte[] b, int off) {
        return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
    }

    private static int beInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static void writeLe(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >>> 24) & 0xff);
    }

    /** The OpusTags packet made from vendor and fields. */
    private byte[] commentPacket() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] magic = "OpusTags".getBytes(StandardCharsets.US_ASCII);
        out.write(magic, 0, magic.length);
        byte[] vendorBytes = this.vendor.getBytes(StandardCharsets.UTF_8);
        writeLe(out, vendorBytes.length);
        out.write(vendorBytes, 0, vendorBytes.length);
        List<byte[]> entries = new ArrayList<>();
        for (Map.Entry<String, List<String>> field : this.fields.entrySet()) {
            for (String value : field.getValue()) {
                entries.add((field.getKey().toUpperCase(Locale.ROOT) + "=" + value).getBytes(StandardCharsets.UTF_8));
            }
        }
        writeLe(out, entries.size());
        for (byte[] entry : entries) {
            writeLe(out, entry.length);
            out.write(entry, 0, entry.length);
        }
        return out.toByteArray();
    }

    /**
     * Writes the file anew beside this one, which it then replaces: the OpusHead page, the new
     * comment packet in pages of its own, then the remaining pages with their sequence numbers
     * moved and their CRCs taken again.
     */
    public void save() throws IOException {
        List<OggPageReader> headerPages = new ArrayList<>();
        MediaFile temp = this.file.createTempFile(".tag", ".tmp", this.file.parent());
        try (InputStream in = new BufferedInputStream(this.file.stream(0), 65536);
             OutputStream out = temp.outputStream()) {
            if (readHeaderPages(in, headerPages) < 0) {
                throw new IOException("No OpusTags packet");
            }
            OggPageReader first = headerPages.get(0);
            writePage(out, first.headerType, first.granulePosition, first.serial, first.sequenceNumber,
                    first.segmentTable, first.data);
            int sequence = first.sequenceNumber + 1;
            byte[] packet = commentPacket();
            int pos = 0;
            do {
                // At most 255 segments of 255 bytes to a page; a packet that is a whole number of
                // segments ends with an empty one.
                ByteArrayOutputStream table = new ByteArrayOutputStream();
                int start = pos;
                boolean ended = false;
                while (table.size() < 255) {
                    int length = Math.min(255, packet.length - pos);
                    table.write(length);
                    pos += length;
                    if (length < 255) {
                        ended = true;
                        break;
                    }
                }
                byte[] data = new byte[pos - start];
                System.arraycopy(packet, start, data, 0, data.length);
                writePage(out, start > 0 ? 1 : 0, 0L, first.serial, sequence++, table.toByteArray(), data);
                if (ended) {
                    break;
                }
            } while (true);
            int shift = sequence - (headerPages.get(headerPages.size() - 1).sequenceNumber + 1);
            while (skipCapture(in)) {
                OggPageReader page = new OggPageReader(in);
                int number = page.serial == first.serial ? page.sequenceNumber + shift : page.sequenceNumber;
                writePage(out, page.headerType, page.granulePosition, page.serial, number, page.segmentTable, page.data);
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        }
        MediaFile.replace(this.file, temp);
    }

    /** The tags read afresh from the file. */
    @Override
    public Object unwrap() {
        try {
            return new OpusTagger(this.file);
        } catch (IOException | TagReadException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public void commit() throws IOException {
        save();
    }

    /**
     * The channels and input rate that OpusHead gives, and the length that the last page's
     * granule position gives (48 kHz samples, less the pre-skip), read once.
     */
    @Override
    public MediaStreamInfo getStreamInfo() {
        if (this.info == null) {
            this.info = new MediaStreamInfo();
            this.info.format = "Opus";
            List<OggPageReader> pages = new ArrayList<>();
            try (InputStream in = new BufferedInputStream(this.file.stream(0), 65536)) {
                readHeaderPages(in, pages);
                long granule = 0;
                while (skipCapture(in)) {
                    OggPageReader page = new OggPageReader(in);
                    granule = page.serial == pages.get(0).serial ? page.granulePosition : granule;
                }
                byte[] head = pages.get(0).data;
                this.info.channelMode = head[9] == 1 ? 3 : 0;
                this.info.sampleRate = leInt(head, 12) > 0 ? leInt(head, 12) : 48000;
                long millis = Math.max(0, granule - ((head[10] & 0xff) | (head[11] & 0xff) << 8)) / 48;
                this.info.duration = millis / 1000;
                this.info.bitrate = millis > 0 ? (int) (this.file.size() * 8 / millis) : 0;
            } catch (IOException e) {
                // What was read stands.
            }
        }
        return this.info;
    }

    /**
     * Applies tags (the tagger's index layout) to the fields; empty entries only with overWrite,
     * blank text removes the field. removeArt drops the cover; otherwise setArt makes fi's bytes
     * the front cover. Nothing is written to the file until {@link #commit()}.
     */
    @Override
    public void write(String[] tags, MediaFile fi, boolean overWrite, boolean removeArt, boolean setArt) throws Exception {
        for (int i = 0; i < KEYS.length && i < tags.length; i++) {
            String value = tags[i];
            if (KEYS[i].length == 0 || value == null || value.length() == 0 && !overWrite) {
                continue;
            }
            for (String key : KEYS[i]) {
                this.fields.remove(key);
            }
            if (value.trim().length() > 0) {
                this.fields.put(KEYS[i][0], new ArrayList<>(Collections.singletonList(value)));
            }
        }
        if (removeArt) {
            this.fields.remove("metadata_block_picture");
        } else if (setArt) {
            byte[] artwork = fi.bytes(0);
            if (artwork == null) {
                throw new Exception("Image Null!");
            }
            byte[] block = VorbisTag.picture(artwork, "png".equalsIgnoreCase(fi.extension()) ? "image/png" : "image/jpeg");
            this.fields.put("metadata_block_picture", new ArrayList<>(Collections.singletonList(Base64.getEncoder().encodeToString(block))));
        }
    }

    /** Writes a page: its header, CRC taken over the header and the data, then the data. */
    static void writePage(OutputStream out, int headerType, long granule, int serial, int sequence,
            byte[] segmentTable, byte[] data) throws IOException {
        byte[] header = new byte[27 + segmentTable.length];
        header[0] = 'O';
        header[1] = 'g';
        header[2] = 'g';
        header[3] = 'S';
        header[5] = (byte) headerType;
        for (int i = 0; i < 8; i++) {
            header[6 + i] = (byte) (granule >>> (8 * i));
        }
        for (int i = 0; i < 4; i++) {
            header[14 + i] = (byte) (serial >>> (8 * i));
            header[18 + i] = (byte) (sequence >>> (8 * i));
        }
        header[26] = (byte) segmentTable.length;
        System.arraycopy(segmentTable, 0, header, 27, segmentTable.length);
        int crc = OggPageReader.crc(OggPageReader.crc(0, header), data);
        for (int i = 0; i < 4; i++) {
            header[22 + i] = (byte) (crc >>> (8 * i));
        }
        out.write(header);
        out.write(data);
    }

    private String first(String key) {
        List<String> values = this.fields.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    @Override
    public String getTitle() { return first("title"); }

    @Override
    public String getComment() { return first("comment") != null ? first("comment") : first("description"); }

    @Override
    public String getArtist() { return first("artist"); }

    @Override
    public String getAlbumArtist() { return first("albumartist"); }

    @Override
    public String getAlbum() { return first("album"); }

    @Override
    public String getGenre() { return first("genre"); }

    @Override
    public String getYear() { return first("date") != null ? first("date") : first("year"); }

    @Override
    public String getComposer() { return first("composer"); }

    @Override
    public String getPublisher() { return first("organization") != null ? first("organization") : first("publisher"); }

    @Override
    public String getEncoder() { return first("encoder") != null ? first("encoder") : first("encodedby"); }

    @Override
    public String getCopyright() { return first("copyright"); }

    @Override
    public String getTrack() { return first("tracknumber"); }

    @Override
    public String getLyrics() { return first("lyrics"); }

    @Override
    public String getUrl() { return first("url"); }

    @Override
    public String getGrouping() { return first("grouping"); }

    @Override
    public String getDisc() { return first("discnumber"); }

    /** The cover of the first METADATA_BLOCK_PICTURE comment (a base64 FLAC picture block). */
    @Override
    public Object[] getArtwork() {
        String encoded = first("metadata_block_picture");
        if (encoded == null) {
            return null;
        }
        try {
            byte[] b = Base64.getMimeDecoder().decode(encoded);
            int pos = 4;
            int mimeLength = beInt(b, pos);
            pos += 4;
            String mime = new String(b, pos, mimeLength, StandardCharsets.ISO_8859_1);
            pos += mimeLength;
            pos += 4 + beInt(b, pos) + 16;
            int dataLength = beInt(b, pos);
            pos += 4;
            byte[] data = new byte[Math.min(dataLength, b.length - pos)];
            System.arraycopy(b, pos, data, 0, data.length);
            return new Object[]{mime, data};
        } catch (RuntimeException e) {
            return null;
        }
    }
}
