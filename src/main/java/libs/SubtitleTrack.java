/*
 * Builds subtitle tracks from track metadata read through an AtomReader and queues their cues.
 * create rejects any track whose type value is not 17, then reads its number, name and codec
 * string. ASS tracks also read a header and become TextSection, UTF-8 text and PGS tracks become
 * ListItemBlock, and any other codec is logged and yields null. Each instance keeps a cue queue
 * that addSample and enqueue fill under the queue's own lock, plus a separate extraSamples list.
 */
package libs;

import android.util.Log;

import java.util.ArrayList;

public abstract class SubtitleTrack extends ChainTable {
    public static SubtitleTrack create(AtomReader rangeReader,
                                       boolean defaultOnlyHint) {
        // Verify TrackType is subtitle
        final int type = rangeReader.readInt(131);
        if (type != 17) {
            return null;
        }

        final int trackNumber = rangeReader.readInt(215);
        // The default and forced elements may be absent. Their values are read only when present
        // and do not change what create returns.
        final NumberElement defaultElement = (NumberElement) rangeReader.findElement(185);
        final NumberElement forcedElement = (NumberElement) rangeReader.findElement(136);

        if (defaultElement != null) {
            int value = defaultElement.value;
        }
        if (forcedElement != null) {
            int value = forcedElement.value;
        }

        rangeReader.readString(21358);
        final String trackName = rangeReader.readString(2274716);
        final String trackCodec = rangeReader.readString(134);

        if (trackCodec.equals("S_TEXT/ASS")) {
            final String header = rangeReader.readString(25506);
            return new TextSection(trackNumber, trackName, header, defaultOnlyHint);
        }
        // UTF-8 text and PGS share ListItemBlock and differ only in the first argument (2 versus
        // 3) and the trailing byte (1 versus 0).
        if (trackCodec.equals("S_TEXT/UTF8")) {
            return new ListItemBlock(2, trackNumber, trackName, defaultOnlyHint, (byte) 1);
        }
        if (trackCodec.equals("S_HDMV/PGS")) {
            return new ListItemBlock(3, trackNumber, trackName, defaultOnlyHint, (byte) 0);
        }
        Log.w("Subtitles", "Unable to parse subtitles codec id: " + trackCodec);
        return null;
    }

    public final boolean isForced;
    public final int trackIndex;
    public final ArrayList queue;
    public final ArrayList extraSamples;

    public SubtitleTrack(String codecId, boolean forced, int trackIndex, int id) {
        super(id, codecId);
        this.isForced = forced;
        this.trackIndex = trackIndex;
        this.queue = new ArrayList();
        this.extraSamples = new ArrayList();
    }

    public abstract String getCodecId();


    /**
     * Each sample becomes a SubtitleCue stamped with this track's forced flag.
     */
    public void addSample(RawEntry cache, int offset, int size) {
        enqueue(new SubtitleCue(cache, offset, size, this.isForced, (byte) 1));
    }

    /**
     * Adding under the list's own monitor lets cues arrive from any thread, provided readers lock
     * the same list.
     */
    public final void enqueue(CompressedStringReader cue) {
        synchronized (this.queue) {
            this.queue.add(cue);
        }
    }

}
