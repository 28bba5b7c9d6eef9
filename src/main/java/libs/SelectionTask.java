package libs;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * One command of the toolbar's select menu over a grid's items, chosen by kind: 0 same category
 * as a selected item, 1 next (the item after the last selected one), 2 inverse, 3 all, 4
 * previous (the item before the first selected one), 5 only files (folders leave the selection),
 * 6 between (everything from the first to the last selected item), 7 alternate (every second
 * item, from the first) and 8 same type (extension) as a selected item. It changes the selection
 * only; the caller redraws the grid and clears selectionBusy.
 */
public final class SelectionTask implements Action3 {
    public final GridBase adapter;
    public final byte kind;

    public SelectionTask(GridBase adapter, byte kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public boolean execute(Object... args) {
        GridBase adapter = this.adapter;
        int count = adapter.getItemCount();
        ArrayList<FileInfo> items = new ArrayList<>(count);
        int first = -1;
        int last = -1;
        for (int i = 0; i < count; i++) {
            FileInfo item = adapter.getItemAt(i);
            items.add(item);
            if (item != null && isSelected(item)) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        switch (kind) {
            case 0:
            case 8: {
                HashSet<Object> keys = new HashSet<>();
                for (FileInfo item : items) {
                    if (item != null && isSelected(item)) {
                        keys.add(keyOf(item));
                    }
                }
                for (FileInfo item : items) {
                    if (item != null && keys.contains(keyOf(item))) {
                        adapter.selectEntry(item);
                    }
                }
                break;
            }
            case 1:
                if (last >= 0 && last + 1 < count) {
                    adapter.selectEntry(items.get(last + 1));
                }
                break;
            case 2:
                for (FileInfo item : items) {
                    if (item != null) {
                        adapter.toggleSelection(item, isSelected(item));
                    }
                }
                break;
            case 4:
                if (first > 0) {
                    adapter.selectEntry(items.get(first - 1));
                }
                break;
            case 5:
                for (FileInfo item : items) {
                    if (item == null) {
                        continue;
                    }
                    if (item.directory) {
                        adapter.toggleSelection(item, true);
                    } else {
                        adapter.selectEntry(item);
                    }
                }
                break;
            case 6:
                for (int i = Math.max(first, 0); first >= 0 && i <= last; i++) {
                    adapter.selectEntry(items.get(i));
                }
                break;
            case 7:
                for (int i = 0; i < count; i++) {
                    FileInfo item = items.get(i);
                    if (item == null) {
                        continue;
                    }
                    if (i % 2 == 0) {
                        adapter.selectEntry(item);
                    } else {
                        adapter.toggleSelection(item, true);
                    }
                }
                break;
            default:
                for (FileInfo item : items) {
                    adapter.selectEntry(item);
                }
                break;
        }
        return true;
    }

    private boolean isSelected(FileInfo item) {
        synchronized (adapter.selectedItems) {
            return adapter.selectedItems.contains(item);
        }
    }

    /** What "same" compares: the media category for kind 0, the lower-case extension for kind 8. */
    private Object keyOf(FileInfo item) {
        if (kind == 0) {
            return item.directory ? Long.valueOf(-1L) : Long.valueOf(FileCleaner.typeOf(item.extension));
        }
        return item.directory ? "/" : String.valueOf(item.extension).toLowerCase(java.util.Locale.ROOT);
    }
}
