package libs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

/**
 * The layout of the code editor's text: an {@link EditorLayout} built from the editor's
 * settings, which also remembers the width its lines were wrapped to and the colour of the
 * line-number column.
 */
public class TextLayout extends EditorLayout {
    /**
     * The width in pixels the lines were last wrapped to.
     */
    public float wrapWidth;
    /**
     * Room after the longest line, for the mark drawn at each line end.
     */
    public float gutterWidth;
    /**
     * The background colour of the line-number column.
     */
    public int scrollLineColor;

    public TextLayout(Context context, Typeface typeface, boolean wrap, int textSize, boolean useSpaces, boolean bidiEnabled, boolean ligatures, int lineSpacing) {
        super(context, bidiEnabled, wrap, textSize, lineSpacing, typeface, useSpaces, ligatures);
        gutterWidth = wrapSymbolWidth;
    }

    /**
     * The index of the line at content y.
     */
    public final int getLineForY(float y) {
        return getLineIndexAtY(y);
    }

    /** Same as {@link #lineYPosition(int)}: the content y of the line's top. */
    public final float getLineTop(int line) {
        return lineYPosition(line);
    }

    /**
     * Changes the text size in pixels and measures the paints again.
     */
    public final void setTextSize(int textSizePx, DisplayMetrics metrics) {
        updateTextSize(textSizePx, metrics);
        gutterWidth = wrapSymbolWidth;
    }

    /**
     * Wraps the lines again to width pixels on a worker thread.
     *
     * @param flush whether the stream's pending changes are applied when the work ends (else
     *              they are dropped)
     */
    public final void wrapLines(EditorChangeListener stream, int width, boolean flush) {
        wrapWidth = width;
        layout(stream, width, flush);
    }
}
