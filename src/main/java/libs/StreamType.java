package libs;

/**
 * The kind of stream an MP4 elementary stream descriptor names (its object type indication).
 * ID is the code as a signed byte, as the descriptor's byte reads.
 */
public enum StreamType {
    MPEG4_VISUAL(0x20),
    AVC(0x21),
    HEVC(0x23),
    MPEG4_AUDIO(0x40),
    MPEG2_VISUAL_SIMPLE(0x60),
    MPEG2_VISUAL_MAIN(0x61),
    MPEG2_VISUAL_SNR(0x62),
    MPEG2_VISUAL_SPATIAL(0x63),
    MPEG2_VISUAL_HIGH(0x64),
    MPEG2_VISUAL_422(0x65),
    MPEG2_AAC_MAIN(0x66),
    MPEG2_AAC_LC(0x67),
    MPEG2_AAC_SSR(0x68),
    MPEG2_AUDIO(0x69),
    MPEG1_VISUAL(0x6A),
    MPEG1_AUDIO(0x6B),
    JPEG(0x6C),
    PNG(0x6D),
    AC3(0xA5),
    EAC3(0xA6),
    DTS(0xA9),
    OPUS(0xAD),
    VORBIS(0xDD),
    QCELP(0xE1);

    public final int ID;

    StreamType(int code) {
        this.ID = (byte) code;
    }
}
