package libs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import java.util.List;

/**
 * Lines of text in a list, each row at least as high as the given dimension, with the skin's
 * primary text colour.
 */
public final class TextListAdapter extends ArrayAdapter<Object> {
    public final int minHeight;

    public TextListAdapter(Context context, List items, int heightDimenRes, int layoutRes) {
        super(context, layoutRes != 0 ? layoutRes : android.R.layout.simple_list_item_1, android.R.id.text1, items);
        this.minHeight = context.getResources().getDimensionPixelSize(heightDimenRes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setMinimumHeight(minHeight);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        if (text != null) text.setTextColor(ThemeManager.getColor("TEXT_GRID_PRIMARY"));
        return view;
    }
}
