package libs;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The text of one code editor. Lines are numbered from 1 and found through the text's
 * {@link LineBreaker} (by scanning for newlines before it is set). Every change first passes the
 * input filters (the undo recorder), then moves the kept offsets and the syntax highlighting.
 */
public class EditableText extends LazyText {
    private static final InputFilter[] NO_FILTERS = new InputFilter[0];

    /**
     * The line index of this text.
     */
    public LineBreaker lineBreaker;
    /**
     * Whether a new line starts with the indent of the line before it.
     */
    public boolean autoIndent;
    public UndoInputFilter undoFilter;
    /**
     * Applied to each change before it is made.
     */
    public InputFilter[] inputFilters = NO_FILTERS;
    /**
     * What one indent step is ("\t" or spaces), set by the layout.
     */
    public java.lang.String tabString = "\t";
    public final SpanTrackers trackers = new SpanTrackers();
    /**
     * The highlighter of the text's language, or null before setContent.
     */
    private SyntaxHighlighter highlighter;
    /**
     * The highlighted runs, ordered by start.
     */
    private final ArrayList<StyleSpan> styles = new ArrayList<>();

    /**
     * A copy of text's first length chars.
     */
    public EditableText(int length, CharSequence text) {
        super(text, 0, length, length);
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        InputFilter[] filters = inputFilters;
        if (filters != null) {
            for (InputFilter filter : filters) {
                CharSequence repl = filter.filter(tb, tbstart, tbend, this, start, end);
                if (repl != null) {
                    tb = repl;
                    tbstart = 0;
                    tbend = repl.length();
                }
            }
        }
        super.replace(start, end, tb, tbstart, tbend);
        int count = tbend - tbstart;
        trackers.onReplace(start, end, count);
        restyle(start, end, count);
        // The editor hears of the edit on its own thread (replace-all edits on a worker).
        if (listener != null) {
            listener.editor.post(listener::notifyChanged);
        }
        return this;
    }

    // Lines.

    /**
     * The offset where line (from 1) starts.
     */
    public int getLineStart(int line) {
        if (line <= 1) {
            return 0;
        }
        LineBreaker breaker = lineBreaker;
        if (breaker != null) {
            return breaker.widthAt(line - 1);
        }
        int offset = 0;
        for (int i = 1; i < line; i++) {
            int next = TextUtils.indexOf(this, '\n', offset);
            if (next < 0) {
                return length();
            }
            offset = next + 1;
        }
        return offset;
    }

    public int lineStartOffset(int line) { return getLineStart(line); }

    /**
     * The offset where line (from 1) ends, before its newline.
     */
    public int getLineEnd(int line) {
        int start = getLineStart(line);
        int end = TextUtils.indexOf(this, '\n', start);
        return end < 0 ? length() : end;
    }

    public int getLineOffset(int line) { return getLineEnd(line); }

    /**
     * The line (from 1) that holds offset.
     */
    public int getLineForOffset(int offset) {
        LineBreaker breaker = lineBreaker;
        if (breaker != null) {
            return breaker.findLine(offset) + 1;
        }
        int line = 1;
        int limit = Math.min(offset, length());
        for (int i = 0; i < limit; i++) {
            if (charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }

    /**
     * The chars of line (from 1) without its newline.
     */
    public java.lang.String getLineText(int line) {
        return subText(getLineStart(line), getLineEnd(line));
    }

    /**
     * The chars start..end as a String.
     */
    public java.lang.String subText(int start, int end) {
        return TextUtils.substring(this, start, end);
    }

    /**
     * Selects start..end; with notify the editor is told at once.
     */
    public void selectOffsets(int start, int end, boolean notify) {
        setSelection(start, end, notify);
    }

    // Highlighting.

    /**
     * Highlights the whole text as the language of the file named name (its extension decides).
     */
    public void setContent(java.lang.String name, InterruptibleThread thread) {
        java.lang.String content = toString();
        SyntaxHighlighter syntax = new SyntaxHighlighter(name, content, new int[]{
                SkinManager.getColorValue("SYNTAX_KEYWORD", "#000000"),
                SkinManager.getColorValue("SYNTAX_COMMENT", "#000000"),
                SkinManager.getColorValue("SYNTAX_STRING", "#000000"),
                SkinManager.getColorValue("SYNTAX_SYMBOL", "#000000"),
                SkinManager.getColorValue("SYNTAX_ATTR", "#000000"),
                SkinManager.getColorValue("SYNTAX_ATTR_VALUE", "#000000")});
        ArrayList found = syntax.highlight(content, 0, thread);
        synchronized (styles) {
            styles.clear();
            addStyles(found);
            highlighter = syntax;
        }
    }

    /**
     * The highlighted runs that overlap start..end in text order, or null when the text is not
     * highlighted.
     */
    public Set<StyleSpan> getStyleSpans(int start, int end) {
        synchronized (styles) {
            if (highlighter == null) {
                return null;
            }
            LinkedHashSet<StyleSpan> result = new LinkedHashSet<>();
            for (int i = firstEndingAfter(start); i < styles.size(); i++) {
                StyleSpan span = styles.get(i);
                if (span.start >= end) {
                    break;
                }
                if (span.end > start) {
                    result.add(span);
                }
            }
            return result;
        }
    }

    /**
     * The index of the first run that ends after offset (runs do not overlap).
     */
    private int firstEndingAfter(int offset) {
        int low = 0;
        int high = styles.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (styles.get(mid).end <= offset) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    private void addStyles(ArrayList found) {
        if (found == null) {
            return;
        }
        for (Object o : found) {
            if (o instanceof StyleSpan) {
                styles.add((StyleSpan) o);
            }
        }
        Collections.sort(styles);
    }

    /**
     * Follows the replacement of start..end by count chars: runs after it move, runs it touched
     * go, and the lines it spans are highlighted again.
     */
    private void restyle(int start, int end, int count) {
        synchronized (styles) {
            SyntaxHighlighter syntax = highlighter;
            if (syntax == null) {
                return;
            }
            int diff = count - (end - start);
            int from = TextUtils.lastIndexOf(this, '\n', start - 1) + 1;
            int to = TextUtils.indexOf(this, '\n', start + count);
            if (to < 0) {
                to = length();
            }
            for (int i = styles.size() - 1; i >= 0; i--) {
                StyleSpan span = styles.get(i);
                if (span.start >= end) {
                    span.start += diff;
                    span.end += diff;
                } else if (span.end > start) {
                    // A run the change cut into.
                    styles.remove(i);
                    continue;
                }
                // Runs on the rescanned lines are replaced by the new scan.
                if (span.end > from && span.start < to) {
                    styles.remove(i);
                }
            }
            addStyles(syntax.highlight(subText(from, to), from, null));
        }
    }
}
