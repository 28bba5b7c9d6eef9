/*
 * Runs one of several bulk selection passes over a grid, chosen by the type byte given at
 * construction. Each pass reads the grid's selected set under a lock on that set, then calls
 * toggleSelection with a flag for each item reached through getItems or itemAt. Every pass that
 * finishes clears selectionBusy, and execute returns true whenever it returns normally.
 */
package libs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class GridSelectionCommand implements Command {
    public final byte type;
    public final GridBase gridBase;

    public GridSelectionCommand(GridBase gridBase, byte type) {
        this.type = type;
        this.gridBase = gridBase;
    }

    @Override
    public final boolean execute(Object[] params) {
        GridBase grid = this.gridBase;
        switch (type) {
            case 0: {
                // Collects the blockSize of every selected item. The directory flag comes from the
                // first element of the selected set and stays false when the set is empty.
                HashSet categories = new HashSet();
                boolean isDir = false;
                synchronized (grid.selected) {
                    Iterator iterator = grid.selected.iterator();
                    while (iterator.hasNext()) {
                        FileInfo item = (FileInfo) iterator.next();
                        isDir = ((FileInfo) grid.selected.iterator().next()).directory;
                        categories.add(item.blockSize);
                    }
                }
                ArrayList items = grid.getItems();
                int size = items.size();

                // Only items of the same directory kind are touched. Each gets true when its
                // blockSize matches no selected item, so with selected sizes {4} an item of size 8
                // gets true and one of size 4 gets false.
                for (int i = 0; i < size; ++i) {
                    FileInfo item = (FileInfo) items.get(i);
                    if (isDir == item.directory) {
                        grid.toggleSelection(item, !categories.contains(item.blockSize));
                    }
                }
                grid.selectionBusy = false;
                break;
            }

            case 1: {
                ArrayList items = grid.getItems();
                int size = items.size();
                boolean prevSelected = false;

                // Compares each item's state with the state of the item before it. With states
                // yes, no, yes the calls are true, false, true, and a run of equal states makes no
                // call.
                for (int i = 0; i < size; ++i) {
                    FileInfo item = (FileInfo) items.get(i);
                    boolean selected;
                    synchronized (grid.selected) {
                        selected = grid.selected.contains(item);
                    }
                    if (prevSelected) {
                        if (!selected) {
                            grid.toggleSelection(item, false);
                        }
                    } else if (selected) {
                        grid.toggleSelection(item, true);
                    }
                    prevSelected = selected;
                }
                grid.selectionBusy = false;
                break;
            }

            case 2: {
                ArrayList items = grid.getItems();
                int size = items.size();

                // Passes each item's current membership in the selected set straight back as the
                // flag.
                for (int i = 0; i < size; ++i) {
                    FileInfo item = (FileInfo) items.get(i);
                    boolean selected;
                    synchronized (grid.selected) {
                        selected = grid.selected.contains(item);
                    }
                    grid.toggleSelection(item, selected);
                }
                grid.selectionBusy = false;
                break;
            }

            case 3:
                try {
                    ArrayList items = grid.getItems();
                    // The lock is held across the whole loop, so the selected set cannot change
                    // between calls. A false return from toggleSelection logs a warning with the
                    // item's path.
                    synchronized (grid.selected) {
                        int size = items.size();

                        for (int i = 0; i < size; ++i) {
                            FileInfo item = (FileInfo) items.get(i);
                            if (!grid.toggleSelection(item, false)) {
                                AppLog.warnFormat("GridBase", "DOUBLE", new Object[]{item.path});
                            }
                        }
                    }
                    // Reached only without an exception; after a throwable the error is logged and
                    // selectionBusy keeps its value.
                    grid.selectionBusy = false;
                } catch (Throwable ex) {
                    AppLog.errorFormat("GridBase", "RESULT", new Object[]{StringUtils.stackTraceOf(ex)});
                }
                break;

            case 4: {
                ArrayList items = grid.getItems();
                int size = items.size();
                FileInfo previous = null;

                // For every selected item, passes true for it and false for the item just before
                // it in the list. The first item has no predecessor, so only true is passed for
                // it.
                for (int i = 0; i < size; ++i) {
                    FileInfo current = (FileInfo) items.get(i);
                    boolean selected;
                    synchronized (grid.selected) {
                        selected = grid.selected.contains(current);
                    }
                    if (selected) {
                        grid.toggleSelection(current, true);
                        if (previous != null) {
                            grid.toggleSelection(previous, false);
                        }
                    }
                    previous = current;
                }
                grid.selectionBusy = false;
                break;
            }

            case 5: {
                ArrayList items = grid.getItems();
                int size = items.size();

                for (int i = 0; i < size; ++i) {
                    FileInfo item = (FileInfo) items.get(i);
                    // The flag equals whether the item is a directory.
                    grid.toggleSelection(item, item.directory);
                }
                grid.selectionBusy = false;
                break;
            }

            case 6:
                // Handles the range of items between the last two selected entries
                synchronized (grid.selected) {
                    // Works on the last two entries in the selected set's iteration order. With
                    // count 1, beforeLast is -1, so only the last entry is handled and startIndex
                    // stays 0.
                    int count = grid.selected.size();
                    int last = count - 1;
                    int beforeLast = count - 2;
                    Iterator iterator = grid.selected.iterator();
                    int cursor = 0;
                    int startIndex = 0;

                    while (iterator.hasNext()) {
                        FileInfo currentItem = (FileInfo) iterator.next();
                        int currentIndex = grid.indexOf(currentItem);
                        if (cursor == beforeLast) {
                            // Removing through the iterator keeps the iteration valid, and
                            // updateSelectionSize is told about each removed entry.
                            iterator.remove();
                            grid.updateSelectionSize(currentItem, true);
                            startIndex = currentIndex;
                        } else if (cursor == last) {
                            iterator.remove();
                            grid.updateSelectionSize(currentItem, true);
                            // Walks from startIndex to currentIndex inclusive in whichever
                            // direction is needed, passing false for each item. For start 7 and
                            // current 3 the indices are 7, 6, 5, 4, 3.
                            if (startIndex < currentIndex && startIndex >= 0) {
                                for (int i = startIndex; i <= currentIndex; ++i) {
                                    grid.toggleSelection(grid.itemAt(i), false);
                                }
                            } else {
                                for (int i = startIndex; i >= currentIndex; --i) {
                                    grid.toggleSelection(grid.itemAt(i), false);
                                }
                            }
                        }
                        cursor++;
                    }
                }
                grid.selectionBusy = false;
                break;

            case 7: {
                ArrayList items = grid.getItems();
                int size = items.size();

                int count = 0;

                for (int i = 0; i < size; ++i) {
                    FileInfo item = (FileInfo) items.get(i);
                    // Even positions get false and odd positions true, so items 0, 1, 2 receive
                    // false, true, false.
                    grid.toggleSelection(item, (count % 2) != 0);
                    ++count;
                }
                grid.selectionBusy = false;
                break;
            }

            default: {
                // Same pass as case 0 but keyed on the file extension instead of blockSize. With
                // selected extensions {txt}, a jpg item of the same kind gets true and a txt item
                // gets false.
                HashSet extensions = new HashSet();
                boolean isDir = false;
                synchronized (grid.selected) {
                    Iterator iterator = grid.selected.iterator();

                    while (iterator.hasNext()) {
                        FileInfo item = (FileInfo) iterator.next();
                        isDir = ((FileInfo) grid.selected.iterator().next()).directory;
                        extensions.add(item.extension);
                    }
                }

                ArrayList items = grid.getItems();
                int size = items.size();

                for (int i = 0; i < size; ++i) {
                    FileInfo item = (FileInfo) items.get(i);
                    if (isDir == item.directory) {
                        grid.toggleSelection(item, !extensions.contains(item.extension));
                    }
                }
                grid.selectionBusy = false;
            }
        }

        return true;
    }
}
