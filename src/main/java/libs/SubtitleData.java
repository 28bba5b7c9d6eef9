package libs;

import java.util.ArrayList;

/**
 * The cues a subtitle parser read from one file: start and end in milliseconds and the text of
 * each, in the order they are shown.
 */
public final class SubtitleData {
    /** Id of the subtitle choice the cues belong to, set by the player after parsing. */
    public Object context;
    public final ArrayList<long[]> times = new ArrayList<>();
    public final ArrayList<String> texts = new ArrayList<>();

    /** Adds a cue shown from start up to (not including) end. */
    public final void add(long start, long end, String text) {
        times.add(new long[]{start, end});
        texts.add(text);
    }

    /** The number of cues. */
    public final int size() {
        return times.size();
    }

    /**
     * The text shown at the position, or null between cues. Overlapping cues are joined with a
     * line break.
     */
    public final String textAt(long position) {
        StringBuilder text = null;
        for (int i = 0; i < times.size(); i++) {
            long[] time = times.get(i);
            if (position >= time[0] && position < time[1]) {
                if (text == null) {
                    text = new StringBuilder(texts.get(i));
                } else {
                    text.append('\n').append(texts.get(i));
                }
            }
        }
        return text == null ? null : text.toString();
    }
}
