package libs;

import java.nio.ByteBuffer;

/**
 * What a demuxed track holds: its kind, its codec (null when it is none of {@link CodecIds}),
 * its duration in seconds, its number of frames, the frames a player can seek to (null: any),
 * the codec's private data (null: none) and the picture size.
 */
public final class MediaDescriptor {
    /** The track's kind as the demuxer numbers it (2 for a track of pictures). */
    public final int type;
    public final CodecIds codec;
    public final double duration;
    public final int frames;
    public final int[] seekFrames;
    public final ByteBuffer codecPrivate;
    public final Size size;

    public MediaDescriptor(int type, CodecIds codec, double duration, int frames, int[] seekFrames, ByteBuffer codecPrivate, Size size) {
        this.type = type;
        this.codec = codec;
        this.duration = duration;
        this.frames = frames;
        this.seekFrames = seekFrames;
        this.codecPrivate = codecPrivate;
        this.size = size;
    }
}
