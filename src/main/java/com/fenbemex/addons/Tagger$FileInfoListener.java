/*
 * Adapts one FileInfo to the file-level calls that the tag readers and writers in Tagger need:
 * path and name queries, input, output and random-access streams, renaming, timestamps, sibling,
 * parent and temporary files, and decoding embedded art into a Bitmap. Tagger makes a new instance
 * per call and passes it to TagReader directly or inside a ListenerMediaFile. The only state is
 * fileItem, which size() swaps for a freshly reloaded copy, so the plain getters report whatever
 * was last loaded.
 */
package com.fenbemex.addons;

import android.graphics.Bitmap;
import android.net.Uri;

import com.fenbemex.providers.FileProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import libs.HubUtils;
import libs.FileInfos;
import libs.BitmapHolder;
import libs.LinkProvider;
import libs.FileInfo;
import libs.DecodeOptions;
import libs.StreamUtils;
import libs.BitmapDecoder;
import libs.StringUtils2;

public class Tagger$FileInfoListener {

    /**
     * Entry that every call acts on; only size() replaces it, and only after a reload that
     * returned non-null.
     */
    private FileInfo fileItem;

    public Tagger$FileInfoListener(FileInfo item) {
        fileItem = item;
    }

    public int buffer() {
        return fileItem.bufferSize();
    }

    public byte[] bytes(long lenLimit) {
        return StreamUtils.readBytes(stream(lenLimit), buffer(), 0, true);
    }

    public boolean canWrite() {
        return fileItem.writable;
    }

    public Uri contentPath() {
        return FileProvider.getContentUri(fileItem);
    }

    public Object createTempFile(String pfx, String sfx, String parDir) throws IOException {
        try {
            // The name is the prefix, the current time in milliseconds, then the suffix, placed
            // under parDir, so "art" and ".jpg" give art<millis>.jpg; any failure, checked or not,
            // is rethrown as an IOException carrying getErrorMessage's text.
            FileInfo item = FileInfos.get(StringUtils2.joinPath(parDir, pfx + System.currentTimeMillis() + sfx), 0);
            return new Tagger$FileInfoListener(item);
        } catch (Throwable e) {
            throw new IOException(StringUtils2.getErrorMessage(e));
        }
    }

    public Bitmap decodeBytes(byte[] bytes, String mime, int widthHint) {
        DecodeOptions thumber = new DecodeOptions();
        // Calling equalsIgnoreCase on the literal makes a null mime simply non-TIFF; a null holder
        // from the decoder yields a null Bitmap.
        thumber.isTiff = "image/tiff".equalsIgnoreCase(mime);
        thumber.tag = "tagger-art";
        BitmapHolder bitmap = BitmapDecoder.decode(bytes, widthHint, thumber);
        if (bitmap != null) {
            return bitmap.bitmap;
        }
        return null;
    }

    public boolean delete() {
        return fileItem.delete(0);
    }

    public boolean directory() {
        return fileItem.directory;
    }

    public boolean exists() {
        // Reloads only to test presence and, unlike size(), leaves fileItem unchanged.
        return fileItem.reload() != null;
    }

    public String extension() {
        return fileItem.extension;
    }

    public Uri httpLink() {
        return Uri.parse(LinkProvider.get(true, true, false).urlFor(fileItem));
    }

    public long lastModified() {
        return fileItem.timestamp;
    }

    public String mimeType() {
        return fileItem.mimeType();
    }

    public String name() {
        return fileItem.name();
    }

    public Object newFile(String s) {
        FileInfo item = FileInfo.create(fileItem.fileSystem, s, false);
        return new Tagger$FileInfoListener(item);
    }

    public void notifyFileCreated(String path) {
        FileInfo fi = FileInfos.fromPath(path);
        HubUtils.notifyCreated(fi);
    }

    public Object outputStream() {
        return fileItem.openOutputStream(false);
    }

    public String parent() {
        return fileItem.parent();
    }

    public Object parentFile() {
        FileInfo item = FileInfo.create(fileItem.fileSystem, fileItem.parent(), true);
        return new Tagger$FileInfoListener(item);
    }

    public String path() {
        return fileItem.path;
    }

    public Object randomAccessFile(String mode) throws FileNotFoundException {
        try {
            return fileItem.openRandomAccess(mode);
        } catch (Throwable e) {

        }
        // Any failure opening the item, whatever its type, surfaces as a FileNotFoundException
        // without a message or cause.
        throw new FileNotFoundException();
    }

    public boolean renameTo(String newname) {
        try {
            // Success means the file system returned a non-null entry; a null result or any
            // throwable gives false, and fileItem keeps its old path either way.
            FileInfo item = fileItem.fileSystem.rename(fileItem, newname);
            if (item != null) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    public boolean setLastModified(long msTime) {
        try {
            // Any throwable from the file system is turned into false.
            return fileItem.fileSystem.setLastModified(fileItem, msTime, false, false);
        } catch (Throwable e) {

        }
        return false;
    }

    public long size() {
        // Refreshes fileItem as a side effect; a null reload returns 0, so a missing file reads
        // the same as an empty one.
        FileInfo item = fileItem.reload();
        if (item != null) {
            fileItem = item;
            return item.size;
        }
        return 0;
    }

    public InputStream stream(long len) {
        return fileItem.openStream(len);
    }

}
