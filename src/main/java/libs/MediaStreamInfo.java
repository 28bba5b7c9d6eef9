package libs;

/**
 * What a {@link MediaTag}'s reader learnt of the file's streams: the audio's format, rate,
 * bitrate, channel mode and length, and for a video its codec, frame rate and picture size.
 * The reader sets the fields as it reads the container; a value the container does not give
 * stays 0 (or null).
 */
public class MediaStreamInfo {
    /** Whether the bitrate varies over the stream. */
    public boolean vbr;
    /** The channel mode: 0 stereo, 1 joint stereo, 2 dual mono, 3 mono. */
    public int channelMode;
    /** The sample rate in Hz. */
    public int sampleRate;
    /** The bitrate in kbit/s (the mean one when it varies). */
    public int bitrate;
    /** The length in seconds. */
    public long duration;
    /** The audio format's name, such as "Ogg Vorbis". */
    public java.lang.String format;
    /** The video codec's name; null without a video stream. */
    public java.lang.String videoCodec;
    /** The frames per second of the video; 0 without one. */
    public int frameRate;
    /** The picture size of the video in pixels; 0 without one. */
    public int width, height;

    public boolean isVbr() {
        return vbr;
    }

    public int getChannelMode() {
        return channelMode;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public long getDuration() {
        return duration;
    }

    public java.lang.String getFormat() {
        return format;
    }

    public java.lang.String getVideoCodec() {
        return videoCodec;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
