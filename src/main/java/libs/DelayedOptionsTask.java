package libs;

import com.fenbemex.AppImpl;

import java.util.ArrayList;

/**
 * The options of the duplicates dialog, read when its OK button was pressed, handed to the
 * duplicates helper a moment later so the dialog can close first.
 */
public final class DelayedOptionsTask implements Runnable {
    /** The folder searched. */
    public final String path;
    /** The files and folders selected in it. */
    public final ArrayList items;
    /** Whether each file's checksum is computed, not only compared by size. */
    public final boolean forceChecksum;
    /** The media category mask of the files searched (8192 for all). */
    public final long category;
    /** The name of the checksum algorithm. */
    public final String hashName;
    /** The smallest size of a file searched, in bytes. */
    public final long minSize;
    /** The largest size of a file searched, in bytes. */
    public final long maxSize;
    /** The pattern the names searched match. */
    public final String pattern;
    /** Whether duplicates must share their extension. */
    public final boolean sameExtension;
    /** Whether folders marked not to be searched are searched all the same. */
    public final boolean ignoreNoSearch;
    /** Whether the metadata of media files is left out of their checksum. */
    public final boolean ignoreMeta;
    /** Told of the result. */
    public final ConfigHolder holder;
    /** Whether encrypted files are searched. */
    public final boolean encrypted;

    public DelayedOptionsTask(String path, ArrayList items, boolean forceChecksum, long category, String hashName, long minSize, long maxSize, String pattern, boolean sameExtension, boolean ignoreNoSearch, boolean ignoreMeta, ConfigHolder holder, boolean encrypted) {
        this.path = path;
        this.items = items;
        this.forceChecksum = forceChecksum;
        this.category = category;
        this.hashName = hashName;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.pattern = pattern;
        this.sameExtension = sameExtension;
        this.ignoreNoSearch = ignoreNoSearch;
        this.ignoreMeta = ignoreMeta;
        this.holder = holder;
        this.encrypted = encrypted;
    }

    /** Starts the search with the captured options, in the order the helper takes them. */
    @Override
    public final void run() {
        AppImpl.duplicatesHelper.startDuplicateSearch(this.path, this.items, this.forceChecksum, this.category, this.hashName, this.minSize, this.maxSize, this.pattern, this.sameExtension, this.ignoreNoSearch, this.ignoreMeta, this.holder, this.encrypted);
    }
}
