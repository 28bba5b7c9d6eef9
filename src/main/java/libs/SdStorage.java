package libs;

import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The device's own storage as a file system, and the helpers the app uses on local files and
 * folders: opening streams, making and removing folders and trees, and file entries of paths.
 */
public class SdStorage extends ArchiveOptions {

    /** Buffer size for local reads and writes: 64 KiB. */
    public static final int bufferSize = 65536;

    /** The one local file system that the entries made here belong to. */
    public static final SdStorage local = new SdStorage();

    /** Same as {@link #list(String, ItemType)}: the folder at path with the children filter accepts. */
    public FileInfo probe(String path, ItemType filter) { return list(path, filter); }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo scan(String path, ItemType filter) { return list(path, filter); }

    /** The file of a path. */
    public static File toFile(String path) {
        return new File(path);
    }

    /** The path of a file. */
    public static String getPath(File file) {
        return file.getPath();
    }

    /**
     * Opens the local file at path in mode ("r", "w", "rw", "rwt", ...). With a handler and a
     * listener, the listener hears on the handler's thread when the descriptor is closed.
     */
    public static android.os.ParcelFileDescriptor openFileDescriptor(String path, String mode, android.os.CancellationSignal signal,
            android.os.Handler handler, android.os.ParcelFileDescriptor.OnCloseListener listener) throws FileNotFoundException {
        File file = new File(path);
        int flags = android.os.ParcelFileDescriptor.parseMode(mode);
        if (handler != null && listener != null) {
            try {
                return android.os.ParcelFileDescriptor.open(file, flags, handler, listener);
            } catch (FileNotFoundException e) {
                throw e;
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        return android.os.ParcelFileDescriptor.open(file, flags);
    }

    /** The entry of a local file on this file system. */
    /** Whether the file at path can be read directly through the file API. */
    public static boolean canRead(String path) {
        return new File(path).canRead();
    }

    public static FileInfo toFileInfo(File file) {
        FileInfo entry = FileInfo.create(file.getPath(), "", local, file.isDirectory());
        entry.setModified(file.lastModified());
        if (!entry.directory) {
            entry.size = file.length();
        }
        return entry;
    }

    public static FileInfo getFileInfo(File file) { return toFileInfo(file); }
    public static FileInfo cache(File file) { return toFileInfo(file); }
    public static FileInfo toFileEntry(File file) { return toFileInfo(file); }
    public static FileInfo toEntry(File file) { return toFileInfo(file); }
    public static FileInfo toItem(File file) { return toFileInfo(file); }
    public static FileInfo infoOf(File file) { return toFileInfo(file); }
    public static FileInfo fileInfoOf(File file) { return toFileInfo(file); }
    public static FileInfo fromFile(File file) { return toFileInfo(file); }
    public static FileInfo toSharedEntry(File file) { return toFileInfo(file); }
    public static FileInfo toFileInfo(String path) { return toFileInfo(new File(path)); }
    public static FileInfo lookup(String path) { return toFileInfo(new File(path)); }

    /** Makes the folder and its missing parents; true when it exists afterwards. */
    /** Same as {@link FileUtils2#updateProperties(long, String, int)}. */
    public static void purgeEntry(long size, String path, int count) { FileUtils2.updateProperties(size, path, count); }
    /** Same as {@link FileUtils2#updateProperties(long, String, int)}. */
    public static void prefetch(long size, String path, int count) { FileUtils2.updateProperties(size, path, count); }
    /** Same as {@link FileUtils2#updateProperties(long, String, int)}. */
    public static void updateSpecialEntry(long size, String path, int count) { FileUtils2.updateProperties(size, path, count); }

    public static boolean mkdirs(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean ensureDir(File dir) { return mkdirs(dir); }
    public static boolean ensureDir(String dir) { return mkdirs(new File(dir)); }
    /** Makes the folder a file is to be written in (its parent). */
    public static boolean ensureDirectory(File file) { return mkdirs(file.getParentFile()); }
    public static boolean makeDirs(String dir) { return mkdirs(new File(dir)); }
    public static boolean createDirectory(File dir) { return mkdirs(dir); }
    public static boolean createParents(File dir) { return mkdirs(dir); }

    /**
     * Deletes the file, or the folder with everything in it; with keepDir set a folder's
     * contents go and the folder stays. True when nothing that was to go is left.
     */
    public static boolean deleteTree(File file, boolean keepDir) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= deleteTree(child, false);
                }
            }
        }
        if (!keepDir) {
            ok &= file.delete();
        }
        return ok;
    }

    public static boolean delete(File file, boolean keepDir) { return deleteTree(file, keepDir); }
    public static boolean release(File file, boolean keepDir) { return delete(file, keepDir); }
    public static boolean deleteDir(File dir, boolean keepDir) { return deleteTree(dir, keepDir); }
    public static boolean deleteFile(File file, boolean keepDir) { return deleteTree(file, keepDir); }
    public static boolean deleteFile(File file) { return deleteTree(file, false); }
    public static boolean deletePath(File file, boolean keepDir) { return deleteTree(file, keepDir); }
    public static boolean deleteTemp(File file, boolean keepDir) { return deleteTree(file, keepDir); }
    public static boolean deleteFolder(File dir) { return deleteTree(dir, false); }
    public static boolean remove(String path) { return deleteTree(new File(path), false); }
    public static boolean clear(String path) { return deleteTree(new File(path), false); }
    public static boolean clearFile(File file) { return deleteTree(file, false); }
    public static boolean clearDir(File dir) { return deleteTree(dir, true); }
    public static boolean clearDirectory(File dir) { return deleteTree(dir, true); }
    public static boolean clearCache(File dir) { return deleteTree(dir, true); }

    /**
     * Applies the skin with the name (empty for the built-in one) and reloads the skin; with
     * keepBackup the skin in use until now is kept as {@link SkinManager#backup}.
     */
    public static void applySkin(String skin, boolean keepBackup) {
        if (keepBackup) {
            String current = SkinManager.getCurrentSkin();
            SkinManager.backup = StringUtils2.isEmpty(current) ? null : current;
        }
        com.fenbemex.AppImpl.preferences.setSavedCustomized(StringUtils2.isEmpty(skin) ? null : skin);
        SkinManager.reload();
    }

    /** Deletes the folder with its contents and makes it again, empty. */
    public static boolean recreateDir(File dir) {
        deleteTree(dir, false);
        return mkdirs(dir);
    }

    /**
     * Gets a file ready to be written: its folder made, and an old file removed unless keep
     * is set.
     */
    public static boolean prepareFile(File file, boolean keep) {
        mkdirs(file.getParentFile());
        return keep || !file.exists() || file.delete();
    }

    /**
     * Opens the file for writing through a buffer of {@link #bufferSize} bytes, making its
     * folder; append keeps what it holds.
     */
    public static BufferedOutput openOutputStream(File file, boolean append) throws FileNotFoundException {
        mkdirs(file.getParentFile());
        return new BufferedOutput(new FileOutputStream(file, append), bufferSize);
    }

    public static BufferedOutput openOutput(File file, boolean append) throws FileNotFoundException { return openOutputStream(file, append); }
    public static BufferedOutput openForWrite(File file, boolean append) throws FileNotFoundException { return openOutputStream(file, append); }
    public static BufferedOutput openFileOutput(File file, boolean append) throws FileNotFoundException { return openOutputStream(file, append); }
    public static BufferedOutput getOutputStream(File file, boolean append) throws FileNotFoundException { return openOutputStream(file, append); }

    public static BufferedOutput openWriter(File file, boolean append) throws FileNotFoundException { return openOutputStream(file, append); }
    public static BufferedOutput openFile(File file, boolean append) throws FileNotFoundException { return openOutputStream(file, append); }

    /** Opens the file for reading from the byte offset. */
    public static InputStream openInput(File file, long offset) throws IOException {
        FileInputStream in = new FileInputStream(file);
        if (offset > 0L) {
            in.getChannel().position(offset);
        }
        return in;
    }

    public static InputStream openFile(File file, long offset) throws IOException { return openInput(file, offset); }

    /** Writes the local file at path from the byte offset on; an offset of 0 or less writes it anew. */
    @Override
    @lombok.SneakyThrows
    public java.io.OutputStream openOutput(long offset, String path) {
        java.nio.file.Path file = java.nio.file.Paths.get(path);
        java.nio.channels.FileChannel channel = offset > 0L
                ? java.nio.channels.FileChannel.open(file, java.nio.file.StandardOpenOption.CREATE,
                        java.nio.file.StandardOpenOption.WRITE).position(offset)
                : java.nio.channels.FileChannel.open(file, java.nio.file.StandardOpenOption.CREATE,
                        java.nio.file.StandardOpenOption.WRITE, java.nio.file.StandardOpenOption.TRUNCATE_EXISTING);
        return java.nio.channels.Channels.newOutputStream(channel);
    }

    /** The full local file system, which writes and moves local files for this one. */
    public static final FileUtils2 files = new FileUtils2();

    /** Same as {@link FileUtils2#writeFile}. */
    @Override
    public FileInfo writeFile(FileInfo source, String path, boolean overwrite, com.fenbemex.ProgressListener listener, java.util.Properties properties) {
        return files.writeFile(source, path, overwrite, listener, properties);
    }

    /** Same as {@link FileUtils2#writeStream}. */
    @Override
    public FileInfo writeStream(StreamFetcher source, long offset, String path, com.fenbemex.ProgressListener listener, java.util.Properties properties, boolean overwrite) {
        return files.writeStream(source, offset, path, listener, properties, overwrite);
    }

    /** Same as {@link FileUtils2#setLastModified}. */
    @Override
    public boolean setLastModified(FileInfo entry, long time, boolean markArchive, boolean removeArchive) {
        return files.setLastModified(entry, time, markArchive, removeArchive);
    }

    /** Same as {@link FileUtils2#move}. */
    @Override
    public FileInfo move(FileInfo entry, String path, com.fenbemex.ProgressListener listener) {
        return files.move(entry, path, listener);
    }

    /** Makes the empty local file at path with {@link FileUtils2#createFile(File)}, which may shorten its name; its entry. */
    @Override
    @lombok.SneakyThrows
    public FileInfo createFile(String path, com.fenbemex.ProgressListener listener, int mode) {
        File file = new File(normalizePath(path));
        File renamed = FileUtils2.createFile(file);
        file = renamed != null ? renamed : file;
        if (!file.isFile()) {
            throw new IOException("Cannot create file " + path);
        }
        return toFileInfo(file);
    }

    /** Renames the local file of entry to name in its folder; null when it can't be renamed. */
    @Override
    public FileInfo rename(FileInfo entry, String name) {
        File source = new File(entry.path);
        File target = new File(source.getParentFile(), name);
        return source.renameTo(target) ? toFileInfo(target) : null;
    }

    /** Deletes the local file or folder of entry with what it holds; whether it is gone. */
    @Override
    public boolean deleteFile(FileInfo entry, int flags, com.fenbemex.ProgressListener listener, boolean toTrash) {
        return deleteTree(new File(entry.path), false);
    }

    /** Reads the local file of entry from the byte offset. */
    @Override
    @lombok.SneakyThrows
    public InputStream openStream(int bufferSize, long offset, FileInfo entry) {
        return openInput(new File(entry.path), offset);
    }

    /** The entry of the local file or folder at path; null when it is missing. */
    @Override
    public FileInfo getEntry(String path, boolean useCache) {
        File file = new File(normalizePath(path));
        return file.exists() ? toFileInfo(file) : null;
    }

    /** Makes the local folder at path (its parent must exist); its entry. */
    @Override
    @lombok.SneakyThrows
    public FileInfo createDirectoryWithMode(String path, com.fenbemex.ProgressListener listener, int mode) {
        File dir = new File(normalizePath(path));
        if (!dir.mkdir() && !dir.isDirectory()) {
            throw new IOException("Cannot create folder " + path);
        }
        return toFileInfo(dir);
    }

    /** The entries of the files and folders in the local folder at path. */
    @Override
    public java.util.ArrayList<FileInfo> listEntries(String path) {
        java.util.ArrayList<FileInfo> entries = new java.util.ArrayList<>();
        String[] names = new File(path).list();
        if (names != null) {
            for (String name : names) {
                FileInfo entry = getEntry(StringUtils2.joinPath(path, name), false);
                if (entry != null) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /**
     * Each file and folder in the local folder at path is handed to filter until the filter
     * returns true, as {@link FileUtils2#listDirectory} does: that entry, or null when the filter
     * took none. Without a filter, the folder's own entry (null when nothing is there).
     */
    @Override
    public FileInfo listDirectory(String path, ItemType filter) {
        if (MediaHelper.isMediaPath(path)) {
            // A media category's listing (duplicates found, recent files, ...) is the full local
            // file system's.
            return files.listDirectory(path, filter);
        }
        for (FileInfo entry : filter != null ? listEntries(path) : new java.util.ArrayList<FileInfo>()) {
            if (filter.isGvType(entry)) {
                return entry;
            }
        }
        return filter != null ? null : getEntry(path, false);
    }
    public static InputStream openInputStream(File file) throws IOException { return openInput(file, 0L); }
    public static InputStream openInputStream(File file, long offset) throws IOException { return openInput(file, offset); }

    /**
     * Whether the ".nomedia" marker file is there, which keeps the media scanner (and the
     * app's media counts) out of its folder.
     */
    public static boolean createNoMediaFile(File marker) {
        return marker.exists();
    }

    /** Has the media scanner look at the file or, with recursive set, the files in the folder. */
    public static void refreshMedia(File file, boolean recursive) {
        if (recursive && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    refreshMedia(child, true);
                }
            }
            return;
        }
        MediaScannerConnection.scanFile(AppContext.context, new String[]{file.getPath()}, null, null);
    }

    /** Same as {@link FileUtils2#openParcel}. */
    public static android.os.ParcelFileDescriptor openDescriptor(String path, String mode, Object handler,
            android.os.Handler listeners, ParcelCloseListener closeListener) throws java.io.FileNotFoundException {
        return FileUtils2.openParcel(path, mode, handler, listeners, closeListener);
    }
}
