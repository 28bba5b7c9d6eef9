/*
 * Routes gesture callbacks to one target, whose kind is chosen by type: 0 a text editor, 1 a
 * draggable list, 2 a zoomable image, 3 a gesture frame, 4 a double-tap tracker and 5 a swipe-menu
 * layout. Each callback casts target to the class for its type and changes that object's fields
 * directly; a type without a case in a callback falls back to the base listener. For the editor,
 * onDown records the touch point, onLongPress selects a word or places the cursor, onScroll drags
 * the cursor or selection edges according to dragMode, and onSingleTapUp moves the cursor. For the
 * image, a double tap animates a zoom, a fling pans and a single tap toggles the controls.
 */
package libs;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.fenbemex.widgets.MiDraggableListView;

/**
 * Gesture listener shared by several views; {@code type} tells which kind of view {@code target} is.
 */
public final class TapListener extends GestureDetector.SimpleOnGestureListener
{
	/**
	 * Picks both the branch and the cast in every callback; if target's real class does not match,
	 * the cast throws ClassCastException.
	 */
	public final byte type;
	public final Object target;

	public TapListener(final Object target, final byte type) {
		super();
		this.type = type;
		this.target = target;
	}

	@Override
	public boolean onDoubleTap(final MotionEvent event) {
		switch (this.type) {
			case 0: {
				final EditorTextView editor = (EditorTextView)this.target;
				final EditorView editText = editor.editor;
				final TextLayout layout = editText.getLayout();
				final float y = event.getY();
				// The line is found from y minus the editor padding; the editor redraws only if a
				// word was selected, and otherwise the double tap is reported unhandled.
				if (editor.selectWordAt(layout.getLineForY(y - editor.padding), event.getX())) {
					editText.redraw();
					return true;
				}
				return false;
			}
			case 2: {
				final ZoomImageView editView = (ZoomImageView)this.target;
				final float x = event.getX();
				final float y = event.getY();
				if (editView.zoomEnabled && editView.ready && editView.translate != null) {
					// Installs a fresh listener of the same type as the image view's gesture
					// detector before the zoom starts.
					editView.gestureDetector = new GestureDetector(editView.getContext(), new TapListener(editView, (byte)2));
					editView.cancelPendingGestures();
					editView.doubleTapping = true;
					final PointF pointF = new PointF(x, y);
					final PointF pointF2 = new PointF(x, y);
					final float x2 = pointF.x;
					final float y2 = pointF.y;
					PointF center = new PointF();
					final PointF translate = editView.translate;
					if (translate == null) {
						center = null;
					}
					else {
						final float scale = editView.scale;
						// Converts the tap from view to image coordinates: with translate (100,
						// 50), scale 2 and a tap at (300, 250), the center is (100, 100).
						center.set((x2 - translate.x) / scale, (y2 - translate.y) / scale);
					}
					final float currentScale = editView.scale;
					final float doubleTapScale = editView.doubleTapScale;
					// Scale to animate to from the current one
					float targetScale = doubleTapScale;
					// The default target is doubleTapScale. At doubleTapScale it returns to 1; at
					// 1 (when minScale differs), above doubleTapScale, or below minScale, it goes
					// to minScale. With minScale 0.5, doubleTapScale 2 and scale 1, the target is
					// 0.5.
					if (currentScale == doubleTapScale) {
						targetScale = 1.0f;
					}
					else if (currentScale == 1.0f && editView.minScale != currentScale) {
						targetScale = editView.minScale;
					}
					else if (currentScale > doubleTapScale && currentScale != editView.minScale) {
						targetScale = editView.minScale;
					}
					else if (!(currentScale >= editView.minScale)) {
						targetScale = editView.minScale;
					}
					// Counts as zooming in only when the target is at least about 11% above the
					// current scale; for scale 1 and target 2, 1 <= 1.8 holds.
					final boolean zoomingIn = currentScale <= targetScale * 0.9;
					final int style = editView.doubleTapZoomStyle;
					// Style 2 jumps without animation by setting the pending scale and center and
					// then invalidating. Style 0 zooming in animates toward the tapped point.
					// Style 1, or any zoom out, animates around the center alone. Any other style
					// does nothing when zooming in.
					if (style == 2) {
						editView.animation = null;
						editView.pendingScale = targetScale;
						editView.pendingCenter = center;
						editView.invalidate();
					}
					else if (style != 1 && zoomingIn) {
						if (style == 0) {
							final ZoomAnimation zoom = new ZoomAnimation(editView, targetScale, center, pointF2);
							zoom.interruptible = false;
							zoom.duration = editView.doubleTapDuration;
							zoom.origin = 4;
							zoom.start();
						}
					}
					else {
						final ZoomAnimation zoom = new ZoomAnimation(editView, targetScale, center);
						zoom.interruptible = false;
						zoom.duration = editView.doubleTapDuration;
						zoom.origin = 4;
						zoom.start();
					}
					return true;
				}
				// When zoom is off, the image is not ready or there is no translate, the event
				// goes to onDoubleTapEvent.
				return this.onDoubleTapEvent(event);
			}
			case 3: {
				return this.onDoubleTapEvent(event);
			}
			case 4: {
				final DoubleTapTracker tracker = (DoubleTapTracker)this.target;
				tracker.tapX = event.getX();
				tracker.tapY = event.getY();
				// Stores the tap point and moves the tracker to state 1.
				tracker.state = 1;
				return true;
			}
		}
		return super.onDoubleTap(event);
	}

	@Override
	public boolean onDown(final MotionEvent event) {
		switch (this.type) {
			case 5: {
				((SwipeMenuLayout)this.target).moved = false;
				return true;
			}
			case 0: {
				final EditorTextView editor = (EditorTextView)this.target;
				final SelectionHandles handles = editor.selectionHandles;
				handles.setTouchPoint((int)event.getX(), (int)event.getY());
				// Dragging is on only when a handle drag mode was already set; lastDragLine -1
				// tells onScroll that there is no previous line yet.
				handles.dragging = (handles.dragMode != 0);
				editor.lastDragLine = -1;
				return true;
			}
		}
		return super.onDown(event);
	}

	@Override
	public boolean onFling(final MotionEvent event, final MotionEvent event2, final float n, final float n2) {
		switch (this.type) {
			case 5: {
				final float n3 = Math.abs(event.getX() - event2.getX());
				final SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout)this.target;
				// Sets moved when horizontal travel exceeds the minimum distance and horizontal
				// velocity is below the maximum; the return value still comes from the base
				// listener.
				if (n3 > swipeMenuLayout.minFlingDistance && n < swipeMenuLayout.maxFlingVelocity) {
					swipeMenuLayout.moved = true;
				}
				return super.onFling(event, event2, n, n2);
			}
			case 0: {
				return super.onFling(event, event2, n, n2);
			}
			case 1: {
				final MiDraggableListView listView = (MiDraggableListView)this.target;
				final View dragView = listView.dragView;
				if (dragView != null) {
					// Removes the dragged item on a fling faster than 1000 px/s along x that ends
					// past two thirds of the drag rect's right edge (right 300 gives a cutoff of
					// 200). The fling is consumed whenever a drag view exists.
					if (n > 1000.0f) {
						final Rect rect = listView.visibleRect;
						dragView.getDrawingRect(rect);
						if (event2.getX() > rect.right * 2 / 3.0f) {
							listView.removeDragItem(true);
						}
					}
					return true;
				}
				return false;
			}
			default: {
				return super.onFling(event, event2, n, n2);
			}
			case 2: {
				final ZoomImageView imageView = (ZoomImageView)this.target;
				if (imageView.ready && imageView.translate != null && event != null) {
					// Pans only when the fling travels over 50 px on either axis, is faster than
					// 500 px/s on either axis, and no double-tap zoom is running.
					if (Math.abs(event.getX() - event2.getX()) > 50.0f || Math.abs(event.getY() - event2.getY()) > 50.0f) {
						if ((Math.abs(n) > 500.0f || Math.abs(n2) > 500.0f) && !imageView.doubleTapping) {
							final PointF translate = imageView.translate;
							// The new translate is the current one plus a quarter of the velocity,
							// then the view center is mapped to image coordinates. With velocity
							// (1000, 0), translate (0, 0), scale 1 and a 400x800 view, the center
							// becomes (-50, 400).
							final PointF pointF = new PointF(n * 0.25f + translate.x, n2 * 0.25f + translate.y);
							final float n3 = (ZoomImageView.getViewWidth(imageView) / 2.0f - pointF.x) / imageView.scale;
							final float n4 = (ZoomImageView.getViewHeight(imageView) / 2.0f - pointF.y) / imageView.scale;
							final PointF center = new PointF(n3, n4);
							final ZoomAnimation zoom = new ZoomAnimation(imageView, center);
							zoom.easing = 1;
							zoom.panLimited = false;
							zoom.origin = 3;
							zoom.start();
							return true;
						}
					}
				}
				return super.onFling(event, event2, n, n2);
			}
		}
	}

	@Override
	public void onLongPress(final MotionEvent event) {
		switch (this.type) {
			case 0: {
				final EditorTextView ep = (EditorTextView)this.target;
				float x = event.getX();
				final float y = event.getY();
				int n;
				final SelectionHandles sm = ep.selectionHandles;
				// Clears the drag mode, so later scrolls in this gesture return false until a
				// handle mode is set again.
				sm.dragMode = 0;
				ep.performHapticFeedback(0);
				final EditorView sv = ep.editor;
				final TextLayout l = sv.getLayout();
				if (l != null) {
					sv.scrollToLineAt(y - ep.padding);
					// x is clamped to the content area and shifted by the horizontal scroll. n
					// becomes 1 only when x lies within the wrap width, or within the widest line
					// plus the gutter when the text is unwrapped.
					final float max = Math.max(0.0f, x - sv.getPaddingLeft());
					x = Math.min(sv.getWidth() - sv.getPaddingRight() - 1, max) + sv.hScroller.getScrollX();
					if (x >= 0.0f) {
						final float width;
						if (l.wrapped) {
							width = l.wrapWidth;
						}
						else {
							width = l.getMaxLineWidth() + 0.0f + l.gutterWidth;
						}
						n = x <= width ? 1 : 0;
					}
					else {
						n = 0;
					}
				}
				else {
					n = 0;
				}
				// If the press is beyond the text or no word gets selected, a collapsed cursor is
				// placed at the press point and its handle is shown there. With no layout, only
				// the redraw runs.
				if (l != null && (n == 0 || !ep.selectWordAt(sv.getLayout().getLineForY(y - ep.padding), x))) {
					final TextLayout layout = sv.getLayout();
					final int k = layout.getOffsetForX(layout.getLineForY(y - ep.padding), x - ep.leftOffset);
					sv.getText().setSelection(k, k, false);
					if (ep.editable) {
						sm.moveHandle(-1.0f, -1.0f, 2);
						sm.setHandleAnchor(null, 2, 0.0f);
						sm.setTouchPoint(-1.0f, -1.0f);
					}
					final PointF pointF = sv.getLayout().getPointForOffset(k);
					ep.showCursorHandleAt(pointF.x, pointF.y, true);
				}
				sv.redraw();
				return;
			}
			default: {
				super.onLongPress(event);
			}
		}
	}

	@Override
	public boolean onScroll(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float n, final float n2) {
		switch(type) {
			case 0: {
				final EditorTextView ep = (EditorTextView)this.target;
				final float x = motionEvent2.getX();
				final float y = motionEvent2.getY();
				final SelectionController oi = ep.inputConnection;
				final SelectionHandles sm = ep.selectionHandles;
				final EditorView sv = ep.editor;
				final EditorText text = sv.getText();
				if (text == null || sm.dragMode == 0) {
					return false;
				}
				final float sn = x - sm.touchOffsetX;
				final float sp = y - sm.touchOffsetY;
				final float n3 = sn - ep.leftOffset;
				float n4 = sp - ep.padding;
				final float v = sv.getLayout().lineHeightRaw;
				n4 += 0.5f * v;
				final TextLayout l = sv.getLayout();
				int h = l.getLineForY(n4);
				final int lastLine = ep.lastDragLine;
				// Stay on the previous line while the finger is still inside it
				if (lastLine != -1 && Math.abs(h - lastLine) == 1) {
					// With a line top of 100 and a line height of 20, a y of 115 keeps the
					// previous line even when getLineForY reports its neighbour.
					final float j = sv.getLayout().getLineTop(ep.lastDragLine);
					if (n4 > j && n4 < j + v) {
						h = ep.lastDragLine;
					}
				}
				ep.lastDragLine = h;
				// Mode 2 moves a collapsed cursor, mode 1 drags the selection start and mode 3 the
				// end. When a drag crosses the opposite edge, the mode swaps between 1 and 3, so
				// the finger keeps moving the leading edge.
				switch (sm.dragMode) {
					case 2: {
						final int k2 = sv.getLayout().getOffsetForX(h, n3);
						// Returns false without a redraw for an offset out of range or equal to
						// the current end.
						if (k2 < 0 || k2 > sv.getMaxOffset() || k2 == oi.selection.end) {
							return false;
						}
						sv.getText().setSelection(k2, k2, false);
						ep.scrollToCursor(true);
						break;
					}
					case 1: {
						final int k = sv.getLayout().getOffsetForX(h, n3);
						if (k < 0 || k > sv.getText().length()) {
							return false;
						}
						final TextRange f = oi.selection;
						// An offset equal to the current start changes nothing but still redraws.
						if (k != f.start) {
							if (k >= f.end) {
								sm.dragMode = 3;
								sv.getText().setSelection(f.end, k, false);
							}
							else {
								sv.getText().setSelection(k, f.end, false);
								ep.scrollToCursor(false);
							}
						}
						break;
					}
					case 3: {
						final int k3 = sv.getLayout().getOffsetForX(h, n3);
						if (k3 < 0 || k3 > sv.getText().length()) {
							return false;
						}
						final TextRange f2 = oi.selection;
						if (k3 != f2.end) {
							if (k3 <= f2.start) {
								sm.dragMode = 1;
								sv.getText().setSelection(k3, f2.start, false);
							}
							else {
								sv.getText().setSelection(f2.start, k3, false);
								ep.scrollToCursor(false);
							}
						}
						break;
					}
					default: {
						return false;
					}
				}
				sv.redraw();
				return true;
			}
		}
		return super.onScroll(motionEvent, motionEvent2, n, n2);
	}

	@Override
	public boolean onSingleTapConfirmed(final MotionEvent event) {
		switch (this.type) {
			case 3: {
				final TapHandler tapHandler = ((GestureFrame)this.target).tapHandler;
				// When a tap handler exists, the tap is passed to it and reported unhandled;
				// otherwise the base listener answers.
				if (tapHandler != null) {
					tapHandler.onSingleTap();
					return false;
				}
				break;
			}
			case 2: {
				final ZoomImageView imageView = (ZoomImageView)this.target;
				// Toggles the viewer controls only when taps are set to do so; the view is then
				// clicked and the tap consumed in every case.
				if (imageView.tapTogglesControls) {
					((ViewerControls)((ListenerHolder)imageView.tapListener).target).toggle(true);
				}
				imageView.performClick();
				return true;
			}
		}
		return super.onSingleTapConfirmed(event);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		switch(type) {
			case 0: {
				final EditorTextView ep = (EditorTextView)this.target;
				final EditorView sv = ep.editor;
				final float x = event.getX();
				final float y = event.getY();
				final SelectionHandles sm = ep.selectionHandles;
				// Acts only when no handle drag is set: it closes the popup and, for editable
				// text, moves the cursor handle and a collapsed selection to the tap. The redraw
				// and the true result happen in both cases.
				if (sm.dragMode == 0) {
					ep.controller.dismissPopup(false);
					if (ep.editable) {
						sm.moveHandle(x, y + 0.0f, 2);
						sm.setHandleAnchor(null, 2, 0.0f);
						sm.setTouchPoint(x, y);
						final TextLayout l = sv.getLayout();
						final float n = x - ep.leftOffset;
						final float n2 = y - ep.padding;
						final EditorText text = l.text;
						// The offset lookup is skipped when the layout has no text, though the
						// input connection is still updated.
						if (text != null) {
							final int k = l.getOffsetForX(l.getLineForY(n2), n);
							text.setSelection(k, k, false);
						}
						ep.inputConnection.update();
					}
				}
				sv.redraw();
				return true;
			}
		}
		return super.onSingleTapUp(event);
	}
}
