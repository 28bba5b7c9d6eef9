package libs;

import android.content.Context;
import android.graphics.Point;
import android.view.animation.Interpolator;

import com.fenbemex.activities.CodeEditorActivity;

/**
 * Moves something step by step. Built with a context it is a scroller: {@link #startScroll}
 * starts a timed scroll along x and {@link #computeScrollOffset} advances it on each frame
 * ({@link #state} and {@link #scrollerX} hold the x axis, {@link #scrollerY} the y axis). Built
 * with the code editor's search it moves the search from one match to the next
 * ({@link #advance}). A document slider uses {@link #view} and {@link #animating} while it
 * animates its pages.
 */
public class SlideScroller {
    /** The length of a scroll started without one, in milliseconds. */
    public static final int DEFAULT_DURATION = 250;

    public final Interpolator interpolator;
    public final ScrollState scrollerX = new ScrollState();
    public final ScrollState scrollerY = new ScrollState();
    /** The scroll of the x axis, under the name the swipe menu reads. */
    public final ScrollState state = scrollerX;

    /** The view the animation moves, while a slider animates it. */
    public Object view;
    /** True while the slider's animation runs. */
    public boolean animating;

    /** The text searched for, the text it is replaced with, and how it is matched. */
    public String query;
    public String replacement;
    public boolean matchCase;
    public boolean useRegex;
    /** The [x, y) span of the current match. */
    public Point range;

    /** A scroller whose scrolls follow the interpolator (linear when null). */
    public SlideScroller(Context context, Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** A search whose current match spans [start, end). */
    public SlideScroller(CodeEditorActivity activity, int start, int end, String query, String replacement, boolean matchCase, boolean useRegex) {
        this.interpolator = null;
        this.range = new Point(start, end);
        this.query = query;
        this.replacement = replacement;
        this.matchCase = matchCase;
        this.useRegex = useRegex;
    }

    /** Starts a scroll along x from startX over dx pixels. */
    public void startScroll(int startX, int dx) {
        scrollerX.start(startX, dx, DEFAULT_DURATION);
        scrollerY.finished = true;
    }

    /** Advances the running scroll to now; false when no scroll runs. */
    public boolean computeScrollOffset() {
        boolean x = scrollerX.update(interpolator);
        boolean y = scrollerY.update(interpolator);
        return x || y;
    }

    /** True while either axis still scrolls. */
    public boolean isScrolling() {
        return !scrollerX.finished || !scrollerY.finished;
    }

    /**
     * Selects the next match after the current one, or the one before it when backward is set,
     * wrapping around the text's ends; false when the text holds no match.
     */
    public boolean advance(EditorView editor, boolean backward) {
        Point match;
        if (backward) {
            match = CodeEditorActivity.findMatch(editor, query, 0, Math.max(0, range.x), matchCase, useRegex, false, false);
            if (match == null) {
                match = CodeEditorActivity.findMatch(editor, query, 0, editor.getTextLength(), matchCase, useRegex, false, false);
            }
        } else {
            match = CodeEditorActivity.findMatch(editor, query, 0, range.y, matchCase, useRegex, true, true);
        }
        if (match == null) {
            return false;
        }
        range.set(match.x, match.y);
        editor.selectRange(match.x, match.y);
        return true;
    }
}
