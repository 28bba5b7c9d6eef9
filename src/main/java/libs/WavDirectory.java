package libs;

import java.util.HashMap;

/**
 * The facts of a WAV file: its audio format (from the "fmt " chunk), its duration (from the size
 * of the "data" chunk) and the texts of its INFO list.
 */
public class WavDirectory extends BaseDirectory {
    public static final int TAG_FORMAT = 1;
    public static final int TAG_CHANNELS = 2;
    public static final int TAG_SAMPLES_PER_SEC = 3;
    public static final int TAG_BYTES_PER_SEC = 4;
    public static final int TAG_BLOCK_ALIGNMENT = 5;
    public static final int TAG_BITS_PER_SAMPLE = 6;
    public static final int TAG_DURATION = 16;

    public static final HashMap tagNames = new HashMap();

    /** The tag of each INFO list chunk this directory keeps, by chunk id. */
    public static final HashMap infoTags = new HashMap();

    /** The names of the audio formats, by the format code of the "fmt " chunk. */
    public static final HashMap formatNames = new HashMap();

    static {
        MapUtils.putPair(TAG_FORMAT, tagNames, "Format", TAG_CHANNELS, "Channels");
        MapUtils.putPair(TAG_SAMPLES_PER_SEC, tagNames, "Samples Per Second", TAG_BYTES_PER_SEC, "Bytes Per Second");
        MapUtils.putPair(TAG_BLOCK_ALIGNMENT, tagNames, "Block Alignment", TAG_BITS_PER_SAMPLE, "Bits Per Sample");
        MapUtils.putPair(7, tagNames, "Artist", 8, "Title");
        MapUtils.putPair(9, tagNames, "Product", 10, "Track Number");
        MapUtils.putPair(11, tagNames, "Date Created", 12, "Genre");
        MapUtils.putPair(13, tagNames, "Comments", 14, "Copyright");
        MapUtils.putPair(15, tagNames, "Software", TAG_DURATION, "Duration");
        String[] ids = {"IART", "INAM", "IPRD", "ITRK", "ICRD", "IGNR", "ICMT", "ICOP", "ISFT"};
        for (int i = 0; i < ids.length; i++) {
            infoTags.put(ids[i], 7 + i);
        }
        MapUtils.putPair(1, formatNames, "Microsoft PCM", 2, "Microsoft ADPCM");
        MapUtils.putPair(3, formatNames, "IEEE Float", 6, "A-law");
        MapUtils.putPair(7, formatNames, "mu-law", 0x11, "IMA ADPCM");
        MapUtils.putPair(0x50, formatNames, "MPEG", 0x55, "MP3");
        formatNames.put(0xfffe, "Extensible");
    }

    public WavDirectory() {
        this.descriptor = new TagDescriptor(this, (byte) 0);
    }

    @Override
    public String getName() {
        return "WAV";
    }

    @Override
    public HashMap getTagNameMap() {
        return tagNames;
    }
}
