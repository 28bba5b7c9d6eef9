package libs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.fenbemex.widgets.MiDraggableListView;

/**
 * The adapter a draggable list shows: each row of the given adapter is put in a frame (whose
 * height the list changes while an item is dragged over it) inside a {@link SwipeMenuLayout}
 * with its swipe menu.
 */
public final class DragAdapterWrapper extends AdapterWrapper {
    public final MiDraggableListView listView;
    /** The adapter whose rows are shown. */
    public final ListAdapter adapter;

    public DragAdapterWrapper(MiDraggableListView listView, ListAdapter adapter) {
        super(adapter);
        this.listView = listView;
        this.adapter = adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout row;
        FrameLayout frame;
        View content;
        if (convertView instanceof SwipeMenuLayout) {
            row = (SwipeMenuLayout) convertView;
            frame = (FrameLayout) row.getContentView();
            View old = frame.getChildAt(0);
            content = adapter.getView(position, old, frame);
            if (content != old) {
                frame.removeAllViews();
                frame.addView(content);
            }
        } else {
            frame = new FrameLayout(parent.getContext());
            content = adapter.getView(position, null, frame);
            frame.addView(content);
            ActionItemView menu = new ActionItemView(parent.getContext());
            menu.holder = new MenuItemClickRelay(listView);
            row = new SwipeMenuLayout(frame, menu, null, null);
            row.setSwipeDirection(1);
        }
        row.setPosition(position);
        // A row reused from the dragged slot is shown again at its natural height.
        frame.setVisibility(View.VISIBLE);
        return row;
    }
}
