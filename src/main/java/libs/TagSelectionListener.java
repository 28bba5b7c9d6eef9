package libs;

import android.view.View;

import java.util.List;

/**
 * The tag kind picked in the chooser of a file's tags (audio tags, XMP or EXIF): it is handed to
 * the dialog host with the file and the formatter. The chooser is closed by the host's dialog.
 */
public final class TagSelectionListener extends BufferHelper {
    public final DialogHost host;
    public final List<MenuItem2> items;
    public final FileInfo item;
    public final Action4 formatter;

    public TagSelectionListener(DialogHost host, List<MenuItem2> items, FileInfo item, Action4 formatter) {
        this.host = host;
        this.items = items;
        this.item = item;
        this.formatter = formatter;
    }

    @Override
    public void onOptionSelected(View view, int position) {
        host.apply(items.get(position), item, formatter);
    }
}
