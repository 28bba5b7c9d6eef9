/*
 * Scrolls a draggable list view on its own while an item is dragged near the list's top or bottom
 * edge. start() posts the controller to the list view, and each run() then reposts itself. Each
 * step turns how far the touch is past an edge into a speed, moves the list with
 * setSelectionFromTop and updates the drag insert position. The loop ends when cancelled is set,
 * when the list reaches its end, or when stop() removes the pending callback. While running,
 * onScroll keeps the floating drag view from passing the anchor row or the last row counted at
 * start.
 */
package libs;

import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;

import com.fenbemex.widgets.MiDraggableListView;

public final class AutoScrollController implements Runnable, AbsListView.OnScrollListener {
	public final MiDraggableListView listView;
	/**
	 * True for a scroll toward later rows; start() sets it for any nonzero direction.
	 */
	public boolean				 reverse;
	/**
	 * Pixels per millisecond. A positive value moves content down and shows earlier rows.
	 */
	public double				 velocity;
	public double				 elapsed;
	public boolean				  running;
	public int					  pixelDelta;
	/**
	 * Uptime of the last step. Each step advances it by elapsed, so the next step measures only
	 * new time.
	 */
	public long startTime;
	public int			  anchorPosition;
	public boolean					 cancelled;
	/**
	 * List count captured by start(). onScroll treats the row at this index as a limit the drag
	 * view may not cross.
	 */
	public int			  itemCount;

	public AutoScrollController(MiDraggableListView listView) {
		this.listView = listView;
		running = false;
	}

	public final void start(int direction) {
		if (!running) {
			cancelled = false;
			running = true;
			startTime = SystemClock.uptimeMillis();
			anchorPosition = -1;
			MiDraggableListView miDraggableListView = listView;
			itemCount = miDraggableListView.getCount();
			reverse = direction != 0;
			miDraggableListView.post(this);
		}
	}

	public final void stop() {
		MiDraggableListView miDraggableListView = listView;
		miDraggableListView.removeCallbacks(this);
		this.running = false;
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
		// The fast scroller gets every scroll event, even when no auto-scroll is running.
		MiDraggableListView miDraggableListView = listView;
		FastScroller fastScroller = miDraggableListView.fastScroller;
		if (fastScroller != null) {
			fastScroller.onScroll(firstVisible, visibleCount, totalCount);
		}
		if (running && visibleCount != 0) {
			int anchor = anchorPosition;
			// When the anchor row is visible and the dragged view's top is above that row's
			// bottom, the drag view is pinned at the bottom. The window position is rawOffsetY
			// plus the list coordinate.
			if (firstVisible <= anchor) {
				int bottom = miDraggableListView.getChildAt(anchor - firstVisible).getBottom();
				if (miDraggableListView.lastTouchY - miDraggableListView.touchOffsetY < bottom) {
					miDraggableListView.dragParams.y = miDraggableListView.rawOffsetY + bottom;
					MiDraggableListView.peekWindowManager(miDraggableListView).updateViewLayout(miDraggableListView.dragView,
							miDraggableListView.dragParams);
				}
			} else if (visibleCount + firstVisible > itemCount) {
				// When rows past the captured count are visible, the drag view's bottom is the
				// touch minus its offset plus the item height. It is kept at or above the top of
				// the row at itemCount.
				int y = (miDraggableListView.lastTouchY - miDraggableListView.touchOffsetY)
						+ miDraggableListView.dragItemHeight;
				int top = miDraggableListView.getChildAt(itemCount - firstVisible).getTop();
				if (y > top) {
					miDraggableListView.dragParams.y = (miDraggableListView.rawOffsetY + top) - miDraggableListView.dragItemHeight;
					MiDraggableListView.peekWindowManager(miDraggableListView).updateViewLayout(
							miDraggableListView.dragView, miDraggableListView.dragParams);
				}
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
	}

	@Override
	public final void run() {
		// Setting cancelled ends the loop on the next step without a further post.
		if (cancelled) {
			running = false;
			return;
		}
		// The reverse speed grows with how far the touch is past the bottom edge, scaled by
		// bottomOffset. It is negated so the content moves up. The other branch mirrors this for
		// the top zone with a positive speed.
		if (reverse) {
			MiDraggableListView view = listView;
			velocity = (view.lastTouchY - view.scrollBottomEdge) / view.bottomOffset * -0.3d;
		} else {
			MiDraggableListView view = listView;
			velocity = (view.scrollTopEdge - view.lastTouchY) / view.topZoneSize * 0.3d;
		}
		elapsed = (double) (SystemClock.uptimeMillis() - startTime);
		// For example, a speed of 0.15 over 20 ms rounds to 3 pixels.
		pixelDelta = (int) Math.round(velocity * elapsed);
		// A zero step moves nothing. The clock is rebased and the step is tried again on the next
		// post.
		if (pixelDelta == 0) {
			startTime = (long) (((double) startTime) + elapsed);
			listView.post(this);
			return;
		}
		int i;
		int firstChild = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		int count = listView.getCount();
		int paddingTop = listView.getPaddingTop();
		int listHeight = (listView.getHeight() - paddingTop) - listView.getPaddingBottom();
		if (pixelDelta > 0) {
			// At the top, with the first row aligned to the top padding, nothing is left to
			// scroll, so the loop ends.
			if (firstChild == 0) {
				View lv = listView.getChildAt(0);
				if (lv.getTop() == paddingTop) {
					running = false;
					return;
				}
			}
			// Capped at one list height, so a long gap between steps moves at most a screen.
			pixelDelta = Math.min(listHeight, pixelDelta);
			// Scrolling toward earlier rows anchors on the first visible row. The other direction
			// keeps the last visible row as the anchor.
			lastVisiblePosition = firstChild;
		} else {
			// Ends when the last row's bottom already sits inside the padded area.
			if (lastVisiblePosition == count - 1) {
				View lv = listView.getChildAt(lastVisiblePosition - firstChild);
				if (lv.getBottom() <= paddingTop + listHeight) {
					running = false;
					return;
				}
			}
			pixelDelta = Math.max(-listHeight, pixelDelta);
		}

		// The anchor row's target top is its current top shifted by pixelDelta; a top of 10 with a
		// delta of 6 gives 16.
		View aView = listView.getChildAt(lastVisiblePosition - firstChild);
		int aRow = aView.getTop();
		int aPos = pixelDelta + aRow;
		int newPos = listView.findInsertPosition(listView.lastTouchY, lastVisiblePosition, aPos);
		int dragPos = listView.dragPosition;
		// When the insert slot changes, the target top is shifted by one dragged item's height
		// plus a divider. It moves up in reverse when the slot lands on the anchor row, and down
		// when the slot lands above it.
		if (newPos != dragPos) {
			i = lastVisiblePosition;
			if (reverse && newPos == i) {
				aPos -= listView.dragItemHeight + listView.getDividerHeight();
			} else if (newPos < i && (!reverse || (reverse && i == dragPos))) {
				aPos += listView.dragItemHeight + listView.getDividerHeight();
			}
		} else {
			i = lastVisiblePosition;
		}
		this.listView.updateDragPosition(newPos);
		// setSelectionFromTop takes an offset from the inner top, so the top padding is removed
		// here.
		int newtop = aPos - listView.getPaddingTop();

		listView.setSelectionFromTop(i, newtop);
		MiDraggableListView.updateAfterScroll(listView);
		// The clock advances by the time just used before the next step is posted.
		this.startTime = (long) (((double) this.startTime) + this.elapsed);
		listView.post(this);
	}
}
