package libs;

import android.util.SparseIntArray;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An MP3 file as the tagger reads it: its ID3v2 tag at the start, its MPEG audio frames (format,
 * rates, channel mode, length), any bytes between the last frame and the ID3v1 tag (the custom
 * tag), and its ID3v1 tag at the end. Tags are edited in memory and written by {@link #save()}.
 */
public class Mp3File extends ImageTag {
    private static final int[][] BITRATES = {
            {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448}, // MPEG 1, layer I
            {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384}, // MPEG 1, layer II
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}, // MPEG 1, layer III
            {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256}, // MPEG 2 and 2.5, layer I
            {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}}; // MPEG 2 and 2.5, layers II and III
    private static final int[][] SAMPLE_RATES = {{44100, 48000, 32000}, {22050, 24000, 16000}, {11025, 12000, 8000}};
    private static final java.lang.String[] VERSIONS = {"2.5", null, "2", "1"};
    private static final java.lang.String[] LAYERS = {null, "III", "II", "I"};

    public final MediaFile file;
    private final int bufferSize;
    public Id3v1Tag id3v1Tag;
    public Id3v2Tag id3v2Tag;
    /** The bytes between the last audio frame and the ID3v1 tag (or the end), or null. */
    public byte[] customTag;
    /** How many frames were seen at each bitrate (kbit/s), in bitrate order. */
    public final SparseIntArray bitrates = new SparseIntArray();
    /** The MPEG channel mode code: 0 stereo, 1 joint stereo, 2 dual channel, 3 mono. */
    public int channelMode;
    public int sampleRate;
    /** The bitrate (kbit/s) of a constant-bitrate file; 0 when it varies. */
    public int bitrate;
    /** The mean bitrate (kbit/s) over the frames. */
    public double averageBitrate;
    private java.lang.String version;
    private java.lang.String layer;
    private int samplesPerFrame;
    private long frameCount;
    private boolean xingVbr;
    /** Where the audio frames start and end in the file. */
    private long startOffset, endOffset;

    /**
     * Reads the file's tags and audio frames.
     *
     * @param bufferSize the size of the read buffer
     * @param lazy       reads only the first audio frame (and its Xing or Info header) and works
     *                   the length out from it, instead of scanning every frame
     * @param skip       bytes to pass over after the ID3v2 tag before looking for audio
     * @throws InvalidDataException    when no audio frame is found
     * @throws UnsupportedTagException when the ID3v2 tag has a version this class does not read
     */
    public Mp3File(MediaFile file, int bufferSize, boolean lazy, int skip) throws IOException, UnsupportedTagException, InvalidDataException {
        this.file = file;
        this.bufferSize = bufferSize > 0 ? bufferSize : 65536;
        long length = file.size();
        long audioEnd = length;
        if (length >= Id3v1Tag.TAG_LENGTH) {
            byte[] last = new byte[Id3v1Tag.TAG_LENGTH];
            try (InputStream in = file.stream(length - Id3v1Tag.TAG_LENGTH)) {
                MediaFile.readFully(in, last);
            }
            if (Id3v1Tag.isTag(last)) {
                id3v1Tag = new Id3v1Tag(last);
                audioEnd -= Id3v1Tag.TAG_LENGTH;
            }
        }
        try (InputStream in = new BufferedInputStream(file.stream(0), this.bufferSize)) {
            long pos = 0;
            byte[] header = new byte[Id3v2Tag.HEADER_LENGTH];
            in.mark(Id3v2Tag.HEADER_LENGTH);
            int tagLength = length >= Id3v2Tag.HEADER_LENGTH && in.read(header) == header.length ? Id3v2Tag.tagLength(header) : -1;
            if (tagLength > 0) {
                byte[] tag = new byte[tagLength];
                System.arraycopy(header, 0, tag, 0, header.length);
                byte[] rest = new byte[tagLength - header.length];
                MediaFile.readFully(in, rest);
                System.arraycopy(rest, 0, tag, header.length, rest.length);
                id3v2Tag = new Id3v2Tag(tag);
                pos = tagLength;
            } else {
                in.reset();
            }
            pos += MediaFile.skip(in, skip);
            scanFrames(in, pos, audioEnd, lazy);
        }
        if (!lazy && endOffset < audioEnd) {
            customTag = new byte[(int) (audioEnd - endOffset)];
            try (InputStream in = file.stream(endOffset)) {
                MediaFile.readFully(in, customTag);
            }
        }
    }

    /** Finds the first audio frame from pos and reads the frames that follow, up to audioEnd. */
    private void scanFrames(InputStream in, long pos, long audioEnd, boolean lazy) throws IOException, InvalidDataException {
        startOffset = -1;
        long bitrateSum = 0;
        byte[] h = new byte[4];
        while (pos + 4 <= audioEnd) {
            in.mark(4);
            if (!readFully(in, h)) {
                break;
            }
            int frameLength = frameLength(h);
            if (frameLength <= 4 || pos + frameLength > audioEnd) {
                if (startOffset >= 0) {
                    // The audio ends here; what follows is the custom tag.
                    break;
                }
                // Still looking for the first frame: move on one byte.
                in.reset();
                in.skip(1);
                pos++;
                continue;
            }
            int kbps = bitrateOf(h);
            if (startOffset < 0) {
                startOffset = pos;
                readFormat(h);
                byte[] body = new byte[frameLength - 4];
                if (!readFully(in, body)) {
                    break;
                }
                long xingFrames = readXing(body, h);
                if (lazy || xingFrames > 0) {
                    bitrates.put(kbps, 1);
                    endOffset = audioEnd;
                    frameCount = xingFrames > 0 ? xingFrames : Math.max(1, (audioEnd - startOffset) / frameLength);
                    averageBitrate = xingFrames > 0 && getLengthInMillis() > 0
                            ? (audioEnd - startOffset) * 8.0 / getLengthInMillis() : kbps;
                    bitrate = xingVbr ? 0 : kbps;
                    return;
                }
            } else if (MediaFile.skip(in, frameLength - 4) < frameLength - 4) {
                break;
            }
            bitrates.put(kbps, bitrates.get(kbps) + 1);
            bitrateSum += kbps;
            frameCount++;
            pos += frameLength;
            endOffset = pos;
        }
        if (startOffset < 0 || frameCount == 0) {
            throw new InvalidDataException("No MPEG audio frames found");
        }
        averageBitrate = (double) bitrateSum / frameCount;
        bitrate = bitrates.size() == 1 ? bitrates.keyAt(0) : 0;
    }

    private static boolean readFully(InputStream in, byte[] b) throws IOException {
        try {
            MediaFile.readFully(in, b);
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /** The length of the frame whose header is h, or -1 when h is no valid frame header. */
    private static int frameLength(byte[] h) {
        if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0) {
            return -1;
        }
        int v = (h[1] >> 3) & 3, l = (h[1] >> 1) & 3, b = (h[2] >> 4) & 0xf, s = (h[2] >> 2) & 3;
        if (v == 1 || l == 0 || b == 0 || b == 15 || s == 3) {
            return -1;
        }
        int kbps = bitrateOf(h);
        int rate = SAMPLE_RATES[v == 3 ? 0 : v == 2 ? 1 : 2][s];
        int padding = (h[2] >> 1) & 1;
        if (l == 3) {
            return (12 * kbps * 1000 / rate + padding) * 4;
        }
        int factor = l == 1 && v != 3 ? 72 : 144;
        return factor * kbps * 1000 / rate + padding;
    }

    private static int bitrateOf(byte[] h) {
        int v = (h[1] >> 3) & 3, l = (h[1] >> 1) & 3, b = (h[2] >> 4) & 0xf;
        int table = v == 3 ? 3 - l : l == 3 ? 3 : 4;
        return BITRATES[table][b - 1];
    }

    private void readFormat(byte[] h) {
        int v = (h[1] >> 3) & 3, l = (h[1] >> 1) & 3, s = (h[2] >> 2) & 3;
        version = VERSIONS[v];
        layer = LAYERS[l];
        sampleRate = SAMPLE_RATES[v == 3 ? 0 : v == 2 ? 1 : 2][s];
        channelMode = (h[3] >> 6) & 3;
        samplesPerFrame = l == 3 ? 384 : l == 2 || v == 3 ? 1152 : 576;
    }

    /**
     * The frame count of a Xing ("Xing", variable bitrate) or Info (constant bitrate) header in
     * the first frame's body, or 0 when there is none.
     */
    private long readXing(byte[] body, byte[] h) {
        boolean mono = ((h[3] >> 6) & 3) == 3;
        int offset = ((h[1] >> 3) & 3) == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17);
        if (body.length < offset + 12) {
            return 0;
        }
        java.lang.String id = new java.lang.String(body, offset, 4, StandardCharsets.ISO_8859_1);
        if (!id.equals("Xing") && !id.equals("Info")) {
            return 0;
        }
        xingVbr = id.equals("Xing");
        int flags = body[offset + 7] & 0xff;
        if ((flags & 1) == 0) {
            return 0;
        }
        return ((long) (body[offset + 8] & 0xff) << 24) | ((body[offset + 9] & 0xff) << 16)
                | ((body[offset + 10] & 0xff) << 8) | (body[offset + 11] & 0xff);
    }

    public boolean hasId3v1Tag() {
        return id3v1Tag != null;
    }

    public boolean hasId3v2Tag() {
        return id3v2Tag != null;
    }

    /** Whether the ID3v2 tag holds a picture; {@link #artwork} then holds the picture's bytes. */
    @Override
    public boolean hasArtwork() {
        byte[] picture = hasId3v2Tag() ? id3v2Tag.getAlbumImage() : null;
        artwork = null;
        if (picture != null) {
            artwork = new ByteSource();
            artwork.data = picture;
        }
        return artwork != null;
    }

    public boolean hasCustomTag() {
        return customTag != null;
    }

    /** Whether the bitrate varies: a Xing header says so, or the frames have more than one. */
    public boolean isVbr() {
        return xingVbr || bitrates.size() > 1;
    }

    /** The playing time in milliseconds. */
    public long getLengthInMillis() {
        return sampleRate > 0 ? frameCount * samplesPerFrame * 1000L / sampleRate : 0;
    }

    /** The audio format, for example "MPEG 1 Layer III". */
    public java.lang.String getFormat() {
        return "MPEG " + version + " Layer " + layer;
    }

    /** Drops the ID3v1, ID3v2 and custom tags; {@link #save()} writes the file without them. */
    public void removeTags() {
        id3v1Tag = null;
        id3v2Tag = null;
        customTag = null;
    }

    /**
     * Applies the tagger's fields to the ID3v2 tag (made when there is none): 0 title, 1 comment,
     * 2 artist, 3 album artist, 4 album, 5 genre, 6 year, 7 composer, 8 publisher, 9 original
     * artist, 10 encoder, 11 copyright, 12 track, 13 lyrics, 14 URL, 16 custom tag, 17 disc. A
     * field is applied when it has text, or when it is not null and overWrite is set; blank text
     * removes it. removeArt drops the picture; otherwise setArt makes fi's bytes the cover.
     * Nothing is written to the file until {@link #save()}.
     */
    public void write(java.lang.String[] tags, MediaFile fi, boolean overWrite, boolean removeArt, boolean setArt) throws Exception {
        if (id3v2Tag == null) {
            id3v2Tag = new Id3v2Tag(3);
        }
        Id3v2Tag tag = id3v2Tag;
        java.lang.String[] ids = {"TIT2", null, "TPE1", "TPE2", "TALB", "TCON", null, "TCOM", "TPUB", "TOPE",
                "TENC", "TCOP", "TRCK", null, null, null, null, "TPOS"};
        for (int i = 0; i < ids.length && i < tags.length; i++) {
            java.lang.String value = tags[i];
            if (!(value != null && value.length() > 0) && !(value != null && overWrite)) {
                continue;
            }
            java.lang.String text = value.trim().length() == 0 ? null : value;
            if (ids[i] != null) {
                tag.setText(ids[i], text);
            } else if (i == 1) {
                tag.setComment(text);
            } else if (i == 6) {
                tag.setYear(text);
            } else if (i == 13) {
                tag.setLyrics(text);
            } else if (i == 14) {
                tag.setUrl(text);
            } else if (i == 16) {
                customTag = text != null ? text.getBytes() : null;
            }
        }
        if (removeArt) {
            tag.removeFrame("APIC");
        } else if (setArt) {
            byte[] artwork = fi.bytes(0);
            if (artwork == null) {
                throw new Exception("Image Null!");
            }
            tag.setAlbumImage(artwork, "png".equalsIgnoreCase(fi.extension()) ? "image/png" : "image/jpeg");
        }
    }

    /**
     * Writes the file anew: the ID3v2 tag, the audio frames as they are, the custom tag and the
     * ID3v1 tag. The new content goes to a file beside this one, which then takes its place.
     */
    public void save() throws IOException {
        byte[] v2 = id3v2Tag != null ? id3v2Tag.toBytes() : null;
        MediaFile temp = file.createTempFile(".tag", ".tmp", file.parent());
        long audioLength = endOffset - startOffset;
        try (OutputStream out = temp.outputStream(); InputStream in = file.stream(startOffset)) {
            if (v2 != null) {
                out.write(v2);
            }
            byte[] buffer = new byte[bufferSize];
            long left = audioLength;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    throw new EOFException();
                }
                out.write(buffer, 0, n);
                left -= n;
            }
            if (customTag != null) {
                out.write(customTag);
            }
            if (id3v1Tag != null) {
                out.write(id3v1Tag.toBytes());
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        }
        MediaFile.replace(file, temp);
        startOffset = v2 != null ? v2.length : 0;
        endOffset = startOffset + audioLength;
    }
}
