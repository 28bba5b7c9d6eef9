/*
 * Supplies FontEntry items to a list as FontSampleView rows. Each row view is built once, tagged
 * with a ServiceHolder, and reused. getView copies the entry's typeface, texts, file path and size
 * into the view, along with the activity's columnWidth and sampleText. It then works out the row
 * height and asks for a new layout only when that height has changed.
 */
package libs;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.fenbemex.activities.FontViewerActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class FontListAdapter extends ArrayAdapter<FontEntry>
{
    public final FontViewerActivity activity;
    
    public FontListAdapter(final FontViewerActivity activity, final Context context, final ArrayList list) {
        // Resource id -1 is passed because rows are built in code in getView, not inflated by the
        // adapter.
        super(context, -1, list);
        this.activity = activity;
    }
    
    @Override
    public final View getView(final int n, View view, final ViewGroup viewGroup) {
        // A row is built only when no view is recycled. The holder stored as its tag lets reused
        // views reach their FontSampleView directly.
        if (view == null) {
            final ServiceHolder holder = new ServiceHolder();
            holder.service = new FontSampleView(this.getContext());
            // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, with view type 16.
            holder.service.setLayoutParams(new AbsListView.LayoutParams(-1, -2, 16));
            ViewUtils.setBackground(holder.service, SkinManager.getItemSelector());
            holder.service.setTag(holder);
            view = holder.service;
        }
        final FontEntry fontEntry = this.getItem(n);
        final FontSampleView service = ((ServiceHolder)view.getTag()).service;
        Typeface typeface = fontEntry.typeface;
        // Entries without their own typeface fall back to the skin's default typeface.
        if (typeface == null) {
            typeface = SkinManager.defaultTypeface;
        }
        service.setTypeFace(typeface);
        final String description = fontEntry.description;
        final String extension = fontEntry.icon.extension.toUpperCase(Locale.ROOT);
        final String title = fontEntry.title;
        final String key = fontEntry.key;
        final String path = fontEntry.icon.getPath();
        final long size = fontEntry.icon.size;
        final int sampleSize = this.activity.columnWidth;
        final String sampleText = this.activity.sampleText;
        // An empty description shows Unknown, while an empty title or key shows nothing.
        service.name = StringUtils2.isEmpty(description) ? "Unknown" : description;
        service.encoding = extension;
        service.label = StringUtils2.isEmpty(title) ? "" : title;
        service.version = StringUtils2.isEmpty(key) ? "" : key;
        service.sizeBytes = size;
        service.extra = path;
        service.unit = sampleSize;
        // The sample text is replaced only when the activity has non-empty text.
        if (!StringUtils2.isEmpty(sampleText)) {
            service.sample = sampleText;
        }
        // Measures the row height from the sample size, the spacing and the wrapped path text
        final TextPaint paint = service.secondaryPaint;
        final int textSize = service.unit;
        // Example: unit 20 gives textSize (int)21.4 = 21 and a path text size of 20 * 4 / 5.0 =
        // 16.
        service.textSize = (int)(textSize * 1.07F);
        if (service.extra != null) {
            paint.setTextSize(textSize * 4 / 5.0F);
            service.layout = LayoutUtils.createLayout(service.extra, paint, ScreenUtil.dpUnit * 30, false);
        }
        final Layout pathLayout = service.layout;
        // Height is five units plus textSize plus eight margins plus the wrapped path height. With
        // unit 20, textSize 21, margin 4 and no path: 100 + 21 + 32 = 153.
        final int height = service.unit * 5 + service.textSize + service.margin * 8
                + (pathLayout != null ? pathLayout.getHeight() : 0);
        // Relayout is requested only on a real change. alphaOffset follows at half the height, so
        // 153 gives 76.
        if (service.height != height) {
            service.height = height;
            service.alphaOffset = height / 2;
            service.requestLayout();
        }
        return view;
    }
}
