package libs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * A list shown in a popup below an anchor view. The list grows with its adapter up to maxVisible
 * rows; a change of the data refreshes an open popup and invalid data closes it.
 */
public class Holder {
    public final Context context;
    public final PopupWindow popupWindow;
    /**
     * The same window as popupWindow.
     */
    public final PopupWindow popup;
    public PopupListView listView;
    /**
     * The same list as listView.
     */
    public PopupListView target;
    public View view;
    public ListAdapter adapter;
    public DataSetObserver observer;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ViewUpdateRunnable updateRunnable = new ViewUpdateRunnable(this, (byte) 1);
    public final ViewUpdateRunnable selectionHider = new ViewUpdateRunnable(this, (byte) 0);
    public int maxVisible = Integer.MAX_VALUE;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemLongClickListener longClickListener;
    public AdapterView.OnItemSelectedListener itemSelectedListener;

    public Holder(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popup = popupWindow;
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchInterceptor(new PopupTouchListener(this));
    }

    public void setAdapter(ListAdapter newAdapter) {
        if (observer == null) {
            observer = new TaggedDataSetObserver(this, (byte) 1);
        } else if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(observer);
        }
        if (listView != null) {
            listView.setAdapter(newAdapter);
        }
    }

    public void setAnchorView(View anchor) {
        view = anchor;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Builds the list on first use, sizes the window to the list and shows it below the anchor.
     */
    public void showDropdown() {
        if (listView == null) {
            listView = new PopupListView(context);
            target = listView;
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnItemLongClickListener(longClickListener);
            listView.setOnItemSelectedListener(new SpinnerSelectionListener(this));
            listView.setFocusable(true);
            listView.setFocusableInTouchMode(true);
            popupWindow.setContentView(listView);
        }
        int count = adapter == null ? 0 : adapter.getCount();
        int rowHeight = 0;
        if (count > 0) {
            View row = adapter.getView(0, null, listView);
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rowHeight = row.getMeasuredHeight();
        }
        int rows = Math.min(count, maxVisible);
        int height = rows >= count ? ViewGroup.LayoutParams.WRAP_CONTENT : rows * rowHeight;
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        if (popupWindow.isShowing()) {
            popupWindow.update(view, width, height);
        } else if (view != null) {
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * The data changed: an open popup is shown again at its new size.
     */
    public void refresh() {
        showDropdown();
    }

    /**
     * The data went invalid: the popup closes.
     */
    public void handleInvalidated() {
        dismiss();
    }

    public void dismiss() {
        popupWindow.dismiss();
        handler.removeCallbacks(updateRunnable);
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
            target = null;
            popupWindow.setContentView(null);
        }
    }
}
