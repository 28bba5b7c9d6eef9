package libs;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * A list adapter that hands every call on to the adapter it wraps.
 */
public class AdapterWrapper implements WrapperListAdapter {

    public final ListAdapter inner;

    public AdapterWrapper(ListAdapter inner) {
        this.inner = inner;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return inner;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return inner.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return inner.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        inner.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        inner.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return inner.getCount();
    }

    @Override
    public java.lang.Object getItem(int position) {
        return inner.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return inner.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return inner.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return inner.getView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return inner.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return inner.isEmpty();
    }
}
