/*
 * compare runs fixed tie-break stages: identity and nulls, the isCached flag, three optional flag
 * rules from settings, then a key chosen by sortMode. Each flag stage uses compareFlags, which
 * puts the true side first. applySettings swaps in a ListConfig and rebuilds collator, through
 * which every text comparison except mode 8's final name check goes. sortList shuffles the list
 * first when sortMode is 9, then hands it with this comparator to MixBox.sort.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.libs.MixBox;

import java.util.Comparator;
import java.util.Random;

/**
 * Orders FileInfo items. Nulls come first, then pinned entries, then the directory, file and
 * hidden rules from settings, then sortMode.
 */
public final class ItemComparator implements Comparator {
    /**
     * Read once at construction; compareByPriority consults it only for url-like paths.
     */
    public final java.util.List pinnedItems;
    public ListConfig settings;
    /**
     * Always non-null after construction, since both constructors end in applySettings.
     */
    public Comparator collator;
    /**
     * Created on the first shuffle and reused afterwards.
     */
    public Random random;

    public ItemComparator() {
        this(ListConfig.defaults());
    }

    public ItemComparator(ListConfig listConfig) {
        // Defaults are set first so a null listConfig still leaves settings in place for
        // applySettings and compare.
        this.settings = ListConfig.defaults();
        this.pinnedItems = AppImpl.helper.getPinnedTypes(true);
        applySettings(listConfig);
    }

    /**
     * Returns 0 when the rule is off (z false) or both flags match; otherwise the entry whose flag
     * is true sorts first. Example: z true, z2 true, z3 false gives -1, so the first entry comes
     * earlier.
     */
    public static int compareFlags(boolean z, boolean z2, boolean z3) {
        if (!z || z2 == z3) {
            return 0;
        }
        if (z3) {
            return 1;
        }
        return -1;
    }

    /**
     * A chain of keys, each consulted only on a tie: pinned url-like paths, url-likeness, the
     * first nine path characters, media category, extension, then name. Modes 6 and 7 call it with
     * the arguments in opposite orders.
     */
    public final int compareByPriority(FileInfo fileEntry, FileInfo fileEntry2) {
        int i;
        int i2 = 1;
        if (StringUtils2.isUrlLike(fileEntry.path) && this.pinnedItems.contains(fileEntry.path)) {
            i = 1;
        } else {
            i = 0;
        }
        if (!(StringUtils2.isUrlLike(fileEntry2.path) && this.pinnedItems.contains(fileEntry2.path))) {
            i2 = 0;
        }
        int i3 = AppContext.level;
        // Returns 1 when only the first entry is pinned, so within this method pinned entries sort
        // after unpinned ones.
        if (i == i2) {
            i2 = 0;
        } else if (i != 0) {
            i2 = 1;
        } else {
            i2 = -1;
        }
        if (i2 != 0) {
            return i2;
        }
        boolean urlLike = StringUtils2.isUrlLike(fileEntry.path);
        // Here the url-like entry gets -1 and sorts first.
        if (!urlLike == !StringUtils2.isUrlLike(fileEntry2.path)) {
            i2 = 0;
        } else if (!urlLike) {
            i2 = 1;
        } else {
            i2 = -1;
        }
        if (i2 != 0) {
            return i2;
        }
        // Applies only when neither path has the special prefix and both have at least nine
        // characters; otherwise this stage ties. Example: abcdefghiX and abcdefghiY tie here
        // because their first nine characters match.
        if (!StringUtils2.isSpecialPrefix(fileEntry.path) && fileEntry.path.length() >= 9) {
            if (!StringUtils2.isSpecialPrefix(fileEntry2.path) && fileEntry2.path.length() >= 9) {
                i2 = this.collator.compare(fileEntry.path.substring(0, 9), fileEntry2.path.substring(0, 9));
            }
        }
        if (i2 != 0) {
            return i2;
        }
        boolean media = MediaHelper.isMediaCategory(fileEntry.path);
        // A non-media entry gets -1 and sorts first.
        i2 = media == MediaHelper.isMediaCategory(fileEntry2.path) ? 0 : !media ? -1 : 1;
        if (i2 != 0) {
            return i2;
        }
        // Extensions and then names compare with the arguments reversed, so both run in descending
        // order.
        i = this.collator.compare(fileEntry2.extension, fileEntry.extension);
        if (i != 0) {
            return i;
        }
        i = compareByResult(fileEntry2, fileEntry);
        if (i != 0) {
            return i;
        }
        return 0;
    }

    /**
     * Collator comparison of getSortName, ascending in argument order.
     */
    public final int compareByResult(FileInfo fileEntry, FileInfo fileEntry2) {
        return this.collator.compare(fileEntry.getSortName(), fileEntry2.getSortName());
    }

    @Override
    public final int compare(java.lang.Object obj, java.lang.Object obj2) {
        int compareByPriority;
        FileInfo fileEntry = (FileInfo) obj;
        FileInfo fileEntry2 = (FileInfo) obj2;
        // The same reference, including both null, ties; a single null sorts first.
        if (fileEntry == fileEntry2) {
            return 0;
        }
        if (fileEntry == null) {
            return -1;
        }
        if (fileEntry2 == null) {
            return 1;
        }
        // Entries whose isCached is true come first whatever the settings.
        compareByPriority = compareFlags(true, fileEntry.isCached(), fileEntry2.isCached());
        if (compareByPriority != 0) {
            return compareByPriority;
        }
        compareByPriority = compareFlags(this.settings.foldersFirst, fileEntry.directory, fileEntry2.directory);
        if (compareByPriority != 0) {
            return compareByPriority;
        }
        // foldersFirst and filesFirst are independent; with both on, folders win because their
        // rule runs first.
        compareByPriority = compareFlags(this.settings.filesFirst, !fileEntry.directory, !fileEntry2.directory);
        if (compareByPriority != 0) {
            return compareByPriority;
        }
        // The hidden-name check reads the first character, so each file name must be non-empty.
        compareByPriority = compareFlags(this.settings.dotFilesFirst, fileEntry.getFileName().charAt(0) == '.', fileEntry2.getFileName().charAt(0) == '.');
        if (compareByPriority != 0) {
            return compareByPriority;
        }
        long j;
        long j2;
        // Mode 1 is mode 0 with the arguments swapped. Modes 2 and 3 (size, as ListConfig has them)
        // swap only the size comparison; mode 4 (date, newest first) is mode 5 swapped. Modes 6
        // and 7 call compareByPriority in opposite orders, and any other mode compares equal.
        switch (this.settings.sortMode) {
            case (byte) 0:
                return compareByResult(fileEntry, fileEntry2);
            case (byte) 1:
                return compareByResult(fileEntry2, fileEntry);
            case (byte) 5:
                // Mode 5 uses altModified in place of timestamp only for a marked entry with
                // altModified above 0. Example: a marked entry with altModified 200 and timestamp
                // 100, against an unmarked one with timestamp 150, compares 200 with 150.
                if (!fileEntry.isMarked() || fileEntry.altModified <= 0) {
                    j = fileEntry.timestamp;
                } else {
                    j = fileEntry.altModified;
                }
                if (!fileEntry2.isMarked() || fileEntry2.altModified <= 0) {
                    j2 = fileEntry2.timestamp;
                } else {
                    j2 = fileEntry2.altModified;
                }
                compareByPriority = AppContext.compareLongs(j, j2);
                if (compareByPriority != 0) {
                    return compareByPriority;
                }
                // The label tie-breaks apply only when neither entry is a directory; otherwise
                // size and then name decide.
                if (!(fileEntry.directory || fileEntry2.directory)) {
                    compareByPriority = this.collator.compare(fileEntry.primaryLabel, fileEntry2.primaryLabel);
                    if (compareByPriority != 0) {
                        return compareByPriority;
                    }
                    compareByPriority = this.collator.compare(fileEntry.secondaryLabel, fileEntry2.secondaryLabel);
                    if (compareByPriority != 0) {
                        return compareByPriority;
                    }
                    compareByPriority = this.collator.compare(fileEntry.tertiaryLabel, fileEntry2.tertiaryLabel);
                    if (compareByPriority != 0) {
                        return compareByPriority;
                    }
                    compareByPriority = this.collator.compare(fileEntry.extraLabel, fileEntry2.extraLabel);
                    if (compareByPriority != 0) {
                        return compareByPriority;
                    }
                }
                compareByPriority = AppContext.compareLongs(fileEntry.size, fileEntry2.size);
                if (compareByPriority != 0) {
                    return compareByPriority;
                }
                return compareByResult(fileEntry, fileEntry2);
            case (byte) 4:
                if (!fileEntry2.isMarked() || fileEntry2.altModified <= 0) {
                    j = fileEntry2.timestamp;
                } else {
                    j = fileEntry2.altModified;
                }
                if (!fileEntry.isMarked() || fileEntry.altModified <= 0) {
                    j2 = fileEntry.timestamp;
                } else {
                    j2 = fileEntry.altModified;
                }
                compareByPriority = AppContext.compareLongs(j, j2);
                if (compareByPriority != 0) {
                    return compareByPriority;
                }
                if (!(fileEntry2.directory || fileEntry.directory)) {
                    compareByPriority = this.collator.compare(fileEntry2.primaryLabel, fileEntry.primaryLabel);
                    if (compareByPriority != 0) {
                        return compareByPriority;
                    }
                    compareByPriority = this.collator.compare(fileEntry2.secondaryLabel, fileEntry.secondaryLabel);
                    if (compareByPriority != 0) {
                        return compareByPriority;
                    }
                    compareByPriority = this.collator.compare(fileEntry2.tertiaryLabel, fileEntry.tertiaryLabel);
                    if (compareByPriority != 0) {
                        return compareByPriority;
                    }
                    compareByPriority = this.collator.compare(fileEntry2.extraLabel, fileEntry.extraLabel);
                    if (compareByPriority != 0) {
                        return compareByPriority;
                    }
                }
                compareByPriority = AppContext.compareLongs(fileEntry2.size, fileEntry.size);
                if (compareByPriority != 0) {
                    return compareByPriority;
                }
                return compareByResult(fileEntry2, fileEntry);
            case (byte) 3:
                compareByPriority = AppContext.compareLongs(fileEntry2.size, fileEntry.size);
                if (compareByPriority != 0) {
                    return compareByPriority;
                }
                return compareByResult(fileEntry, fileEntry2);
            case (byte) 2:
                compareByPriority = AppContext.compareLongs(fileEntry.size, fileEntry2.size);
                if (compareByPriority != 0) {
                    return compareByPriority;
                }
                return compareByResult(fileEntry, fileEntry2);
            case (byte) 6:
                return compareByPriority(fileEntry2, fileEntry);
            case (byte) 7:
                return compareByPriority(fileEntry, fileEntry2);
            case (byte) 8:
                // Mode 8 passes the second entry's deleteDate first, the same reversal mode 4 uses
                // for dates, and compares them only when both sizeInfo values exist.
                SizeInfo sizeInfo = fileEntry2.sizeInfo;
                if (!(sizeInfo == null || fileEntry.sizeInfo == null)) {
                    compareByPriority = AppContext.compareLongs(sizeInfo.deleteDate, fileEntry.sizeInfo.deleteDate);
                    if (compareByPriority != 0) {
                        return compareByPriority;
                    }
                }
                // The final tie-break here is String.compareTo, so it ignores the collator and the
                // alphanumeric setting.
                return fileEntry.getSortName().compareTo(fileEntry2.getSortName());
            default:
                // Mode 9 also lands here, so only the flag stages reorder a shuffled list.
                return 0;
        }
    }

    public final void applySettings(ListConfig listConfig) {
        // A null argument keeps the current settings and only rebuilds the collator.
        if (listConfig != null) {
            this.settings = listConfig;
        }
        // With alphanumeric, the shared default collator is wrapped in a new CollatorCache;
        // otherwise the default instance is used directly.
        this.collator = (this.settings == null || !this.settings.alphanumeric) ? CollatorCache.getDefault() : new CollatorCache(CollatorCache.getDefault());
    }

    public final void sortList(java.util.List list) {
        // Mode 9 shuffles in place before sorting: walking from the end, each position swaps with
        // a random index at or below it. For three items, index 2 swaps with one of 0..2, then
        // index 1 with one of 0..1.
        if (this.settings.sortMode == (byte) 9) {
            if (this.random == null) {
                this.random = new Random();
            }
            int i = 1;
            int size = list.size();
            while (size > i) {
                int i2 = size - 1;
                // The inner set stores the last element at the random index and returns the
                // element it replaced, which the outer set writes to the last position.
                list.set(i2, list.set(this.random.nextInt(size), list.get(i2)));
                size--;
            }
        }
        // The sort runs in every mode, mode 9 included.
        MixBox.sort(list, this);
    }

    /** Same as {@link #sortList(java.util.List)}. */
    public final void sort(java.util.List list) {
        sortList(list);
    }
}
