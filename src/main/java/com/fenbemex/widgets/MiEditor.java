package com.fenbemex.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.SuggestionSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.TextEditorActivity;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;

import libs.AppContext;
import libs.AppLog;
import libs.EditHistory;
import libs.EditAction;
import libs.EditorCompat;
import libs.EditorScrollSync;
import libs.EditorTextWatcher;
import libs.ErrorUnderlineSpan;
import libs.FeatureFlags;
import libs.FileInfo;
import libs.FormatContext;
import libs.IntFormatter;
import libs.LineCountingReader;
import libs.LinkMovement;
import libs.ListenerMarker;
import libs.Permissions;
import libs.AppSettings;
import libs.ScreenUtil;
import libs.ShareUtils;
import libs.SkinManager;
import libs.StringUtils2;
import libs.TimeSpan;
import libs.TypedDispatcher;
import libs.ViewUtils;

 /**
  * Editor view that draws a line-number gutter to the left of the text and highlights the current
  * logical line. Equality, hashing and ordering all use the view id, so two instances with the
  * same id count as equal.
  */
 public class MiEditor extends MiEditText implements Comparable {

 	public static final int lineNumberGap = ScreenUtil.padding5;
 	public LineCountingReader lineReader;
 	public byte lineEnding = 1;

 	// What the text editor keeps of the file shown here and of the portion read from it.
 	/** The id the intent gave the file, if any. */
 	public String fileId;
 	/** The file is new and has no place yet; saving asks for one. */
 	public boolean isNew;
 	/** The file comes through a content provider or from a virtual mount. */
 	public boolean isContent;
 	public boolean isVirtual;
 	/** The file is read and written in place rather than through a copy. */
 	public boolean directAccess;
 	/** The charset is detected from the file rather than chosen. */
 	public boolean autoCharset;
 	/** Lines wrap at the view's edge. */
 	public boolean wrap;
 	/** The syntax type highlighted (see LanguageTypes); 0 none, 1 from the extension. */
 	public int gutterWidth;
 	/** Highlighting runs now. */
 	public boolean highlighting;
 	/** The last highlight pass, dropped to force a new one. */
 	public Object lastHighlight;
 	/** Link spans are not made (selection is off). */
 	public boolean selectionDisabled;
 	/** The whole file is loaded (the cursor shows), rather than one portion of it. */
 	public boolean showCursor;
 	/** Files up to this many chars load whole; -1 when unset. */
 	public int scrollOffset;
 	/** The reader of the file and its char buffer for one portion. */
 	public LineCountingReader reader;
 	public char[] buffer;
 	/** How many chars one portion holds. */
 	public int chunkChars;
 	/** The length of the portion shown. */
 	public int chunkLength;
 	/** Chars read past the last line break of the portion, carried to the next one. */
 	public char[] remainder = new char[0];
 	/** The text searched across portions. */
 	public StringBuilder searchBuffer = new StringBuilder();
 	/**
 	 * The chars read from the file so far (the end of the portion shown), and the length of the
 	 * portion shown: the portion starts at readOffset - baseOffset.
 	 */
 	public long readOffset;
 	public long baseOffset;
 	/** The line reading was saved at. */
 	public int savedPos;
 	/** Bytes read from the file so far. */
 	public long bytesRead;
 	/** Where reading goes on, in chars of the file. */
 	public long readPosition;
 	/** A portion is being read. */
 	public boolean reading;
 	/** The end of the file was read. */
 	public boolean eof;
 	/** The portion shown reaches the end of the file. */
 	public boolean endReached;
 	/** The editor is busy (loading or saving). */
 	public boolean busy;
 	/** A search is waiting for the portion being read. */
 	public boolean pendingSearch;
 	/** The editor is drawn again once loading ends. */
 	public boolean pendingRefresh;
 	/** The status line is being updated. */
 	public boolean updatingStatus;
 	/** The file offset of the current match. */
 	public long matchOffset;
 	/** The offset reading goes back to, and what was dropped from the text before it. */
 	public long pendingOffset;
 	public int removedCount;
 	public char[] removedText = new char[0];
 	/** The char and line to go to, and the offset to start reading at for them. */
 	public long gotoChar;
 	public int gotoLine;
 	public long chunkStart;
 	/** Where the cursor goes once the text is shown; Integer.MAX_VALUE for the end. */
 	public int startPosition;
 	/** A selection to apply once the text is shown. */
 	public int pendingSelection;
 	/** Text measured ahead of showing it. */
 	public CharSequence precomputed;
 	/** Scroll positions cached while drawing; null when stale. */
 	public Object scrollCache;
 	public long fileSize;
 	public long lastModified;
 	public long savedTime = -1L;
 	public int verticalPadding;
 	public int lineHeight;
 	public int tabWidth = 2;
 	public int gutterPadding;
 	public int tabPosition;
 	public int savedSelectionStart;
 	public int savedSelectionEnd;
 	public int savedScrollX;
 	public int savedScrollY;
 	public int pendingLine = -1;
 	public boolean modified;
 	public boolean readOnly;
 	public boolean loaded;
 	public boolean saving;
 	public boolean searching;
 	public boolean closing;
 	public boolean hasBom;
 	public boolean restored;
 	public String filePath;
 	public String fileName;
 	public String mimeType;
 	public Charset charset;
 	public Intent intent;
 	public char[] searchChars;
 	public Rect lineBounds;
 	/**
 	 * The widest line's width and the text's height in the first buffer read (see
 	 * TextEditorActivity.measureText); null until the first buffer is read.
 	 */
 	public Point textExtent;
 	public boolean editable;
 	public boolean rightAligned;
 	public MiScrollView scrollView;
 	public TextPaint linePaint;
 	public Point sizeHint;
 	public int lastBottom, lastRight;
 	public boolean showWhitespace;
 	public boolean showLineNumbers;
 	public EditorTextWatcher historyWatcher;
 	public CharSequence pendingText;
 	public EditorScrollSync selectionListener;
 	public boolean scrollingPaused;
 	public long lastDrawTime;
 	public int firstLineNumber;
 	public FormatContext layoutListener;
 	public Permissions permissions;
 	public FileInfo file;
 	public StringBuilder textBuilder = new StringBuilder();
 	public boolean editingAllowed = true;
 	public EditHistory editHistory;
 	public final TimeSpan lineCursor = new TimeSpan();
 	public final TypedDispatcher lock = new TypedDispatcher(this, (byte) 6);
 	public ListenerMarker preDrawListener;

 	public MiEditor(Context context) {
 		this(context, null);

 	}

 	public MiEditor(Context context, AttributeSet set) {
 		super(context, set, 0);
 	}

 	/**
 	 * Skips the invalidation while spans are being stripped or a draw is in progress
 	 * (applyingSpans), so work done during a pass does not queue another pass.
 	 */
 	public final void invalidateIfVisible() {
 		if (!applyingSpans) {
 			super.invalidate();
 		}
 	}

 	/**
 	 * Strips style spans with layout suppressed. The finally block restores the previous
 	 * suppressLayout value rather than false, so a caller that had already suppressed layout keeps
 	 * it suppressed, even if removal throws.
 	 */
 	public final void applyTextWithoutHistory(Editable t) {
 		boolean oldSuppressLayout = suppressLayout;
 		suppressLayout = true;
 		applyingSpans = true;
 		try {
 			removeStyleSpans(t, 0, t.length());
 		} finally {
 			applyingSpans = false;
 			suppressLayout = oldSuppressLayout;
 		}
 	}

 	@Override
 	public final boolean equals(Object o) {
 		// Compares the other editor's hashCode (its id) with this id, consistent with hashCode().
 		return o instanceof MiEditor && o.hashCode() == getId();
 	}

 	/**
 	 * Zero-based logical line of the selection start, counted as the newlines before it. For
 	 * "a\nb\nc" with the cursor at offset 4, two newlines precede it, so the result is 2.
 	 */
 	public int getCurrentLine() {
 		CharSequence text = getText();
 		CharSequence textBeforeSelection = text.subSequence(0, getSelectionStart());
 		ArrayList locs = findNewlineIndices(textBeforeSelection, 0, textBeforeSelection == null ? 0 : textBeforeSelection.length());
 		return locs.size();
 	}

 	public MiScrollView getScrollView() {
 		return scrollView;
 	}

 	public final int lineStartOffset(int line) {
 		if (line <= 0) {
 			return 0;
 		}
 		CharSequence text = getText();
 		int len = text.length();
 		int currentLine = 0;
 		int offset = 0;
 		for (int i = 0; i < len; i++) {
 			if (text.charAt(i) == '\n') {
 				if (line == currentLine) {
 					return offset + 1;
 				}
 				currentLine++;
 				offset = i;
 			}
 		}
 		return offset + 1;
 	}

 	@Override
 	public final int hashCode() {
 		return getId();
 	}

 	@Override
 	public final void invalidate() {
 		// Throttling
 		if (!applyingSpans && System.currentTimeMillis() - lastDrawTime > 10) {
 			super.invalidate();
 		}
 	}

 	@Override
 	public final void applyStyle() {

 		// -1 never matches a real bound, so the next onDraw always takes the size-changed branch.
 		lastBottom = -1;
 		lastRight = -1;
 		verticalPadding = ScreenUtil.padding10;
 		lineBounds = new Rect();
 		// Must exist before setTextSize below, because the override resizes this paint and
 		// remeasures the gutter.
 		linePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
 		int secondaryColor = SkinManager.getColorValue("TEXT_GRID_SECONDARY", "#000000");
 		AppSettings preferences = AppImpl.preferences;
 		Properties properties = preferences.textEditorProps;
 		// Loaded once and cached on the preference store for later lookups.
 		if (properties == null) {
 			properties = preferences.loadProperties("text_editor");
 			preferences.textEditorProps = properties;
 		}
 		showWhitespace = Boolean.parseBoolean(properties.getProperty("show_whitespace", "false"));
 		preferences = AppImpl.preferences;
 		properties = preferences.textEditorProps;
 		if (properties == null) {
 			properties = preferences.loadProperties("text_editor");
 			preferences.textEditorProps = properties;
 		}
 		showLineNumbers = Boolean.parseBoolean(properties.getProperty("line_numbers", "true"));
 		updatePadding();
 		linePaint.setColor(secondaryColor);
 		linePaint.setTypeface(SkinManager.hexFont);
 		linePaint.setTextAlign(Paint.Align.RIGHT);
 		Typeface typeface = SkinManager.monoTypeface;
 		if (SkinManager.editorFont != null) {
 			typeface = SkinManager.editorFont;
 		}
 		setTypeface(typeface);
 		setIncludeFontPadding(false);
 		if (FeatureFlags.useEditorCompat()) {
 			if (FeatureFlags.useNewEditorCompat()) {
 				EditorCompat.prepare(this);
 			} else {
 				EditorCompat.prepare(this);
 			}
 			EditorCompat.apply(this);
 		}
 		setHorizontallyScrolling(false);
 		setVerticalScrollBarEnabled(false);
 		setHorizontalScrollBarEnabled(false);
 		ViewUtils.setBackgroundCompat(this, null);
 		setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.mediumTextSize);
 		setClickable(false);
 		setFocusable(true);
 		setFocusableInTouchMode(true);
 		setSelectAllOnFocus(false);
 		setTextColor(SkinManager.getColorValue("SYNTAX_STRING", "#000000"));
 		setHintColor(secondaryColor);
 		setHighlightColor(SkinManager.getColorValue("TEXT_EDIT_SELECTION_BACKGROUND", "#000000"));
 		setCursorColor(SkinManager.getColorValue("BG_BAR_MAIN", "#000000"));
 		updateMinSize();
 	}

 	@Override
 	public final int compareTo(Object another) {
 		// Orders by view id and throws ClassCastException for anything that is not a MiEditor.
 		return getId() - ((MiEditor) another).getId();
 	}

 	public ArrayList lineStarts;

 	@Override
 	public final void onDraw(Canvas canvas) {
 		final TimeSpan cursor = lineCursor;
 		try {
 			applyingSpans = true;
 			// A size change resumes paused scrolling once and restores the saved editor state.
 			if (lastBottom != getBottom() || lastRight != getRight()) {
 				lastBottom = getBottom();
 				lastRight = getRight();
 				if (preDrawListener != null) {
 					EditorScrollSync sync = (EditorScrollSync) preDrawListener;
 					TextEditorActivity activity = sync.activity;
 					MiEditor editor = sync.editor;

 					if (editor.scrollingPaused) {
 						editor.scrollingPaused = false;
 						activity.restoreEditorState(editor);
 					}
 				}
 			}
 			linePaint.setAlpha(255);
 			// The cached cursor line can be stale after edits. On failure it is recomputed from
 			// the selection start, and a second failure leaves lineBounds as it was.
 			try {
 				getLineBounds(cursor.hours, lineBounds);
 			} catch (Exception e) {
 				try {
 					cursor.hours = getLayout().getLineForOffset(getSelectionStart());
 					getLineBounds(cursor.hours, lineBounds);
 				} catch (Exception e2) {

 				}
 			}

 			drawLineNumbers(canvas);

 			// Low alpha tints the gutter background and the current-line band, drawn over the
 			// numbers.
 			linePaint.setAlpha(30);
 			if (showLineNumbers)
 				canvas.drawRect(scrollView.getHScrollX(), getTop(), scrollView.getHScrollX() + gutterPadding - lineNumberGap, getBottom(), linePaint);
 			if (editable && isFocused()) {
 				try {
 					lineBounds.left = scrollView.getHScrollX();
 					lineBounds.right = scrollView.getHScrollX() + gutterPadding - lineNumberGap;
 					canvas.drawRect(lineBounds, linePaint);
 				} catch (Exception ex) {

 				}
 			}
 			canvas.save();
 			// Clips the text to the right of the gutter, leaving lineNumberGap at the right edge,
 			// so text never paints over the numbers.
 			canvas.clipRect(scrollView.getHScrollX() + gutterPadding, getTop(), scrollView.getHScrollX() + getWidth() - lineNumberGap, getBottom());
 			super.onDraw(canvas);
 			canvas.restore();
 		} catch (Throwable e) {
 			AppLog.errorFormat("Editor", "DRAW", StringUtils2.stackTraceOf(e));
 		} finally {
 			// Always cleared, so invalidation works again even after a draw error.
 			applyingSpans = false;
 		}

 	}

 	/**
 	 * Draws one number per logical line. Wrapped rows get no number of their own.
 	 */
 	public final void drawLineNumbers(Canvas canvas) {
 		if (scrollingPaused) {
 			return;
 		}
 		Layout layout = getLayout();
 		if (layout == null) {
 			return;
 		}
 		CharSequence text = getText();
 		if (text.length() <= 0)
 			return;

 		// Line starts up to the end of the visible area, rebuilt on each draw
 		{
 			final int startLine = layout.getLineForVertical(scrollView.getScrollY());
 			final int endLine = layout.getLineForVertical(scrollView.getScrollY() + scrollView.getHeight());
 			final int visibleEnd = Math.min(text.length(), layout.getLineEnd(endLine));
 			visibleLineStart = AppContext.clamp(layout.getLineStart(startLine), 0, visibleEnd);
 			lineStarts = findNewlineIndices(text, 0, visibleEnd);
 			lineStarts.add(0, 0);
 		}

 		// Find index via binary search
 		int lineIndex = Collections.binarySearch(lineStarts, visibleLineStart - 1);
 		if (lineIndex < 0) {
 			lineIndex = -lineIndex - 1;
 		}

 		if (lineIndex >= lineStarts.size()) {
 			// Nothing to number: highlight the visible area
 			if (isFocused()) {
 				lineBounds.top = scrollView.getScrollY();
 				lineBounds.bottom = lineBounds.top + scrollView.getHeight();
 			}
 			return;
 		}

 		for (int i = lineIndex; i < lineStarts.size(); i++) {
 			final int offset = (Integer) lineStarts.get(i);
 			// Entry 0 is an offset itself. Other entries are newlines, so the line begins one
 			// character later, clamped for a trailing newline.
 			final int charPos = (i == 0) ? offset : Math.min(offset + 1, text.length());
 			final int layoutLine = layout.getLineForOffset(charPos);
 			// Taken lazily from the current-line bounds. setTextSize resets it to 0.
 			if (lineHeight == 0) {
 				lineHeight = lineBounds.bottom - lineBounds.top;
 			}

 			// Extends the highlight over every wrapped row of the current logical line: from its
 			// first row to the row before the next line starts. The last line reaches the layout's
 			// bottom.
 			if (isFocused() && lineCursor.hours == i) {
 				int startLine = layout.getLineForOffset(charPos);
 				int endLine = layout.getLineForOffset((i + 1 < lineStarts.size()) ?
 					Math.min((Integer) lineStarts.get(i + 1) + 1, text.length()) :
 					text.length()) - 1;
 				endLine = Math.max(endLine, startLine);

 				lineBounds.top = getPaddingTop() + layout.getLineTop(startLine);
 				lineBounds.bottom = (i + 1 == lineStarts.size()) ?
 					getPaddingTop() + layout.getHeight() : 
 					getPaddingTop() + layout.getLineBottom(endLine);
 			
 			}

 			// Draw number
 			int number = firstLineNumber + i + 1;
 			if (showLineNumbers) {
 				// Centres the digits vertically. The row's midpoint is shifted by half of (ascent
 				// + descent), which is negative, so the glyphs sit on the midpoint.
 				float y = getPaddingTop() + (layout.getLineTop(layoutLine) + layout.getLineBottom(layoutLine)) / 2f;
 				y -= (linePaint.descent() + linePaint.ascent()) / 2f;
 				canvas.drawText(IntFormatter.format(number, ""), scrollView.getHScrollX() + gutterPadding - ScreenUtil.padding5 - lineNumberGap, y, linePaint);
 			}

 			// Stop below the visible area
 			if (layout.getLineTop(layoutLine) > scrollView.getScrollY() + scrollView.getHeight()) {
 				return;
 			}
 		}
 	}



 	/**
 	 * Indices of '\n' in [start, end), with both bounds clamped to the text. Null text gives an
 	 * empty list.
 	 */
 	public static ArrayList findNewlineIndices(CharSequence text, int start, int end) {
 		if (text == null) {
 			return new ArrayList();
 		}
 		ArrayList result = new ArrayList();
 		int length = text.length();
 		start = Math.max(0, start);
 		end = Math.min(length, end);
 		for (int i = start; i < end; i++) {
 			if (text.charAt(i) == '\n') {
 				result.add(i);
 			}
 		}
 		return result; // Returns ArrayList<Integer> with newline indexes
 	}

 	/**
 	 * Number of '\n' in [0, end). Null text gives 0.
 	 */
 	public static int countNewlines(int end, CharSequence text) {
 		if (text == null) {
 			return 0;
 		}

 		int length = text.length();
 		end = Math.min(length, end);
 		int start = 0;
 		start = Math.max(0, start);

 		int count = 0;
 		for (int i = start; i < end; i++) {
 			if (text.charAt(i) == '\n') {
 				count++;
 			}
 		}
 		return count;
 	}

 	public int visibleLineStart;

 	@Override
 	public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
 		super.onFocusChanged(focused, direction, previouslyFocusedRect);

 		if (!focused) {
 			if (getContext() instanceof Activity) {
 				ShareUtils.toggleKeyboard((Activity) getContext(), null, false);
 			}
 		}
 	}

 	@Override
 	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
 		if (changed) {
 			updatePadding();
 		}
 		super.onLayout(true, left, top, right, bottom);
 		if (layoutListener != null) {
 			// Saves scroll, relayouts, reschedules any pending refresh, then restores scroll, so a
 			// layout pass does not lose the position.
 			TextEditorActivity activity = (TextEditorActivity) layoutListener.owner;
 			MiEditor editor = (MiEditor) layoutListener.target;
 			activity.saveScrollPosition(editor);
 			activity.updateEditorLayout(editor);
 			if (activity.searchState != null) {
 				activity.scheduleMessage(200, 30, editor);
 			}
 			activity.loadScrollPosition(editor);
 		}
 	}

 	@Override
 	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
 		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
 	}

 	@Override
 	public final void onSelectionChanged(int selStart, int selEnd) {
 		super.onSelectionChanged(selStart, selEnd);
 		if (selectionListener != null) {
 			selectionListener.activity.scheduleMessage(400, 30, selectionListener.editor);
 		}

 	}

 	@Override
 	public final boolean onTouchEvent(MotionEvent event) {
 		try {
 			return super.onTouchEvent(event);
 		} catch (Throwable e) {
 			// Touch errors are logged and the event is reported as consumed.
 			AppLog.errorFormat("Editor", "TOUCH_EVENT", StringUtils2.messageOf(e));
 			return true;
 		}

 	}

 	public final void updateMinSize() {
 		Point screenSize = ScreenUtil.getScreenSize();
 		// Width is the screen minus two paddings; height is the screen minus eleven paddings.
 		setMinWidth(screenSize.x - ScreenUtil.padding10 * 2);
 		setMinHeight(screenSize.y - ScreenUtil.padding10 * 11);
 	}

 	// Wraps the selection in a tag: 1 = italic, 2 = underline, otherwise bold
 	public final boolean wrapSelectionWithTag(int style) {
 		Editable text = getEditable();
 		if (text != null) {
 			int selectionStart = getSelectionStart();
 			int selectionEnd = getSelectionEnd();
 			if (selectionStart >= 0 && selectionEnd >= selectionStart) {
 				String openTag = style != 1 ? style != 2 ? "[b]" : "[u]" : "[i]";
 				text.insert(selectionStart, openTag);
 				// The opening tag shifted the selection end, so the closing tag goes at
 				// selectionEnd plus its length. Selecting 2..5 for bold puts "[/b]" at 8.
 				text.insert(selectionEnd + openTag.length(), style != 1 ? style != 2 ? "[/b]" : "[/u]" : "[/i]");
 				return true;
 			}
 		}
 		return false;
 	}

 	public void setEditable(boolean edit) {
 		// When editing is disallowed, both this and setEnabled do nothing.
 		if (!editingAllowed) {
 			return;
 		}
 		editable = edit;

 		setEnabled(edit);
 		if (!edit) {
 			// Read-only mode shares one LinkMovement, created on first use.
 			if (getMovementMethod() == null || !(getMovementMethod() instanceof LinkMovement)) {
 				LinkMovement linkMovement = LinkMovement.instance;
 				if (linkMovement == null) {
 					linkMovement = new LinkMovement();
 					LinkMovement.instance = linkMovement;
 				}
 				super.setMovementMethod(linkMovement);
 			}
 		} else {
 			if (edit) {
 				if (getMovementMethod() == null || !(getMovementMethod() instanceof ArrowKeyMovementMethod)) {
 					super.setMovementMethod(ArrowKeyMovementMethod.getInstance());
 				}
 			}
 		}
 	}

 	@Override
 	public void setEnabled(boolean enabled) {

 		if (!editingAllowed) {
 			return;
 		}

 		// The view is interactive only when it is both editable and enabled.
 		final boolean enabled2 = editable && enabled;
 		// Uses the public API where available, else a method found by reflection. Reflection
 		// failures are ignored.
 		if (FeatureFlags.hasShowSoftInputOnFocus()) {
 			setShowSoftInputOnFocus(editable);
 		} else {
 			if (FeatureFlags.hasHiddenShowSoftInputOnFocus()) {
 				try {
 					Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
 					setShowSoftInputOnFocus.setAccessible(true);

 					setShowSoftInputOnFocus.invoke(this, editable);
 				} catch (Throwable e) {

 				}
 			} else {
 				if (FeatureFlags.sdkVersion() >= 15) {
 					try {
 						Method setShowSoftInputOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
 						setShowSoftInputOnFocus.setAccessible(true);
 						setShowSoftInputOnFocus.invoke(this, editable);
 					} catch (Throwable e) {

 					}
 				}
 			}
 		}

 		ViewUtils.applyEditable(this, editable);
 		if (editable) {

 			setClickable(enabled2);
 			setLongClickable(enabled2);
 			setFocusableInTouchMode(enabled2);
 			setFocusable(enabled);
 			setRawInputType(InputType.TYPE_CLASS_TEXT);
 		} else {
 			setRawInputType(InputType.TYPE_NULL);
 		}
 		// A null key listener blocks typing. The saved listener returns when the view is
 		// interactive.
 		setKeyListener(enabled2 ? savedKeyListener : null);
 		if (FeatureFlags.hasSuggestionSpans()) {
 			setCursorVisible(enabled);
 		}

 		if (enabled2) {
 			// Reattaches the watcher while keeping the existing history.
 			installHistoryWatcher(false);
 		}
 	}

 	public boolean applyingHistory;
 	public final synchronized void undo() {
 		try {
 			EditHistory history = editHistory;
 			EditAction item = null;
 			// index counts applied actions: step back, then revert that action.
 			if (history.index != 0) {
 				history.index = history.index - 1;
 				item = (EditAction) ((Vector) history.actions).get(history.index);
 			}
 			if (item == null) {
 				return;
 			}

 			int start = item.start;
 			CharSequence oldText = item.after;
 			Editable text = getText();
 			int oldLength = oldText != null ? oldText.length() : 0;
 			int end = start + oldLength;

 			applyingHistory = true;
 			// Actually replace the text
 			text.replace(start, end, item.before);
 			applyingHistory = false;
 			// Strip style spans

 			applyTextWithoutHistory(getText());
 			requestFocus();
 			CharSequence txt = item.before;
 			// Places the cursor after the restored text.
 			setSelection(txt != null ? start + txt.length() : start);
 			invalidate();
 		} catch (Throwable e) {
 			AppLog.errorFormat("Editor", "UNDO", StringUtils2.stackTraceOf(e));
 		}
 	}

 	public final synchronized void redo() {
 		try {
 			EditHistory history = editHistory;
 			EditAction item = null;
 			// index equal to size means there is nothing to redo. Otherwise it takes the action at
 			// index, then advances.
 			if (history.index != ((Vector) history.actions).size()) {
 				item = (EditAction) ((Vector) history.actions).get(history.index);
 				history.index++;
 			}
 			if (item == null) {
 				return;
 			}

 			int start = item.start;
 			CharSequence oldText = item.before;
 			int oldLength = oldText != null ? oldText.length() : 0;
 			int end = start + oldLength;

 			applyingHistory = true;
 			// Actually replace the text
 			getText().replace(start, end, item.after);
 			applyingHistory = false;
 			// Strip style spans
 			applyTextWithoutHistory(getText());
 			requestFocus();
 			CharSequence txt = item.after;
 			setSelection(txt != null ? start + txt.length() : start);
 			invalidate();
 		} catch (Throwable e) {
 			AppLog.errorFormat("Editor", "REDO", StringUtils2.stackTraceOf(e));
 		}
 	}

 	public final void installHistoryWatcher(boolean resetHistory) {
 		if (resetHistory) {
 			editHistory = new EditHistory(this);
 		}
 		if (historyWatcher == null) {
 			historyWatcher = new EditorTextWatcher(this);
 		}
 		try {
 			// SPAN_INCLUSIVE_INCLUSIVE with priority 100
 			getText().setSpan(historyWatcher, 0, getText().length(), 6553618);
 		} catch (Throwable e) {
 			AppLog.errorThrowableDefault(e);
 		}
 	}

 	/** Marks the current history position as the saved one, so no edits are pending. */
 	public final void markSaved() {
 		if (editHistory != null) {
 			editHistory.savedIndex = editHistory.index;
 		}
 	}

 	public final boolean hasPendingEdits() {
 		// There are unsaved edits when the history position differs from the saved position. No
 		// history means none.
 		return editHistory != null && editHistory.savedIndex != editHistory.index;
 	}

 	/**
 	 * Removes every CharacterStyle in the range except SuggestionSpans (where supported) and plain
 	 * UnderlineSpans. ErrorUnderlineSpans are removed. Errors are logged.
 	 */
 	public static void removeStyleSpans(Editable text, int start, int end) {
 		try {
 			CharacterStyle[] spans = text.getSpans(start, end, CharacterStyle.class);

 			for (CharacterStyle span : spans) {
 				if (FeatureFlags.hasSuggestionSpans() && span instanceof SuggestionSpan) {
 					continue;
 				} else if (span instanceof UnderlineSpan && !(span instanceof ErrorUnderlineSpan)) {
 					continue;
 				}

 				text.removeSpan(span);
 			}
 		} catch (Throwable e) {
 			AppLog.errorFormat("Editor", "RMV_SPANS", StringUtils2.stackTraceOf(e));
 		}

 	}

 	public final void updatePadding() {
 		int paddingLeft = verticalPadding;
 		if (showLineNumbers) {
 			// Sizes the gutter for the largest number, line count plus firstLineNumber. For 1234
 			// lines it measures "1234".
 			int lineNumber = lineNumberBase + firstLineNumber;
 			String lineNumberText = lineNumber + "";
 			paddingLeft += (int) linePaint.measureText(lineNumberText) + lineNumberGap;
 		}
 		// Padding is reset only when the gutter width or the wrap mode changes. Right padding
 		// applies only in wrap mode.
 		if (gutterPadding != paddingLeft || getPaddingRight() != (rightAligned ? verticalPadding : 0)) {
 			gutterPadding = paddingLeft;
 			setPadding(paddingLeft, verticalPadding, rightAligned ? verticalPadding : 0, verticalPadding);
 		}
 	}

 	public int lineNumberBase = 1;

 	@Override
 	public final void onConfigurationChanged(Configuration newConfig) {
 		super.onConfigurationChanged(newConfig);
 		updateMinSize();
 	}

 	@Override
 	public final void postInvalidate() {
 		if (!applyingSpans && System.currentTimeMillis() - lastDrawTime > 10) {
 			super.postInvalidate();
 		}
 	}

 	@Override
 	public final void postInvalidateOnAnimation() {
 		if (!applyingSpans && System.currentTimeMillis() - lastDrawTime > 10) {
 			super.postInvalidateOnAnimation();
 		}
 	}

 	@Override
 	public final boolean requestRectangleOnScreen(Rect rectangle) {
 		if (!FeatureFlags.allowsRectangleRequests()) {
 			// With the flag off, a caret with no selection never scrolls the view into place.
 			// Selections still do.
 			if (getSelectionStart() == getSelectionEnd()) {
 				return false;
 			}
 		}
 		return super.requestRectangleOnScreen(rectangle);
 	}

 	@Override
 	public final void setText(CharSequence text, TextView.BufferType type) {
 		// Counted before super.setText so that updatePadding sizes the gutter for the new text.
 		// "a\nb" gives 2.
 		lineNumberBase = countNewlines(text == null ? 0 : text.length(), text) + 1;
 		super.setText(text, type);
 		updatePadding();
 	}

 	@Override
 	public final void setTextSize(int unit, float size) {
 		super.setTextSize(unit, size);
 		// Line numbers use 70% of the text size. lineHeight is cleared so the next draw remeasures
 		// it.
 		linePaint.setTextSize((size * 0.7f));
 		lineHeight = 0;
 		updatePadding();
 	}

 	public void setOnPreDrawListener(ListenerMarker listener) {
 		this.preDrawListener = listener;
 	}

 	public void setWrap(boolean wrap) {
 		rightAligned = wrap;
 		setHorizontallyScrolling(!wrap);
 		updatePadding();
 	}

 	public void setOnZoomListener(Object zoomListener) {
 	}

 	public void setScrollView(MiScrollView scrollView) {
 		this.scrollView = scrollView;
 	}

 
 	/**
 	 * Ctrl+B (0), Ctrl+I (1) or Ctrl+U (2): the selection turns bold, italic or underlined.
 	 * False when nothing is selected.
 	 */
 	public final boolean applyShortcut(int kind) {
 		int start = Math.min(getSelectionStart(), getSelectionEnd());
 		int end = Math.max(getSelectionStart(), getSelectionEnd());
 		if (start < 0 || start == end) {
 			return false;
 		}
 		Object span = kind == 0 ? new StyleSpan(Typeface.BOLD) : kind == 1 ? new StyleSpan(Typeface.ITALIC) : new UnderlineSpan();
 		getText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
 		return true;
 	}

 	/** Removes the syntax highlighting from text, the underlines under links included. */
 	public final void clearHighlight(Editable text) {
 		removeStyleSpans(text, 0, text.length());
 		for (ErrorUnderlineSpan span : text.getSpans(0, text.length(), ErrorUnderlineSpan.class)) {
 			text.removeSpan(span);
 		}
 	}

 	/** Highlights the lines on screen again, at once. */
 	public final void highlight() {
 		((TextEditorActivity) getContext()).scheduleMessage(100, 0, this);
 	}

 }
