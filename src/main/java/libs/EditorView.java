/*
 * Hosts a code editor as a ScrollView that wraps a HorizontalLayoutScroller, which in turn holds
 * the EditorTextView. Text is loaded into a LazyText by loadFile, wrapped into an EditableText by
 * buildText and attached through setText. applyProps builds a fresh TextLayout from
 * EditorSettings, carries the current text over to it, and must run before most other methods
 * because they read layout. dispatchDraw paints the ruler, current-line band, selection
 * rectangles, line numbers and both scroll thumbs around the children. Touch handling covers
 * pinch-to-resize, thumb dragging and ruler taps, and shares pinching, scrollbarState, lastTouch
 * and scrollDelta.
 */
package libs;

import com.fenbemex.silver.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.method.TextKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.fenbemex.activities.CodeEditorActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Equality, hashing and ordering all use the view id alone, so two editors with the same id count
 * as equal and compareTo subtracts their ids.
 */
public class EditorView extends ScrollView implements Comparable {
	public static final int DEFAULT_STATE = 0;
	/**
	 * OFF hides the vertical thumb and zeroes thumbBounds; VISIBLE draws it; DRAGGING draws it and
	 * makes touch moves set the scroll position from the finger's y.
	 */
	private static final byte SCROLLBAR_OFF = 0;
	private static final byte SCROLLBAR_VISIBLE = 1;
	private static final byte SCROLLBAR_DRAGGING = 2;
	public final WordBoundaryFinder wordFinder = new WordBoundaryFinder();
	public final Paint selectionPaint = new Paint();
	/**
	 * Gap between the ruler and the text, also used as top padding when converting layout y values
	 * to view coordinates.
	 */
	public final int textPadding = (ScreenUtil.padding3 * 3);
	public final int smallPadding = ScreenUtil.padding3;
	/**
	 * lastTouch is the last pointer position; scrollDelta sums the absolute x and y movement since
	 * ACTION_DOWN, which decides whether a move is taken as a vertical scroll.
	 */
	public final PointF lastTouch = new PointF();
	public final PointF scrollDelta = new PointF();
	public final Rect thumbBounds = new Rect();
	/**
	 * All -1 marks that no highlight rectangle is set.
	 */
	public final RectF highlightRect = new RectF(-1, -1, -1, -1);
	public final Paint selectionHighlightPaint = new Paint();
	public final EditorChangeListener dataStream = new EditorChangeListener(this);
	/**
	 * Re-posted 2500 ms after each setHandleMode call, and run directly by applyProps and setText.
	 */
	public final DispatchTask repeatRunnable = new DispatchTask(this, (byte) 3);
	/**
	 * Posted 180 ms after hideHandles, with any pending post removed first.
	 */
	public final LayoutRunnable layoutRunnable = new LayoutRunnable(this);
	public final EditorTextView textView;
	public final Drawable thumbDrawable;
	public final SelectionHandles handleDrawer;
	public final HorizontalLayoutScroller hScroller;
	public java.lang.String title;
	public java.lang.String hint;
	public java.lang.String language;
	public boolean charsetSet;
	public Permissions highlightHandler;
	public boolean readOnly;
	public boolean spellCheck;
	public EditorSettings props;
	public TextLayout layout;
	public Intent colorHolder;
	public boolean closing;
	public boolean loading;
	/** The thread loading the file's text, while it runs. */
	public InterruptibleThread loadThread;
	public boolean saving;
	public boolean dirty;
	public FileInfo file;
	public Charset charset;
	public boolean binaryDetected;
	// Where the file lives: a new file not saved yet, a linked-text (content) source, a source
	// with Windows file features, a path written to directly; and the intent that opened it.
	public boolean untitled;
	public boolean supportsLinkedText;
	public boolean supportsWindowsFeatures;
	public boolean directAccess;
	public Intent intent;
	// 1 = LF, 2 = CRLF, 3 = CR
	public byte lineEndingMode = 1;
	/**
	 * Snapshot taken by markSaved; hasChanges reports a change when either the registry index or
	 * the length differs from it.
	 */
	public int lastBufferState;
	public int lastTextLength;
	public Marker infoListener;
	/**
	 * pinchStartSize and pinchStartDistance are the font size and finger distance captured when
	 * the second pointer goes down; the size is scaled from them during the pinch.
	 */
	public boolean pinching;
	public byte scrollbarState = SCROLLBAR_OFF;
	public int pinchStartSize;
	public int pinchStartDistance;


	public EditorView(Context context, EditorSettings props, TaggedHolder holder) {
		super(context);
		setFillViewport(true);
		setSmoothScrollingEnabled(true);
		// The platform scrollbar is off because dispatchDraw paints its own vertical thumb from
		// thumbDrawable.
		setVerticalScrollBarEnabled(false);
		setWillNotDraw(false);

		thumbDrawable = SkinManager.getDrawable(R.drawable.scroll_thumb_editor, false, false);
		final Drawable scrollDr = SkinManager.getDrawable(R.drawable.scroll_horizontal, false, false);


		final Drawable left = SkinManager.getDrawable(R.drawable.handle_left, false, false);
		final Drawable mid = SkinManager.getDrawable(R.drawable.handle_middle, false, false);
		final Drawable right = SkinManager.getDrawable(R.drawable.handle_right, false, false);
		handleDrawer = new SelectionHandles(mid, left, right);

		// View tree is ScrollView -> hScroller -> textView; the ruler width is kept in
		// hScroller.startOffset.
		hScroller = new HorizontalLayoutScroller(this, scrollDr);
		hScroller.rightInset = textPadding;
		addView(hScroller, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL));
		textView = new EditorTextView(this, handleDrawer, holder, props.keyboardMode);
		hScroller.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL));
		// Runs last because it uses textView and hScroller; until it runs, layout is null and
		// getText returns null.
		applyProps(props);
	}

	/**
	 * Reads the file into a buffer, handling XML conversion, DOCX
	 * extraction, GPG decryption, charset decoding and line-ending
	 * normalisation.
	 */
	public static LazyText loadFile(CodeEditorActivity activity, int bufferSize, EditorView view, InterruptibleThread thread) throws IOException, InterruptedException {
		LazyText data = new LazyText("", 0, 0, KeyUtils.capacityFor(bufferSize));
		// Set after a CR so that an LF right after it is dropped rather than producing a second
		// line break.
		boolean lastWasCR = false;
		InputStream is = null;
		LineReader br = null;
		try {
			is = view.file.openStream(0L);
			java.lang.String extension = view.file.extension;
			long size = view.file.size;
			// XML files are checked first and, if detected, decoded into a byte buffer.
			boolean isXml = "xml".equalsIgnoreCase(extension);
			// Restricted to sizes that fit an int, since the size is cast to int for the binary
			// check.
			if (isXml && size < Integer.MAX_VALUE) {
				SubtitleSource ss = new SubtitleSource(is, view.file.getReadBufferSize());
				is = ss;
				if (ByteArrays.isBinary(ss, (int) size)) {
					view.binaryDetected = true;
					is = new ByteSource2(ByteArrays.decode(ss));
				}
			}
			// Applied after any XML step, to whatever stream is current; docx and gpg are chosen
			// by extension and never both.
			if ("docx".equalsIgnoreCase(extension)) {
				is = DocxConverter.toTextStream(is, view.charset);
			} else if ("gpg".equalsIgnoreCase(extension)) {
				java.lang.String key = MessageDialog.askInput(activity, ResHelper.getString(R.string.enter_key),
						null, R.string.enter_key, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ResHelper.getString(R.string.ok), ResHelper.getString(R.string.cancel));
				// A null key aborts the load with an IOException.
				if (key == null) {
					throw new IOException();
				}
				is = GpgDecryptor.decrypt(is, key.toCharArray());
			}
			if (is == null) {
				throw new IOException();
			}
			br = new LineReader(new InputStreamReader(is, view.charset), 524288);
			// Read char by char so decoding is charset-aware while CRLF is normalized.
			view.lineEndingMode = 1;
			int i;
			while ((i = br.read()) >= 0) {
				// Cancellation is checked before every character, so a stopped thread ends the
				// load with InterruptedException.
				if (CancelChecks.isCancelled(thread)) {
					throw new InterruptedException();
				}
				// Normalize line terminators to '\n' but remember the style for saving.
				if (i == '\r') {
					// Once CRLF has been seen, later lone CRs do not switch the mode back to CR.
					if (view.lineEndingMode != 2) {
						view.lineEndingMode = 3;
					}
					lastWasCR = true;
					i = '\n';
				} else if (i == '\n' && lastWasCR) {
					view.lineEndingMode = 2;
					lastWasCR = false;
					continue;
				} else {
					lastWasCR = false;
				}
				data.append((char) i);

			}
		} finally {
			// Both the reader and the stream are closed whether reading finishes or throws.
			ByteUtils2.closeStream(br);
			ByteUtils2.closeStream(is);
		}
		return data;
	}

	/**
	 * Index order matches lineEndingMode values: 0 auto, 1 LF, 2 CRLF, 3 CR.
	 */
	public static java.lang.String[] getLineBreakValues() {
		return new java.lang.String[]{ResHelper.getString(R.string.auto), ResHelper.getString(R.string.line_break_lf),
				ResHelper.getString(R.string.line_break_crlf), ResHelper.getString(R.string.line_break_cr)};
	}

	/**
	 * Both bounds are written by updateVisibleLines and need a non-null layout.
	 */
	public int getVisibleLineStart() {
		return this.layout.topLine;
	}

	public int getVisibleLineEnd() {
		return this.layout.lastVisible;
	}

	public EditableText getText() {
		return layout != null ? layout.text : null;
	}

	private int getTextHash() {
		if (getText() == null) {
			return 0;
		}
		return getText().hashCode();
	}

	/**
	 * Gives the text a new LineBreaker built from the current layout's wrap flag, paint and tab
	 * width, so it must run after layout is replaced. A null text is ignored.
	 */
	private void setLayout(EditableText edtText) {
		if (edtText != null)
			edtText.lineBreaker = new LineBreaker(edtText, layout.wrapped, layout.textPaint, layout.tabWidth);
	}

	/**
	 * The undo filter is the one held by the text view's input connection, and it is also the
	 * text's only input filter.
	 */
	public final EditableText buildText(LazyText data, java.lang.String ext, long flags, InterruptibleThread thread) {
		EditableText edtText = new EditableText(data.length(), data);
		UndoInputFilter filter = textView.inputConnection.undoFilter;
		edtText.autoIndent = props.autoIndent;
		edtText.undoFilter = filter;
		edtText.inputFilters = new InputFilter[]{filter};

		// When flags equals 1073741824, setContent is skipped; otherwise a non-empty syntax
		// setting overrides the extension passed in.
		if (flags != 1073741824L) {
			if (!StringUtils2.isEmpty(props.syntax))
				ext = props.syntax;
			edtText.setContent(ext, thread);
		}
		setLayout(edtText);
		return edtText;
	}

	@Override
	public final int compareTo(java.lang.Object another) {
		return getId() - ((EditorView) another).getId();
	}

	@Override
	public final void dispatchDraw(Canvas canvas) {
		// Nothing at all is drawn, children included, while there is no text or a relayout is
		// pending.
		if (getText() == null || layout.needsRelayout) return;


		// The canvas is in scrolled coordinates, so the ruler background is filled from scrollY
		// over one view height.
		if (props.showLineNumbers) {
			int w = getRulerWidth();
			int h = getHeight();
			float top = getScrollY();
			Paint p = layout.lineNumberPaint;
			p.setColor(layout.scrollLineColor);
			canvas.drawRect(0, top, w, top + h, p);
		}

		// A negative cursor y means no current-line band; the band extends 1.2 px above and below
		// the line.
		if (layout.lineHeightRaw > 0 && textView.cursorPoint.y >= 0) {
			canvas.drawRect(0, textView.cursorPoint.y - 1.2f, getWidth(), textView.cursorPoint.y + layout.lineHeightRaw  + 1.2f, selectionPaint);
		}

		int color = props.selectionColor;
		Paint selPaint = selectionHighlightPaint;
		selPaint.setColor(color);

		// Draw a rectangle for each visible line containing selection
		// so they stay clipped and don't leak into the line-number column.
		HorizontalLayoutScroller scroller = this.hScroller;
		int horizontalPadding = textPadding;
		EditorTextView child = this.textView;
		if (layout != null && !layout.needsRelayout) {
			int selectionStart = getSelectionStart();
			int selectionEnd = getSelectionEnd();

			// Only a non-empty selection is drawn; min and max are taken because the start may lie
			// after the end.
			if (selectionStart != selectionEnd && selectionStart >= 0 && selectionEnd >= 0) {
				int selMin = Math.min(selectionStart, selectionEnd);
				int selMax = Math.max(selectionStart, selectionEnd);

				int startLine = layout.lineOfOffset(selMin);
				int endLine = layout.lineOfOffset(selMax);
				// A selection ending exactly at a row start selects nothing on that row. Example:
				// selection 0..10 with row 1 starting at 10 draws row 0 only.
				if (endLine > startLine && layout.getLineStart(endLine) == selMax) {
					endLine--;
				}

				float lineHeight = layout.lineHeightRaw;
				float rulerW = getRulerWidth();
				float leftPadding = horizontalPadding;
				float viewRight = getWidth();
				int hScrollX = scroller.getScrollX();

				for (int lineIdx = startLine; lineIdx <= endLine; lineIdx++) {
					int lineStart = layout.getLineStart(lineIdx);
					TextLayout lineLayout = layout;
					EditableText lineText = lineLayout.text;
					int lineEnd;
					// Row end comes from the text's line offsets when unwrapped and from the line
					// breaker when wrapped; 0 leaves segEnd no greater than segStart, so the row
					// draws nothing.
					if (lineText != null) {
						if (!lineLayout.wrapped) {
							lineEnd = lineText.getLineOffset(lineIdx + 1);
						} else {
							LineBreaker breaker = lineText.lineBreaker;
							if (breaker != null) {
								lineEnd = breaker.leftWidthAt(lineIdx + 1);
							} else {
								lineEnd = 0;
							}
						}
					} else {
						lineEnd = 0;
					}
					int segStart = Math.max(selMin, lineStart);
					int segEnd = Math.min(selMax, lineEnd);

					if (segStart < segEnd) {
						float x1 = layout.getXForOffsetInLine(lineIdx, segStart);
						float x2 = layout.getXForOffsetInLine(lineIdx, segEnd);
						float leftX = Math.min(x1, x2);
						float rightX = Math.max(x1, x2);

						final int firstLine = startLine;
						final int lastLine = endLine;
						float drawLeft;
						float drawRight;
						// Middle rows of a multi-row selection fill from the ruler edge to the
						// view's right edge, whatever their text width.
						if (lineIdx > firstLine && lineIdx < lastLine) {
							// fully-selected middle lines span the full content width
							drawLeft = rulerW;
							drawRight = viewRight;
						} else {
							float textLeft = rulerW + leftPadding;
							// Converts text x to view x by adding the ruler and padding and
							// subtracting the horizontal scroll. Example: ruler 40, padding 12,
							// hScroll 30, x 5 gives 27, which the clip below raises to 40.
							drawLeft = leftX + textLeft - hScrollX;
							drawRight = textLeft + rightX - hScrollX;

							// first line fills to the right edge, last line starts from the left edge
							if (lineIdx == firstLine && lineIdx < lastLine) {
								drawRight = viewRight;
							} else if (lineIdx == lastLine && lineIdx > firstLine) {
								drawLeft = rulerW;
							}
						}

						// Clipping to the ruler edge and view width keeps the highlight out of the
						// line-number column.
						float clippedLeft = Math.max(rulerW, drawLeft);
						float clippedRight = Math.min(viewRight, drawRight);
						if (clippedLeft < clippedRight) {
							// textPadding also serves as the top offset of the text rows.
							float lineY = layout.lineYPosition(lineIdx) + leftPadding;
							canvas.drawRect(clippedLeft, lineY - 1.2f, clippedRight, lineY + lineHeight + 1.2f, selPaint);
						}
					}
				}
			}
		}

		// Errors while drawing line numbers are swallowed so the children and thumbs still draw.
		try {
			if (props.showLineNumbers) {
				int lineNumX = getRulerWidth() - smallPadding;
				TextLayout tl = this.layout;
				float digitWidth = tl.textPaint.getTextSize();
				Paint numberPaint = tl.lineNumberPaint;
				// digitWidth holds the main text size; half the difference from the number size
				// centres the smaller numbers in the row, plus top padding.
				float offsetY = (digitWidth - numberPaint.getTextSize()) / 2 + horizontalPadding;

				// Subtracting ascent, which is negative, moves the baseline down from the row top.
				this.layout.drawLineNumbers(canvas, lineNumX, tl.lineYPosition(tl.topLine) + offsetY - numberPaint.ascent());
			}
		} catch (Throwable t) {

		}
		// Children draw after the ruler and selection so text sits over the highlights; the thumbs
		// are drawn afterwards, on top.
		super.dispatchDraw(canvas);
		int contentW = child.getWidth();

		// horizontal thumb
		Drawable hThumb = scroller.background;
		View host = scroller.host;
		Rect b = scroller.bounds;
		if (!scroller.enabled) {
			// Zero bounds while the horizontal thumb is disabled.
			b.set(0, 0, 0, 0);
		} else {
			int hw = host.getWidth();
			// Thumb width is proportional to the visible share, with marginPx as its minimum.
			// Example: host 1000, content 4000 gives width 250; scrollX 2000 gives offset 500,
			// capped at 1000 - 250.
			int visibleW = Math.max(scroller.marginPx, (hw * hw) / contentW);
			int maxOff = hw;
			int thumbOff = Math.min((scroller.getScrollX() * hw) / contentW, maxOff - visibleW);
			// Bottom of the visible area in the host's scrolled coordinates.
			int bot = host.getHeight() + host.getScrollY();
			b.set(thumbOff, bot - hThumb.getIntrinsicHeight(), visibleW + thumbOff, bot);
			hThumb.setBounds(b);
			hThumb.draw(canvas);
		}

		// Draw vertical scroll thumb
		if (scrollbarState == SCROLLBAR_VISIBLE || scrollbarState == SCROLLBAR_DRAGGING) {
			// Scroll fraction is 0..1, and 0 when the content fits. Example: child 3000, view
			// 1000, scrollY 1000 gives 0.5; a 100 px thumb then sits at 450 + 1000 = 1450.
			float scrollRatio = child.getHeight() <= getHeight() ? 0f : (float) getScrollY() / (child.getHeight() - getHeight());
			int y = (int) (scrollRatio * (getHeight() - thumbDrawable.getIntrinsicHeight()) + getScrollY());
			// Thumb
			if (y + thumbDrawable.getIntrinsicHeight() > getScrollY() + getHeight())
				y = getScrollY() + getHeight() - thumbDrawable.getIntrinsicHeight();
			thumbBounds.set(getWidth() - thumbDrawable.getIntrinsicWidth(), y,
					getWidth(), y + thumbDrawable.getIntrinsicHeight());
			thumbDrawable.setBounds(thumbBounds);
			thumbDrawable.draw(canvas);
		} else {
			// Empty bounds so a touch cannot start a thumb drag while the thumb is hidden.
			thumbBounds.set(0, 0, 0, 0);
		}
	}

	public int getLineCount() {
		// Zero when there is no text or no line breaker yet.
		return getText() != null ? (getText().lineBreaker == null ? 0 : getText().lineBreaker.lastLineIndex()) : 0;
	}

	public int getCurrentLine() {
		// A negative selection start is clamped to 0 before being mapped to a layout row.
		int x = getSelectionStart();
		int line = layout.lineOfOffset(Math.max(0, x));
		return layout.getLineBreakOffset(line);
	}

	public int getHScrollX() {
		return hScroller.getScrollX();
	}

	public TextLayout getLayout() {
		return layout;
	}

	public EditorSettings getProps() {
		return this.props;
	}

	public java.lang.String getHighlightAs() {
		return this.props.syntax;
	}

	/**
	 * Compares the owner registry's index for this view and the text length against the markSaved
	 * snapshot; a change in either counts.
	 */
	public final boolean hasChanges() {
		EditorTextView tv = this.textView;
		OwnerRef[] chain = {tv.ownerRef};
		return tv.ownerRegistry.getIndex(chain) != this.lastBufferState || getTextLength() != this.lastTextLength;
	}

	/**
	 * Takes the snapshot hasChanges compares against from the text as it is now, so the editor
	 * counts as saved.
	 */
	public final void markSaved() {
		EditorTextView tv = this.textView;
		OwnerRef[] chain = {tv.ownerRef};
		this.lastBufferState = tv.ownerRegistry.getIndex(chain);
		this.lastTextLength = getTextLength();
	}

	public final int getTextLength() {
		return getText() != null ? getText().length() : 0;
	}

	/** The highest offset the cursor can take: the text's length. */
	public final int getMaxOffset() { return getTextLength(); }

	/**
	 * Read from the Selection spans; -1 when there is no text.
	 */
	public int getSelectionStart() {
		if (getText() != null) {
			LazyText tb = getText();
			return tb.getSpanStart(Selection.SELECTION_START);
		}
		return -1;
	}

	public int getSelectionEnd() {
		if (getText() != null) {
			LazyText tb = getText();
			return tb.getSpanStart(Selection.SELECTION_END);
		}
		return -1;
	}

	/**
	 * Screen y of this view, used with raw touch coordinates to get the content y of a touch.
	 */
	private float getScreenY() {
		int[] loc = new int[2];
		getLocationOnScreen(loc);
		return loc[1];
	}

	public WordBoundaryFinder getWordIterator() {
		return wordFinder;
	}

	@Override
	public final boolean equals(java.lang.Object o) {
		return o instanceof EditorView && ((View) o).getId() == this.getId();
	}

	@Override
	public final int hashCode() {
		return getId();
	}

	public final void hideHandles() {
		EditorTextView tv = textView;
		// Does nothing without a selection; otherwise hides the popup and pushes layoutRunnable
		// back to 180 ms from now, so repeated calls post it only once.
		if (!tv.hasSelection())
			return;
		tv.controller.hidePopup(true);
		LayoutRunnable r = layoutRunnable;
		removeCallbacks(r);
		postDelayed(r, 180);
	}

	public final void setHandleMode(boolean enabled) {
		// Enabled shows the vertical thumb and hides the horizontal one, and disabled does the
		// reverse; in both cases repeatRunnable is re-posted 2500 ms later.
		if (enabled) {
			scrollbarState = SCROLLBAR_VISIBLE;
			hScroller.enabled = false;
		} else {
			scrollbarState = SCROLLBAR_OFF;
			hScroller.enabled = true;
		}
		DispatchTask r = repeatRunnable;
		removeCallbacks(r);
		postDelayed(r, 2500L);
		hideHandles();
		invalidate();
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public final void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Skipped while no layout exists or a relayout is pending.
		if (layout == null || layout.needsRelayout) return;
		if (updateVisibleLines()) invalidateAll();
		// The thumb is shown only when the child is taller than the view, and the state is left
		// alone during a drag so the drag is not ended.
		if (scrollbarState != SCROLLBAR_DRAGGING) {
			View first = getChildAt(0);
			if (first != null && first.getHeight() > getHeight()) {
				setHandleMode(true);
			}
		}
	}

	public void setSelectionAndInvalidate(final int pos) {
		if (getText() != null) {
			// Collapses the selection to pos; it does not scroll to it.
			getText().setSelection(pos, pos, false);
			dataStream.notifyChanged();

		}
	}

	public final boolean sendKeyEvent(int keyCode, int action, boolean shift, boolean ctrl, boolean alt) {
		int metaState;
		if (shift) {
			// The shift, ctrl and alt flags are ORed into one meta state, which is also pushed to
			// KeyMetaTracker before dispatch.
			metaState = 65;
		} else {
			metaState = 0;
		}
		if (ctrl) {
			metaState |= 0x3000;
		}
		int meta = alt ? metaState | 0x12 : metaState;
		KeyMetaTracker.instance.setMetaState(meta);
		long now = java.lang.System.currentTimeMillis();
		KeyEvent event = ApiCompat.supportsInputSource() ? new KeyEvent(now, now, action, keyCode, 0, meta, 0, 0, 6, 257)
				: new KeyEvent(now, now, action, keyCode, 0, meta);
		EditorTextView tv = textView;
		// Key-up events are rebuilt without meta state or timestamps; any action other than down
		// or up returns false.
		if (action != KeyEvent.ACTION_DOWN) {
			if (action != KeyEvent.ACTION_UP) {
				return false;
			}
			return tv.onKeyUp(keyCode, new KeyEvent(action, keyCode));
		}
		return tv.onKeyDown(keyCode, event);
	}

	public final void selectRange(int startOffset, int endOffset) {
		EditorTextView child = this.textView;
		child.reset();
		RectF rect = highlightRect;
		// A negative offset or an empty range clears the highlight. Equal offsets still set a
		// collapsed selection, while something like (-1, 5) sets nothing.
		if (startOffset < 0 || endOffset < 0 || startOffset == endOffset) {
			rect.set(-1.0f, -1.0f, -1.0f, -1.0f);
			if (startOffset == endOffset) getText().setSelection(startOffset, endOffset, true);
		} else {
			getText().setSelection(startOffset, endOffset, true);
			PointF start = layout.getPointForOffset(startOffset);
			PointF end = layout.getPointForOffset(endOffset);
			float xstart = getRulerWidth() + textPadding + start.x;
			float ystart = textPadding + start.y;
			float xend = getRulerWidth() + textPadding + end.x;
			float yend = textPadding + end.y;
			// Orders the two corners in reading order, so the rectangle always runs from the
			// earlier point to the later one.
			if (ystart > yend || ystart == yend && xstart > xend) {
				rect.set(xend, yend, xstart, ystart);
			} else {
				rect.set(xstart, ystart, xend, yend);
			}
			// Build bounding rect for scroll-to-visible (includes handle area)
			int left = (int) Math.min(xstart, xend);
			int top = (int) Math.min(ystart, yend);
			int right = (int) Math.max(xstart, xend);
			int bottom = (int) Math.max(ystart, yend);
			// Widens the scroll-to target by the ruler width on the left, one line up and two
			// lines down before asking the child to bring it on screen.
			left -= getRulerWidth();
			top -= (int) layout.lineHeightRaw;
			bottom += (int) layout.lineHeightRaw * 2;
			Rect r = new Rect(left, top, right, bottom);
			child.requestRectangleOnScreen(r, true);

		}
		child.invalidate();
		this.invalidate();
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes the visible rows for the new height once text exists.
		if (getText() != null) {
			if (updateVisibleLines()) {
				invalidateAll();
			}
		}

	}

	/** Same as {@link #invalidateAll()}. */
	public final void redraw() { invalidateAll(); }

	public final void invalidateAll() {
		invalidate();
		hScroller.invalidate();
		textView.invalidate();

	}

	public final void replaceRange(int from, int to, java.lang.String text) {
		if (getText() != null) {
			// Ignored when there is no text or the settings mark the editor read-only.
			if (props.editable) getText().replace(from, to, text, 0, text.length());
		}
	}

	public final boolean updateVisibleLines() {
		// Calculate visible region
		boolean hasChanged;
		TextLayout l = this.layout;
		float visibleHeight = getHeight();
		float firstLineY = getScrollY() - textPadding;
		// wrapMode is set to the number of rows that fit in the view height.
		l.wrapMode = Math.round(visibleHeight / l.getLineHeight());
		int newStart = l.getLineIndexAtY(firstLineY);
		// One extra row covers a partly visible last row, and the result is at least 0. Example:
		// height 1000, row height 50 gives 20; if the start row is 10, the end is min(lineCount,
		// 31) - 1.
		int newEnd = Math.min(l.getLineCount(), newStart + l.wrapMode + 1 /*partially visible*/) - 1;
		newEnd = Math.max(0, newEnd);

		hasChanged = l.topLine != newStart || l.lastVisible != newEnd;
		l.topLine = newStart;
		l.lastVisible = newEnd;

		// Limit newEnd so that we don't read past end of datamodel
		newEnd = Math.min(newEnd, l.getLineCount() - 1);
		final int visibleSize = newEnd - newStart + 1;
		// The array is reused when the visible row count is unchanged.
		if (l.lineNumbers == null || l.lineNumbers.length != visibleSize) {
			l.lineNumbers = new int[visibleSize];
		}

		// Without wrapping, the rows are numbered newStart + 1 onward, 1-based.
		if (!l.wrapped) {
			for (int i = 0; i < l.lineNumbers.length; i++) {
				l.lineNumbers[i] = newStart + i + 1;
			}
		} else if (l.text != null) {
			int newLine = 1;
			int wordInVisLines = 0;
			// Number each visible row; continuation rows of a wrapped line get a negative value.
			for (int docLine  = 0; docLine  <= newEnd; ++docLine ) {
				boolean isStartOfNewLine = l.text.lineStartOffset(newLine) == l.getLineStart(docLine);
				if (docLine  >= newStart) {
					l.lineNumbers[wordInVisLines++] = isStartOfNewLine ? newLine : -(newLine - 1);
				}
				if (isStartOfNewLine) newLine++;
			}
		}

		// The cached maximum width is dropped on every call.
		l.cachedMaxWidth = -1;

		if (hasChanged) {
			invalidateAll();
		}
		return hasChanged;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		HorizontalLayoutScroller hScr = this.hScroller;
		int action = TouchEvents.getMaskedAction(ev);
		try {
			// Two-pointer events are handled first, and any pinch event returns without reaching
			// the scroll logic below.
			if (ev.getPointerCount() == 2) {
				switch (action) {
					case MotionEvent.ACTION_POINTER_DOWN:
						pinchStartSize = props.fontSize;
						pinchStartDistance = ShareUtils.getPointerDistance(ev);
						pinching = true;
						// With wrapping on, the running wrap worker is interrupted and
						// needsRelayout cleared so drawing continues during the pinch.
						if (props.wordWrap) {
							InterruptibleThread thread = layout.progressDialog.worker;
							if (thread != null) {
								thread.interrupt();
							}
							layout.needsRelayout = false;
						}
						return true;
					case MotionEvent.ACTION_MOVE:
						if (!pinching)
							break;
						int dist = ShareUtils.getPointerDistance(ev) - pinchStartDistance;
						if (dist != 0) {
							// Each 100 px of spread doubles the size. Example: start 14, +100 px
							// gives 28, while -100 px gives 7, which is rejected as below 10.
							int size = (int) (pinchStartSize * Math.pow(2, dist / 100f));
							if (size <= 160 && size >= 10 && size != props.fontSize) {
								props.fontSize = size;
								// With wrapping, the layout is resized and rewrapped in place;
								// without it, applyProps rebuilds the whole layout at each step.
								if (props.wordWrap) {
									TextLayout l = layout;
									l.setTextSize(size, getResources().getDisplayMetrics());
									updateRulerWidth();
									int longestLine = hScr.getWidth() - getRulerWidth() - textPadding;
									if (longestLine > 0)
										layout.wrapLines(dataStream, longestLine, true);
									updateVisibleLines();
									invalidateAll();
									super.requestLayout();
								} else {
									applyProps(props);
								}
							}
							return true;
						}

						return true;
				}
			}
			if (pinching) {
				if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					pinching = false;
					// With wrapping, the layout is rebuilt once when the pinch ends.
					if (props.wordWrap) {
						applyProps(props);
					}
					return true;
				}
			}
		} catch (Throwable e) {

		}

		PointF sd = scrollDelta;
		PointF lt = lastTouch;
		SelectionHandles hd = this.handleDrawer;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Save touch position for scrolling
				lt.x = ev.getX();
				lt.y = ev.getY();
				sd.x = sd.y = 0;

				// Check if touch/click is on a handle.
				int[] loc = new int[2];
				hScr.getLocationOnScreen(loc);
				// Converts the raw touch into content coordinates of the scroller (x) and this
				// view (y) for the handle hit test.
				int offsetXLarge = hScr.getScrollX() + (int) ev.getRawX() - loc[0];
				int offsetYLarge = getScrollY() + (int) ev.getRawY() - (int) getScreenY();

				hd.startDrag(offsetXLarge, offsetYLarge);
				// A touch that starts on a handle suppresses the ruler tap and keeps this view
				// from stealing the moves.
				hd.suppressTap = (hd.activeHandle != 0);

				int x = (int) lastTouch.x, y = (int) lastTouch.y + getScrollY();
				// then handle scroll bar dragging.
				if (thumbBounds.contains(x, y)) {
					scrollbarState = SCROLLBAR_DRAGGING;
					invalidate();
					return false;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float x = ev.getX(), y = ev.getY();

				sd.x += Math.abs(x - lt.x);
				sd.y += Math.abs(y - lt.y);
				lt.x = x;
				lt.y = y;
				if (scrollbarState == SCROLLBAR_DRAGGING) {
					// Finger y as a fraction of the thumb's track, capped at 1, sets the vertical
					// scroll position.
					float percentPassed = Math.min(lt.y / (getHeight() - thumbDrawable.getIntrinsicHeight()), 1.0f);
					scrollTo(getScrollX(), (int) (percentPassed * (textView.getHeight() - getHeight())));
					return false;
				}
				if (!hd.suppressTap) {
					// Only moves that are at least as vertical as horizontal are offered to the
					// ScrollView; other moves stay with the child.
					if (sd.y != 0 && !(sd.x > sd.y)) {
						return super.onInterceptTouchEvent(ev);
					}
				}
				return false;
			}
			case MotionEvent.ACTION_UP:
				// A tap in the ruler selects the whole logical line under it, unless the touch
				// began on a handle.
				if (props.showLineNumbers && lt.x > 0 && lt.x < getRulerWidth() && getTextLength() > 0) {
					if (hd.suppressTap) {
						hd.suppressTap = false;
						return false;
					}
					boolean handled = false;
					int line = lineAtY(lt.y);
					if (line >= 0) {
						int i = layout.getLineStart(line);
						// Snap to the start of the logical line containing this offset.
						if (i > 0) {
							TextLayout tl = layout;
							int lineIdx = -1;
							int hi = tl.text == null ? 1 : (tl.text.lineBreaker == null ? 0 : tl.text.lineBreaker.lastLineIndex());
							// Binary search for the largest lineIdx in [-1, hi) whose next
							// logical-line start is at or before i; the result is clamped to 0 and
							// snaps i to that line's start.
							while (hi - lineIdx > 1) {
								int mid = (hi + lineIdx) / 2;
								int ls = tl.text == null ? 0 : tl.text.lineStartOffset(mid + 1);
								if (ls > i) hi = mid;
								else lineIdx = mid;
							}
							lineIdx = Math.max(lineIdx, 0);
							i = layout.text == null ? 0 : layout.text.lineStartOffset(lineIdx + 1);
						}
						// Needs i below the text length, then selects from i to the line end found
						// by Closer.
						if (i + 1 <= getTextLength()) {
							Closer.select(getText(), i, i);
							EditableText text = getText();
							Closer.extendTo(text, Closer.findLineEnd(text, layout, 1));
							handled = true;
						}
					}
					return handled;
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				hd.suppressTap = false;
				if (scrollbarState == SCROLLBAR_DRAGGING) {
					setHandleMode(true);
					return true;
				}
				break;
			default:
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		// Pinch events are handled by the intercept flow
		if (this.pinching) {
			onInterceptTouchEvent(ev);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Same as {@link #lineAtY(float)}. */
	public final int scrollToLineAt(float y0) { return lineAtY(y0); }

	public final int lineAtY(float y0) {
		// The y is clamped to the padded view height before the scroll offset is added, so the row
		// index stays within the visible range.
		float y1 = Math.max(0.0f, y0 - getPaddingTop());
		float y2 = Math.min((getHeight() - getPaddingBottom()) - 1, y1);
		float y3 = y2 + getScrollY();
		return layout.yToLineIndex((int) y3);
	}

	public final void applyProps(EditorSettings props) {
		// Assigned first because setEditable writes to this.props.
		this.props = props;
		setEditable(props.editable);
		setBackgroundColor(this.props.backgroundColor);
		this.textView.cursorPaint.setColor(this.props.lineColor);
		selectionPaint.setColor(this.props.currentLineColor);
		// Keep the current text so it can be moved to the new layout.
		EditableText savedText = getText();
		layout = new TextLayout(getContext(), this.props.typeface, this.props.wordWrap, this.props.fontSize,
				this.props.useSpacesForTabs, this.props.bidiEnabled, this.props.ligatures, this.props.lineSpacing);
		setLayout(savedText);
		TextLayout tl = layout;
		tl.textColor = this.props.textColor;
		tl.markerColor = this.props.markerColor;
		tl.lineNumberColor = this.props.lineNumberColor;
		tl.scrollLineColor = this.props.scrollLineColor;
		tl.highlightColor = this.props.highlightColor;
		if (this.infoListener != null)
			((EditorInfoBar) this.infoListener).scheduleUpdate(0, 0, 0, 0, 0, 0, 0);
		this.repeatRunnable.run();
		layout.setText(savedText);
		this.textView.reset();
		setHighlightRect(false);
		// Without wrapping, the layout is marked ready and the visible rows are computed at once;
		// with wrapping, that is left to the relayout.
		if (!this.props.wordWrap) {
			layout.needsRelayout = false;
			updateVisibleLines();
		}
		this.dataStream.notifyChanged();
	}

	public final void updateRulerWidth() {
		int w = 0;
		if (props.showLineNumbers) {
			if (layout.text != null) {
				// Width is digitWidth times the digit count of the last line index. Example: 1234
				// with digitWidth 10 gives 40, plus two small paddings; it is 0 when numbers are
				// hidden.
				w = Math.round(layout.digitWidth * ((layout.text.lineBreaker == null ? 0 : layout.text.lineBreaker.lastLineIndex()) + "").length());
			}
			w += 2 * smallPadding;
		}
		hScroller.startOffset = w;
		textView.leftOffset = getRulerWidth() + textPadding;
		textView.padding = textPadding;
		// Padding is set only when it differs, which avoids needless layout passes.
		if (textView.getPaddingLeft() != textView.leftOffset || textView.getPaddingTop() != textView.padding)
			textView.setPadding(textView.leftOffset, textView.padding, textView.padding, textView.padding);
	}

	public int getRulerWidth() {
		return hScroller != null ? hScroller.startOffset : 0;
	}

	public final void scheduleRedraw() {
		layout.uiHandler.post(new ReflowTask(layout, (byte) 0));
	}

	public final void scheduleLayoutUpdate() {
		if (layout != null)
			layout.uiHandler.post(new ReflowTask(layout, (byte) 1));
	}

	public void setText(EditableText textSequence) {
		layout.setText(textSequence);
		EditorTextView child = this.textView;
		child.reset();

		// Resets the owner registry for this view and takes a saved snapshot, so freshly set text
		// reports no changes.
		OwnerRef[] chain = { child.ownerRef };
		OwnerRegistry abbreviationlist = child.ownerRegistry;
		abbreviationlist.setIndex(chain, -1);
		abbreviationlist.reset(chain);
		markSaved();
		setHighlightRect(false);
		this.repeatRunnable.run();
		if (!props.wordWrap) {
			layout.needsRelayout = false;
		}
		EditorChangeListener DataStream = this.dataStream;
		textSequence.listener = DataStream;
		scheduleLayoutUpdate();
		// With wrapping, listeners get notifyChanged; otherwise they get notifyReset.
		if (this.props.wordWrap) {
			DataStream.notifyChanged();
		} else {
			DataStream.notifyReset();
		}
	}

	public final void replaceAllText(java.lang.String s) {
		if (getText() != null && props.editable) {
			EditableText text = getText();
			// Holds the text's lock while the selection spans are removed and the three tracker
			// positions are set to 0 ahead of the whole-text replacement.
			synchronized (text) {
				text.removeSpan(Selection.SELECTION_START);
				text.removeSpan(Selection.SELECTION_END);
				SpanTrackers trackers = text.trackers;
				if (trackers != null) {
					((PositionTracker) trackers.first).position = 0;
					((PositionTracker) trackers.second).position = 0;
					((PositionTracker) trackers.third).position = 0;
				}
				text.replace(0, text.length(), s, 0, s.length());
			}
		}
	}

	public void setTextSize(float mTextSize) {
		props.fontSize = (int) mTextSize;
		applyProps(props);
	}

	public final void clearText() {
		EditorTextView mTextView = this.textView;
		OwnerRef[] chain = { mTextView.ownerRef };
		OwnerRegistry abbreviationlist = mTextView.ownerRegistry;
		abbreviationlist.setIndex(chain, -1);
		abbreviationlist.reset(chain);
		TextLayout tl = layout;
		tl.lineCount = 0;
		tl.lineNumbers = null;
		LazyText text = tl.text;
		if (text != null) {
			text.clearSpans();
			tl.text.clear();
			// After this, getText returns null, so most methods do nothing until new text is set;
			// markSaved then records length 0.
			tl.text = null;
		}
		markSaved();
	}

	@Override
	public CharSequence getAccessibilityClassName() {
		return EditorView.class.getName();
	}

	@Override
	public final boolean onGenericMotionEvent(MotionEvent ev) {
		if (textView.keyHelper != null) {
			try {
				getText();
				// Scroll events go to Asn1Tag.dispatchScroll first; an AbstractMethodError from it
				// falls back to the default handling.
				if (Asn1Tag.dispatchScroll(this, ev))
					return true;
			} catch (AbstractMethodError e) {
			}
		}
		return super.onGenericMotionEvent(ev);
	}

	public void setHighlightRect(boolean enabled) {
		RectF rect = this.highlightRect;
		if (enabled) {
			SelectionHandles hd = this.handleDrawer;
			// Uses the handle drawer's start and end points; otherwise the -1 sentinel.
			rect.set(hd.startPoint.x, hd.startPoint.y, hd.endPoint.x, hd.endPoint.y);
		} else {
			rect.set(-1.0f, -1.0f, -1.0f, -1.0f);
		}
		invalidate();
	}

	public void setNoSoftKey(boolean enable) {
		SelectionHandles hd = this.handleDrawer;
		if (hd.inputMethodManager != null) {
			hd.inputMethodManager.restartInput(this.textView);
		}
	}

	public void setInfoUpdateListener(Marker listener) {
		this.infoListener = listener;
	}

	public void setEditable(boolean editable) {
		this.props.editable = editable;
		EditorTextView tv = this.textView;
		EditorView editor = tv.editor;
		// The settings flag is always updated, but the view changes only when the flag differs;
		// turning editing off drops the key listener and the selection spans and resets the view.
		if (editable != tv.editable) {
			tv.editable = editable;
			if (editable) {
				tv.keyListener = TextKeyListener.getInstance();
			} else {
				tv.keyListener = null;
				if (editor.getText() != null) {
					EditableText text = editor.getText();
					text.removeSpan(Selection.SELECTION_START);
					text.removeSpan(Selection.SELECTION_END);
				}
				tv.reset();
				tv.invalidate();
			}
			InputMethodManager imm = this.handleDrawer.inputMethodManager;
			if (imm != null) {
				imm.restartInput(tv);
			}
		}
	}

	public void setAutoComplete(boolean autoComplete) {
		this.props.autoComplete = autoComplete;
	}

	public void setAllowSpellCheck(boolean allowSpellCheck) {
		this.props.allowSpellCheck = allowSpellCheck;
	}

	public void setWrap(boolean wrap) {
		this.props.wordWrap = wrap;
		applyProps(this.props);
	}

	public int getTextSize() {
		return this.props.fontSize;
	}

	public void setAutoIndent(boolean autoIndent) {
		this.props.autoIndent = autoIndent;
		// buildText copies autoIndent only when it builds a text, so the current text is updated
		// here as well.
		if (getText() != null) {
			getText().autoIndent = autoIndent;
		}
	}
}
