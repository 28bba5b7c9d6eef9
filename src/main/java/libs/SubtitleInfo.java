package libs;

import java.util.ArrayList;

/**
 * The cues of one subtitle file: start and end in milliseconds and the text of each.
 */
public final class SubtitleInfo {
    /** The subtitle source the cues came from. */
    public final String id;
    public final ArrayList<long[]> times = new ArrayList<>();
    public final ArrayList<String> texts = new ArrayList<>();

    public SubtitleInfo(String id) {
        this.id = id;
    }

    public final void add(long start, long end, String text) {
        times.add(new long[]{start, end});
        texts.add(text);
    }

    /**
     * The text shown at the position, or null between cues.
     */
    public final String textAt(long position) {
        for (int i = 0; i < times.size(); i++) {
            long[] time = times.get(i);
            if (position >= time[0] && position < time[1]) {
                return texts.get(i);
            }
        }
        return null;
    }
}
