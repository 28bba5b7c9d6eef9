/*
 * Handles a tap in a content viewer list. The tapped ListItem's first value is taken as a page
 * string and stored as the activity's current page. It is then turned into a URL and loaded in the
 * web view with the activity's charset name, and the popup is dismissed. Every mode value runs
 * these same steps.
 */
package libs;

import android.view.View;
import android.widget.AdapterView;

import com.fenbemex.activities.ContentViewerActivity;

public final class ContentItemClickListener implements AdapterView.OnItemClickListener {
    public final ContentViewerActivity activity;

    public final byte mode;

    public ContentItemClickListener(ContentViewerActivity activity, byte mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch(mode){
            case 0:
                // Slot 0 must hold a String, or the cast throws ClassCastException.
                ListItem listItem = (ListItem)parent.getAdapter().getItem(position);
                int zeroValue = ContentViewerActivity.ZERO_VALUE;
                java.lang.String page = (java.lang.String)listItem.getValue(0);
                this.activity.currentPage = page;
                activity.webView.loadPage(UrlParams.toUrl(page), this.activity.charset.name());
                // Dismissal comes after loadPage, so an exception while loading leaves the popup
                // open.
                this.activity.popup.dismiss();
                break;
            case 1:
                listItem = (ListItem)parent.getAdapter().getItem(position);
                zeroValue = ContentViewerActivity.ZERO_VALUE;
                page = (java.lang.String)listItem.getValue(0);
                this.activity.currentPage = page;
                activity.webView.loadPage(UrlParams.toUrl(page), this.activity.charset.name());
                this.activity.popup.dismiss();
                break;
            default:
                listItem = (ListItem)parent.getAdapter().getItem(position);
                zeroValue = ContentViewerActivity.ZERO_VALUE;
                page = (java.lang.String)listItem.getValue(0);
                this.activity.currentPage = page;
                activity.webView.loadPage(UrlParams.toUrl(page), this.activity.charset.name());
                this.activity.popup.dismiss();
        }
    }
}
