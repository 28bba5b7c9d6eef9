package libs;

/**
 * What a media file says of one of its tracks: its type (the Matroska track types 1 video,
 * 2 audio, 3 complex, 16 logo, 17 subtitle, 18 buttons, 32 control, numbered 1 to 7 in that
 * order), its codec, and the picture size or the sound's sampling rate and channels.
 */
public final class TrackEntry {
    public int type;
    public String codecId;
    public int pixelWidth;
    public int pixelHeight;
    public int displayWidth;
    public double samplingFrequency;
    public int channels;

    @Override
    public String toString() {
        return samplingFrequency > 0 ? codecId + " " + (int) samplingFrequency + " Hz, " + channels + " ch"
                : pixelWidth > 0 ? codecId + " " + pixelWidth + "x" + pixelHeight : String.valueOf(codecId);
    }
}
