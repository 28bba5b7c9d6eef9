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
    MJPEG2000
}
