package libs;

/**
 * The video codecs an MP4 sample entry can name.
 */
public enum CodecIds {
    /** MPEG-2 video (sample entry m2v1). */
    MPEG2,
    /** H.264 / AVC (sample entry avc1). */
    H264,
    /** Motion JPEG 2000 (sample entry mjp2). */
    MJPEG2000;

    /** The codec a sample entry's four-character code names, or null for any other code. */
    public static CodecIds resolve(String fourcc) {
        switch (fourcc) {
            case "m2v1":
                return MPEG2;
            case "avc1":
                return H264;
            case "mjp2":
                return MJPEG2000;
            default:
                return null;
        }
    }
}
