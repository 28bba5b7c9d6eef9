package com.fenbemex.libs.archive.impl;

import com.fenbemex.ProgressListener;

import java.util.Date;
import java.util.List;

import libs.ArchiveInStream;
import libs.ItemInfo;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IOutCreateCallback;
import net.sf.sevenzipjbinding.IOutItemAllFormats;
import net.sf.sevenzipjbinding.ISequentialInStream;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.OutItemFactory;

/**
 * Feeds the items of a new archive to 7-Zip-JBinding: their names, sizes and times, and a stream
 * of each file's data read through the source's getInputStream(path). Answers the library's
 * password request with the archive's password, and none when it is empty.
 */
public final class MiCreateArchive implements IOutCreateCallback<IOutItemAllFormats>, ICryptoGetTextPassword {

    /** The item being written: its source path and whether it was written completely. */
    public static final class ItemState {
        public String path;
        public boolean completed;
    }

    private final List items;
    private final String password;
    private final ProgressListener listener;
    private final Object source;
    private final Thread task;
    private final ItemState current = new ItemState();
    private long readCount;
    private long total;
    private long completed;

    /**
     * @param items    the {@link ItemInfo}s to write, in order
     * @param password the password to encrypt with, or null
     * @param listener hears each item's progress, or null
     * @param source   gives the data of each item through getInputStream(String path)
     */
    public MiCreateArchive(List items, String password, ProgressListener listener, Object source) {
        this.items = items;
        this.password = password;
        this.listener = listener;
        this.source = source;
        this.task = Thread.currentThread();
    }

    public static Object getSource(MiCreateArchive archive) {
        return archive.source;
    }

    public static ProgressListener getListener(MiCreateArchive archive) {
        return archive.listener;
    }

    public static ItemState getArchiveInfo(MiCreateArchive archive) {
        return archive.current;
    }

    /** The thread that creates the archive; interrupting it cancels the creation. */
    public static Thread getTask(MiCreateArchive archive) {
        return archive.task;
    }

    /** Counts one read of item data. */
    public static void onDataRead(MiCreateArchive archive) {
        archive.readCount++;
    }

    @Override
    public IOutItemAllFormats getItemInformation(int index, OutItemFactory<IOutItemAllFormats> factory) {
        ItemInfo info = (ItemInfo) items.get(index);
        IOutItemAllFormats item = factory.createOutItem();
        item.setPropertyPath(info.relativePath != null ? info.relativePath : info.title);
        item.setPropertyIsDir(info.isDirectory);
        item.setPropertyLastModificationTime(new Date(info.modified));
        if (!info.isDirectory) {
            item.setDataSize(info.size);
        }
        return item;
    }

    @Override
    public ISequentialInStream getStream(int index) throws SevenZipException {
        ItemInfo info = (ItemInfo) items.get(index);
        if (info.isDirectory) {
            return null;
        }
        current.path = info.path;
        current.completed = false;
        // The listener hears the item start, as it hears it end when the item's stream closes.
        if (listener != null) {
            listener.onProgressPath(info.path, false);
        }
        return new ArchiveInStream(this, info);
    }

    @Override
    public void setOperationResult(boolean success) {
        current.completed = success;
    }

    @Override
    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public void setCompleted(long completed) throws SevenZipException {
        this.completed = completed;
        if (task.isInterrupted()) {
            throw new SevenZipException(" --- isInterrupted ---");
        }
    }

    @Override
    public String cryptoGetTextPassword() {
        return password == null || password.isEmpty() ? null : password;
    }
}
