/*
 * Draws the caret, the selection handles and the edit popup of a code editor, and feeds hardware
 * keys and the soft keyboard into the editor's text. Key events arrive through dispatchKeyEvent,
 * onKeyShortcut, onKeyDown, onKeyMultiple and onKeyUp. Cut, copy, paste, undo and redo go to the
 * shared EditActionController. Other keys go to a TextKeyListener and then to KeyEditHelper, and
 * handleKeyEvent reports which of the two took the key. The selection is read from the input
 * connection's Selection2 and from the editor, while drawn positions live in cursorPoint and
 * SelectionHandles; onDraw rebuilds the handle rects each frame and then updates the system
 * gesture exclusion from them. Caret blinking is timed from blinkStartTime by a CursorBlinker
 * posted on the shared handler; attach, window focus and screen state changes pause and resume it.
 */
package libs;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.text.method.TextKeyListener;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.fenbemex.activities.CodeEditorActivity;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A focusable, long-clickable view that input methods edit, while the wrapped EditorView supplies
 * the text, layout, scrolling and selection setters.
 */
public final class EditorTextView extends View {

	/**
	 * One handler from AppContext that carries the blink, drag and layout runnables, so each can
	 * be removed before it is posted again.
	 */
	public final Handler handler;
	public final EditorView editor;
	/**
	 * The same view as editor.
	 */
	public final EditorView editorView, view;
	public final HandlerTask handlerTask;
	/**
	 * Its selection field is what hasSelection, the shortcuts and onCreateInputConnection read;
	 * reset writes -1 to both ends to mean no selection.
	 */
	public final EditorInputConnection inputConnection;
	/**
	 * Created on the first scheduleCursorBlink call with a collapsed caret; its stopped flag
	 * records that detach, window focus loss or screen off paused it.
	 */
	public CursorBlinker cursorBlinker;

	/**
	 * Shared by every instance through KeyEditHelper.instance, which the constructor fills only on
	 * first use.
	 */
	public final KeyEditHelper keyHelper;
	/**
	 * When null, the listener stage of handleKeyEvent is skipped, cut is refused and
	 * hasClipboardContent reports false.
	 */
	public TextKeyListener keyListener;
	public final ActivityHost host;
	/**
	 * Added to layout x coordinates to get view x coordinates, and removed again in selectWordAt
	 * to map a touch back to the layout.
	 */
	public int leftOffset;
	/**
	 * Added to layout y coordinates to get view y coordinates; onMeasure also uses it as a margin.
	 */
	public int padding;
	public int measureHeight;
	/**
	 * True only while the editor is in insert mode and setCursorFocused was given true; gates
	 * drawing of the caret handle and its exclusion rect.
	 */
	public boolean cursorVisible;
	/**
	 * Shared by all instances; speak calls it directly.
	 */
	public static TextToSpeech textToSpeech;
	/** Whether text to speech can be used; cleared when its engine fails to start. */
	public static boolean ttsAvailable = true;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; startDragScroll does nothing while
	 * it is set.
	 */
	public boolean touching;
	/**
	 * When set, the next onLayout posts layoutRunnable after 180 ms; onLayout and setCursorFocused
	 * clear it.
	 */
	public boolean layoutPending;
	/**
	 * onDraw shows the caret during the first 500 ms of each 1000 ms counted from this time, so
	 * resetting it makes the caret solid for half a second.
	 */
	public long blinkStartTime;
	/** The line a handle drag was last on; -1 when no drag has picked one yet. */
	public int lastDragLine = -1;
	/**
	 * View coordinates of the top left of the caret's line cell; (-1, -1) after reset.
	 */
	public final PointF cursorPoint = new PointF(-1, -1);
	/**
	 * The caret's point, under the name the scroll-into-view code reads it by.
	 */
	public final PointF lastTouchPoint = cursorPoint;
	/**
	 * Set while the selection's end (or start) handle is being moved, so the next scroll into
	 * view follows that end once; the scroll clears it.
	 */
	public boolean endDragging, startDragging;
	/**
	 * With neither drag flag set, whether the scroll into view follows the selection's end rather
	 * than its start.
	 */
	public boolean preferEndHandle;
	public final LayoutRunnable layoutRunnable;
	/**
	 * Posted 10 ms after startDragScroll and reads dragX and dragY.
	 */
	public final DelayedTask dragRunnable;
	/**
	 * Posted 3000 ms after a touch ends or after setCursorFocused shows a collapsed caret; any
	 * earlier post is removed first.
	 */
	public final DelayedTask hideHandleRunnable;
	public final SelectionHandles selectionHandles;
	public int measureWidth;
	public float dragX;
	public float dragY;
	public final EditorPopup popupWindow;
	public final Paint cursorPaint;
	/**
	 * Holds a single OwnerRef whose data is this view; undo and redo run only while countOwners
	 * finds that ref.
	 */
	public final OwnerRegistry ownerRegistry;
	public boolean configurationChanged;
	/**
	 * When false, there is no input connection, the text-changing shortcuts are ignored, no caret
	 * is drawn and the popup hides its primary and footer rows.
	 */
	public boolean editable = true;
	/**
	 * Only adds sentence capitalisation to the input type; the multi-line flag is set either way.
	 */
	public final boolean singleLine;
	/**
	 * Both flags are cleared at the start of every handleKeyEvent and set in place of passing TAB
	 * to the key listener.
	 */
	public boolean tabPending;
	public boolean shiftTabPending;
	public int mode;
	public boolean active;
	public boolean pending;
	public int selectedIndex = -1;

	/**
	 * Set when KeyEditHelper took the first press of a non-modifier key, so later repeats of that
	 * key still return -1 from handleKeyEvent; cleared on the next first press or on a
	 * non-modifier key up.
	 */
	public boolean keyHandled;
	public boolean pendingRedraw;
	public boolean softInputShown;
	public boolean updatePending;
	public float popupX, popupY;
	/**
	 * The popup is given the same controller, so its buttons act on this view.
	 */
	public final EditActionController controller;
	public static boolean showExtraButton = true;
	/**
	 * Receives every touch event unless the editor's scrollbarState is 2.
	 */
	public final GestureDetector gestureDetector;
	/**
	 * One density-independent pixel in pixels, for example 3 on a 3.0 density screen; the insert
	 * caret is twice this wide.
	 */
	public final float cursorWidth;
	public final OwnerRef ownerRef;

	/**
	 * Builds the helper objects, registers this view with its owner registry, keeps the editor
	 * under its three names and makes the view focusable in touch mode so it gets key events and
	 * can ask for an input method.
	 */
	public EditorTextView(EditorView editor, SelectionHandles selectionModel, ActivityHost host, boolean singleLine) {
		super(editor.getContext());
		handler = AppContext.getHandler();
		gestureDetector = new GestureDetector(getContext(), new TapListener(this, (byte) 0));
		cursorPaint = new Paint();
		keyListener = new TextKeyListener(TextKeyListener.Capitalize.NONE, false);
		dragRunnable = new DelayedTask(this, (byte) 0);
		hideHandleRunnable = new DelayedTask(this, (byte) 1);
		handlerTask = new HandlerTask(this, handler);
		layoutRunnable = new LayoutRunnable(this);
		controller = new EditActionController(this, (byte) 29);
		ownerRegistry = new OwnerRegistry();

		// Register this view as the data of the registry's single owner
		OwnerRef ref = ownerRegistry.owner;
		// If the registry already has an owner, its data must be empty or this view; data
		// belonging to another view throws IllegalStateException.
		if (ref != null) {
			EditorTextView existing = (EditorTextView) ref.data;
			if (existing != this) {
				if (existing != null) {
					throw new IllegalStateException("Owner " + ref + " already exists with data " + (EditorTextView) ref.data
							+ " but giving different data " + this);
				}
				ref.data = this;
			}
		} else {
			ref = new OwnerRef(ownerRegistry);
			ref.data = this;
			ownerRegistry.owner = ref;
		}
		ownerRef = ref;

		this.editor = editor;
		this.editorView = editor;
		this.view = editor;
		selectionHandles = selectionModel;
		this.host = host;
		this.singleLine = singleLine;

		// Created after editor is assigned because the connection takes the editor.
		inputConnection = new EditorInputConnection(this, getContext(), editor);
		setFocusable(true);
		setClickable(true);
		setLongClickable(true);
		setFocusableInTouchMode(true);
		// Makes sure onDraw runs, since the caret and handles are painted there.
		setWillNotDraw(false);

		// A single KeyEditHelper serves every editor view; the first construction creates it.
		KeyEditHelper helper = KeyEditHelper.instance;
		if (helper == null) {
			helper = new KeyEditHelper((byte) 13);
			KeyEditHelper.instance = helper;
		}
		keyHelper = helper;

		// Converted through the display metrics so the caret keeps the same physical width on
		// every density.
		cursorWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Dimens.getDisplayMetrics());

		popupWindow = new EditorPopup(getContext(), this);
		popupWindow.controller = this.controller;
		// The dismiss listener is attached once here; showPopup only moves and reshows the same
		// window.
		popupWindow.setOnDismissListener(new PopupDismissListener(this, (byte) 0));
	}

	/**
	 * Sets US English before every utterance; if that language has missing data or is not
	 * supported, it logs an error and says nothing, otherwise the message is queued after any
	 * speech already pending.
	 */
	public static void speak(java.lang.String message) {
		Locale langUS = Locale.US;
		int result = textToSpeech.setLanguage(langUS);
		if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
			Logger3.errorTagged("error", "This Language is not supported");
		} else {
			textToSpeech.speak(message, TextToSpeech.QUEUE_ADD, null);
		}
	}

	/**
	 * Reports false without a key listener or when either selection end is negative; otherwise
	 * asks the clipboard service, using the newer ClipboardManager or the legacy text one as
	 * FeatureFlags chooses.
	 */
	public final boolean hasClipboardContent() {
		if (keyListener == null) return false;
		Selection2 state = inputConnection.selection;
		if (state.start < 0 || state.end < 0) return false;

		if (FeatureFlags.hasNewClipboard()) {
			ClipboardManager cbm = (ClipboardManager) AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE);
			return cbm != null && cbm.hasPrimaryClip();
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE);
			return clipboard != null && clipboard.hasText();
		}
	}

	/**
	 * Returns -1 when the key was consumed, 1 when the key listener handled it,
	 * 2 when the key helper handled it and 0 when it was not handled.
	 */
	public final int handleKeyEvent(int keyCode, KeyEvent event, KeyEvent original) {
		// A disabled view returns 0 before the tab flags are touched, so they keep their earlier
		// values.
		if (!this.isEnabled()) return 0;

		tabPending = false;
		shiftTabPending = false;

		KeyEditHelper helper = keyHelper;

		// Only the first press of a non-modifier key resets keyHandled; repeats keep the outcome
		// of that first press.
		if (event.getRepeatCount() == 0 && !KeyEvent.isModifierKey(keyCode)) {
			keyHandled = false;
		}

		EditActionController ctrl = controller;
		EditorInputConnection input = inputConnection;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// Back first closes an open edit popup and consumes the key; with no popup it goes
				// on to the listeners.
				if (popupWindow.isShowing()) {
					ctrl.hidePopup(false);
					return -1;
				}
				break;
			}
			case KeyEvent.KEYCODE_ENTER: {
				// Ctrl+Enter sent as an editor action is consumed and makes no edit.
				if (KeyUtils.metaTag.isCtrl(event.getMetaState()) && (event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0) {
					return -1;
				}
				break;
			}
			case KeyEvent.KEYCODE_CUT: {
				// Cut needs text, a non-empty selection with a valid start and a key listener; a
				// collapsed selection such as 4..4 falls through to the listeners.
				if (KeyUtils.metaTag.isCtrl(event.getMetaState()) && editor.getText().length() > 0) {
					Selection2 selection = input.selection;
					int start = selection.start;
					int end = selection.end;
					if (start >= 0 && start != end && keyListener != null) {
						ctrl.cut();
						return -1;
					}
				}
				break;
			}
			case KeyEvent.KEYCODE_COPY: {
				if (KeyUtils.metaTag.isCtrl(event.getMetaState()) && editor.getText().length() > 0) {
					Selection2 selection = input.selection;
					int start = selection.start;
					int end = selection.end;
					if (start >= 0 && start != end) {
						ctrl.copy();
						return -1;
					}
				}
				break;
			}
			case KeyEvent.KEYCODE_PASTE: {
				// Paste needs Ctrl and clipboard content, and hasClipboardContent also needs a
				// valid selection.
				if (KeyUtils.metaTag.isCtrl(event.getMetaState()) && hasClipboardContent()) {
					ctrl.paste();
					return -1;
				}
				break;
			}
			default:
				break;
		}

		TextKeyListener listener = keyListener;
		if (listener != null && input != null) {
			boolean keyDownPending = true;

			// original is set only for ACTION_MULTIPLE events from onKeyMultiple; the listener
			// gets them through onKeyOther first, inside a batch edit so the input method sees a
			// single change.
			if (original != null) {
				boolean otherSupported = true;
				boolean handled = false;
				try {
					input.beginBatchEdit();
					handled = listener.onKeyOther(this, editor.getText(), original);
				} catch (AbstractMethodError e) {
					input.endBatchEdit();
					otherSupported = false;
				} catch (Throwable th) {
					// Any other failure closes the batch before rethrowing, so the connection's
					// batch depth stays balanced.
					input.endBatchEdit();
					throw th;
				}
				if (otherSupported) {
					input.endBatchEdit();
					if (handled) {
						return -1;
					}
					// onKeyOther ran but did not handle the key, so onKeyDown is skipped and the
					// event goes to KeyEditHelper.
					keyDownPending = false;
				}
			}

			if (keyDownPending) {
				// TAB never reaches the key listener; only the plain or shifted flag is recorded
				// for code that reads it.
				if (keyCode == KeyEvent.KEYCODE_TAB) {
					if (KeyUtils.metaTag.hasMetaFlag(event.getMetaState(), KeyEvent.META_SHIFT_ON)) {
						shiftTabPending = true;
					} else {
						tabPending = true;
					}
				} else {
					// The batch edit groups whatever the listener changes for this key into a
					// single update for the input method.
					input.beginBatchEdit();
					boolean dispatched = listener.onKeyDown(this, editor.getText(), keyCode, event);
					input.endBatchEdit();
					if (dispatched) {
						return 1;
					}
				}
			}
		}

		// The helper stage needs a layout, since KeyEditHelper moves within the laid-out text.
		if (helper != null && editor.getLayout() != null) {
			boolean fallBack = true;
			if (original != null) {
				try {
					EditableText text = editor.getText();
					int metaState = KeyEditHelper.getMetaState(text, original);
					int otherKeyCode = original.getKeyCode();
					boolean changed = false;
					// Replays the original key code repeatCount times and stops at the first press
					// the helper refuses; with a count of 3 where the third press fails, two edits
					// are made and -1 is returned.
					if (otherKeyCode != 0 && original.getAction() == KeyEvent.ACTION_MULTIPLE) {
						int repeatCount = original.getRepeatCount();
						int index = 0;
						while (index < repeatCount) {
							if (!KeyEditHelper.handleKey(editor, text, otherKeyCode, metaState, original)) {
								break;
							}
							changed = true;
							index++;
						}
						// Meta state is adjusted and reset once after the whole run, not after
						// each press.
						if (changed) {
							MetaKeyKeyListener.adjustMetaAfterKeypress(text);
							KeyEditHelper.resetMetaState(text);
						}
					}
					if (changed) {
						return -1;
					}
					// With original present and onKeyOther supported, the plain event is not tried
					// even when nothing changed.
					fallBack = false;
				} catch (AbstractMethodError e2) {
					// fall back to handling the plain key event
				}
			}
			if (fallBack && editor.getText() != null) {
				EditableText text = editor.getText();
				// The plain event uses the meta state KeyEditHelper reads from the text and the
				// event.
				boolean handled = KeyEditHelper.handleKey(editor, text, keyCode, KeyEditHelper.getMetaState(text, event), event);
				if (handled) {
					MetaKeyKeyListener.adjustMetaAfterKeypress(text);
					KeyEditHelper.resetMetaState(text);
				}
				if (handled) {
					// Only a first press marks keyHandled, so repeats of that key are later
					// reported as consumed.
					if (event.getRepeatCount() == 0 && !KeyEvent.isModifierKey(keyCode)) {
						keyHandled = true;
					}
					return 2;
				}
			}
		}

		// An unhandled key returns 0 unless an earlier first press of a non-modifier key set
		// keyHandled, in which case it is consumed with -1.
		if (!keyHandled || KeyEvent.isModifierKey(keyCode)) {
			return 0;
		}
		return -1;
	}

	/**
	 * Both ends must be valid and differ; their order does not matter, so 9..4 counts as a
	 * selection.
	 */
	public final boolean hasSelection() {
		Selection2 selection = inputConnection.selection;
		return selection.start >= 0 &&
				selection.end >= 0 &&
				selection.end != selection.start;
	}

	/**
	 * With a collapsed caret, restarts the blink clock and posts the blinker for 500 ms; otherwise
	 * it only cancels the blinker, which also stops the caret redraws.
	 */
	public final void scheduleCursorBlink() {
		if (hasCollapsedCursor()) {
			blinkStartTime = SystemClock.uptimeMillis();
			CursorBlinker runnable = cursorBlinker;
			if (runnable == null) {
				runnable = new CursorBlinker(this);
				cursorBlinker = runnable;
			}
			// Removing first keeps a single pending blink post however often this is called.
			handler.removeCallbacks(runnable);
			handler.postDelayed(cursorBlinker, 500L);
		} else {
			CursorBlinker runnable = cursorBlinker;
			if (runnable != null) {
				handler.removeCallbacks(runnable);
			}
		}
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		try {
			// Shortcut key-downs are caught here, before normal dispatch, so they act even when
			// focus handling would route the key elsewhere.
			if (event.getAction() == KeyEvent.ACTION_DOWN && KeyUtils.metaTag.isShortcutEvent(event)) {
				int keyCode = event.getKeyCode();
				switch (keyCode) {
					case KeyEvent.KEYCODE_Z: {
						// Undo needs editing allowed, no Shift, and this view's owner ref present
						// in the registry.
						OwnerRef[] refs = new OwnerRef[]{ownerRef};
						if (editable && !KeyUtils.metaTag.hasMetaFlag(event.getMetaState(), KeyEvent.META_SHIFT_ON)
								&& ownerRegistry.countOwners(refs) > 0) {
							controller.undo();
							return true;
						}
						break;
					}
					// The letter shortcut and the dedicated platform key take the same path.
					case KeyEvent.KEYCODE_X:
					case KeyEvent.KEYCODE_CUT: {
						if (editable && editor.getText().length() > 0) {
							Selection2 selection = inputConnection.selection;
							int start = selection.start;
							int end = selection.end;
							if (start >= 0 && start != end && keyListener != null) {
								controller.cut();
								return true;
							}
						}
						break;
					}
					case KeyEvent.KEYCODE_V:
					case KeyEvent.KEYCODE_PASTE: {
						if (editable && hasClipboardContent()) {
							controller.paste();
							return true;
						}
						break;
					}
					case KeyEvent.KEYCODE_C:
					case KeyEvent.KEYCODE_COPY: {
						// Copy works even when the view is not editable, since it leaves the text
						// unchanged.
						if (editor.getText().length() > 0) {
							Selection2 selection = inputConnection.selection;
							int start = selection.start;
							int end = selection.end;
							if (start >= 0 && start != end) {
								controller.copy();
								return true;
							}
						}
						break;
					}
					default:
						break;
				}
			}
		} catch (Throwable th) {
			// Failures are logged and the event still goes on to the default dispatch.
			Logger3.errorFormat("Keys", "KEYS", StringUtils.stackTrace(th));
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Selects the word under touchX on the given line and puts the start and end handles at its
	 * edges; it returns false for an empty line, when no boundaries are found, or when the range
	 * holds only whitespace.
	 */
	public final boolean selectWordAt(int line, float touchX) {
		SelectionHandles handles = selectionHandles;
		// Resets selectMode before anything else, even if no word is found.
		handles.selectMode = 0;
		int offsetX = this.leftOffset;

		EditorLayout layout = editor.getLayout();
		// Removes the view's left offset so the touch is in layout coordinates.
		float localX = touchX - offsetX;
		BreakIterator breaker = layout.wordIterator;

		java.lang.Object[] result = null;

		if (layout.text != null) {
			java.lang.String lineText = layout.getLineText(line, null);
			if (lineText.length() != 0) {
				int targetIndex = layout.getOffsetForX(line, localX);
				int lineStart = layout.getLineStart(line);
				breaker.setText(lineText);
				// Clamped to the last character so following() always gets an index inside the
				// line; a touch past the line end maps to length minus 1.
				int range = lineText.length() - 1;
				// For example, with word boundaries at 4 and 9 in "int count = 0;" and a touch at
				// index 6, following gives 9 and previous gives 4, which selects "count".
				int nextBoundary = breaker.following(AppContext.clamp(targetIndex - lineStart, 0, range));
				int prevBoundary = breaker.previous();
				if (prevBoundary != -1 && nextBoundary != -1 && prevBoundary != nextBoundary) {
					java.lang.String wordText = lineText.substring(prevBoundary, nextBoundary);
					// A range of only spaces is rejected, so a tap in the gap between words
					// selects nothing.
					if (wordText.trim().length() != 0) {
						float startX = layout.getXForOffsetInLine(line, prevBoundary + lineStart);
						float endX = layout.getXForOffsetInLine(line, lineStart + nextBoundary);
						// Min and max keep the start handle left of the end handle whatever order
						// the layout returns the x values in; both get the left offset back.
						result = new java.lang.Object[]{
								Math.min(startX, endX) + offsetX,
								Math.max(startX, endX) + offsetX,
								prevBoundary + lineStart,
								nextBoundary + lineStart
						};
					}
				}
			}
		}

		if (result == null) {
			return false;
		}

		// Both handles sit at the top of the line in view coordinates; padding converts the layout
		// y value.
		float lineTop = editor.getLayout().lineYPosition(line) + padding;
		handles.startHandle.set(((Float) result[0]).floatValue(), lineTop);
		handles.endHandle.set(((Float) result[1]).floatValue(), lineTop);
		// The caret is moved to the word start first, then the selection is stretched to the word
		// end.
		editor.setSelectionAndInvalidate((Integer) result[2]);
		editor.getText().selectOffsets((Integer) result[2], (Integer) result[3], false);
		return true;
	}

	/**
	 * Puts the caret and its handle at the layout point (x, y), the top left of the caret's line
	 * cell, and with showPopup shows the edit popup there.
	 */
	public final void showCursorHandleAt(float x, float y, boolean showPopup) {
		cursorPoint.set(x + leftOffset, y + padding);
		// The caret handle hangs one raw line height below the caret's top so it sits under the
		// line.
		selectionHandles.setHandle(cursorPoint.x, cursorPoint.y + editor.getLayout().lineHeightRaw, 2);
		blinkStartTime = SystemClock.uptimeMillis();
		if (showPopup) {
			// x stays in layout coordinates because showPopup adds leftOffset itself, while y is
			// already a view coordinate.
			showPopup(x, cursorPoint.y, false);
		}
		invalidate();
	}

	/**
	 * Scrolls the editor so the line and column of the selection end are in view; with
	 * restartBlink the caret shows solid from now on, as it does while a handle is dragged.
	 */
	public final void scrollToCursor(boolean restartBlink) {
		EditorView view = editor;
		TextLayout layout = view.getLayout();
		int offset = view.getSelectionEnd();
		if (layout != null && offset >= 0) {
			PointF point = layout.getPointForOffset(offset);
			float lineHeight = layout.getLineHeight();
			float y = point.y + padding;
			int top = view.getScrollY();
			// A line above the viewport is scrolled to the top; one below is scrolled so its
			// bottom meets the bottom edge, for example y 1200, line height 40 and height 800
			// gives a scroll of 440.
			if (y < top) {
				view.scrollTo(view.getScrollX(), (int) y);
			} else if (y + lineHeight > top + view.getHeight()) {
				view.scrollTo(view.getScrollX(), (int) (y + lineHeight - view.getHeight()));
			}
			float x = point.x + leftOffset;
			int left = view.hScroller.getScrollX();
			// Horizontal scrolling uses hScroller; going left is clamped at 0, and going right
			// leaves the caret padding pixels inside the right edge.
			if (x < left) {
				view.hScroller.scrollTo(Math.max(0, (int) x - leftOffset), view.hScroller.getScrollY());
			} else if (x > left + view.getWidth()) {
				view.hScroller.scrollTo((int) x - view.getWidth() + padding, view.hScroller.getScrollY());
			}
		}
		if (restartBlink) {
			blinkStartTime = SystemClock.uptimeMillis();
		}
		invalidate();
	}

	/**
	 * Posts dragRunnable 10 ms ahead with the given point, replacing any pending post; it does
	 * nothing while a finger is down, before layout is ready, while the popup shows or without a
	 * selection.
	 */
	public final void startDragScroll(float x, float y) {
		if (touching) return;
		handler.removeCallbacks(dragRunnable);
		EditorLayout layout = editor.layout;
		if (layout == null || layout.needsRelayout || popupWindow.isShowing() || !hasSelection()) {
			return;
		}
		dragX = x;
		dragY = y;
		handler.postDelayed(dragRunnable, 10L);
	}

	/**
	 * Clears the caret handle (2) and both selection handles (1 and 3), the caret point and the
	 * selection, then hides the popup and the keyboard and refreshes the gesture exclusion.
	 */
	public final void reset() {
		SelectionHandles handles = selectionHandles;
		handles.setHandle(-1, -1, 2);
		handles.setHandle(-1, -1, 1);
		handles.setHandle(-1, -1, 3);

		cursorPoint.set(-1, -1);

		EditorInputConnection input = inputConnection;
		Selection2 selection = input.selection;
		selection.start = -1;
		selection.end = -1;

		editor.invalidate();
		controller.hidePopup(false);
		input.hideKeyboard();
		updateGestureExclusion();
	}

	@Override
	public final void getFocusedRect(Rect outRect) {
		int selectionEnd;
		Selection2 selection = inputConnection.selection;
		selectionEnd = selection.end;
		// With no selection end, the framework's default rect is used.
		if (selectionEnd < 0) {
			super.getFocusedRect(outRect);
			return;
		}

		int selectionStart = selection.start;
		// A forward range spans from the top of its first line to the bottom of its last line;
		// across several lines only the x span between the two ends is used, not the full width.
		if (selectionStart >= 0 && selectionStart < selectionEnd) {
			int lineStart = editor.getLayout().lineOfOffset(selectionStart);
			int lineEnd = editor.getLayout().lineOfOffset(selectionEnd);
			outRect.top = (int) editor.getLayout().lineYPosition(lineStart);

			EditorLayout layout = editor.getLayout();
			float lineYPosition = layout.lineYPosition(lineEnd);
			float lineHeight = layout.getLineHeight();
			// The bottom is rounded up, for example a line at y 120 with height 40 gives 160.
			outRect.bottom = (int) (float) Math.ceil((double) lineYPosition + lineHeight);

			if (lineStart == lineEnd) {
				outRect.left = (int) editor.getLayout().getXForOffsetInLine(lineStart, selectionStart);
				outRect.right = (int) editor.getLayout().getXForOffsetInLine(lineStart, selectionEnd);
			} else {
				float startX = editor.getLayout().getXForOffsetInLine(lineStart, selectionStart);
				float endX = editor.getLayout().getXForOffsetInLine(lineEnd, selectionEnd);
				outRect.left = (int) Math.min(startX, endX);
				outRect.right = (int) Math.max(startX, endX);
			}
		} else {
			// A collapsed or reversed selection reports a box 4 pixels wide around the x of its
			// end.
			int line = editor.getLayout().lineOfOffset(selectionEnd);
			outRect.top = (int) editor.getLayout().lineYPosition(line);

			EditorLayout layout = editor.getLayout();
			outRect.bottom = (int) (float) Math.ceil((double) layout.lineYPosition(line) + layout.getLineHeight());

			layout = editor.getLayout();
			outRect.bottom = (int) (float) Math.ceil((double) layout.lineYPosition(line) + layout.getLineHeight());

			int x = (int) editor.getLayout().getXForOffsetInLine(line, selectionEnd);
			outRect.left = x - 2;
			outRect.right = x + 2;
		}

		// Converts from layout to view coordinates, then stretches the bottom by the handles'
		// extraHeight so a handle below the line stays in view.
		outRect.offset(leftOffset, padding);
		outRect.bottom += selectionHandles.extraHeight;
	}

	/**
	 * True only when the view is editable, the editor is enabled, this view has focus, and both
	 * selection ends are valid and equal.
	 */
	public final boolean hasCollapsedCursor() {
		if (!editable || !editor.isEnabled() || !this.isFocused()) {
			return false;
		}
		int start = editor.getSelectionStart();
		if (start < 0) return false;
		int end = editor.getSelectionEnd();
		return end >= 0 && start == end;
	}

	@Override
	public final boolean hasOnClickListeners() {
		return false;
	}

	/**
	 * Shows the caret handle only in insert mode; a collapsed caret gets its handle hidden again
	 * after 3000 ms. layoutRunnable runs at once, and clearing layoutPending keeps onLayout from
	 * posting it again.
	 */
	public final void setCursorFocused(boolean cursorFocused) {
		boolean shouldShow = editor.props.insertMode && cursorFocused;
		cursorVisible = shouldShow;
		if (shouldShow && !hasSelection() && hasCollapsedCursor()) {
			Runnable runnable = hideHandleRunnable;
			removeCallbacks(runnable);
			postDelayed(runnable, 3000L);
		}
		invalidate();
		scheduleCursorBlink();
		layoutRunnable.run();
		layoutPending = false;
	}

	public final void showPopup(float localX, float localY, boolean showAbove) {
		EditorPopup popup = popupWindow;
		Point screenPos;

		// A showing popup is dismissed so it can be moved.
		if (popup.isShowing()) {
			popup.dismiss();
		}

		// The content view is detached from any old parent, since an Android view can have only
		// one parent when the popup adds it again.
		View cachedContent = popup.getContentView();
		if (cachedContent != null) {
			ViewParent parent = cachedContent.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(cachedContent);
			}
		}

		final int[] location = new int[2];
		this.getLocationOnScreen(location);
		int lineHeight = (int) editor.getLayout().getLineHeight();
		int threshold = lineHeight * 2;

		// Near the top, within two line heights, the popup goes below the line; otherwise it goes
		// nine padding5 steps above. For example, line height 40 and localY 30 without showAbove
		// gives 30 + 80 + padding5.
		float popupY = localY < threshold ? (showAbove ? (threshold / 2f) : threshold) + Dimens.padding5 + localY : localY - Dimens.padding5 * 9;
		// Aligned padding10 left of the caret and clamped so it never starts left of the screen.
		int screenX = (int) Math.max(0, (location[0] + localX + leftOffset - Dimens.padding10));
		int screenY = location[1] + (int) popupY;
		screenPos = new Point(screenX, screenY);

		boolean showPrimary = editable;
		ArrayList<View> extraViews = popup.extraViews;
		popup.showAbove = showAbove;

		View primaryRow = popup.primaryRow;
		if (!showPrimary) {
			primaryRow.setVisibility(GONE);
			popup.footerRow.setVisibility(GONE);
		} else {
			primaryRow.setVisibility(VISIBLE);
			popup.footerRow.setVisibility(VISIBLE);
		}

		// showAbove hides every button row and extra view; the footer keeps whatever the editable
		// check set.
		if (showAbove) {
			popup.primaryRow.setVisibility(GONE);
			popup.secondaryRow.setVisibility(GONE);
			popup.buttonRowA.setVisibility(GONE);
			popup.buttonRowB.setVisibility(GONE);
			popup.buttonRowC.setVisibility(GONE);

			int size = extraViews.size();
			for (int idx = 0; idx < size; idx++) {
				View extra = extraViews.get(idx);
				extra.setVisibility(GONE);
			}
		} else {
			if (showPrimary) {
				popup.primaryRow.setVisibility(VISIBLE);
			}

			popup.secondaryRow.setVisibility(VISIBLE);
			popup.buttonRowA.setVisibility(VISIBLE);
			popup.buttonRowB.setVisibility(VISIBLE);
			popup.buttonRowC.setVisibility(VISIBLE);

			int size = extraViews.size();
			for (int idx = 0; idx < size; idx++) {
				View extra = extraViews.get(idx);
				extra.setVisibility(VISIBLE);
			}
		}

		// Checked last so it overrides the row B visibility set above.
		if (!showExtraButton) {
			popup.buttonRowB.setVisibility(GONE);
		}

		EditorTextView owner = this;
		try {
			// A failure to show the window is logged and ignored.
			popup.showAtLocation(owner, Gravity.NO_GRAVITY, screenPos.x, screenPos.y);
		} catch (Throwable th) {
			java.lang.String message = StringUtils.message(th);
			Logger3.errorTagged("Keys", message);
		}
	}

	/**
	 * Only where FeatureFlags allows gesture exclusion: with a selection it excludes the non-empty
	 * start and end handle rects, otherwise the caret handle rect when visible; an empty list
	 * clears earlier exclusions.
	 */
	public final void updateGestureExclusion() {
		if (!FeatureFlags.hasGestureExclusion()) {
			return;
		}

		ArrayList<Rect> rects = new ArrayList<>();
		SelectionHandles handles = selectionHandles;
		if (hasSelection()) {
			Rect startRect = handles.startRect;
			Rect endRect = handles.endRect;
			if (!startRect.isEmpty()) {
				rects.add(new Rect(handles.startRect));
			}
			if (!endRect.isEmpty()) {
				rects.add(new Rect(endRect));
			}
		} else if (cursorVisible && !handles.cursorRect.isEmpty()) {
			rects.add(new Rect(handles.cursorRect));
		}
		this.setSystemGestureExclusionRects(rects);
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		CursorBlinker blinker = cursorBlinker;
		if (blinker != null) {
			blinker.stopped = false;
			scheduleCursorBlink();
		}
	}

	@Override
	public final boolean onCheckIsTextEditor() {
		return editable;
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configurationChanged = true;
	}

	@Override
	public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// A read-only view gets no input connection, so no soft keyboard can edit it.
		if (!editable) return null;

		int baseType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		outAttrs.inputType = baseType;
		if (singleLine) {
			outAttrs.inputType = baseType | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
		}

		// No fullscreen or extract UI and no enter action, so Enter reaches the editor as a
		// newline key.
		int imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		outAttrs.imeOptions = imeOptions;

		EditorInputConnection connection = this.inputConnection;
		Selection2 selection = connection.selection;
		// The input method starts from the connection's own selection; -1 means none.
		outAttrs.initialSelStart = selection.start;
		outAttrs.initialSelEnd = selection.end;
		outAttrs.initialCapsMode = connection.getCursorCapsMode(0);

		return connection;
	}

	@Override
	public final void onDetachedFromWindow() {
		CursorBlinker blinker = cursorBlinker;
		// Stops a pending blink on its owner's handler; stopped keeps this from running twice and
		// lets attach restart it.
		if (blinker != null && !blinker.stopped) {
			EditorTextView view = (EditorTextView) blinker.owner;
			Handler blinkHandler = view.handler;
			blinkHandler.removeCallbacks(blinker);
			blinker.stopped = true;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		EditorView view = editor;
		EditableText text = view.getText();
		// Nothing is drawn without text or while the layout waits for a relayout.
		if (text == null) return;

		EditorLayout layout = view.getLayout();
		if (layout.needsRelayout) return;

		SelectionHandles handles = selectionHandles;
		Rect startRect = handles.startRect;
		Rect endRect = handles.endRect;
		Rect cursorRect = handles.cursorRect;

		// All three rects are zeroed each frame, so only handles drawn in this pass count for
		// gesture exclusion.
		startRect.set(0, 0, 0, 0);
		endRect.set(0, 0, 0, 0);
		cursorRect.set(0, 0, 0, 0);

		// Selection handles are drawn unless the popup was shown in showAbove mode; otherwise the
		// caret path runs.
		if (hasSelection() && !popupWindow.showAbove) {
			handles.drawHandle(canvas, 1, view.getLayout().lineHeightRaw);
			handles.drawHandle(canvas, 3, view.getLayout().lineHeightRaw);
		} else {
			if (editable) {
				PointF touchPoint = cursorPoint;
				int hScrollX = view.getHScrollX();
				// A caret scrolled left past the visible text start, beyond the padding, is not
				// drawn.
				if (touchPoint.x >= hScrollX + leftOffset - padding && hasCollapsedCursor()) {
					if (cursorVisible) {
						float xPos = touchPoint.x;
						float yPos = touchPoint.y;
						float lineHeight = view.getLayout().lineHeightRaw;

						handles.setHandle(xPos, yPos + lineHeight, 2);
						handles.drawHandle(canvas, 2, lineHeight);
					}

					if (editable && view.isEnabled()) {
						long elapsedTime = SystemClock.uptimeMillis() - blinkStartTime;
						// For example, 1250 ms after blinkStartTime gives 250 and the caret shows,
						// while 1700 ms gives 700 and it is hidden.
						if (elapsedTime % 1000L < 500L) {
							boolean isInsertMode = view.props.insertMode;
							float xPos = touchPoint.x;
							Paint paint = cursorPaint;
							float width = cursorWidth;
							// Insert mode draws a vertical bar 2 × cursorWidth wide and one raw
							// line tall; otherwise it draws a bar along the line bottom, one digit
							// wide plus cursorWidth to the right and 2 × cursorWidth tall.
							if (isInsertMode) {
								float yPos = touchPoint.y;
								canvas.drawRect(xPos - width, yPos, xPos + width, yPos + view.getLayout().lineHeightRaw, paint);
							} else {
								canvas.drawRect(xPos, touchPoint.y + view.getLayout().lineHeightRaw - width, touchPoint.x + view.getLayout().digitWidth + width, touchPoint.y + view.getLayout().lineHeightRaw + width, paint);
							}
						}
					}
				}
			}
		}

		// Called after drawHandle filled the rects for this frame.
		updateGestureExclusion();
	}

	@Override
	public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

		EditorInputConnection connection = this.inputConnection;
		// An open batch edit is dropped when focus changes: depth goes to 0 and the undo filter
		// stops merging and clears its pending undo, so the next edit starts a new undo step.
		if (connection.batchDepth != 0) {
			connection.batchDepth = 0;
			UndoInputFilter undo = connection.undoFilter;
			undo.allowMerge = false;
			undo.pendingUndo = false;
		}

		if (!focused) {
			controller.hidePopup(false);
			connection.hideKeyboard();
		}

		// Losing focus makes hasCollapsedCursor false, so this cancels the blinker.
		scheduleCursorBlink();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dispatched = false;
		try {
			ActivityHost activityHost = this.host;
			// The host gets the key first, then handleKeyEvent, where any non-zero result, -1
			// included, counts as handled, then the default handling.
			dispatched = activityHost != null && activityHost.onKeyDown(keyCode, event);
			if (!dispatched) {
				int keyState = handleKeyEvent(keyCode, event, null);
				if (keyState != 0) {
					dispatched = true;
				}
			}
			if (!dispatched) {
				dispatched = super.onKeyDown(keyCode, event);
			}
		} catch (Throwable error) {
			// errors while handling a key report it as not handled
			return false;
		}
		return dispatched;
	}

	@Override
	public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		// The event is handled as a single key-down, with the original passed along for the
		// ACTION_MULTIPLE path.
		KeyEvent singleEvent = KeyEvent.changeAction(event, KeyEvent.ACTION_DOWN);
		int result = handleKeyEvent(keyCode, singleEvent, event);
		if (result == 0) return super.onKeyMultiple(keyCode, repeatCount, event);
		if (result == -1) return true;

		--repeatCount;
		KeyEvent upEvent = KeyEvent.changeAction(event, KeyEvent.ACTION_UP);

		EditorView view = editor;
		// Result 1 finishes the press with a key-up and repeats down and up pairs for the
		// remaining count; result 2 repeats the helper press instead.
		if (result == 1) {
			keyListener.onKeyUp(this, view.getText(), keyCode, upEvent);
			while (--repeatCount > 0) {
				keyListener.onKeyDown(this, view.getText(), keyCode, singleEvent);
				keyListener.onKeyUp(this, view.getText(), keyCode, upEvent);
			}
		} else if (result == 2 && view.getText() != null) {
			while (--repeatCount > 0) {
				EditableText text = view.getText();
				int metaState = KeyEditHelper.getMetaState(text, singleEvent);
				if (KeyEditHelper.handleKey(view, text, keyCode, metaState, singleEvent)) {
					MetaKeyKeyListener.adjustMetaAfterKeypress(text);
					KeyEditHelper.resetMetaState(text);
				}
			}
		}

		return true;
	}

	@Override
	public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Back or Escape with a selection is caught before the input method sees it: the down is
		// tracked and consumed, and a tracked, uncanceled up collapses the selection to its end.
		boolean isBackKey = (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE);
		if (isBackKey && hasSelection()) {
			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				KeyEvent.DispatcherState dispatcher = getKeyDispatcherState();
				if (dispatcher != null) {
					dispatcher.startTracking(event, this);
				}
				return true;
			}
			if (action == KeyEvent.ACTION_UP) {
				KeyEvent.DispatcherState dispatcher = getKeyDispatcherState();
				if (dispatcher != null) {
					dispatcher.handleUpEvent(event);
				}
				boolean shouldCollapse = event.isTracking() && !event.isCanceled();
				if (shouldCollapse) {
					EditorView view = editor;
					view.setSelectionAndInvalidate(view.getSelectionEnd());
					return true;
				}
			}
		}

		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public final boolean onKeyShortcut(int keyCode, KeyEvent event) {
		// Ctrl shortcuts except Ctrl+Shift+Z: A selects all, C copies, and V, X and Z act only
		// when editable.
		if (KeyUtils.metaTag.hasMetaFlag(event.getMetaState(), KeyEvent.META_CTRL_ON)
				&& !(keyCode == KeyEvent.KEYCODE_Z && KeyUtils.metaTag.hasMetaFlag(event.getMetaState(), KeyEvent.META_SHIFT_ON))) {
			if (keyCode == KeyEvent.KEYCODE_A) {
				// Select all goes through the controller's payload, which is cast to this view
				// type.
				EditableText text = ((EditorTextView) controller.payload).editor.getText();
				try {
					text.selectOffsets(0, text.length(), false);
				} catch (Throwable error) {
					// selection failures are ignored
				}
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_C) {
				controller.copy();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_V) {
				if (editable) {
					controller.paste();
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_X) {
				if (editable) {
					controller.cut();
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_Z) {
				if (editable && ownerRegistry.countOwners(new OwnerRef[]{ownerRef}) > 0) {
					controller.undo();
					return true;
				}
			}
		} else if (KeyUtils.metaTag.hasMetaFlag(event.getMetaState(), KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON)) {
			if (keyCode == KeyEvent.KEYCODE_V) {
				if (editable) {
					controller.paste();
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_Z) {
				if (editable) {
					OwnerRef[] refs = new OwnerRef[]{ownerRef};
					// Counts matches by calling indexOf again from one past the last match;
					// matches at 0 and 3 give a count of 2, then -1 ends the loop.
					ArrayList owners = ownerRegistry.owners;
					int count = 0;
					int start = 0;
					while (true) {
						int index = OwnerRegistry.indexOf(owners, refs, start);
						if (index < 0) break;
						count++;
						start = index + 1;
					}
					if (count > 0) {
						controller.redo();
						return true;
					}
				}
			}
		}

		return super.onKeyShortcut(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		ActivityHost activityHost = this.host;
		if (activityHost != null) {
			// The host's payload is cast to CodeEditorActivity, so this path needs that activity.
			CodeEditorActivity activity = (CodeEditorActivity) activityHost.payload;
			EditorView editor = activity.currentEditor;
			// Back is tried in order: show a hidden root container, leave search, dismiss the
			// lifecycle dialog, then go home and ask before closing an editor with changes; with
			// no changes, the key goes on to normal handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (activity.rootContainer.getVisibility() != View.VISIBLE) {
					activity.rootContainer.setVisibility(View.VISIBLE);
					return true;
				}
				if (activity.searchMode) {
					activity.resetSearch(editor);
					return true;
				}
				Refresher2 refresher = activity.lifecycleHelper;
				if (refresher != null && refresher.isShowing()) {
					activity.lifecycleHelper.dismiss();
					return true;
				}
				activity.openHome();
				if (editor.hasChanges()) {
					activity.confirmClose(editor, StringRes.save);
					return true;
				}
			}
		}

		if (!this.isEnabled()) {
			return super.onKeyUp(keyCode, event);
		}

		if (!KeyEvent.isModifierKey(keyCode)) {
			// Releasing a non-modifier key clears keyHandled so the next press starts fresh.
			keyHandled = false;
		}

		EditorInputConnection input = inputConnection;
		EditorView textView = editor;

		// A confirm press on the D-pad center shows the keyboard when text, layout, key helper and
		// editing are all available.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (KeyUtils.isConfirmKey(event) && keyHelper != null && textView.getText() != null && textView.getLayout() != null && editable) {
				input.showKeyboard();
			}
			return super.onKeyUp(keyCode, event);
		}

		if (keyCode == KeyEvent.KEYCODE_ENTER && KeyUtils.isConfirmKey(event)) {
			// An editor-action Enter moves focus to the next view below; if that view refuses
			// focus an error is reported and false returned, and with no next view the keyboard is
			// hidden.
			if ((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0) {
				View nextField = focusSearch(View.FOCUS_DOWN);
				if (nextField != null) {
					if (!nextField.requestFocus(View.FOCUS_DOWN)) {
						Errors.stateError("focus search returned a view that wasn't able to take focus!");
						return false;
					}
					super.onKeyUp(keyCode, event);
					return true;
				}
				if ((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0) {
					input.hideKeyboard();
				}
			}
			return super.onKeyUp(keyCode, event);
		}

		TextKeyListener listener = keyListener;
		// The key listener sees the key-up so its meta state follows the release.
		if (listener != null && listener.onKeyUp(this, textView.getText(), keyCode, event)) {
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a pending request posts layoutRunnable; removing it first means a burst of layouts
		// runs it once, 180 ms after the last.
		if (!layoutPending) return;

		Handler layoutHandler = handler;
		LayoutRunnable runnable = layoutRunnable;
		layoutHandler.removeCallbacks(runnable);
		layoutHandler.postDelayed(runnable, 180L);
		layoutPending = false;
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		measureHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

		EditorView view = editor;
		boolean measurementHandled = false;

		if (view.getText() != null) {
			try {
				if (measureWidth > 0) {
					EditorLayout layout = view.getLayout();
					boolean isWrapped = layout.wrapped;
					// A wrapped layout that is not dirty and has no lines is wrapped to the width
					// left after the offset and padding, for example 1080 − 100 − 20 = 960.
					if (isWrapped && !layout.dirty && (layout.lineCount == 0 || isWrapped && (isWrapped ? layout.text : null) != layout.text)) {
						int wrapWidth = (measureWidth - leftOffset) - padding;
						view.getLayout().wrapLines(view.dataStream, wrapWidth, false);
						measurementHandled = true;
					}
				}

				if (!measurementHandled) {
					// Otherwise the width grows to fit the longest line plus the left offset, with
					// two paddings more unless word wrap is on.
					int candidateWidth = leftOffset + (int) view.getLayout().getMaxLineWidth();
					candidateWidth = Math.max(measureWidth, candidateWidth + (view.props.wordWrap ? 0 : padding * 2));
					measureWidth = candidateWidth;

					EditorLayout layout = view.getLayout();
					int lineYPosition = (int) layout.lineYPosition(layout.getLineCount());
					// The height covers all lines plus one more line and padding; for example
					// lines ending at 2000, padding 20, line height 40 and a given 800 gives 2020
					// + 40 + 20 = 2080.
					measureHeight = Math.max(measureHeight, padding + lineYPosition) + (int) view.getLayout().getLineHeight() + padding;
				}
			} catch (Throwable error) {
				// A measuring failure is logged, and whatever sizes were set before it are used.
				java.lang.String message = StringUtils.message(error);
				Logger3.debugFormat("Keys", "KEYS", message);
			}
		}

		setMeasuredDimension(measureWidth, measureHeight);
	}

	@Override
	public final void onScreenStateChanged(int screenState) {
		// Screen off stops the blinker; screen on restarts it only if one exists; other states do
		// nothing.
		if (screenState != SCREEN_STATE_OFF) {
			if (screenState == SCREEN_STATE_ON) {
				CursorBlinker blinker = cursorBlinker;
				if (blinker != null) {
					blinker.stopped = false;
					scheduleCursorBlink();
					return;
				}
			}
			return;
		}
		CursorBlinker blinker = cursorBlinker;
		if (blinker != null && !blinker.stopped) {
			EditorTextView view = (EditorTextView) blinker.owner;
			Handler blinkHandler = view.handler;
			blinkHandler.removeCallbacks(blinker);
			blinker.stopped = true;
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// The default handling runs first so clicks and long clicks still fire.
		boolean superResult = super.onTouchEvent(event);
		int action = TouchUtils.getMaskedAction(event);

		EditorView editorView = editor;
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Lifting the finger ends any handle drag and restarts the 3000 ms handle hide timer.
			touching = false;
			SelectionHandles handles = selectionHandles;
			handles.dragging = false;
			removeCallbacks(hideHandleRunnable);
			postDelayed(hideHandleRunnable, 3000L);
		}

		// With the editor's scrollbarState at 2, the gesture detector is skipped and the default
		// result returned.
		if (editorView.scrollbarState != 2) {
			return gestureDetector.onTouchEvent(event);
		}

		return superResult;
	}

	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		CursorBlinker blink = cursorBlinker;
		// Regaining window focus resumes blinking; losing it stops the blinker and drops any open
		// batch edit, as onFocusChanged does.
		if (hasWindowFocus) {
			if (blink != null) {
				blink.stopped = false;
				scheduleCursorBlink();
			}
		} else {
			if (blink != null && !blink.stopped) {
				EditorTextView view = (EditorTextView) blink.owner;
				Handler blinkHandler = view.handler;
				blinkHandler.removeCallbacks(blink);
				blink.stopped = true;
			}
			EditorInputConnection connection = inputConnection;
			if (connection.batchDepth != 0) {
				connection.batchDepth = 0;
				UndoInputFilter undo = connection.undoFilter;
				undo.allowMerge = false;
				undo.pendingUndo = false;
			}
		}
	}

}
