/*
 * Lays out and paints an EditableText for an editor view, converting between character offsets,
 * row indices and pixel positions, and drawing text, whitespace and bidi markers, wrap arrows,
 * underlines and line numbers onto a Canvas. Row boundaries come from the text's own line table
 * when not wrapping, or from the LineBreaker attached to the text when wrapping; getLineStart,
 * getLineText and getLineCount hide that difference from the rest of the class. Character widths
 * come from getCharWidths and are cached in widthCache, and every tab counts as tabWidth, so
 * drawing, measuring and hit testing all sum the same numbers and their x positions agree. setText
 * and updateTextSize reset cached measurements, and layout interrupts any running layout thread
 * before starting a new LayoutTask thread.
 */
package libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.text.style.SuggestionSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.text.BreakIterator;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class EditorLayout {
    /**
     * Replaced in the constructor by lineSpacingSp converted to pixels; getLineHeight adds it to
     * every row, so it sets the gap between rows.
     */
    public float lineSpacing = 2.0F;

    /**
     * Drawn after the last character of each hard line when bidiEnabled is set; an escaped text
     * form is used where the symbol is not supported.
     */
    public static final java.lang.String newlineMarker = FeatureFlags.supportsNewlineSymbol() ? " ␤" : " \\n";

    /**
     * Chooses where rows come from: the LineBreaker's leftMargins when true, the text's own lines
     * when false.
     */
    public final boolean wrapped;

    public int wrapMode = 1;

    /**
     * When set, spaces are drawn as middle dots, newline and wrap markers are shown, and RTL runs
     * get positioned marker overlays in drawTextRun; getCharWidths also measures spaces as dots in
     * this mode.
     */
    public final boolean bidiEnabled;
    public final Handler uiHandler = AppContext.getHandler();

    public final BreakIterator wordIterator = BreakIterator.getWordInstance(Locale.US);

    /**
     * Half the height of the bounds of "ABY"; used to lower the wrap arrows and bidi markers
     * relative to the baseline.
     */
    public float halfTextHeight;
    /**
     * Handed to each text in setText as its tabString; four spaces when spaces are used instead of
     * tabs.
     */
    public final java.lang.String tabIndicator;
    public final TextPaint textPaint;
    /**
     * tabWidth is the measured width of arrowText and is the advance used for every tab everywhere
     * in this class; digitWidth is the width of "5" in the line-number paint; lineHeightRaw is
     * leading + descent - ascent of the text font.
     */
    public float digitWidth, ascent, quarterCharWidth, tabWidth, wrapSymbolWidth, lineHeightRaw;
    public final TextPaint lineNumberPaint;
    /**
     * Drawn in place of each tab; because tabWidth is its measured width, the arrow's visible size
     * equals the advance given to a tab.
     */
    public final java.lang.String arrowText;

    /**
     * Shown without cancel; its worker field holds the current layout thread so the next layout
     * call can interrupt it.
     */
    public final CircleProgressDialog progressDialog;
    public EditableText text;
    /**
     * topLine and lastVisible bound the rows that draw and drawUnderlines paint, inclusive on both
     * ends.
     */
    public int lastVisible, scrollLine, topLine, lineCount;

    public int textColor, highlightColor, lineNumberColor, markerColor;

    /**
     * One entry per visible row starting at topLine. Entries are drawn as numbers and also passed
     * to text.getLineStart as line indices in getMaxLineWidth; non-positive entries are skipped in
     * both places, and getLineBreakOffset returns the absolute value.
     */
    public int[] lineNumbers;

    /**
     * needsRelayout starts true and is set again by setText; while it is true drawLineNumbers
     * draws nothing.
     */
    public boolean dirty, needsRelayout = true;

    /**
     * -1 means not yet computed; getMaxLineWidth fills it, and setText and updateTextSize reset
     * it.
     */
    public float cachedMaxWidth = -1;


    /**
     * Maps a display string to its per-character widths. It depends on the paint's text size, so
     * updateTextSize evicts it.
     */
    public final GlyphWidthCache widthCache = new GlyphWidthCache(250);
    /**
     * Measured once per text size into wrapSymbolWidth, which centers the wrap arrows on the row
     * edges.
     */
    private static final java.lang.String wrapArrow = "↪";

    // An offset inside the leading tabs of a line is moved to the end of the indent,
    // or in front of the line when not wrapping.
    public static int adjustForTab(EditableText text, int offset, boolean wrapped) {
        // Offsets outside the text, or not on a tab, come back unchanged.
        if (text == null || offset < 0 || offset >= text.length() || text.charAt(offset) != '\t') {
            return offset;
        }

        int line = text.getLineForOffset(offset);
        int lineStart = text.getLineStart(line);
        java.lang.String lineText = text.getLineText(line);

        // Counts the tabs at the start of the line; only offsets inside this run of tabs are
        // moved.
        int indent = 0;
        while (indent < lineText.length() && lineText.charAt(indent) == '\t') {
            indent++;
        }

        int indentEnd = lineStart + indent;
        // A tab after the indent is ordinary text. Example: line "\t\tx" starting at 10 gives
        // indent 2 and indentEnd 12; offset 11 is inside the indent, but an offset of 13 would be
        // returned as is.
        if (offset > indentEnd) {
            return offset;
        }

        // Without wrapping, the offset moves to the last offset before the line, 9 in the example
        // above; with wrapping, or on the first line, it moves to indentEnd, 12.
        if (!wrapped && lineStart >= 1) {
            return lineStart - 1;
        }

        return indentEnd;
    }


    public EditorLayout(Context context, boolean bidiEnabled, boolean wrapped, int textSizePx, int lineSpacingSp, Typeface typeface, boolean useSpaces, boolean enableLigatures) {
        progressDialog = new CircleProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        this.bidiEnabled = bidiEnabled;
        this.wrapped = wrapped;
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final float density = metrics.density;
        // COMPLEX_UNIT_PX returns the value unchanged, so the text size is used as given in
        // pixels, while line spacing is converted from sp.
        final float textSizeValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSizePx, metrics);
        this.lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, lineSpacingSp, metrics);
        this.arrowText = (bidiEnabled ? (FeatureFlags.supportsLongArrow() ? " ⟶ " : " →  ") : "    ");
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        // Ligatures and contextual alternates are switched on or off together, and only where font
        // feature settings are supported.
        if (FeatureFlags.supportsFontFeatures()) {
            textPaint.setElegantTextHeight(true);
            StringBuilder features2 = new StringBuilder();
            features2.append("'liga' ").append(enableLigatures ? "1" : "0");
            features2.append(", 'calt' ").append(enableLigatures ? "1" : "0");
            textPaint.setFontFeatureSettings(features2.toString());
        }
        textPaint.density = density;
        textPaint.setTextSize(textSizeValue);
        textPaint.setTypeface(typeface);
        textPaint.setStrokeWidth(ScreenUtil.dpToPx(1.2F));

        final Rect bounds = new Rect();
        // Only the first three characters, "ABY", are measured; their bounds give halfTextHeight
        // and quarterCharWidth.
        textPaint.getTextBounds("ABYZ", 0, 3, bounds);
        halfTextHeight = bounds.height() / 2.0F;
        quarterCharWidth = bounds.width() / 4.0F;
        tabIndicator = (useSpaces ? "    " : "\t");
        tabWidth = textPaint.measureText(arrowText);
        final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        ascent = Math.abs(fontMetrics.top);
        lineHeightRaw = (fontMetrics.leading + fontMetrics.descent - fontMetrics.ascent);
        lineNumberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        lineNumberPaint.density = density;
        // Line numbers use 80% of the text size in the monospace skin typeface, so digitWidth
        // holds the width of one digit.
        lineNumberPaint.setTextSize(80.0f * textSizeValue / 100.0f);
        lineNumberPaint.setTypeface(SkinManager.monoTypeface);
        digitWidth = lineNumberPaint.measureText("5");
        // measureText goes through getCharWidths, which reads textPaint, bidiEnabled and
        // widthCache, so this must stay after the paint and those fields are set.
        this.wrapSymbolWidth = measureText(wrapArrow);
    }

    public final void setText(final EditableText text) {
        // clear() is called on the previous text before it is replaced.
        if (this.text != null) this.text.clear();
        this.text = text;
        if (text != null) text.tabString = tabIndicator;
        // Zeroing lineNumbers and cachedMaxWidth makes drawLineNumbers and getMaxLineWidth start
        // over for the new text.
        lineCount = 0;
        lineNumbers = null;
        needsRelayout = true;
        cachedMaxWidth = -1;
    }

    /**
     * Requires a non-null text, since its length is read. Any layout thread still running is
     * interrupted first, so at most one started thread is tracked in dialog.worker.
     */
    public final void layout(final EditorChangeListener manager, final int selectionCursorStart, final boolean selectionCursorEnd) {
        dirty = true;
        final CircleProgressDialog dialog = this.progressDialog;
        InterruptibleThread thread = dialog.worker;
        if (thread != null) thread.interrupt();

        // For texts over 1500 characters, a ReflowTask is posted to the UI handler when
        // selectionCursorEnd is false.
        if (!selectionCursorEnd && text.length() > 1500) {
            ReflowTask reflowTask = new ReflowTask(this, (byte) 0);
            this.uiHandler.post(reflowTask);
        }

        final LayoutTask task = new LayoutTask(this, selectionCursorStart, selectionCursorEnd, manager, (byte) 0);
        // The new thread is stored in dialog.worker before it starts, so a layout call that
        // follows can find and interrupt it.
        thread = new InterruptibleThread(task, "T_TL");
        dialog.worker = thread;
        thread.start();
    }

    public final void draw(final Canvas canvas, final float panX, final float panY) {
        if (text == null) return;

        // y is the top of topLine shifted by panY; subtracting paint.ascent(), which is negative,
        // moves it down to the first baseline.
        final float rawStartY = lineYPosition(topLine) + panY;
        final TextPaint paint = this.textPaint;
        final float startY = rawStartY - paint.ascent();

        // Clamped so that a lastVisible past the end of the text does not ask for rows that do not
        // exist.
        final int endLine = Math.min(lastVisible, getLineCount() - 1);
        // Reused for every row; getLineText resets it and sets it when the row ends at a real
        // newline.
        final AtomicBoolean isHardLine = new AtomicBoolean(false);

        float absolutePanX = panX + panY;
        boolean lastLineWasWrapped = false;
        float y = startY;

        for (int lineIdx = topLine; lineIdx <= endLine; lineIdx++) {
            java.lang.String rawLine = getLineText(lineIdx, isHardLine);

            // The row before ended in a soft wrap, so a "↪" is centered on this row's left edge to
            // match the "↩" drawn at the end of that row.
            if (lastLineWasWrapped) {
                canvas.drawText("↪", absolutePanX - (this.wrapSymbolWidth / 2f),
                        y + halfTextHeight, paint);
                lastLineWasWrapped = false;
            }

            float x;

            if (rawLine.length() > 0) {
                int lineStart = getLineStart(lineIdx);
                int lineEnd = lineStart + rawLine.length();
                java.util.Set<StyleSpan> spans = text.getStyleSpans(lineStart, lineEnd);
                // Widths cover the whole row; each run below passes its start position so it reads
                // the matching slice of this array.
                float[] widths = getCharWidths(rawLine);

                // Without style spans the whole row is one run in textColor. Otherwise unstyled
                // gaps are drawn in textColor and spans in their own colors, and x carries on from
                // run to run.
                if (spans == null) {
                    paint.setColor(this.textColor);
                    x = drawTextRun(canvas, rawLine, widths, 0, absolutePanX, y);
                } else {
                    int pos = 0;
                    x = absolutePanX;
                    for (StyleSpan span : spans) {
                        int spanStart = span.start - lineStart;

                        // A span that began on an earlier row has a negative spanStart and no gap
                        // before it; its part on this row is drawn from pos.
                        if (spanStart >= 0 && spanStart > pos) {
                            paint.setColor(this.textColor);
                            java.lang.String beforeStr = rawLine.subSequence(pos, spanStart).toString();
                            x = drawTextRun(canvas, beforeStr, widths, pos, x, y);
                            pos = spanStart;
                        }

                        // The span is clipped to the row, and an end before pos becomes pos, which
                        // gives an empty run that draws nothing.
                        int spanEnd = Math.min(rawLine.length(), span.end - lineStart);
                        if (spanEnd < pos) spanEnd = pos;
                        java.lang.String spanStr = rawLine.subSequence(pos, spanEnd).toString();
                        paint.setColor(span.color);
                        x = drawTextRun(canvas, spanStr, widths, pos, x, y);
                        pos = spanEnd;
                    }

                    // Text after the last span goes back to textColor.
                    if (pos < rawLine.length()) {
                        paint.setColor(this.textColor);
                        java.lang.String remaining = rawLine.subSequence(pos, rawLine.length()).toString();
                        x = drawTextRun(canvas, remaining, widths, pos, x, y);
                    }
                }
            } else {
                x = absolutePanX;
            }

            if (bidiEnabled) {
                paint.setColor(markerColor);

                // A newline marker is drawn when not wrapping, at a hard line end, or on the last
                // drawn row; any other row ended in a soft wrap and gets a "↩" centered on its
                // right edge.
                if (!wrapped || isHardLine.get() || lineIdx == endLine) {
                    canvas.drawText(newlineMarker, x, y, paint);
                } else {
                    lastLineWasWrapped = true;
                    canvas.drawText("↩", x - (this.wrapSymbolWidth / 2f),
                            y + halfTextHeight, paint);
                }
            }

            y += getLineHeight();
        }
    }

    /**
     * Recomputes every size-dependent measurement the constructor makes, for a new text size.
     */
    public final void updateTextSize(final int textSizePx, final DisplayMetrics displayMetrics) {
        final float textSizeValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSizePx, displayMetrics);
        final TextPaint textPaint = this.textPaint;
        textPaint.setTextSize(textSizeValue);
        final TextPaint lineNumberPaint = this.lineNumberPaint;
        lineNumberPaint.setTextSize(80.0f * textSizeValue / 100.0f);
        final Rect textBound = new Rect();
        textPaint.getTextBounds("ABYZ", 0, 3, textBound);
        halfTextHeight = textBound.height() / 2.0F;
        quarterCharWidth = textBound.width() / 4.0F;
        tabWidth = textPaint.measureText(this.arrowText);
        final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        ascent = Math.abs(fontMetrics.top);
        lineHeightRaw = fontMetrics.leading + fontMetrics.descent - fontMetrics.ascent;
        digitWidth = lineNumberPaint.measureText("5");
        // Cached widths were measured at the old size; they are evicted before wrapSymbolWidth is
        // measured again, so it uses the new size.
        this.widthCache.evictAll();
        wrapSymbolWidth = measureText(wrapArrow);
        // Clearing lineCount and cachedMaxWidth lets both be computed again at the new size.
        lineCount = 0;
        cachedMaxWidth = -1.0f;
    }

    /** Same as {@link #drawUnderlines}: the underlines of the visible text, drawn beneath it. */
    public final void drawContent(Canvas canvas, float startX, float startY, float lineHeightDelta) { drawUnderlines(canvas, startX, startY, lineHeightDelta); }

    /** Same as {@link #draw}: the visible lines of text. */
    public final void drawOverlay(Canvas canvas, float panX, float panY) { draw(canvas, panX, panY); }

    public final void drawUnderlines(final Canvas canvas, final float startX, final float startY, final float lineHeightDelta) {
        if (text == null) return;
        final float markupX = startX + startY;
        final float textHeightDelta = startY + ascent;
        final TextPaint paint = this.textPaint;
        final int savedColor = paint.getColor();
        // Spans are gathered from the start of topLine up to the start of the row after
        // lastVisible.
        final int visibleStart = getLineStart(topLine);
        final int visibleEnd = Math.min(getLineCount(), lastVisible + 1);
        int spanEndOffset = getLineStart(visibleEnd);
        // When that following row starts no later than visibleStart, as at the end of the text,
        // spans are gathered through the end of the text instead.
        if (spanEndOffset <= visibleStart && visibleEnd > 0) {
            spanEndOffset = text.length();
        }
        final Object[] spans = text.getSpans(visibleStart, spanEndOffset, Object.class);

        for (final Object span : spans) {
            final boolean isUnderlineSpan = span instanceof UnderlineSpan;
            // Suggestion spans count only where the platform supports them; all other span types
            // are skipped.
            final boolean isGboard = FeatureFlags.supportsSuggestionSpans() && span instanceof SuggestionSpan;

            if (!isUnderlineSpan && !isGboard) continue;

            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);

            if (start >= end) continue;

            // A suggestion flagged as misspelled is drawn as a red wavy line; other underlines are
            // straight lines in highlightColor.
            boolean isError = isGboard && FeatureFlags.supportsSuggestionSpans()
                    && (((SuggestionSpan) span).getFlags() & SuggestionSpan.FLAG_MISSPELLED) != 0;

            paint.setColor(isError ? 0xFFFF0000 : highlightColor);

            PointF startPoint = getPointForOffset(start);
            PointF endPoint = getPointForOffset(end);

            // A span that crosses rows gets one segment on its first row, a full segment on each
            // row between (only when wrapping), and one on its last row from the left edge to the
            // end point. Spans that end on the row where they start get a single segment.
            if (startPoint.y < endPoint.y) {
                int lineIndex = lineOfOffset(start);
                // The first segment ends at lineHeightDelta when wrapping; otherwise it ends at
                // the measured width of the first row's text.
                float segmentEndX = (wrapped) ? lineHeightDelta : markupX + measureText(getLineText(lineIndex, null));
                drawUnderline(canvas, markupX + startPoint.x, segmentEndX, textHeightDelta + startPoint.y, isError);
                if (wrapped) {
                    float currentY = startPoint.y + getLineHeight();
                    while (currentY < endPoint.y) {
                        drawUnderline(canvas, markupX, lineHeightDelta, textHeightDelta + currentY, isError);
                        currentY += getLineHeight();
                    }
                }
                drawUnderline(canvas, markupX, markupX + endPoint.x, textHeightDelta + endPoint.y, isError);
            } else if (startPoint.y == endPoint.y) {
                drawUnderline(canvas, markupX + startPoint.x, markupX + endPoint.x, textHeightDelta + startPoint.y, isError);
            }
        }

        // The paint is shared with text drawing, so the color in use before this method is
        // restored.
        paint.setColor(savedColor);
    }

    /**
     * Draws one run in a single drawText call, then in bidiEnabled mode overlays markers in
     * markerColor. The paint color is left at markerColor when markers were drawn, so callers set
     * the color before each run. The return value is x plus the run's widths from fullLineWidths,
     * with tabs counted as tabWidth, and is not measured from the drawn string.
     */
    public final float drawTextRun(Canvas canvas, java.lang.String fullLine, float[] fullLineWidths, int offsetInLine, float x, float y) {
        java.lang.String segment = fullLine.toString();
        int len = segment.length();
        if (len == 0) return x;
        TextPaint paint = this.textPaint;
        float startX = x;

        java.lang.String displaySegment = segment;
        // Each replacement swaps one character for one, so the drawn string keeps the same length
        // as the text.
        if (bidiEnabled && (segment.indexOf(' ') != -1 || segment.indexOf('\u202F') != -1)) {
            displaySegment = displaySegment.replace(' ', '·').replace('\u202F', '·');
        }

        if (segment.indexOf('\t') != -1) {
            // Tabs are always drawn as arrowText, and tabWidth is the width of arrowText, so the
            // advance of a drawn tab matches what the width sums assume.
            displaySegment = displaySegment.replace("\t", arrowText);
        }
        canvas.drawText(displaySegment, x, y, paint);
        if (bidiEnabled) {
            // containsRtl is a quick check; Bidi then decides whether any run really is
            // right-to-left.
            java.text.Bidi bidi = containsRtl(segment) ? new java.text.Bidi(segment, java.text.Bidi.DIRECTION_LEFT_TO_RIGHT) : null;
            if (bidi != null && !bidi.isLeftToRight()) {
                int numRuns = bidi.getRunCount();
                float currentX = 0;
                float[] charVisualStartsX = new float[len];

                // Runs are placed one after another in logical order, and only the characters
                // inside an RTL run are mirrored, so charVisualStartsX holds each character's x
                // relative to startX.
                for (int i = 0; i < numRuns; i++) {
                    int start = bidi.getRunStart(i);
                    int end = bidi.getRunLimit(i);
                    boolean isRtl = (bidi.getRunLevel(i) & 1) != 0;

                    float runWidth = 0;
                    for (int j = start; j < end; j++) {
                        runWidth += (segment.charAt(j) == '\t') ? tabWidth : fullLineWidths[offsetInLine + j];
                    }

                    // RTL chars are positioned from the run's right edge. A run of widths 10, 20
                    // starting at currentX 0 puts char 0 at 20 and char 1 at 0.
                    if (isRtl) {
                        float runOffset = 0;
                        for (int j = start; j < end; j++) {
                            charVisualStartsX[j] = currentX + runWidth - runOffset - ((segment.charAt(j) == '\t') ? tabWidth : fullLineWidths[offsetInLine + j]);
                            float cw = (segment.charAt(j) == '\t') ? tabWidth : fullLineWidths[offsetInLine + j];
                            runOffset += cw;
                        }
                    } else {
                        float runOffset = 0;
                        for (int j = start; j < end; j++) {
                            charVisualStartsX[j] = currentX + runOffset;
                            float cw = (segment.charAt(j) == '\t') ? tabWidth : fullLineWidths[offsetInLine + j];
                            runOffset += cw;
                        }
                    }
                    currentX += runWidth;
                }

                for (int i = 0; i < len; i++) {
                    char c = segment.charAt(i);
                    float charX = startX + charVisualStartsX[i];
                    // Left-to-right marks and zero-width spaces have no visible glyph, so an
                    // open-box symbol is drawn a little left of and below their position to show
                    // them.
                    boolean isBidi = (c == '\u200E' || c == '\u200B');
                    boolean isSpace = (c == ' ' || c == '\u202F');

                    if (isBidi) {
                        paint.setColor(markerColor);
                        canvas.drawText("\u2423", charX - quarterCharWidth / 2, y + halfTextHeight / 3, paint);
                    } else if (isSpace) {
                        paint.setColor(markerColor);
                        canvas.drawText("·", charX, y, paint);
                    } else if (c == '\t') {
                        paint.setColor(markerColor);
                        canvas.drawText(arrowText, charX, y, paint);
                    }
                }

            } else {
                // With no RTL run, markers simply follow the running x position, advancing by each
                // character's width or tabWidth.
                float currentX = startX;
                for (int i = 0; i < len; i++) {
                    char c = segment.charAt(i);
                    boolean isBidi = (c == '\u200E' || c == '\u200B');
                    boolean isSpace = (c == ' ' || c == '\u202F');
                    if (isBidi) {

                        paint.setColor(markerColor);
                        canvas.drawText("\u2423", currentX - quarterCharWidth / 2, y + halfTextHeight / 3, paint);
                    } else if (isSpace) {

                        paint.setColor(markerColor);
                        canvas.drawText("·", currentX, y, paint);
                    } else if (c == '\t') {

                        paint.setColor(markerColor);
                        canvas.drawText(arrowText, currentX, y, paint);
                    }
                    float charW = (c == '\t') ? tabWidth : fullLineWidths[offsetInLine + i];
                    currentX += charW;
                }
            }

        }

        // The end x comes from the same widths used for hit testing, so the next run starts where
        // measurePrefix expects it.
        float totalLineWidth = 0;
        for (int i = 0; i < len; i++) {
            totalLineWidth += (segment.charAt(i) == '\t') ? tabWidth : fullLineWidths[offsetInLine + i];
        }
        return startX + totalLineWidth;
    }

    /**
     * Any character at or above U+0590, where the Hebrew block begins, counts. This includes many
     * left-to-right scripts, so it only rules out the Bidi work for text below that point.
     */
    public static boolean containsRtl(java.lang.String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) >= '\u0590') return true;
        }
        return false;
    }

    public final void drawUnderline(final Canvas canvas,
                                    final float startX,
                                    final float endX,
                                    final float y,
                                    final boolean wavy) {
        final TextPaint paint = this.textPaint;

        if (!wavy) {
            canvas.drawLine(startX, y, endX, y, paint);
            return;
        }

        // The wave is built from half-waves 2dp long, each a quadratic curve through a control
        // point 1.5dp below or above y in turn. Example: a 5dp line gives segments of 2, 2 and
        // 1dp, and the last is cut at endX.
        final float waveW = ScreenUtil.dpToPx(4.0f);
        final float amp = ScreenUtil.dpToPx(1.5f);

        final Path path = new Path();
        path.moveTo(startX, y);

        float cx = startX;
        int crest = 0;

        while (cx < endX) {
            final float segEnd = Math.min(cx + waveW / 2.0f, endX);
            final float mx = (cx + segEnd) * 0.5f;

            final float my = (crest % 2 == 0) ? (y + amp) : (y - amp);
            path.quadTo(mx, my, segEnd, y);
            cx = segEnd;
            crest++;
        }

        // The stroke width set in the constructor, 1.2dp, draws the path; the fill style is
        // restored afterwards because the same paint draws text.
        final Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawPath(path, paint);

        paint.setStyle(oldStyle);
    }


    public final int getLineCount() {
        // With no text there is one empty row. Without wrapping, the breaker's lastLineIndex is
        // the row count, or 0 when there is no breaker; with wrapping it is the number of stored
        // row starts minus one.
        if (this.text == null) return 1;
        final LineBreaker tokenMarkerConfig = this.text.lineBreaker;
        if (!this.wrapped) {
            if (tokenMarkerConfig == null) return 0;
            return tokenMarkerConfig.lastLineIndex();
        }
        if (tokenMarkerConfig != null) {
            final IntGapBuffer manager = tokenMarkerConfig.leftMargins;
            return manager.count - manager.gapLength - 1;
        }
        return 1;
    }

    /**
     * Binary search for the last row whose start is at or before offset n. It keeps
     * getLineStart(i) <= n < getLineStart(hi), with -1 and the row count as sentinels. Example:
     * starts 0, 10, 20 and n 15 give mid 1 (10 <= 15, so i = 1), then mid 2 (20 > 15, so hi = 2),
     * and the result is 1. It relies on row starts never decreasing.
     */
    public final int lineOfOffset(final int n) {
        int i = -1;
        int lineCount = this.getLineCount();

        while (lineCount - i > 1) {
            final int n2 = (lineCount + i) / 2;

            if (this.getLineStart(n2) > n) {
                lineCount = n2;
            } else {
                i = n2;
            }
        }

        // An offset before the first row start leaves i at -1, which is clamped to row 0.
        return Math.max(i, 0);
    }


    /**
     * The same search over row tops. Because lineYPosition is linear, this gives floor(n /
     * lineHeight), kept within 0 and the last row.
     */
    public final int yToLineIndex(final int n) {
        int i = -1;
        int lineCount = this.getLineCount();

        while (lineCount - i > 1) {
            final int n2 = (lineCount + i) / 2;

            if (this.lineYPosition(n2) > n) {
                lineCount = n2;
            } else {
                i = n2;
            }
        }

        return Math.max(i, 0);
    }

    public final float getMaxLineWidth() {

        // When wrapping, the lineCount field is returned unchanged as the width.
        if (this.wrapped) {
            return this.lineCount;
        }

        if (this.text == null) return 0.0F;

        // A computed value is reused until setText or updateTextSize resets the cache to -1.
        if (this.cachedMaxWidth != -1.0f) return this.cachedMaxWidth;

        float result = 0.0f;
        final LineBreaker tokenMarkerConfig = this.text.lineBreaker;
        int[] array;

        if (tokenMarkerConfig != null) {
            // The cache arrays belong to the breaker and are read and filled while holding its
            // lock.
            synchronized (tokenMarkerConfig) {
                final int[] startCache = tokenMarkerConfig.startCache;

                // The cache holds the ten longest lines in ascending order; fill it when still empty.
                if (startCache[9] == -1) {
                    // Each line's length is the difference of consecutive widthAt values, or text
                    // length minus its start for the last line; n2 is the shortest length kept so
                    // far, and shorter lines are skipped.
                    int n2 = 0;
                    final int lastLineIndex = tokenMarkerConfig.lastLineIndex();
                    int i = 1;

                    while (i <= lastLineIndex) {
                        final int n4 = i - 1;
                        final int b = tokenMarkerConfig.widthAt(n4);
                        final int n5 = (n4 == tokenMarkerConfig.lastLineIndex() - 1)
                                ? tokenMarkerConfig.text.length() : tokenMarkerConfig.widthAt(i);
                        final int n6 = n5 - b;

                        if (n6 > n2) {
                            int n7 = 0;
                            int n8;
                            int j = 0;

                            // n8 counts the slots whose stored length is below the new one.
                            // Example: stored lengths 3, 5, 8 and a new length 6 give n8 = 2.
                            while (true) {
                                n8 = n7;

                                if (j >= 10) {
                                    break;
                                }

                                if (n6 <= tokenMarkerConfig.endCache[j]) {
                                    break;
                                }

                                ++n7;
                                ++j;
                            }

                            // Slots below n8 shift down one place, which drops the shortest entry,
                            // and the new line goes into slot n8 - 1. In the example, 3 is
                            // dropped, 5 moves to slot 0 and 6 takes slot 1, leaving 5, 6, 8.
                            if (n8 > 0) {
                                int k = 0;

                                while (true) {
                                    final int[] startCache2 = tokenMarkerConfig.startCache;

                                    if (k >= n8 - 1) {
                                        break;
                                    }

                                    startCache2[k] = startCache2[k + 1];
                                    final int[] endCache = tokenMarkerConfig.endCache;
                                    endCache[k] = endCache[k + 1];
                                    ++k;
                                }

                                startCache[n8 - 1] = i;
                                tokenMarkerConfig.endCache[n8 - 1] = n6;
                            }

                            n2 = tokenMarkerConfig.endCache[0];
                        }

                        ++i;
                    }

                    array = tokenMarkerConfig.startCache;
                } else {
                    array = startCache;
                }
            }
        } else {
            array = new int[0];
        }


        // Only the cached candidates are measured in pixels. Each is cut to 5000 characters, so
        // very long lines are measured only up to that point.
        for (final int n10 : array) {
            if (n10 > 0) {
                final int n2 = this.text.getLineStart(n10);
                int end = this.text.getLineEnd(n10);


                if (end - n2 > 5000) end = n2 + 5000;

                if (n2 < end) {
                    final java.lang.String substring = this.text.substring(n2, end);
                    if (substring.length() > 0) {
                        final float measureText = measureText(substring);
                        if (measureText > result) {
                            result = measureText;
                        }
                    }
                }
            }
        }


        // Lines in lineNumbers are measured as well, so the result also covers the currently
        // visible lines.
        if (this.lineNumbers != null) {
            for (final int n10 : this.lineNumbers) {
                if (n10 > 0) {
                    final int n10Start = this.text.getLineStart(n10);

                    int end;
                    end = this.text.getLineEnd(n10);


                    if (end - n10Start > 5000) end = n10Start + 5000;

                    if (n10Start < end) {
                        final java.lang.String lineText = this.text.substring(n10Start, end);
                        if (lineText.length() > 0) {
                            final float lineWidth = measureText(lineText);
                            if (lineWidth > result) {
                                result = lineWidth;
                            }
                        }
                    }
                }
            }
        }

        this.cachedMaxWidth = result;



        return result;
    }

    /**
     * Looks up the lineNumbers entry for a row relative to topLine; rows outside that window give
     * 0.
     */
    public final int getLineBreakOffset(final int lineNumber) {
        if (this.lineNumbers != null) {
            final int index = lineNumber - this.topLine;
            if (index >= 0 && index < this.lineNumbers.length) {
                return Math.abs(this.lineNumbers[index]);
            }
        }
        return 0;
    }


    /**
     * Example with a row height of 20: y 30 gives ceil(1.5) - 1 = 1, y 20 gives 0, and y 0 gives
     * -1, which is raised to 0. The result never goes above getLineCount() - 1.
     */
    public final int getLineIndexAtY(final float yTouch) {
        return (int) Math.max(0.0, Math.min(Math.ceil(yTouch / getLineHeight()), getLineCount()) - 1.0);
    }


    public final int getLineStart(final int n) {
        if (this.text == null) {
            return 0;
        }
        if (this.wrapped) {
            final LineBreaker tokenMarkerConfig = this.text.lineBreaker;
            if (tokenMarkerConfig != null) {
                // When wrapping, row n starts at the breaker's nth stored start; without a breaker
                // every row starts at 0.
                return tokenMarkerConfig.leftWidthAt(n);
            }
            return 0;
        }

        // The text's own lines are numbered from 1 for row 0, so row n reads line n + 1;
        // getLineText uses the same shift.
        return this.text.getLineStart(n + 1);
    }

    /**
     * Top of row n in layout coordinates, before any pan; every row has the same height.
     */
    public final float lineYPosition(final int n) {
        return getLineHeight() * n;
    }


    /**
     * Hit test: returns the absolute offset nearest to x on a row. Style spans split the row into
     * the same runs drawTextRun draws, and bidi order is worked out per run, so the offset found
     * matches the drawn position.
     */
    public final int getOffsetForX(final int lineIndex, final float mce) {
        java.lang.String lineText = getLineText(lineIndex, null);

        if (lineText == null || lineText.isEmpty()) {
            return getLineStart(lineIndex);
        }

        int lineAbsStart = getLineStart(lineIndex);
        float[] widths = getCharWidths(lineText);


        java.util.Set<StyleSpan> spans = text.getStyleSpans(
                lineAbsStart,
                lineAbsStart + lineText.length()
        );


        if (spans == null || spans.isEmpty()) {
            return lineAbsStart + getOffsetAtX(lineText, mce, widths, 0);
        }


        int currentLineLocalPos = 0;
        float currentWidth = 0f;

        // Walk the unstyled and styled segments until the one containing x is found.
        for (StyleSpan span : spans) {
            // A span that started before this row or before the current position is cut to begin
            // at the current position.
            int fStart = Math.max(currentLineLocalPos, span.start - lineAbsStart);
            if (fStart > currentLineLocalPos) {
                java.lang.String str = lineText.substring(currentLineLocalPos, fStart);
                float w = measureSegment(str, widths, currentLineLocalPos);
                // When x falls inside this segment, the offset within the segment is found with x
                // made relative to the segment's left edge.
                if (mce < currentWidth + w) {
                    return lineAbsStart + currentLineLocalPos + getOffsetAtX(str, mce - currentWidth, widths, currentLineLocalPos);
                }
                currentWidth += w;
                currentLineLocalPos = fStart;
            }

            int spanEndOnLine = Math.min(lineText.length(), span.end - lineAbsStart);
            if (spanEndOnLine > currentLineLocalPos) {
                java.lang.String str = lineText.substring(currentLineLocalPos, spanEndOnLine);
                float w = measureSegment(str, widths, currentLineLocalPos);

                if (mce < currentWidth + w) {
                    return lineAbsStart + currentLineLocalPos + getOffsetAtX(str, mce - currentWidth, widths, currentLineLocalPos);
                }
                currentWidth += w;
                currentLineLocalPos = spanEndOnLine;
            }
        }


        // x past every span falls into the remaining text; beyond the row's end this yields the
        // row's end offset.
        java.lang.String str = lineText.substring(currentLineLocalPos);
        return lineAbsStart + currentLineLocalPos + getOffsetAtX(str, mce - currentWidth, widths, currentLineLocalPos);
    }

    /**
     * Returns the index within text whose character midpoint is first past x. Example: widths 10
     * and 10 with x 12 give 1, since 0+5 <= 12 but 10+5 > 12; x 16 gives 2, the text length.
     */
    public final int getOffsetAtX(java.lang.String text, float mce, float[] globalWidths, int startOffset) {
        int textLen = text.length();
        if (textLen == 0) return 0;
        float penX = 0;

        if (!containsRtl(text)) {
            for (int i = 0; i < textLen; ++i) {
                float cw = (text.charAt(i) == '\t') ? tabWidth : globalWidths[startOffset + i];
                if (penX + (cw / 2.0f) > mce) return i;
                penX += cw;
            }
            return textLen;
        }

        // Runs are put into visual order by reordering their indices with Bidi.reorderVisually,
        // then walked left to right to find the run that contains x.
        java.text.Bidi bidi = new java.text.Bidi(text, java.text.Bidi.DIRECTION_LEFT_TO_RIGHT);
        int runCount = bidi.getRunCount();
        byte[] levels = new byte[runCount];
        java.lang.Integer[] runsIdx = new java.lang.Integer[runCount];
        for (int i = 0; i < runCount; i++) {
            levels[i] = (byte) bidi.getRunLevel(i);
            runsIdx[i] = i;
        }
        java.text.Bidi.reorderVisually(levels, 0, runsIdx, 0, runCount);

        float runStartX = 0;
        for (int idx : runsIdx) {
            int start = bidi.getRunStart(idx);
            int end = bidi.getRunLimit(idx);
            boolean isRtl = (bidi.getRunLevel(idx) & 1) != 0;

            float runW = 0;
            for (int i = start; i < end; i++)
                runW += (text.charAt(i) == '\t') ? tabWidth : globalWidths[startOffset + i];

            if (mce <= runStartX + runW) {
                float relX = Math.max(0, mce - runStartX);
                // Inside an RTL run, x is measured back from the run's right edge, so the first
                // logical character sits at the right. An x left of the run is clamped to 0.
                if (isRtl) relX = runW - relX;
                float acc = 0;
                for (int i = start; i < end; i++) {
                    float cw = (text.charAt(i) == '\t') ? tabWidth : globalWidths[startOffset + i];
                    if (acc + cw / 2.0f > relX) return i;
                    acc += cw;
                }
                return end;
            }
            runStartX += runW;
        }
        return textLen;
    }

    /**
     * Returns x within the row and the row's top y, both without pan; drawUnderlines adds the
     * offsets.
     */
    public final PointF getPointForOffset(final int off) {
        int line = this.lineOfOffset(off);
        float x = this.getXForOffsetInLine(line, off);
        float y = this.lineYPosition(line);
        return new android.graphics.PointF(x, y);
    }

    public final float getCharX(final int off) {
        int line = this.lineOfOffset(off);
        return this.getXForOffsetInLine(line, off);
    }


    public final float getXForOffsetInLine(final int lineIndex, final int offset) {
        java.lang.String lineText = getLineText(lineIndex, null);
        if (lineText == null || lineText.isEmpty()) return 0;

        int lineAbsStart = getLineStart(lineIndex);
        // Offsets outside the row are clamped to its ends.
        int localOffset = AppContext.clamp(offset - lineAbsStart, 0, lineText.length());
        float[] widths = getCharWidths(lineText);


        java.util.Set<StyleSpan> spans = text.getStyleSpans(
                lineAbsStart,
                lineAbsStart + lineText.length()
        );


        if (spans == null || spans.isEmpty()) {
            return measurePrefix(lineText, localOffset, widths, 0);
        }


        // At a boundary between segments, RTL neighbours decide which segment owns the offset.
        boolean isAtBidiJuncture = localOffset < lineText.length() && isRtlAt(lineAbsStart + localOffset);
        int currentLineLocalPos = 0;
        float currentWidth = 0f;

        for (StyleSpan span : spans) {
            int fStart = Math.max(currentLineLocalPos, span.start - lineAbsStart);
            int spanEndOnLine = AppContext.clamp(span.end - lineAbsStart, fStart, lineText.length());

            if (fStart > currentLineLocalPos) {
                java.lang.String str = lineText.substring(currentLineLocalPos, fStart);
                // An offset at a segment's end belongs to that segment unless the character at the
                // offset is RTL, in which case the next segment measures it.
                boolean containsPos = (localOffset <= fStart) && (localOffset < fStart || !isAtBidiJuncture);

                if (containsPos) {
                    return currentWidth + measurePrefix(str, localOffset - currentLineLocalPos, widths, currentLineLocalPos);
                }
                currentWidth += measureSegment(str, widths, currentLineLocalPos);
                currentLineLocalPos = fStart;
            }

            if (spanEndOnLine > currentLineLocalPos) {
                java.lang.String str = lineText.substring(currentLineLocalPos, spanEndOnLine);
                boolean leftRtl = localOffset > 0 && isRtlAt(lineAbsStart + localOffset - 1);
                // For a span segment, an offset at its end also stays with it when the character
                // before the offset is RTL.
                boolean containsPos = (localOffset <= spanEndOnLine) && (localOffset < spanEndOnLine || leftRtl || !isAtBidiJuncture);

                if (containsPos) {
                    return currentWidth + measurePrefix(str, localOffset - currentLineLocalPos, widths, currentLineLocalPos);
                }
                currentWidth += measureSegment(str, widths, currentLineLocalPos);
                currentLineLocalPos = spanEndOnLine;
            }
        }


        java.lang.String str = lineText.substring(currentLineLocalPos);
        return currentWidth + measurePrefix(str, localOffset - currentLineLocalPos, widths, currentLineLocalPos);
    }
    /**
     * Returns the x of the position prefixLen characters into text, read from globalWidths
     * starting at startOffset.
     */
    public final float measurePrefix(java.lang.String text, int prefixLen, float[] globalWidths, int startOffset) {
        int textLen = text.length();
        if (textLen == 0) return 0;
        int limit = AppContext.clamp(prefixLen, 0, textLen);

        if (!containsRtl(text)) {
            float w = 0;
            for (int i = 0; i < limit; ++i)
                w += (text.charAt(i) == '\t') ? tabWidth : globalWidths[startOffset + i];
            return w;
        }

        java.text.Bidi bidi = new java.text.Bidi(text, java.text.Bidi.DIRECTION_LEFT_TO_RIGHT);
        int runCount = bidi.getRunCount();
        float runX = 0;

        for (int i = 0; i < runCount; i++) {
            int start = bidi.getRunStart(i);
            int end = bidi.getRunLimit(i);
            boolean isRtl = (bidi.getRunLevel(i) & 1) != 0;

            float runW = 0;
            for (int j = start; j < end; j++)
                runW += (text.charAt(j) == '\t') ? tabWidth : globalWidths[startOffset + j];
            // A limit equal to a run's end stays with that run only if the run is RTL or last;
            // otherwise it goes to the start of the next run.
            boolean containsPos = (limit >= start) && (limit <= end) &&
                    (limit < end || isRtl || i == runCount - 1);
            if (containsPos) {
                float partW = 0;
                for (int j = start; j < limit; j++)
                    partW += (text.charAt(j) == '\t') ? tabWidth : globalWidths[startOffset + j];
                // In an RTL run, x counts back from the run's right edge. Example: one RTL run
                // with widths 10 and 20 and limit 1 gives 0 + 30 - 10 = 20.
                return isRtl ? runX + runW - partW : runX + partW;
            }
            runX += runW;
        }

        return runX;
    }

    public final java.lang.String getLineText(int line, AtomicBoolean isHardLine) {
        if (this.text == null) return "";
        if (isHardLine != null) isHardLine.set(false);

        // Without wrapping, every row is a full line and so always counts as a hard line.
        if (!this.wrapped) {
            if (isHardLine != null) isHardLine.set(true);
            return this.text.getLineText(line + 1);
        }

        final LineBreaker lm = this.text.lineBreaker;
        int totalVisible = lm.leftMargins.count - lm.leftMargins.gapLength;

        // Stored starts hold one more entry than there are rows, so totalVisible - 1 is past the
        // last row and gives an empty string.
        if (line >= totalVisible - 1 || line < 0) {
            return "";
        }

        // The last row runs to the end of the text.
        if (line == totalVisible - 2) {
            return this.text.substring(lm.leftWidthAt(line), this.text.length());
        }

        int nextLineSt = lm.leftWidthAt(line + 1);
        if (nextLineSt > 0) {
            // A row that ends with a newline is a hard line; the newline is left out of the
            // returned text.
            if (this.text.charAt(nextLineSt - 1) == '\n') {
                if (isHardLine != null) isHardLine.set(true);
                return this.text.substring(this.text.lineBreaker.leftWidthAt(line), nextLineSt - 1);
            }

            return this.text.substring(this.text.lineBreaker.leftWidthAt(line), nextLineSt);
        }

        return "";
    }

    public final float[] getCharWidths(String line) {
        if (line == null) return new float[0];

        // In bidiEnabled mode spaces are measured as dots, which is how drawTextRun draws them.
        // The replacement is one character for one, so the widths stay aligned with line, and the
        // cache key is the display string.
        String measureText = line;
        if (bidiEnabled && (line.indexOf(' ') != -1 || line.indexOf('\u202F') != -1)) {
            measureText = measureText.replace(' ', '·').replace('\u202F', '·');
        }

        float[] fullLineWidths = (float[]) widthCache.get(measureText);

        // A cached array whose length differs from the line is measured again.
        if (fullLineWidths == null || fullLineWidths.length != line.length()) {
            fullLineWidths = new float[line.length()];
            int len = measureText.length();
            if (len > 0) {
                HashMap sharedCache = StringUtils2.cache;
                if (len <= 512) {
                    textPaint.getTextWidths(measureText, fullLineWidths);
                } else {
                    // Measure long lines in chunks without splitting surrogate pairs.
                    float[] buf = new float[512];
                    int offset = 0;
                    while (offset < len) {
                        int end = Math.min(offset + 512, len);
                        // Chunks are at most 512 characters. A chunk that would end on a high
                        // surrogate is cut one character earlier so the pair is measured together,
                        // and at least one character is taken per pass so the loop always
                        // advances.
                        if (end < len && Character.isHighSurrogate(measureText.charAt(end - 1))) end--;
                        if (end <= offset) end = offset + 1;
                        int c = textPaint.getTextWidths(measureText, offset, end, buf);
                        System.arraycopy(buf, 0, fullLineWidths, offset, Math.min(c, len - offset));
                        offset = end;
                    }
                }
            }
            widthCache.put(measureText, fullLineWidths);
        }
        return fullLineWidths;
    }

    public final float getLineHeight() {
        // Every row uses this height, so row tops are simple multiples of it.
        return this.lineHeightRaw + lineSpacing;
    }

    public final boolean isRtlAt(int offset) {
        if (text == null || offset < 0 || offset >= text.length()) return false;
        char c = text.charAt(offset);
        // Characters below U+0590 are rejected quickly; above that, only right-to-left,
        // Arabic-letter and Arabic-number directionality count as RTL.
        if (c < '\u0590') return false;
        byte dir = Character.getDirectionality(c);
        return dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ||
                dir == Character.DIRECTIONALITY_ARABIC_NUMBER;
    }


    public final float measureText(java.lang.String text) {
        if (text == null || text.length() == 0) return 0;

        float[] chW = getCharWidths(text);
        float totalW = 0;
        for (int i = 0; i < text.length(); i++) {
            // A tab adds tabWidth rather than the width the paint reported for it.
            if (text.charAt(i) == '\t') totalW += tabWidth;
            else totalW += chW[i];
        }
        return totalW;
    }

    /**
     * Sums a slice of a full-row width array, starting at startOffset, with tabs counted as
     * tabWidth.
     */
    public final float measureSegment(java.lang.String segment, float[] globalWidths, int startOffset) {
        if (segment.length() == 0) return 0;
        float w = 0;
        for (int i = 0; i < segment.length(); i++) {
            w += (segment.charAt(i) == '\t') ? tabWidth : globalWidths[startOffset + i];
        }
        return w;
    }

    /**
     * Right-aligns each number to x n, clamped at 0, and starts 1px below n2. Rows with
     * non-positive entries still move y down one line height, so the numbers stay aligned with
     * their rows.
     */
    public final void drawLineNumbers(final Canvas canvas, final int n, final float n2) {
        if (this.text == null || this.lineNumbers == null) {
            return;
        }

        if (needsRelayout) return;

        final TextPaint textPaint = lineNumberPaint;
        textPaint.setColor(lineNumberColor);
        float n3 = n2 + 1.0f;

        final int[] lineNumbers = this.lineNumbers;
        for (int length = lineNumbers.length, i = 0; i < length; ++i) {
            final int n4 = lineNumbers[i];

            if (n4 > 0) {
                final java.lang.String prefixInt = StringHelper.prefixInt(n4, "");
                canvas.drawText(prefixInt, Math.max(0, n + -Math.round(textPaint.measureText(prefixInt))), n3, textPaint);
            }

            n3 += getLineHeight();
        }
    }

}
