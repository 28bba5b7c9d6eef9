package libs;

/**
 * A subtitle track whose cues are read out one after the other: kind 2 is plain UTF-8 text
 * (SubRip), kind 3 Blu-ray image subtitles (PGS). textual is 1 when the cues are text.
 * getCodecId gives the track as a SubRip file: each text cue with its number from 1 and a
 * blank line after it; image cues give no text.
 */
public final class ListItemBlock extends SubtitleTrack {

    public final byte textual;

    public ListItemBlock(int kind, int trackNumber, String name, boolean defaultTrack, byte textual) {
        super(name, defaultTrack, kind, trackNumber);
        this.textual = textual;
    }

    /**
     * Text cues are kept as SubRip cues; image cues are not kept, having no text.
     */
    @Override
    public final void addSample(RawEntry cache, int offset, int size) {
        if (this.textual == 1) {
            enqueue(new SubtitleCue(cache, offset, size, this.isForced, (byte) 0));
        }
    }

    @Override
    public final String getCodecId() {
        StringBuilder result = new StringBuilder();
        int number = 1;
        synchronized (this.queue) {
            for (Object item : this.queue) {
                // SubtitleCue ends each cue with a blank line.
                result.append(number++).append('\n');
                result.append(((CompressedStringReader) item).readText());
            }
        }
        return result.toString();
    }
}
