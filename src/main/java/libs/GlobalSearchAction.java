package libs;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.fenbemex.activities.BrowseActivity;

/**
 * "Go" of the search dialog for a media category: the words typed and the result limit are put
 * on the category's path as its text and max query values, and the current grid loads that path.
 */
public final class GlobalSearchAction implements View.OnClickListener {
    public final BrowseActivity activity;
    public final long mediaType;
    public final MessageDialog dialog;

    public GlobalSearchAction(BrowseActivity activity, long mediaType, MessageDialog dialog) {
        this.activity = activity;
        this.mediaType = mediaType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        EditText text = (EditText) dialog.findViewById(StringResourceIds.global_search_hint);
        EditText max = (EditText) dialog.findViewById(StringResourceIds.max);
        String query = text == null ? "" : text.getText().toString().trim();
        if (query.isEmpty()) {
            Toaster.show(StringResourceIds.global_search_hint);
            return;
        }
        int limit = AppContext.parseInt(100000, max == null ? "" : max.getText().toString().trim());
        FileGridView grid = activity.getCurrentGrid();
        String path = grid.getIAdapter().currentPath;
        int queryStart = path.indexOf('?');
        if (queryStart >= 0) {
            path = path.substring(0, queryStart);
        }
        dialog.dismiss();
        activity.startLoading(grid, path + "?type=" + mediaType + "&text=" + Uri.encode(query) + "&max=" + limit);
    }
}
