package libs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenbemex.activities.HexViewerActivity;

import java.util.List;

/** The text lines of the hex viewer's text view, one row each, in a fixed-width font. */
public final class HexLineAdapter extends ArrayAdapter<String> {
    public final HexViewerActivity viewer;

    public HexLineAdapter(Context context, HexViewerActivity viewer, List<String> lines) {
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1, lines);
        this.viewer = viewer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        TextView text = row.findViewById(android.R.id.text1);
        text.setTypeface(Typeface.MONOSPACE);
        return row;
    }
}
