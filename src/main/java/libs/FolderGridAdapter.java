package libs;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;

/**
 * Holds two lists: allItems has every loaded entry, and visibleItems has the subset left by the
 * current search. In each count Point, x counts files and y counts folders.
 */
public final class FolderGridAdapter extends GridBase {

    public boolean updating = false;

    public final ItemComparator sorter = new ItemComparator();
    public final ArrayList allItems = new ArrayList();
    public final Point allCount = new Point();
    public final ArrayList visibleItems = new ArrayList();

    public final Point visibleCount = new Point();

    public FolderGridAdapter(FileGridView fileGridView) {
        super(fileGridView);
    }

    public int removeItem(FileInfo item) {
        // Returns the item's former position in visibleItems, or -1 when closed or not shown. Both
        // lists and counts change only under this object's lock.
        synchronized (this) {
            int index = -1;
            if (closed) {
                return index;
            }

            if (allItems.remove(item)) {
                if (item.directory)
                    allCount.y--;
                else
                    allCount.x--;
            }

            // The index is read before removal so the caller still learns which row went away.
            index = visibleItems.indexOf(item);
            if (visibleItems.remove(item)) {
                if (item.directory)
                    visibleCount.y--;
                else
                    visibleCount.x--;
                if (listener != null) {
                    if (visibleItems.isEmpty())
                        listener.getClass();

                    listener.onItemsChanged();
                }
            }

            if (!StringUtils2.isEmpty(item.getFileName()) && item.getFileName().charAt(0) == '.') {
                if (".nothumbnail".equals(item.getFileName()))
                    noThumbnail = false;
                else if (".nocache".equals(item.getFileName()))
                    noCache = false;
            }

            return index;
        }
    }

    @Override
    public ArrayList loadItems(int filterMode, long categoryMask) {
        // Scans visibleItems only. A categoryMask of 8192 takes every item; otherwise any
        // overlapping bit matches. A cancelled thread gets an empty list, never a partial one.
        ArrayList filteredList = new ArrayList();
        Thread currentThread = Thread.currentThread();

        synchronized (this) {
            int size = visibleItems.size();
            for (int i = 0; i < size; i++) {
                FileInfo item = (FileInfo) visibleItems.get(i);

                if (CancelChecks.isCancelled(currentThread))
                    return new ArrayList();

                if (categoryMask == 8192L || (item.blockSize & categoryMask) != 0L) {
                    filteredList.add(item);
                }
                // Stops once 2000 items are collected.
                if (filteredList.size() > 1999)
                    break;
            }
        }
        return filteredList;
    }

    public ArrayList getAllItems() {
        return allItems;
    }

    @Override
    public int getItemPosition(FileInfo item) {
        if (item == null)
            return -1;
        return visibleItems.indexOf(item);
    }

    public int indexOfItem(FileInfo item) { return getItemPosition(item); }

    /**
     * Adds an item that appeared in the folder: an equal item already shown is replaced,
     * otherwise the item is appended to both lists and counted (see updateItem). Answers its
     * position among the shown items, or -1 when the grid is closed.
     */
    @Override
    public int addItem(FileInfo item) {
        synchronized (this) {
            if (closed) {
                return -1;
            }
            updateItem(item, true, true);
            return indexOfItem(item);
        }
    }

    /**
     * Puts a changed item in place of the shown item equal to it, in both lists; answers its
     * position, or -1 when no equal item is shown (nothing is added then).
     */
    @Override
    public int updateItem(FileInfo item) {
        synchronized (this) {
            int index = indexOfItem(item);
            if (index >= 0) {
                updateItem(item, true, true);
            }
            return index;
        }
    }

    @Override
    public Point getViewSize() {
        return visibleCount;
    }

    @Override
    public FileInfo getItemAt(int key) {
        synchronized (this) {
            // Out-of-range keys give null instead of throwing.
            if (key < 0 || key >= visibleItems.size())
                return null;
            return (FileInfo) visibleItems.get(key);
        }
    }

    public void applyPending() {
        synchronized (this) {
            try {
                // While updating is set, getItemKey, onItemSelected and onItemsLoaded return
                // early, so nothing is added while the lists are resorted.
                updating = true;
                // Cancels work started under the old handle before a fresh handle is issued.
                fingerprint.cancel();
                fingerprint = new FingerprintHandle();
                sorter.sortList(allItems);
                int visibleCount = visibleItems.size();
                int allItemsCount = allItems.size();

                // Equal sizes mean no search narrows the view, so the visible list is rebuilt from
                // the sorted full list and its counts copied; otherwise the narrowed list is
                // sorted on its own.
                if (visibleCount == allItemsCount) {
                    visibleItems.clear();
                    visibleItems.addAll(allItems);
                    this.visibleCount.x = allCount.x;
                    this.visibleCount.y = allCount.y;
                } else {
                    sorter.sortList(visibleItems);
                }
                reload();
            } finally {
                // Cleared in finally, so a throwing sort or reload does not leave updates blocked.
                updating = false;
            }
        }
    }

    /**
     * With skipVisible, a shown item equal to this one is replaced in both lists and the counts
     * stay as they are. Otherwise the item is appended to both lists and counted. The listener is
     * notified only when chunkAvailable is true.
     */
    public void updateItem(FileInfo item, boolean skipVisible, boolean chunkAvailable) {
        synchronized (this) {
            int index;
            if (skipVisible && (index = indexOfItem(item)) >= 0) {
                FileInfo oldItem = (FileInfo) visibleItems.set(index, item);
                // When the lists differ in size, a visible index does not line up with allItems,
                // so the old entry is looked up there; equal sizes reuse the same index.
                if (allItems.size() != visibleItems.size()) {
                    index = allItems.indexOf(oldItem);
                }
                allItems.set(index, item);

                if (listener != null) {
                    if (!visibleItems.isEmpty()) {
                        listener.getClass();
                    }
                    if (chunkAvailable)
                        listener.onItemsChanged();
                }
                return;
            }

            if (allItems.add(item)) {
                if (item.directory)
                    allCount.y++;
                else
                    allCount.x++;
            }

            if (visibleItems.add(item)) {
                if (item.directory)
                    visibleCount.y++;
                else
                    visibleCount.x++;

                if (listener != null) {
                    if (!visibleItems.isEmpty()) {
                        listener.getClass();
                    }
                    if (chunkAvailable)
                        listener.onItemsChanged();
                }

                visibleItems.size();
            }
        }
    }

    @Override
    public void setListConfig(ListConfig settings) {
        sorter.applySettings(settings);
    }

    @Override
    public ListConfig getListConfig() {
        return sorter.settings;
    }

    @Override
    public ArrayList getItems() {
        return visibleItems;
    }

    /**
     * A copy of the selected items, taken under the selection's lock.
     */
    @Override
    public ArrayList getSelectedItems() {
        synchronized (selectedItems) {
            return new ArrayList(selectedItems);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero while the layout has no columns, whatever visibleItems holds.
        if (getViewLayout().columns <= 0)
            return 0;
        return visibleItems.size();
    }

    @Override
    public synchronized int getItemKey(FileInfo item) {
        if (closed)
            return -1;

        if (updating)
            return -1;

        // Replaces or appends the item, then returns its visible position.
        updateItem(item, true, true);
        return visibleItems.indexOf(item);
    }

    @Override
    public synchronized void onItemSelected(FileInfo item, boolean EnableFastRetry) {
        if (closed)
            return;

        if (updating)
            return;

        updateItem(item, false, EnableFastRetry);
    }

    @Override
    public void onItemsLoaded(ArrayList items) {
        synchronized (this) {
            // Batches are dropped while closed or while applyPending is resorting.
            if (closed || updating)
                return;

            int count = items.size();

            for (int i = 0; i < count; i++) {
                FileInfo item = (FileInfo) items.get(i);

                if (allItems.add(item)) {
                    if (item.directory)
                        allCount.y++;
                    else
                        allCount.x++;
                }

                if (visibleItems.add(item)) {
                    if (item.directory) {
                        visibleCount.y++;
                    } else {
                        visibleCount.x++;
                    }
                }
            }

            if (listener != null && !visibleItems.isEmpty()) {
                listener.getClass();
            }
        }
    }

    @Override
    public void refresh() {
        int selectedCount;
        // Drops selected items that are no longer visible. Nothing happens with no selection, and
        // an empty view clears the whole selection.
        synchronized (selectedItems) {
            selectedCount = selectedItems.size();
            if (selectedCount <= 0)
                return;
        }

        // visibleItems is read here without this object's lock; only selectedItems is locked.
        ArrayList localVisibleItems = visibleItems;
        if (localVisibleItems.size() == 0) {
            resetSelection();
            return;
        }
        // A selection that is the whole visible list is left untouched.
        if (selectedCount == localVisibleItems.size() && localVisibleItems.containsAll(getSelectedItems())) {
            return;
        }
        synchronized (selectedItems) {
            Iterator iter = selectedItems.iterator();
            while (iter.hasNext()) {
                FileInfo item = (FileInfo) iter.next();
                if (!localVisibleItems.contains(item)) {
                    iter.remove();
                    updateSelectionSize(item, true);
                }
            }
        }
    }

    @Override
    public void reset(boolean finished) {
        // Lists and counts are emptied before the base reset runs.
        allItems.clear();
        visibleItems.clear();
        allCount.y = 0;
        allCount.x = 0;
        visibleCount.y = 0;
        visibleCount.x = 0;
        super.reset(finished);
    }

    @Override
    public Point getSectionSize(int filterMode, java.lang.String searchQuery) {
        synchronized (this) {
            searching = true;
            try {
                if (!closed && allItems.size() > 0) {
                    if (searchQuery != null)
                        searchQuery = searchQuery.trim();

                    boolean unchanged = StringUtils2.isEmpty(searchQuery)
                            && visibleCount.x == allCount.x
                            && visibleCount.y == allCount.y;

                    // With no query, counts already equal and the first item's sortIndex at -1,
                    // the view is already the full list and is returned as is.
                    if (unchanged) {
                        synchronized (allItems) {
                            if (allItems.size() == 0
                                    || ((FileInfo) allItems.get(0)).sortA == -1)
                                return visibleCount;
                        }
                    }

                    applyFilter(searchQuery == null ? "" : searchQuery);

                    ArrayList filtered = new ArrayList();
                    boolean emptyQuery = StringUtils2.isEmpty(searchQuery);

                    if (emptyQuery) {
                        filtered.addAll(allItems);
                        visibleCount.x = allCount.x;
                        visibleCount.y = allCount.y;
                    } else {
                        int files = 0, dirs = 0;

                        // any failure while matching ends the search without a result
                        try {
                            Matcher pattern = null;
                            // Only mode 4 compiles the query into a Matcher; other modes pass
                            // null.
                            if (filterMode == 4 && !StringUtils2.isEmpty(searchQuery)) {
                                pattern = ShareUtils.compileMatcher(searchQuery);
                            }

                            ArrayList items = allItems;
                            int count = items.size();

                            for (int i = 0; i < count; i++) {
                                FileInfo item = (FileInfo) items.get(i);

                                if (fingerprint.isCancelled()) {
                                    return null;
                                }

                                // Sort fields are reset on every item tested so values from an
                                // earlier search do not carry over.
                                item.sortA = -1;
                                item.sortB = -1;

                                if (KeyUtils.matches(item.getFileName(), searchQuery, pattern, filterMode, item)) {
                                    if (item.directory)
                                        dirs++;
                                    else
                                        files++;
                                    item.marked = true;
                                    filtered.add(item);
                                }
                            }
                            visibleCount.x = files;
                            visibleCount.y = dirs;
                        } catch (Throwable t) {
                            return null;
                        }
                    }

                    ArrayList items = visibleItems;
                    int count = items.size();

                    // With a query, marking stops after the first 102 old visible items (j from 0
                    // to 101). With an empty query, every item is marked and its sort fields
                    // reset.
                    for (int j = 0, count2 = 0; j < count; j++) {
                        FileInfo item = (FileInfo) items.get(j);
                        item.marked = true;

                        if (emptyQuery) {
                            item.sortA = -1;
                            item.sortB = -1;
                        } else if (count2 > 100) {
                            break;
                        }
                        count2++;
                    }

                    // The list is swapped only after counting, so visibleItems and visibleCount
                    // agree on return.
                    visibleItems.clear();
                    visibleItems.addAll(filtered);

                    if (listener != null) {
                        visibleItems.isEmpty();
                        listener.onItemsChanged();
                    }

                    return visibleCount;
                }

                return new Point();
            } finally {
                searching = false;
            }
        }
    }
}
