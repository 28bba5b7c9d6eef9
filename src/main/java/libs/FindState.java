package libs;

import com.fenbemex.activities.TextEditorActivity;

import java.util.regex.Pattern;

/**
 * The state of a text editor search: the text and pattern flags, the replacement, and the starts
 * of the matches found in the loaded text with the current one.
 */
public final class FindState {
    public final TextEditorActivity activity;
    /** The text searched for, compiled into {@link #compiled} with {@link #flags}. */
    public final String lastText;
    public final int flags;
    public Pattern compiled;
    /** Whether every match is replaced at once (replace all) rather than shown one by one. */
    public final boolean useIndex;
    /** The text a match is replaced with, or null for a plain search. */
    public final String replacement;
    /** Whether the toolbar shows the replace button. */
    public final boolean showReplace;
    /** The starts of the matches, in text order. */
    public final BlockStack matches = new BlockStack();
    /** The current match, an index into {@link #matches}. */
    public int index;
    /** The length of the (last) match found. */
    public int matchLength;

    public FindState(TextEditorActivity activity, String lastText, int flags, boolean useIndex, String replacement, boolean showReplace) {
        this.activity = activity;
        this.lastText = lastText;
        this.flags = flags;
        this.useIndex = useIndex;
        this.replacement = replacement;
        this.showReplace = showReplace;
    }

    /** Whether no match is known. */
    public boolean isEmpty() {
        return matches.size <= 0;
    }

    /** The start of the current match, or -1 when there is none. */
    public int getStart() {
        if (index < 0 || index >= matches.size) {
            return -1;
        }
        return ((Integer) matches.get(index)).intValue();
    }

    /**
     * After the current match was replaced: drops it, moves the later starts by the change in
     * length, and steps the index back so that the next find lands on the match that followed.
     */
    public void refresh() {
        if (index < 0 || index >= matches.size) {
            return;
        }
        int delta = (replacement != null ? replacement.length() : 0) - matchLength;
        matches.remove(index);
        for (int i = index; i < matches.size; i++) {
            matches.set(i, ((Integer) matches.get(i)).intValue() + delta);
        }
        index--;
    }
}
