package libs;

import android.view.View;
import android.widget.TextView;

/**
 * A long press on a path of the info dialog copies it: kind 0 the item's location, kind 1 the
 * target of a link.
 */
public final class PathLongClickListener implements View.OnLongClickListener {
    public final FileInfoDialog dialog;
    public final FileInfo item;
    public final byte kind;

    public PathLongClickListener(FileInfoDialog dialog, FileInfo item, byte kind) {
        this.dialog = dialog;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        // The link target is the text the view shows.
        String text = kind == 0 ? HubUtils.resolveDisplayPath(item.path, false) : ((TextView) view).getText().toString();
        if (text == null || text.isEmpty()) {
            return false;
        }
        if (ViewUtils.copyToClipboard(text, ResHelper.getString(StringResourceIds.path))) {
            Toaster.show(StringResourceIds.text_copied);
        }
        return true;
    }
}
