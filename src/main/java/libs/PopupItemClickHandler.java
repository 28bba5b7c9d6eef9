package libs;

import android.print.PrintAttributes;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.fenbemex.activities.HexViewerActivity;

/**
 * A picked item of the hex viewer's overflow menu (kind 2). The popup closes first; print sends
 * the rows of the loaded file to the printer on A4, in the size the screen uses.
 */
public final class PopupItemClickHandler implements AdapterView.OnItemClickListener {
    public final HexViewerActivity activity;
    public final byte kind;

    public PopupItemClickHandler(HexViewerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.lifecycleHelper.dismiss();
        MenuItem2 item = (MenuItem2) parent.getAdapter().getItem(position);
        if (item.id != StringResourceIds.print) {
            return;
        }
        Adapter rows = activity.listView.getAdapter();
        if (rows == null || activity.fileInfo == null) {
            Toaster.show(StringResourceIds.failed);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            text.append(rows.getItem(i)).append('\n');
        }
        FormatContext content = new FormatContext();
        content.content = text;
        content.source = activity.fileInfo;
        ByteCodec.printText(activity, activity.fileInfo, content, activity.computeColumnWidth(), PrintAttributes.MediaSize.ISO_A4);
    }
}
