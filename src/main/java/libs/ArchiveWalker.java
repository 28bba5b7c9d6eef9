/*
 * Static helpers for a file manager's storage layer, plus an abstract base for objects that read
 * and write their own fields through a DataStream. Path-based operations such as open, copy, move,
 * delete, list, search, compress and extract each get a file-system handler for the path from
 * ConnectionManager and delegate to it; getOrCreateTask keeps one ShareHandler per parent folder
 * in a shared, synchronized map. Byte parsers walk a reader through JPEG segments, RIFF chunks,
 * nested boxes and ZIP end-of-central-directory records. An RDF/XML reader builds a MetaTree from
 * DOM nodes: parseNodeElement, parsePropertyElements and the parse*PropertyElement methods call
 * into each other, while addChildNode and fixupQualifiedNode shape the tree. The rest covers
 * arithmetic on 163-bit binary-field elements held in three longs, scrypt-style key derivation,
 * DOS date and time packing, and View setters that go through a proxy when
 * ViewTagAccessor.needsProxy is set.
 */
package libs;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.system.Os;
import android.view.View;

import com.android.apksig.internal.asn1.Asn1Type;
import com.fenbemex.ProgressListener;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.libs.MixBox;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CoderResult;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Abstract only through readFields and writeFields; every other member is static and needs no
 * instance.
 */
public abstract class ArchiveWalker {
    public static String tag;
    /**
     * Lowercase hex digits indexed by a nibble value from 0 to 15; bytesToHex picks two of them
     * per byte.
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final byte[] PAD_BYTES = new byte[8];
    public static final long[] REDUCTION_CONSTANTS = {-5270498306774157648L, 5270498306774195053L, 19634136210L};

    /**
     * Throws any Throwable, checked or not, without declaring it: the cast to T is erased at run
     * time, and callers infer T as RuntimeException, so the compiler accepts the call. The
     * RuntimeException return type exists only so a caller can write throw rethrow$(e) and have
     * that branch end; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Maps the tag class by its enum position: ordinals 0 to 3 give 0 to 3 unchanged, so the third
     * constant yields 2. Any later constant goes to Failures.unsupported with the tag class in the
     * message, and 0 is returned if that call comes back.
     */
    public static int tagClassToInt(Asn1TagClass tagClass) {
        int ordinal = tagClass.ordinal();
        if (ordinal != 0) {
            int value = 1;
            if (ordinal != 1) {
                value = 2;
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        return 3;
                    }
                    Failures.unsupported(tagClass, "Unsupported tag class: ");
                    return 0;
                }
            }
            return value;
        }
        return 0;
    }

    /**
     * Turns the type's enum position into a universal tag number, the same numbers typeName puts
     * names to. For example ordinals 5 and 6 both give 16, SEQUENCE, and ordinal 8 gives 3, BIT
     * STRING. Ordinals 0 and 1, and any above 11, have no tag here and go to Failures.unsupported,
     * after which 0 is returned.
     */
    public static int asn1TypeToTag(Asn1Type type) {
        switch (type.ordinal()) {
            case 2:
                return 2;
            case 3:
                return 6;
            case 4:
                return 4;
            case 5:
            case 6:
                return 16;
            case 7:
                return 17;
            case 8:
                return 3;
            case 9:
                return 23;
            case 10:
                return 24;
            case 11:
                return 1;
            default:
                Failures.unsupported(type, "Unsupported data type: ");
                return 0;
        }
    }

    /**
     * Class 2 gives an empty prefix rather than a word, which makes typeName print the bare type
     * name for it. Values outside 0 to 3 go to Logger.illegalArgument, and null comes back if that
     * call returns.
     */
    public static String typeClassName(int typeClass) {
        if (typeClass == 0) {
            return "UNIVERSAL";
        }
        if (typeClass == 1) {
            return "APPLICATION";
        }
        if (typeClass == 2) {
            return "";
        }
        if (typeClass == 3) {
            return "PRIVATE";
        }
        Logger.illegalArgument(IntFormatter.withNumber(typeClass, "Unsupported type class: "));
        return null;
    }

    /**
     * Builds a readable label such as "UNIVERSAL SEQUENCE" from the class and the tag number.
     * Numbers that have no name here are written as 0x followed by their hex digits. When the
     * class prefix is empty, as it is for class 2, only the type name is returned.
     */
    public static String typeName(int tagClass, int type) {
        String prefix = typeClassName(tagClass);
        String name;
        switch (type) {
            case 1:
                name = "BOOLEAN";
                break;
            case 2:
                name = "INTEGER";
                break;
            case 3:
                name = "BIT STRING";
                break;
            case 4:
                name = "OCTET STRING";
                break;
            case 5:
                name = "NULL";
                break;
            case 6:
                name = "OBJECT IDENTIFIER";
                break;
            case 16:
                name = "SEQUENCE";
                break;
            case 17:
                name = "SET";
                break;
            case 23:
                name = "UTC TIME";
                break;
            case 24:
                name = "GENERALIZED TIME";
                break;
            default:
                name = IntFormatter.appendHex(type, new StringBuilder("0x"));
                break;
        }
        if (StringUtils.isEmpty(prefix)) {
            return name;
        }
        return Strings.join(prefix, " ", name);
    }

    /**
     * Writes each byte as two lowercase hex digits and puts a single space between bytes; for
     * example {0x0A, -1} gives "0a ff", and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        int length = bytes.length;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            byte b = bytes[i];
            if (builder.length() > 0) {
                builder.append(' ');
            }
            char[] digits = HEX_DIGITS;
            // The mask after the shift removes sign extension: for b = -1 the shift yields -1, and
            // & 0xf turns it into 15, the digit f.
            builder.append(digits[b >> 4 & 0xf]);
            builder.append(digits[b & 0xf]);
        }
        return builder.toString();
    }

    /**
     * Returns the value of the first element whose name equals name, checking in list order. A
     * null list or no match gives null, which is the same answer as a match whose value is null.
     * Every element must be a Named, or the cast in the loop fails.
     */
    public static Object findValue(String name, List list) {
        if (list != null) {
            for (Named named : (List<Named>) list) {
                if (named.getName().equals(name)) {
                    return named.value();
                }
            }
        }
        return null;
    }

    /**
     * Node type 3 is the DOM text node, and a node of any other type is never treated as
     * whitespace. A text node whose value is empty passes, because the loop never runs.
     */
    public static boolean isWhitespaceNode(Node node) {
        if (node.getNodeType() != 3) {
            return false;
        }
        String nodeValue = node.getNodeValue();
        for (int i = 0; i < nodeValue.length(); i++) {
            if (!Character.isWhitespace(nodeValue.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unpacks the two DOS fields into a Calendar in the default time zone. In time, bits 0-4 hold
     * seconds divided by two, bits 5-10 minutes and bits 11-15 hours; in date, bits 0-4 hold the
     * day, bits 5-8 the one-based month and bits 9-15 the years since 1980. Example: time 21450
     * and date 20591 give 10:30:20 on 15 March 2020.
     */
    public static long dosDateToMillis(int dosDate, int dosTime) {
        Calendar instance = Calendar.getInstance();
        // Calendar field constants: 14 is millisecond, 13 second, 12 minute, 11 hour of day, 5 day
        // of month, 2 month (zero-based, hence the minus one below) and 1 year. Clearing
        // milliseconds keeps the result on a whole second.
        instance.set(14, 0);
        instance.set(13, (dosTime & 31) * 2);
        instance.set(12, (dosTime >> 5) & 63);
        instance.set(11, dosTime >> 11);
        instance.set(5, dosDate & 31);
        instance.set(2, ((dosDate >> 5) & 15) - 1);
        instance.set(1, (dosDate >> 9) + 1980);
        return instance.getTimeInMillis();
    }

    /**
     * Packs day + month * 32 + (year - 1980) * 512, adding one to the zero-based Calendar month.
     * Example: 15 March 2020 gives 15 + 3 * 32 + 40 * 512 = 20591. A year before 1980 makes the
     * year part negative.
     */
    public static int millisToDosDate(long milliseconds) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(milliseconds);
        return instance.get(5) + (((instance.get(1) - 1980) * 512) + ((instance.get(2) + 1) * 32));
    }

    /**
     * Packs hours * 2048 + minutes * 32 + seconds / 2, so odd seconds round down: 10:30:21 gives
     * 20480 + 960 + 10 = 21450, which dosDateToMillis reads back as 10:30:20.
     */
    public static int millisToDosTime(long milliseconds) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(milliseconds);
        return (instance.get(12) * 32) + (instance.get(13) / 2) + (instance.get(11) * 2048);
    }

    /**
     * Loads info first so that the skip test and the directory flag reflect current data. A
     * skipped entry is neither added nor descended into. A kept folder's children go to a
     * CollectCallback built on the same handler and list, so they are added after the folder
     * itself.
     */
    public static void collectEntries(ArchiveOptions handler, FileInfo info, ArrayList list) {
        info.load();
        if (!info.isSkipped()) {
            list.add(info);
            if (info.directory) {
                handler.visitChildren(info.path, new CollectCallback(handler, list, (byte) 1));
                return;
            }
        }
    }

    /**
     * Returns null for an empty path. Otherwise it reuses the ShareHandler registered for the
     * path's parent folder, creating and registering one on first use, and wraps the path in a
     * FileInfo bound to that handler; load is passed straight to FileInfo.create.
     */
    public static FileInfo getOrCreateTask(String path, boolean load) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        HashMap handlers = ConnectionManager.handlers;
        ShareHandler handler;
        // The map is shared through ConnectionManager, so the lookup and the insert happen under
        // its lock; without the lock, two threads could each create a handler for the same folder
        // and one of them would be lost.
        synchronized (handlers) {
            String key = StringUtils.parentPath(path);
            handler = (ShareHandler) handlers.get(key);
            if (handler == null) {
                handler = new ShareHandler(key, false);
                handlers.put(key, handler);
            }
        }
        return FileInfo.create(path, "", handler, load);
    }

    /**
     * Resolves the handler that owns the path, builds a loaded entry for it and lets the handler
     * delete the entry with all its content. Any exception is logged with its stack trace and
     * reported as false, and so is an empty path.
     */
    public static boolean deleteRecursively(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        try {
            ArchiveOptions handler = ConnectionManager.forPath(path);
            return handler.deleteRecursively(FileInfo.create(path, "", handler, true));
        } catch (Exception e) {
            AppLog3.warn("FileInfo >> Delete Recursively", StringUtils.traceOf(e));
            return false;
        }
    }

    /** Same as {@link #deleteRecursively}. */
    public static boolean checkEntry(String path) { return deleteRecursively(path); }

    /**
     * Deletes the single entry at path through the given handler. An empty path gives false, and
     * any Throwable, errors included, is logged by its message and also gives false.
     */
    public static boolean deleteFile(String path, ArchiveOptions handler, boolean load) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        try {
            return handler.delete(FileInfo.create(path, "", handler, load), 0, null, false);
        } catch (Throwable th) {
            AppLog3.warn("FileInfo >> Delete", StringUtils.messageOf(th));
            return false;
        }
    }

    /** Same as {@link #deleteFile}: clears the target an entry is about to be written over. */
    public static boolean notifyTarget(String path, ArchiveOptions handler, boolean load) { return deleteFile(path, handler, load); }

    /**
     * Same as deleteFile, except that the handler is found from the path through
     * ConnectionManager.forPath instead of being passed in.
     */
    public static boolean deletePath(String path, boolean load) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        return deleteFile(path, ConnectionManager.forPath(path), load);
    }

    /**
     * Goes through temporary files. The bytes are written to a file named after the current time
     * in milliseconds, that file is compressed into the same name plus extension with archive type
     * 2 and an empty password, and the archive's bytes are read back. Both temporary files are
     * deleted, and any failure yields null.
     */
    public static byte[] compressBytesToArchive(String extension, byte[] bytes) {
        try {
            String name = "" + System.currentTimeMillis();
            File file = new File(ShareUtils.tempDir(), name);
            Closer.copy(new ByteSource2(bytes), SdStorage.openOutput(file, false), SdStorage.bufferSize);
            ArrayList files = new ArrayList<>();
            files.add(SdStorage.infoOf(file));
            String archivePath = file.getPath() + extension;
            compressArchive(archivePath, files, null, 2, "", null, null);
            SdStorage.delete(file, false);
            File archive = new File(archivePath);
            try {
                return AppLog2.readAll(new FileInputStream(archive), 4096, 0L, true);
            } finally {
                // The delete sits in finally, so the archive is removed whether or not reading it
                // succeeds.
                SdStorage.delete(archive, false);
            }
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Writes the bytes to a temporary archive named by the current time plus extension and
     * extracts it into the temporary folder. It then reads the file there whose name is that time
     * without the extension. Any failure yields null, including an extraction that returns false.
     */
    public static byte[] extractBytesFromArchive(String extension, byte[] bytes) {
        try {
            String name = "" + System.currentTimeMillis();
            File file = new File(ShareUtils.tempDir(), name + extension);
            Closer.copy(new ByteSource2(bytes), SdStorage.openOutput(file, false), SdStorage.bufferSize);
            boolean extracted = extractArchiveWithOptions(file.getPath(), ShareUtils.tempDir(), null, null, false, false);
            SdStorage.delete(file, false);
            if (extracted) {
                File output = new File(ShareUtils.tempDir(), name);
                try {
                    return AppLog2.readAll(new FileInputStream(output), 4096, 0L, true);
                } finally {
                    SdStorage.delete(output, false);
                }
            }
            // Thrown only to reach the catch below, which turns it into a null result.
            throw new IllegalArgumentException();
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Asks the handler that owns the path to find the entry, passing null as the second argument.
     */
    public static FileInfo openFileInfo(String path) {
        return ConnectionManager.forPath(path).findEntry(path, null);
    }

    public static FileInfo resolve(String path) { return openFileInfo(path); }

    /** Another name of {@link #getOrCreateTask}. */
    public static FileInfo resolve(String path, boolean load) { return getOrCreateTask(path, load); }

    /** Another name of {@link #getOrCreateTask}. */
    public static FileInfo open(String path, boolean load) { return getOrCreateTask(path, load); }

    /** Another name of {@link #getOrCreateTask}. */
    public static FileInfo fromUrl(String path, boolean load) { return getOrCreateTask(path, load); }

    /** Another name of {@link #getOrCreateTask}. */
    public static FileInfo walk(String path, boolean load) { return getOrCreateTask(path, load); }

    /**
     * Uses the handler's getItem, where openFileInfo uses findEntry.
     */
    public static FileInfo openFileEntry(String path) {
        return ConnectionManager.forPath(path).getItem(path);
    }

    /**
     * The entry of a shared item's public {@code link}, on the file system that serves the link,
     * with the item's {@code locked} flag; null when the item got no link.
     */
    public static FileInfo resolveTask(String link, boolean locked) {
        if (StringUtils2.isEmpty(link)) {
            return null;
        }
        // The entry is created without loading its details (the last argument is false), on the
        // file system that ConnectionManager gives for the link itself.
        FileInfo entry = FileInfo.create(link, "", ConnectionManager.getFileSystem(link), false);
        entry.locked = locked;
        return entry;
    }

    /**
     * Loads the entry through the path's handler; any Throwable, including one caused by a missing
     * handler, gives null instead of an exception.
     */
    public static FileInfo openFileOrNull(String path) {
        try {
            return ConnectionManager.forPath(path).getEntry(path, true);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Returns null when no entry exists for the path; otherwise the stream starts offset bytes
     * into the entry.
     */
    public static InputStream openStreamAt(long offset, String path) {
        FileInfo info = openFileForRead(path);
        if (info == null) {
            return null;
        }
        return info.openStream(offset);
    }

    /**
     * When the proxy is in use, the alpha is stored on the ViewTagAccessor and the view is asked
     * to redraw, but only if the value actually changed. viewRef.get() may give null, and then
     * nothing is redrawn. Without the proxy, the platform setter is called directly.
     */
    public static void setFloatSafeAlpha(float alpha, View view) {
        if (ViewTagAccessor.needsProxy) {
            ViewTagAccessor proxy = ViewTagAccessor.wrap(view);
            if (proxy.alpha != alpha) {
                proxy.alpha = alpha;
                View target = proxy.viewRef.get();
                if (target != null) {
                    target.invalidate();
                }
            }
        } else {
            view.setAlpha(alpha);
        }
    }

    /**
     * The proxy path puts beforeUpdate and afterUpdate around the change, and skips both when the
     * stored value already equals the new one. The other scale, pivot and translation setters
     * follow the same pattern.
     */
    public static void setFloatSafeScaleX(float scaleX, View view) {
        if (ViewTagAccessor.needsProxy) {
            ViewTagAccessor proxy = ViewTagAccessor.wrap(view);
            if (proxy.scaleX != scaleX) {
                proxy.beforeUpdate();
                proxy.scaleX = scaleX;
                proxy.afterUpdate();
            }
        } else {
            view.setScaleX(scaleX);
        }
    }

    public static void setFloatSafeScaleY(float scaleY, View view) {
        if (ViewTagAccessor.needsProxy) {
            ViewTagAccessor proxy = ViewTagAccessor.wrap(view);
            if (proxy.scaleY != scaleY) {
                proxy.beforeUpdate();
                proxy.scaleY = scaleY;
                proxy.afterUpdate();
            }
        } else {
            view.setScaleY(scaleY);
        }
    }

    /**
     * Subclasses read their own fields from the stream here. Each of the final wrappers below
     * forwards to this method or to writeFields.
     */
    public abstract void readFields(DataStream stream) throws ReadOnlyFsException;

    public abstract void writeFields(DataStream stream);

    /**
     * Final, so subclasses can change this behaviour only through readFields and writeFields.
     */
    public final void parseInto(DataStream stream) throws ReadOnlyFsException { readFields(stream); }

    public final void writeTo(DataStream stream) { writeFields(stream); }

    /**
     * Reads this object's fields; a ReadOnlyFsException leaves unchecked.
     */
    public final void decode(DataStream stream) {
        try {
            readFields(stream);
        } catch (ReadOnlyFsException e) {
            // rethrow$ lets the checked ReadOnlyFsException out unchanged, even though decode
            // declares no exceptions.
            throw rethrow$(e);
        }
    }

    public final void encode(DataStream stream) { writeFields(stream); }

    /**
     * Setting either pivot also sets hasPivot. A proxy that has no pivot yet is updated even when
     * its stored pivot already equals the new value.
     */
    public static void setFloatSafePivotX(float pivotX, View view) {
        if (ViewTagAccessor.needsProxy) {
            ViewTagAccessor proxy = ViewTagAccessor.wrap(view);
            if (!proxy.hasPivot || proxy.pivotX != pivotX) {
                proxy.beforeUpdate();
                proxy.hasPivot = true;
                proxy.pivotX = pivotX;
                proxy.afterUpdate();
            }
        } else {
            view.setPivotX(pivotX);
        }
    }

    public static void setFloatSafePivotY(float pivotY, View view) {
        if (ViewTagAccessor.needsProxy) {
            ViewTagAccessor proxy = ViewTagAccessor.wrap(view);
            if (!proxy.hasPivot || proxy.pivotY != pivotY) {
                proxy.beforeUpdate();
                proxy.hasPivot = true;
                proxy.pivotY = pivotY;
                proxy.afterUpdate();
            }
        } else {
            view.setPivotY(pivotY);
        }
    }

    public static void setFloatSafeTranslationX(float translationX, View view) {
        if (ViewTagAccessor.needsProxy) {
            ViewTagAccessor proxy = ViewTagAccessor.wrap(view);
            if (proxy.translationX != translationX) {
                proxy.beforeUpdate();
                proxy.translationX = translationX;
                proxy.afterUpdate();
            }
            return;
        }
        view.setTranslationX(translationX);
    }

    /**
     * Reads the value stored on the proxy when the proxy is in use, and the view's own translation
     * otherwise.
     */
    public static float getFloatSafeTranslationY(View view) {
        if (ViewTagAccessor.needsProxy) {
            return ViewTagAccessor.wrap(view).translationY;
        }
        return view.getTranslationY();
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from getEntry leave this method without being
     * declared, whereas openFileOrNull turns them into null.
     */
    @lombok.SneakyThrows
    public static FileInfo openFileForRead(String path) {
        return ConnectionManager.forPath(path).getEntry(path);
    }

    /**
     * Runs the search and discards the list it returns, so items reach the caller only through the
     * listener.
     */
    public static void runSearchFromUri(Uri uri, Listener listener) throws Exception {
        searchFromUri(uri, listener);
    }

    /**
     * Runs the search {@code uri} describes and hands each item found to {@code visitor}, in the
     * order found, until the visitor answers true.
     */
    public static void walkAll(Uri uri, ItemType visitor) throws Exception {
        // The whole search finishes before the visitor sees the first item. The listener is null,
        // so nothing is reported while the search runs.
        for (FileInfo item : searchFromUri(uri, null)) {
            if (visitor.isGvType(item)) {
                return;
            }
        }
    }

    /**
     * Runs the search {@code uri} describes (its folder, and the text and bounds in its query)
     * and answers the items found.
     */
    public static ArrayList<FileInfo> searchFromUri(Uri uri, Listener listener) throws Exception {
        // Example: in "/sdcard/Music/?text=a" the '?' (char 63) comes right after the last '/'
        // (char 47), so the path becomes "/sdcard/Music". A '?' anywhere else leaves the string as
        // it is.
        String path = uri.toString();
        int queryIndex = path.lastIndexOf(63);
        if (queryIndex > 0 && queryIndex == path.lastIndexOf(47) + 1) {
            path = path.substring(0, queryIndex - 1);
        }
        // An empty path means the root. Any other trailing slash, apart from the root's own, is
        // removed before the folder is resolved.
        if (path.equals("")) {
            path = "/";
        } else if (!path.equals("/") && path.endsWith("/")) {
            path = TextUtil.strip(1, 0, path);
        }
        // The search starts from one loaded entry for this folder, on the handler that
        // ConnectionManager.resolve finds for it.
        FileInfo root = FileInfo.create(path, "", ConnectionManager.resolve(path, null, true, true), true);
        String text = uri.getQueryParameter("text");
        String replace = uri.getQueryParameter("replace");
        // Boolean.parseBoolean answers false for a missing parameter, so flags that are absent are
        // off.
        boolean recursively = Boolean.parseBoolean(uri.getQueryParameter("recursively"));
        boolean ins = Boolean.parseBoolean(uri.getQueryParameter("ins"));
        // A missing number takes the first argument as its default: mode is -1, type is 0, and the
        // before, after, bigger and smaller bounds are -1.
        int mode = BaseActivity.parseInt(-1, uri.getQueryParameter("mode"));
        long type = BaseActivity.parseLong(0L, uri.getQueryParameter("type"));
        long before = BaseActivity.parseLong(-1L, uri.getQueryParameter("before"));
        long after = BaseActivity.parseLong(-1L, uri.getQueryParameter("after"));
        long bigger = BaseActivity.parseLong(-1L, uri.getQueryParameter("bigger"));
        long smaller = BaseActivity.parseLong(-1L, uri.getQueryParameter("smaller"));
        boolean content = Boolean.parseBoolean(uri.getQueryParameter("content"));
        boolean archive = Boolean.parseBoolean(uri.getQueryParameter("archive"));
        boolean metadata = Boolean.parseBoolean(uri.getQueryParameter("metadata"));
        boolean print = Boolean.parseBoolean(uri.getQueryParameter("print"));
        uri.getQuery();
        ArrayList list = new ArrayList<>();
        list.add(root);
        return SymbolTable.search(list, text, replace, recursively, ins, mode, type, before, after, bigger, smaller, content,
                archive, metadata, listener, print);
    }

    /**
     * Extracts with both trailing options set to false; see extractArchiveWithOptions.
     */
    public static boolean extractArchive(String path, String destination, ProgressListener listener, String password)
            throws Exception {
        return extractArchiveWithOptions(path, destination, listener, password, false, false);
    }

    /** Same as {@link #extractArchiveWithOptions}. */
    public static boolean extractArchive(String path, String destination, ProgressListener listener, String password,
            boolean z, boolean z2) throws Exception {
        return extractArchiveWithOptions(path, destination, listener, password, z, z2);
    }

    /** Same as {@link #extractArchive}. */
    public static boolean walk(String path, String destination, ProgressListener listener, String password) throws Exception {
        return extractArchive(path, destination, listener, password);
    }

    /**
     * Opens the archive at path as a file system and applies the password only when it is
     * non-empty. It then extracts to destination and returns whatever the handler's extract
     * reports.
     */
    public static boolean extractArchiveWithOptions(String path, String destination, ProgressListener listener,
            String password, boolean z, boolean z2) throws Exception {
        ArchiveOptions handler = ConnectionManager.resolve(path, null, true, true);
        if (!StringUtils.isEmpty(password)) {
            handler.setPassword(password);
        }
        return handler.extract(listener, destination, z, z2);
    }

    /**
     * Checks the two-byte start marker, then walks the marker segments. It keeps the bodies of
     * segments whose type code is in segmentTypes, grouped by code in the order they are found.
     * Reading stops at start of scan or end of image, or when a skip comes up short.
     */
    public static SegmentData readJpegSegments(DataReader reader, HashSet segmentTypes)
            throws IOException, ImageFormatException {
        int magic = reader.readUnsignedShort();
        // 65496 is 0xFFD8, as the message says; data that starts with anything else is rejected as
        // not JPEG.
        if (magic != 65496) {
            throw new ImageFormatException(IntFormatter.appendHex(magic,
                    new StringBuilder("JPEG data is expected to begin with 0xFFD8 (\u00ff\u00d8) not 0x")), null);
        }
        HashSet codes = new HashSet<>();
        for (SegmentType segmentType : (HashSet<SegmentType>) segmentTypes) {
            codes.add(segmentType.code);
        }
        SegmentData segmentData = new SegmentData((byte) 1);
        while (true) {
            byte marker = reader.readByte();
            byte type = reader.readByte();
            byte next;
            // Scan forward until a 0xFF marker followed by a real segment type
            for (; marker != -1 || type == -1 || type == 0; marker = type, type = next) {
                next = reader.readByte();
            }
            // -38 and -39 are the signed bytes 0xDA and 0xD9, start of scan and end of image.
            // Compressed image data follows a start of scan, not further segments.
            if (type == -38 || type == -39) {
                return segmentData;
            }
            // The length field counts its own two bytes, so a field of 16 leaves a 14-byte body; a
            // field below 2 is rejected.
            int length = reader.readUnsignedShort() - 2;
            if (length < 0) {
                throw new ImageFormatException("JPEG segment size would be less than zero", null);
            }
            // A wanted segment is read in full and appended to the list for its code, so repeated
            // segments of one type are all kept.
            if (codes.contains(type)) {
                byte[] bytes = reader.readBytes(length);
                Byte key = type;
                HashMap segments = segmentData.segments;
                List list;
                if (segments.containsKey(key)) {
                    list = (List) segments.get(type);
                } else {
                    list = new ArrayList<>();
                    segments.put(type, list);
                }
                list.add(bytes);
                continue;
            }
            long skip = length;
            if (skip < 0L) {
                break;
            }
            // A skip that comes up short means the data has ended, so the segments collected so
            // far are returned.
            if (reader.trySkip(skip) != skip) {
                return segmentData;
            }
        }
        Logger.illegalArgument("n must be zero or greater.");
        return null;
    }

    /**
     * Fills a ScanOptions with fixed settings and then compresses files into path. runCompression
     * reads port as the archive type and label as the password; the options also carry the name
     * part of path and LZMA2 as the method.
     */
    public static ArchiveOptions compressArchive(String path, ArrayList files, ArrayList names, int archiveType,
            String password, Pattern pattern, ProgressListener listener) throws Exception {
        ScanOptions g = new ScanOptions();
        g.port = archiveType;
        g.label = password;
        g.suffix = "16m";
        g.depth = 32;
        g.level = 5;
        g.timeout = 0;
        g.secure = false;
        g.retries = 12;
        g.limit = 0L;
        g.host = StringUtils.nameOf(path, false, false);
        g.mode = "LZMA2";
        g.user = "";
        return runCompression(listener, path, files, names, pattern, g);
    }

    /**
     * Type 50 builds a ZipProvider on the target, and every other type opens the target through
     * ArchiveFileSystemEntry. On any failure the target is cleaned up before the error is passed
     * on, so no half-written archive stays behind. On success the handler that wrote the archive
     * is returned.
     */
    public static ArchiveOptions runCompression(ProgressListener listener, String path, ArrayList files, List names,
            Pattern pattern, ScanOptions options) throws Exception {
        ArchiveOptions handler;
        FileInfo target = FileInfo.create(path, "", ConnectionManager.forPath(path), false);
        int archiveType = options.port;
        String password = options.label;
        if (archiveType == 50) {
            handler = new ZipProvider(false, target, target.path, target.getFileSystem(), password);
        } else {
            handler = ArchiveFileSystemEntry.open(target, password);
        }
        try {
            handler.compress(listener, path, files, names, pattern, options);
            return handler;
        } catch (Throwable th) {
            target.cleanup(0);
            throw Assertions2.propagate(th);
        }
    }

    /**
     * Moves both buffers back to the given array indexes, turning each index into a buffer
     * position by subtracting that buffer's array offset.
     */
    public static void restorePositions(CoderResult result, Buffer input, int inputPosition, Buffer output,
            int outputPosition) {
        if (AppLog2.isLegacyRuntime()) {
            input.position(inputPosition - input.arrayOffset());
            output.position(outputPosition - output.arrayOffset());
            return;
        }
        input.position(inputPosition - input.arrayOffset());
        output.position(outputPosition - output.arrayOffset());
    }

    // Reduces a six-word product to the three-word (163-bit) field element.
    public static void reduce(long[] ext, long[] out) {
        long x0 = ext[0];
        long x1 = ext[1];
        long x2 = ext[2];
        long x3 = ext[3];
        long x4 = ext[4];
        long x5 = ext[5];
        // Words 3 to 5 hold bits 192 and up. Each bit at position 163 + k folds down to positions
        // k, k + 3, k + 6 and k + 7; the shifts by 29, 32, 35 and 36 and their right-shift
        // partners do this across word boundaries, since 192 - 163 = 29.
        long t3 = x3 ^ (x5 >>> 35 ^ x5 >>> 32 ^ x5 >>> 29 ^ x5 >>> 28);
        long t2 = x2 ^ (x5 << 29 ^ x5 << 32 ^ x5 << 35 ^ x5 << 36) ^ (x4 >>> 28 ^ (x4 >>> 35 ^ x4 >>> 32 ^ x4 >>> 29));
        // After that first fold, word 2 can still hold bits 163 and up (its own bits 35 and up).
        // These are folded once more into word 0 with the same four offsets: 0, 3, 6 and 7.
        long carry = t2 >>> 35;
        out[0] = x0 ^ (t3 << 29 ^ t3 << 32 ^ t3 << 35 ^ t3 << 36) ^ carry ^ carry << 3 ^ carry << 6 ^ carry << 7;
        out[1] = x1 ^ (x4 << 29 ^ x4 << 32 ^ x4 << 35 ^ x4 << 36) ^ (t3 >>> 28 ^ (t3 >>> 35 ^ t3 >>> 32 ^ t3 >>> 29));
        // Word 2 keeps only its low 35 bits, so the result fits in 64 + 64 + 35 = 163 bits.
        out[2] = 0x7ffffffffL & t2;
    }

    /**
     * Whence 0 is SEEK_SET, so offset is counted from the start of the file. A failure is logged
     * and passed to Logger.ioError.
     */
    public static void seek(ParcelFileDescriptor descriptor, long offset) {
        try {
            Os.lseek(descriptor.getFileDescriptor(), offset, 0);
            return;
        } catch (Throwable e) {
            AppLog3.warn("RAF_UTIL", e.getMessage());
            Logger.ioError(e.getMessage());
            return;
        }
    }

    /**
     * Walks the element children of node, skipping whitespace-only text, and sorts each property
     * element into one of four kinds: a parseType="Resource" struct, a resource element with one
     * node-element child, a text-only literal, or an empty element. Each kind adds its nodes under
     * parent. Any other non-whitespace child fails with code 202.
     */
    public static void parsePropertyElements(MetaTree tree, MetaNode parent, Node node, boolean isTopLevel)
            throws MetaException {
        nextElement: for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node element = node.getChildNodes().item(i);
            if (!isWhitespaceNode(element)) {
                if (element.getNodeType() != 1) {
                    MetaErrors.fail(202, "Expected property element node not found");
                    return;
                }
                int term = rdfTermOf(element);
                // Accepts only names whose RDF term code is 0 or 9, that is ordinary property
                // names and rdf:li. Codes 8 and 10 to 12 make the whole test 0. Codes 1 to 7 make
                // the inner test 1, which is then flipped to 0.
                if ((term != 8 && (10 > term || term > 12) ? (1 <= term && term <= 7 ? 1 : 0) ^ 1 : 0) == 0) {
                    MetaErrors.fail(202, "Invalid property element name");
                    return;
                }
                NamedNodeMap attributes = element.getAttributes();
                ArrayList namespaceAttributes = null;
                // Namespace declarations are collected first and removed afterwards, because
                // removing them from the NamedNodeMap inside this index loop would shift the items
                // that remain.
                for (int j = 0; j < attributes.getLength(); j++) {
                    Node attribute = attributes.item(j);
                    if ("xmlns".equals(attribute.getPrefix())
                            || attribute.getPrefix() == null && "xmlns".equals(attribute.getNodeName())) {
                        if (namespaceAttributes == null) {
                            namespaceAttributes = new ArrayList<>();
                        }
                        namespaceAttributes.add(attribute.getNodeName());
                    }
                }
                if (namespaceAttributes != null) {
                    int size = namespaceAttributes.size();
                    int j = 0;
                    while (j < size) {
                        Object name = namespaceAttributes.get(j);
                        j++;
                        attributes.removeNamedItem((String) name);
                    }
                }
                // An element with more than three attributes can only be an empty property
                // element. With three or fewer, the first attribute that is not xml:lang decides
                // the kind.
                if (attributes.getLength() <= 3) {
                    int j = 0;
                    while (j < attributes.getLength()) {
                        Node attribute = attributes.item(j);
                        String localName = attribute.getLocalName();
                        String namespaceURI = attribute.getNamespaceURI();
                        String nodeValue = attribute.getNodeValue();
                        // xml:lang attributes are passed over here. Whichever parser handles the
                        // element later picks them up as qualifiers.
                        if ("xml:lang".equals(attribute.getNodeName()) && (!"ID".equals(localName)
                                || !"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(namespaceURI))) {
                            j++;
                            continue;
                        }
                        // An rdf:datatype attribute means a typed literal.
                        if ("datatype".equals(localName)
                                && "http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(namespaceURI)) {
                            parseLiteralPropertyElement(tree, parent, element, isTopLevel);
                            continue nextElement;
                        }
                        if ("parseType".equals(localName)
                                && "http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(namespaceURI)) {
                            if (!"Literal".equals(nodeValue)) {
                                if ("Resource".equals(nodeValue)) {
                                    // parseType="Resource" gives a struct node. Its fields come
                                    // from the element's own children, parsed by recursion with
                                    // isTopLevel set to false.
                                    MetaNode child = addChildNode(tree, parent, element, "", isTopLevel);
                                    child.flags().setStruct(true);
                                    // Only xml:lang, rdf:ID and rdf:parseType are allowed on such
                                    // an element, and xml:lang becomes a qualifier of the struct.
                                    for (int k = 0; k < element.getAttributes().getLength(); k++) {
                                        Node resourceAttribute = element.getAttributes().item(k);
                                        if (!"xmlns".equals(resourceAttribute.getPrefix())
                                                && (resourceAttribute.getPrefix() != null
                                                || !"xmlns".equals(resourceAttribute.getNodeName()))) {
                                            String attributeName = resourceAttribute.getLocalName();
                                            String attributeNamespace = resourceAttribute.getNamespaceURI();
                                            if ("xml:lang".equals(resourceAttribute.getNodeName())) {
                                                addQualifierNode(child, "xml:lang", resourceAttribute.getNodeValue());
                                            } else if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#"
                                                    .equals(attributeNamespace)
                                                    || !"ID".equals(attributeName) && !"parseType".equals(attributeName)) {
                                                MetaErrors.fail(202, "Invalid attribute for ParseTypeResource property element");
                                                return;
                                            }
                                        }
                                    }
                                    parsePropertyElements(tree, child, element, false);
                                    // If a child named rdf:value was added, fixupQualifiedNode
                                    // folds the struct into a qualified value.
                                    if (child.hasValueChild) {
                                        fixupQualifiedNode(child);
                                    }
                                    continue nextElement;
                                }
                                if ("Collection".equals(nodeValue)) {
                                    MetaErrors.fail(203, "ParseTypeCollection property element not allowed");
                                    return;
                                }
                                MetaErrors.fail(203, "ParseTypeOther property element not allowed");
                                return;
                            }
                            MetaErrors.fail(203, "ParseTypeLiteral property element not allowed");
                            return;
                        }
                        // Any other first attribute, rdf:ID included, makes this an empty property
                        // element.
                        parseEmptyPropertyElement(tree, parent, element, isTopLevel);
                        continue nextElement;
                    }
                    // A single child that is not text makes this a resource property element. If
                    // every child is text it is a literal, and with no children at all it is an
                    // empty element.
                    if (element.hasChildNodes()) {
                        for (int k = 0; k < element.getChildNodes().getLength(); k++) {
                            if (element.getChildNodes().item(k).getNodeType() != 3) {
                                // At the top level, an iX:changes element is skipped together with
                                // its content.
                                if (isTopLevel && "iX:changes".equals(element.getNodeName())) {
                                    continue nextElement;
                                }
                                MetaNode child = addChildNode(tree, parent, element, "", isTopLevel);
                                for (int m = 0; m < element.getAttributes().getLength(); m++) {
                                    Node attribute = element.getAttributes().item(m);
                                    if (!"xmlns".equals(attribute.getPrefix())
                                            && (attribute.getPrefix() != null || !"xmlns".equals(attribute.getNodeName()))) {
                                        String localName = attribute.getLocalName();
                                        String namespaceURI = attribute.getNamespaceURI();
                                        if ("xml:lang".equals(attribute.getNodeName())) {
                                            addQualifierNode(child, "xml:lang", attribute.getNodeValue());
                                        } else if (!"ID".equals(localName)
                                                || !"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(namespaceURI)) {
                                            MetaErrors.fail(202, "Invalid attribute for resource property element");
                                            return;
                                        }
                                    }
                                }
                                // found marks whether a node-element child has been seen. The
                                // first one becomes the value of child. A second element fails,
                                // and so does non-element content met before the first.
                                int found = 0;
                                for (int m = 0; m < element.getChildNodes().getLength(); m++) {
                                    Node childNode = element.getChildNodes().item(m);
                                    if (!isWhitespaceNode(childNode)) {
                                        if (childNode.getNodeType() != 1 || found != 0) {
                                            if (found != 0) {
                                                MetaErrors.fail(202, "Invalid child of resource property element");
                                                return;
                                            }
                                            MetaErrors.fail(202, "Children of resource property element must be XML elements");
                                            return;
                                        }
                                        boolean isRdf = "http://www.w3.org/1999/02/22-rdf-syntax-ns#"
                                                .equals(childNode.getNamespaceURI());
                                        String localName = childNode.getLocalName();
                                        // rdf:Bag, rdf:Seq and rdf:Alt make the child an array,
                                        // each setting more flags than the last. Any other element
                                        // makes it a struct, and a typed node outside the RDF
                                        // namespace also records its type as an rdf:type qualifier
                                        // of the form namespace:localName.
                                        if (isRdf && "Bag".equals(localName)) {
                                            child.flags().markArray();
                                        } else if (isRdf && "Seq".equals(localName)) {
                                            NodeFlags flags = child.flags();
                                            flags.setFlag(512, true);
                                            flags.setFlag(1024, true);
                                        } else if (isRdf && "Alt".equals(localName)) {
                                            NodeFlags flags = child.flags();
                                            flags.setFlag(512, true);
                                            flags.setFlag(1024, true);
                                            flags.setFlag(2048, true);
                                        } else {
                                            child.flags().setStruct(true);
                                            if (!isRdf && !"Description".equals(localName)) {
                                                String namespaceURI = childNode.getNamespaceURI();
                                                if (namespaceURI == null) {
                                                    MetaErrors.fail(203, "All XML elements must be in a namespace");
                                                    return;
                                                }
                                                addQualifierNode(child, "rdf:type",
                                                        new StringBuilder(namespaceURI).append(':').append(localName)
                                                        .toString());
                                            }
                                        }
                                        // The inner node element adds its properties directly to
                                        // child.
                                        parseNodeElement(tree, child, childNode, false);
                                        altCheck: {
                                            // For an Alt array, if any item carries flag 64, the
                                            // array gets flag 4096 and is passed to
                                            // CommonUtil.markAltText.
                                            if (child.hasValueChild) {
                                                fixupQualifiedNode(child);
                                            } else if (child.flags().hasFlag(2048) && child.flags().hasFlag(2048)
                                                    && child.hasChildren()) {
                                                Iterator iterator = child.childIterator();
                                                do {
                                                    if (!iterator.hasNext()) {
                                                        break altCheck;
                                                    }
                                                } while (!((MetaNode) iterator.next()).flags().hasFlag(64));
                                                child.flags().setFlag(4096, true);
                                                CommonUtil.markAltText(child);
                                            }
                                        }
                                        found = 1;
                                    }
                                }
                                if (found != 0) {
                                    continue nextElement;
                                }
                                MetaErrors.fail(202, "Missing child of resource property element");
                                return;
                            }
                        }
                        // Every child was text, so the element is a literal.
                        parseLiteralPropertyElement(tree, parent, element, isTopLevel);
                        continue;
                    }
                    parseEmptyPropertyElement(tree, parent, element, isTopLevel);
                    continue;
                }
                parseEmptyPropertyElement(tree, parent, element, isTopLevel);
            }
        }
    }

    /**
     * Sets the file's length with ftruncate, which can also grow the file, and moves the file
     * pointer to the new end if it was beyond it. In mode "rws" the descriptor is also synced, and
     * a failed sync is only logged. A negative length goes to Logger.illegalArgument and the file
     * is left alone.
     */
    public static void setLength(ParcelFileDescriptor descriptor, long newLength, String mode) {
        if (newLength >= 0L) {
            FileDescriptor fileDescriptor;
            try {
                fileDescriptor = descriptor.getFileDescriptor();
                Os.ftruncate(fileDescriptor, newLength);
            } catch (Throwable e) {
                AppLog3.warn("RAF_UTIL", e.getMessage());
                Logger.ioError(e.getMessage());
                return;
            }
            // Runs only after a successful truncate; if the truncate fails, the method returns
            // early and the pointer is not moved.
            if (getFilePointer(descriptor) > newLength) {
                seek(descriptor, newLength);
            }
            if (mode.equals("rws")) {
                try {
                    fileDescriptor.sync();
                } catch (Throwable e) {
                    AppLog3.warnWithCause("RAF_UTIL", "SYNC", e);
                }
            }
            return;
        }
        Logger.illegalArgument("newLength < 0");
    }

    /**
     * Delegates to the walk of the handler resolved for path, passing the callback on, and returns
     * whatever that walk returns.
     */
    public static FileInfo walkTree(String path, ItemType callback) {
        return ConnectionManager.resolve(path, null, true, true).walk(path, callback);
    }

    public static FileInfo walk(String path, ItemType callback) { return walkTree(path, callback); }

    /**
     * Hands every entry under the folder at the path to the handler, those of its sub-folders
     * too, each folder's entries before those of its sub-folders.
     */
    public static void walk(String path, EntryHandler handler) {
        // Breadth-first: folders serves as the queue, so a sub-folder is added to it while its
        // parent's entries are still being handed over, and is visited after every folder found
        // before it. Example: if a lists b/ then c.txt, and b holds d.txt, the handler gets b,
        // c.txt, then d.txt.
        ArchiveOptions fileSystem = ConnectionManager.resolve(path, null, true, true);
        ArrayList<String> folders = new ArrayList<>();
        folders.add(path);
        for (int i = 0; i < folders.size(); i++) {
            for (FileInfo entry : fileSystem.listEntries(folders.get(i))) {
                handler.handle(entry);
                if (entry.directory) {
                    folders.add(entry.path);
                }
            }
        }
    }

    /** The entry at the path, from the file system the path belongs to. */
    public static FileInfo openArchive(String path) {
        return ConnectionManager.resolve(path, null, true, true).getInfo(path, true);
    }

    /**
     * Handles a property element that has no content. A first pass checks the attributes: rdf:ID
     * is ignored, rdf:resource and rdf:nodeID exclude each other, and so do rdf:value and
     * rdf:resource; any other attribute except xml:lang counts as a property attribute. A second
     * pass turns the remaining attributes into qualifiers or fields.
     */
    public static void parseEmptyPropertyElement(MetaTree tree, MetaNode parent, Node node, boolean isTopLevel)
            throws MetaException {
        if (!node.hasChildNodes()) {
            Node valueNode = null;
            int hasValueAttribute = 0;
            int hasResourceAttribute = 0;
            int hasPropertyAttributes = 0;
            int hasNodeIdAttribute = 0;
            for (int index = 0; index < node.getAttributes().getLength(); index++) {
                Node attribute = node.getAttributes().item(index);
                if (!"xmlns".equals(attribute.getPrefix())
                        && (attribute.getPrefix() != null || !"xmlns".equals(attribute.getNodeName()))) {
                    // rdfTermOf has no code for rdf:value, so that attribute arrives here as 0 and
                    // is caught by the name test below.
                    int term = rdfTermOf(attribute);
                    if (term != 0) {
                        if (term != 2) {
                            if (term != 5) {
                                if (term != 6) {
                                    MetaErrors.fail(202, "Unrecognized attribute of empty property element");
                                    return;
                                }
                                if (hasResourceAttribute != 0) {
                                    MetaErrors.fail(202, "Empty property element can't have both rdf:resource and rdf:nodeID");
                                    return;
                                }
                                hasNodeIdAttribute = 1;
                            } else {
                                if (hasNodeIdAttribute != 0) {
                                    MetaErrors.fail(202, "Empty property element can't have both rdf:resource and rdf:nodeID");
                                    return;
                                }
                                if (hasValueAttribute != 0) {
                                    MetaErrors.fail(203, "Empty property element can't have both rdf:value and rdf:resource");
                                    return;
                                }
                                if (hasValueAttribute == 0) {
                                    valueNode = attribute;
                                }
                                hasResourceAttribute = 1;
                            }
                        }
                    } else if ("value".equals(attribute.getLocalName())
                            && "http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(attribute.getNamespaceURI())) {
                        if (hasResourceAttribute != 0) {
                            MetaErrors.fail(203, "Empty property element can't have both rdf:value and rdf:resource");
                            return;
                        }
                        valueNode = attribute;
                        hasValueAttribute = 1;
                    } else if (!"xml:lang".equals(attribute.getNodeName())) {
                        hasPropertyAttributes = 1;
                    }
                }
            }
            String emptyValue = "";
            MetaNode child = addChildNode(tree, parent, node, "", isTopLevel);
            int isStruct;
            // With neither rdf:value nor rdf:resource, property attributes make the node a struct.
            // With no attributes at all, it is a simple empty value.
            if (hasValueAttribute == 0 && hasResourceAttribute == 0) {
                if (hasPropertyAttributes != 0) {
                    child.flags().setStruct(true);
                    isStruct = 1;
                } else {
                    isStruct = 0;
                }
            } else {
                // The value comes from rdf:value or, if there is none, from rdf:resource. Flag 2
                // is set only when the value came from rdf:resource.
                child.value = valueNode != null ? valueNode.getNodeValue() : emptyValue;
                if (hasValueAttribute == 0) {
                    child.flags().setFlag(2, true);
                }
                isStruct = 0;
            }
            for (int index = 0; index < node.getAttributes().getLength(); index++) {
                Node attribute = node.getAttributes().item(index);
                // The attribute already used as the value is skipped, so it is not added a second
                // time.
                if (attribute != valueNode && !"xmlns".equals(attribute.getPrefix())
                        && (attribute.getPrefix() != null || !"xmlns".equals(attribute.getNodeName()))) {
                    int term = rdfTermOf(attribute);
                    if (term != 0) {
                        if (term != 2) {
                            if (term != 5) {
                                if (term != 6) {
                                    MetaErrors.fail(202, "Unrecognized attribute of empty property element");
                                    return;
                                }
                            } else {
                                addQualifierNode(child, "rdf:resource", attribute.getNodeValue());
                            }
                        }
                    } else if (isStruct == 0) {
                        addQualifierNode(child, attribute.getNodeName(), attribute.getNodeValue());
                    } else if ("xml:lang".equals(attribute.getNodeName())) {
                        addQualifierNode(child, "xml:lang", attribute.getNodeValue());
                    } else {
                        addChildNode(tree, child, attribute, attribute.getNodeValue(), false);
                    }
                }
            }
            return;
        }
        MetaErrors.fail(202, "Nested content not allowed with rdf:resource or property attributes");
    }

    // Carry-less multiply of two 55-bit words into z[zOff] and z[zOff + 1].
    public static void mulWord(long x, long y, long[] z, int zOff) {
        // u[i] is the carry-less product of y and i for i from 0 to 7 (u[3] = 2y xor y, u[6] = 2 *
        // u[3], and so on), so each group of three bits of x needs only one table lookup.
        long[] u = new long[8];
        u[1] = y;
        long y3 = u[3] = (u[2] = y << 1) ^ y;
        u[5] = (u[4] = y << 2) ^ y;
        u[7] = (u[6] = y3 << 1) ^ y;
        // The two lowest bits of x are handled first. The loop then takes nine bits at a time at
        // shifts 47, 38, 29, 20, 11 and 2, each as three lookups shifted by 0, 3 and 6.
        long g = u[(int) x & 3];
        long h = 0L;
        int shift = 47;
        do {
            int bits = (int) (x >>> shift);
            long low = u[bits & 7] ^ u[bits >>> 3 & 7] << 3;
            long part = u[bits >>> 6 & 7] << 6 ^ low;
            g ^= part << shift;
            // part >>> -shift is the same as part >>> (64 - shift), so the bits that the left
            // shift pushes past bit 63 go into the high word h.
            h ^= part >>> -shift;
            shift -= 9;
        } while (shift > 0);
        // The product is split at bit 55: the low word keeps bits 0 to 54, and the high word gets
        // the rest moved down by 55, made of g's top nine bits plus h shifted up by 9.
        z[zOff] = 0x7fffffffffffffL & g;
        z[zOff + 1] = g >>> 55 ^ h << 9;
    }

    /**
     * Asks the path's handler for a path that is not yet in use, passing the flag and the counter
     * on; the counter is an AtomicInteger so the handler can advance it.
     */
    public static String uniquePath(boolean z, String path, AtomicInteger counter) {
        return ConnectionManager.forPath(path).makeUniquePath(z, path, null, counter, false, false);
    }

    /**
     * Derives length bytes with PBKDF2-HMAC-SHA256 and a single iteration. The password bytes are
     * decoded with CharsetHolder.charset to give the char array the key spec needs. If the
     * platform call throws, the path below builds the result from SymbolTable.pbkdf2 instead.
     */
    public static byte[] deriveKey(byte[] password, int length, byte[] salt) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(new String(password, CharsetHolder.charset).toCharArray(), salt, 1,
                            length * 8))
                    .getEncoded();
        } catch (Exception e) {
            int[] words = null;
            if (password != null && salt != null) {
                // This path checks its own inputs: a null password or salt, or a length below 1,
                // goes to Logger.illegalArgument.
                if (length >= 1) {
                    byte[] block = SymbolTable.pbkdf2(password, 128, salt);
                    int count;
                    byte[] result;
                    try {
                        // The block from SymbolTable.pbkdf2 is read as ints of four bytes each
                        // (count = block.length / 4). ActionRunnable3 mixes them on its own
                        // thread, and they are written back into the block before the final
                        // derivation.
                        count = block.length >>> 2;
                        words = new int[count];
                        int offset = 0;
                        for (int i = 0; i < count; i++) {
                            words[i] = CommonUtil.readInt(offset, block);
                            offset += 4;
                        }
                        Thread thread = new Thread(new ActionRunnable3((byte) 8, 0, words));
                        Thread[] threads = {thread};
                        thread.start();
                        try {
                            // join makes this thread wait for the mixing to finish; an interrupt
                            // while waiting becomes a RuntimeException.
                            threads[0].join();
                        } catch (InterruptedException e1) {
                            throw new RuntimeException("SCrypt parallel mixing interrupted", e1);
                        }
                        CommonUtil.writeInts(block, words);
                        result = SymbolTable.pbkdf2(password, length, block);
                    } catch (Throwable e1) {
                        if (block != null) {
                            ByteUtil.fill((byte) 0, block);
                        }
                        if (words != null) {
                            for (int i = 0; i < words.length; i++) {
                                words[i] = 0;
                            }
                        }
                        throw e1;
                    }
                    ByteUtil.fill((byte) 0, block);
                    for (int i = 0; i < count; i++) {
                        words[i] = 0;
                    }
                    return result;
                }
                Logger.illegalArgument("Generated key length dkLen must be >= 1.");
                return null;
            }
            Logger.illegalArgument("Passphrase and Salt must be provided.");
            return null;
        }
    }

    // Spreads the bits of a field element into six words (squaring before reduction).
    public static void squareExpand(long[] x, long[] zz) {
        // Squaring over GF(2) only spreads the bits apart, moving bit i to bit 2i, so words 0 and
        // 1 each fill two output words. Word 2 holds 35 bits: its low 32 spread into zz[4], and
        // the remaining 3 spread into the low bits of zz[5], which is masked to 32 bits.
        BitSpread.spread64(0, x[0], zz);
        BitSpread.spread64(2, x[1], zz);
        long x2 = x[2];
        zz[4] = BitSpread.spread32((int) x2);
        zz[5] = BitSpread.spread8((int) (x2 >>> 32)) & 0xffffffffL;
    }

    /**
     * Lists the entries of the folder at path through the handler resolved for that path.
     */
    public static ArrayList listEntries(String path) {
        return ConnectionManager.resolve(path, null, true, true).entries(path);
    }

    public static FileInfo copyFile(FileInfo source, String path) { return copyFile(source, path, false); }

    /**
     * Wraps the source entry in an ActionWrapper with mode byte 0 and then in a StreamSource. The
     * handler for the target path writes it from position 0, with no listener or properties, and
     * overwrite decides whether an existing file is replaced.
     */
    public static FileInfo copyFile(FileInfo source, String path, boolean overwrite) {
        ActionWrapper entrySource = new ActionWrapper(source, (byte) 0);
        StreamSource streamSource = new StreamSource(entrySource);
        return ConnectionManager.forPath(path).write(streamSource, 0L, path, null, null, overwrite);
    }

    /**
     * Copies the file at {@code source} to {@code path}, telling {@code listener} the progress and
     * handing {@code properties} to the target's file system; a file at {@code path} is replaced
     * when {@code overwrite}, and with {@code move} the source is deleted once copied. Whether the
     * copy was written; a failure is logged.
     */
    public static boolean copyFile(String source, String path, ProgressListener listener,
            java.util.Properties properties, boolean overwrite, boolean move) {
        try {
            // A source that cannot be found gives false, and no write is attempted.
            FileInfo entry = openFileInfo(source);
            if (entry == null) {
                return false;
            }
            StreamSource streamSource = new StreamSource(new ActionWrapper(entry, (byte) 0));
            // A null result from write means nothing was written, so the source is kept even when
            // move is set.
            if (ConnectionManager.forPath(path).write(streamSource, 0L, path, listener, properties, overwrite) == null) {
                return false;
            }
            if (move) {
                // The source is deleted only after the copy has been written, and true is returned
                // whatever the delete's outcome.
                deletePath(source, false);
            }
            return true;
        } catch (Throwable th) {
            AppLog3.warn("FileInfo >> Copy", StringUtils.messageOf(th));
            return false;
        }
    }

    /**
     * Reads up to count bytes into buffer at offset, starting from the descriptor's current
     * position, and returns the number of bytes read. A failure is logged, passed to
     * Logger.ioError and reported as 0.
     */
    public static int read(ParcelFileDescriptor descriptor, byte[] buffer, int offset, int count) {
        try {
            return Os.read(descriptor.getFileDescriptor(), buffer, offset, count);
        } catch (Throwable e) {
            AppLog3.warn("RAF_UTIL", e.getMessage());
            Logger.ioError(e.getMessage());
            return 0;
        }
    }

    /**
     * Reads chunks until the reader reaches end; each chunk is a four-character id followed by a
     * size. A LIST or RIFF chunk carries a 4-byte list type that its size counts, so its body is
     * size - 4; wanted lists are walked by recursion with their own end, and others are skipped. A
     * plain chunk is read when the handler wants it and skipped otherwise.
     */
    public static void processRiffChunks(DataReader reader, int end, RiffHandler handler) throws IOException {
        while (reader.position < end) {
            String fourCc = new String(reader.readBytes(4));
            int size = reader.readInt();
            if (!fourCc.equals("LIST") && !fourCc.equals("RIFF")) {
                // An IDIT chunk is always handed over, minus its last two bytes, which are skipped
                // instead. Odd-size padding is not applied to it.
                if (fourCc.equals("IDIT")) {
                    size -= 2;
                    handler.processChunk(fourCc, reader.readBytes(size));
                    reader.skip(2L);
                    continue;
                }
                if (handler.shouldHandleChunk(fourCc)) {
                    handler.processChunk(fourCc, reader.readBytes(size));
                } else {
                    reader.skip(size);
                }
                // Chunks are padded to an even length
                if (size % 2 == 1) {
                    // Example: a chunk of size 13 at offset 100 ends at 100 + 8 + 13 = 121, and
                    // the pad byte puts the next chunk at 122.
                    reader.skip(1L);
                }
                continue;
            }
            if (handler.shouldHandleList(new String(reader.readBytes(4)))) {
                size -= 4;
                // The nested end is the reader's position after the list type plus the remaining
                // size, so the inner walk stops exactly at the end of the list.
                processRiffChunks(reader, (int) (reader.position + size), handler);
                continue;
            }
            size -= 4;
            reader.skip(size);
        }
    }

    /**
     * Builds the inverse of table, which maps a byte index to a char, using pages of 256 slots.
     * pages holds, for each high byte of a char, where its page starts in reverse; pages are
     * allocated in order of first use. Both arrays are first filled with U+FFFD, which marks no
     * mapping, and table entries holding U+FFFD are skipped.
     */
    public static void buildReverseTable(char[] table, char[] reverse, char[] pages) {
        int i = 0;
        for (int j = 0; j < pages.length; j++) {
            pages[j] = '\ufffd';
        }
        for (int j = 0; j < reverse.length; j++) {
            reverse[j] = '\ufffd';
        }
        int nextPage = 0;
        for (; i < table.length; i++) {
            char c = table[i];
            if (c != '\ufffd') {
                int high = c >> 8;
                if (pages[high] == '\ufffd') {
                    pages[high] = (char) nextPage;
                    nextPage += 256;
                }
                // The stored value swaps the two halves of the 0 to 255 range, so index 5 is
                // stored as 133 and index 130 as 2. Example: if table[5] is U+0411 and its page
                // starts at 0, reverse[0x11] becomes 133. reverse must hold 256 slots per distinct
                // high byte, and pages needs one slot per possible high byte.
                reverse[pages[high] + (c & 0xff)] = (char) (i >= 128 ? i - 128 : i + 128);
            }
        }
    }

    /**
     * Starts the counter at 1 and passes false as the flag.
     */
    public static String defaultUniquePath(String path) {
        return uniquePath(false, path, new AtomicInteger(1));
    }

    /**
     * Creates the node with a null value and checks its attributes: only xml:lang, which becomes a
     * qualifier, rdf:ID and rdf:datatype are allowed. It then sets the value to the concatenation
     * of all child text nodes; any child that is not text fails. An element with no children gets
     * an empty string.
     */
    public static void parseLiteralPropertyElement(MetaTree tree, MetaNode parent, Node node, boolean isTopLevel)
            throws MetaException {
        MetaNode child = addChildNode(tree, parent, node, null, isTopLevel);
        int i = 0;
        for (int index = 0; index < node.getAttributes().getLength(); index++) {
            Node attribute = node.getAttributes().item(index);
            if (!"xmlns".equals(attribute.getPrefix())
                    && (attribute.getPrefix() != null || !"xmlns".equals(attribute.getNodeName()))) {
                String namespaceURI = attribute.getNamespaceURI();
                String localName = attribute.getLocalName();
                if ("xml:lang".equals(attribute.getNodeName())) {
                    addQualifierNode(child, "xml:lang", attribute.getNodeValue());
                } else if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(namespaceURI)
                        || !"ID".equals(localName) && !"datatype".equals(localName)) {
                    MetaErrors.fail(202, "Invalid attribute for literal property element");
                    return;
                }
            }
        }
        String text = "";
        for (; i < node.getChildNodes().getLength(); i++) {
            Node childNode = node.getChildNodes().item(i);
            if (childNode.getNodeType() != 3) {
                MetaErrors.fail(202, "Invalid child of literal property element");
                return;
            }
            text = new StringBuilder(text).append(childNode.getNodeValue()).toString();
        }
        child.value = text;
    }

    /**
     * blockSize is 128 * blockFactor bytes, and deriveKey expands the password and salt into
     * parallelism such blocks. Each block is mixed in place, and the mixed bytes then serve as the
     * salt for a final deriveKey of length bytes. A null password or salt goes to
     * Logger.illegalArgument.
     */
    public static byte[] scrypt(byte[] password, int cost, int blockFactor, byte[] salt, int parallelism, int length)
            throws Exception {
        if (password != null && salt != null) {
            int blockSize = blockFactor * 128;
            byte[] block = deriveKey(password, parallelism * blockSize, salt);
            int k = 0;
            if (parallelism == 1) {
                // With a single lane, the mixing runs on the calling thread after lowering its
                // priority to 10, the background level of android.os.Process.
                android.os.Process.setThreadPriority(10);
                smix(0, cost, blockFactor, 1, block);
            } else {
                // Each lane gets its own thread working on its slice of the shared block. errors
                // has a single slot in which a worker records a failure, and it is read only after
                // every thread has been joined.
                Thread[] threads = new Thread[parallelism];
                Throwable[] errors = new Throwable[1];
                for (int i = 0; i < parallelism; i++) {
                    (threads[i] = new Thread(new ParallelWorker(block, i, blockSize, cost, blockFactor, errors))).start();
                }
                int i = 0;
                while (i < parallelism) {
                    try {
                        threads[i].join();
                        i++;
                    } catch (InterruptedException e) {
                        for (; k < parallelism; k++) {
                            Thread thread = threads[k];
                            if (thread != null) {
                                thread.interrupt();
                            }
                        }
                        throw e;
                    }
                }
                // A recorded failure is rethrown after the joins: an Exception as it is, and any
                // other Throwable wrapped in an Exception.
                Throwable error = errors[0];
                if (error != null) {
                    if (error instanceof Exception) {
                        throw (Exception) error;
                    }
                    throw new Exception(errors[0]);
                }
            }
            return deriveKey(password, length, block);
        }
        Logger.illegalArgument("Passphrase and Salt must not be null");
        return null;
    }

    /**
     * Runs the mixing step on the lane that starts at byte offset of block (lanes are 128 *
     * blockFactor bytes).
     */
    public static void process(int offset, int cost, int blockFactor, int mode, byte[] block) {
        // Example: with blockFactor 8 a lane is 1024 bytes, so offset 2048 is lane 2.
        smix(offset / (128 * blockFactor), cost, blockFactor, mode, block);
    }

    // Runs the native mixing step; on failure in RAM-chunk mode it retries with file chunks.
    public static void smix(int index, int cost, int blockFactor, int mode, byte[] block) {
        try {
            // A scratch file in the cache folder, named by thread id and call time so concurrent
            // calls do not share it. It is handed to MixBox.smix and deleted on every exit below.
            File file = new File(AppContext.context.getCacheDir(),
                    "scrypt_" + Thread.currentThread().getId() + "_" + System.nanoTime());
            mixed: {
                Throwable e;
                Exception failure;
                try {
                    try {
                        com.fenbemex.activities.BaseActivity current = AppContext.currentActivity;
                        com.fenbemex.activities.BaseActivity activity = current == null ? null : current;
                        Thread thread = Thread.currentThread();
                        long[] progress = {0L};
                        // MixBox.smix returns the mode it actually used, 0 for RAM, 1 for RAM
                        // chunks or 2 for file chunks, as the log line below shows. SmixProgress
                        // reports progress against a total of cost * 2 steps.
                        mode = MixBox.smix(block, index, cost, blockFactor, file.getPath(), mode,
                                new SmixProgress(activity, progress, cost * 2L, thread));
                        AppLog3.info("Scrypt",
                                new StringBuilder("MixBox success using ")
                                .append(mode == 0 ? "RAM"
                                : mode == 1 ? "RAM chunks" : mode == 2 ? "File chunks" : "WONT_HAPPEN").append(" mode")
                                .toString());
                        break mixed;
                    } catch (Exception e2) {
                        // An Exception is kept for the retry decision below. Any other Throwable
                        // deletes the scratch file and goes straight out.
                        failure = e2;
                    }
                } catch (Throwable e2) {
                    e = e2;
                    SdStorage.delete(file, false);
                    throw e;
                }
                try {
                    AppLog3.info("Scrypt", "MixBox failed: " + StringUtils.traceOf(failure));
                    // mode is still the requested one here, since it is replaced only on success.
                    // Only a request for RAM chunks is retried, with file chunks, in a fresh call
                    // that makes its own scratch file; any other failure is rethrown.
                    if (mode != 1) {
                        throw failure;
                    }
                    smix(index, cost, blockFactor, 2, block);
                } catch (Throwable e2) {
                    e = e2;
                    SdStorage.delete(file, false);
                    throw e;
                }
                SdStorage.delete(file, false);
                return;
            }
            SdStorage.delete(file, false);
        } catch (Throwable undeclared$) {
            // Lets checked exceptions through without declaring them, the same way decode does.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Switches the reader to little-endian, checks the RIFF header, and walks the chunks only when
     * the handler accepts the form type. Example: for a file starting at 0 with size 1000, the
     * position after the form type is 12, so the walk ends at 12 + 1000 - 4 = 1008, the end of the
     * data.
     */
    public static void processRiff(DataReader reader, RiffHandler handler) throws IOException, RiffException {
        // RIFF sizes are little-endian; the reader keeps this setting after the method returns.
        reader.bigEndian = false;
        String header = reader.readString(4);
        if (!header.equals("RIFF")) {
            throw new RiffException("Invalid RIFF header: ".concat(header), null);
        }
        int size = reader.readInt();
        String format = reader.readString(4);
        int remaining = (int) (reader.position + size - 4);
        if (!handler.shouldAcceptRiffType(format)) {
            return;
        }
        processRiffChunks(reader, remaining, handler);
    }

    /**
     * Same as {@link #processRiff}, for a handler that takes the parts of the RIFF file through
     * {@link FileOps}: canWrite the form type, canRead a chunk id, canExecute a list type and
     * writeBytes a chunk's body.
     */
    public static void walk(DataReader reader, FileOps handler) throws IOException, RiffException {
        processRiff(reader, new RiffHandler() {
            public boolean shouldAcceptRiffType(String type) { return handler.canWrite(type); }
            public boolean shouldHandleChunk(String fourCc) { return handler.canRead(fourCc); }
            public boolean shouldHandleList(String type) { return handler.canExecute(type); }
            public void processChunk(String fourCc, byte[] data) { handler.writeBytes(fourCc, data); }
        });
    }

    /**
     * Drops the first and last characters of the token, its quotes, and unescapes what lies
     * between them; the token must be at least two characters long.
     */
    public static String unquote(LexToken token) {
        String text = token.value;
        return Unescaper.unescape(text.substring(1, text.length() - 1));
    }

    /**
     * Walks boxes until the reader reaches end, or with no limit when end is -1. A container box
     * goes to processContainer, and its content is walked by recursion with its own end. Any other
     * box is read and passed to processBox when accepted, and skipped otherwise. Any IOException
     * ends the walk without reporting it.
     */
    public static void processBoxes(DataReader reader, long end, BoxHandler handler) {
        while (true) {
            Box box;
            boolean accepted;
            IOException e;
            try {
                while (true) {
                    if (end != -1L && reader.position >= end) {
                        return;
                    }
                    box = new Box(reader);
                    if (!handler.shouldAcceptContainer(box)) {
                        accepted = handler.shouldAcceptBox(box);
                        break;
                    }
                    handler.processContainer(box, reader);
                    // The container ends at position + size - the header just read (16 bytes
                    // with a 64-bit size).
                    processBoxes(reader, box.size + reader.position - (box.largeSize ? 16L : 8L), handler);
                }
            } catch (IOException e1) {
                e = e1;
                return;
            }
            long size = box.size;
            long headerLength = box.largeSize ? 16L : 8L;
            try {
                if (accepted) {
                    // processBox returns the handler to use for the boxes that follow, and that
                    // handler replaces the current one.
                    handler = handler.processBox(box, reader.readBytes((int) (size - headerLength)));
                    continue;
                }
                // A box of size 0 or 1 skips nothing, and the next header is read from the current
                // position; a size of -1 ends the walk.
                if (size > 1L) {
                    reader.skip(size - headerLength);
                    continue;
                }
                if (size != -1L) {
                    continue;
                }
            } catch (IOException e1) {
                e = e1;
            }
            return;
        }
    }

    /** Same as {@link #processBoxes}. */
    public static void walkAt(DataReader reader, long end, BoxHandler handler) { processBoxes(reader, end, handler); }

    /**
     * Splits each 163-bit operand into three 55-bit limbs covering bits 0-54, 55-109 and 110-162.
     * It multiplies five combinations of limbs with mulWord and recombines the products into a
     * 326-bit result in six words, ready for reduce.
     */
    public static void multiplyExpanded(long[] x, long[] y, long[] zz) {
        long x0 = x[0];
        long x1 = x[1];
        long a2 = x1 >>> 46 ^ x[2] << 18;
        long a1 = (x1 << 9 ^ x0 >>> 55) & 0x7fffffffffffffL;
        long a0 = x0 & 0x7fffffffffffffL;
        long y0 = y[0];
        long y1 = y[1];
        long b2 = y1 >>> 46 ^ y[2] << 18;
        long b1 = (y0 >>> 55 ^ y1 << 9) & 0x7fffffffffffffL;
        long b0 = y0 & 0x7fffffffffffffL;
        long[] h = new long[10];
        // The five products are the operands evaluated at 0, infinity, 1, x and x + 1, a
        // Karatsuba-like scheme that needs five limb multiplications instead of nine.
        mulWord(a0, b0, h, 0);
        mulWord(a2, b2, h, 2);
        long aSum = a0 ^ a1 ^ a2;
        long bSum = b0 ^ b1 ^ b2;
        mulWord(aSum, bSum, h, 4);
        long aShift = a1 << 1 ^ a2 << 2;
        long bShift = b1 << 1 ^ b2 << 2;
        mulWord(a0 ^ aShift, b0 ^ bShift, h, 6);
        mulWord(aSum ^ aShift, bSum ^ bShift, h, 8);
        long t14 = h[6];
        long t15 = h[8] ^ t14;
        long t16 = h[7];
        long t17 = t16 ^ h[9];
        long t18 = h[0];
        long t19 = h[1];
        long t20 = t19 ^ t18 ^ h[4];
        long t21 = t19 ^ h[5];
        long t22 = h[2];
        long t23 = t15 << 1 ^ t14 ^ t18 ^ t22 << 4 ^ t22 << 1;
        long t24 = h[3];
        long t25 = t20 ^ (t15 ^ t17 << 1 ^ t16) ^ t24 << 4 ^ t24 << 1 ^ t23 >>> 55;
        long t26 = t21 ^ t17 ^ t25 >>> 55;
        // A shift right by one divides by x, and the following run of t ^= t << 1, << 2, ... << 32
        // builds prefix XORs, which divides by 1 + x over GF(2); both are steps of the
        // interpolation.
        long t27 = (t23 & 0x7fffffffffffffL) >>> 1 ^ (t25 & 1L) << 54;
        long t28 = t26 >>> 1;
        long t29 = t27 ^ t27 << 1;
        long t30 = t29 ^ t29 << 2;
        long t31 = t30 ^ t30 << 4;
        long t32 = t31 ^ t31 << 8;
        long t33 = t32 ^ t32 << 16;
        long t34 = (t33 ^ t33 << 32) & 0x7fffffffffffffL;
        long t35 = (t25 & 0x7fffffffffffffL) >>> 1 ^ (t26 & 1L) << 54 ^ t34 >>> 54;
        long t36 = t35 ^ t35 << 1;
        long t37 = t36 ^ t36 << 2;
        long t38 = t37 ^ t37 << 4;
        long t39 = t38 ^ t38 << 8;
        long t40 = t39 ^ t39 << 16;
        long t41 = 0x7fffffffffffffL & (t40 ^ t40 << 32);
        long t42 = t28 ^ t41 >>> 54;
        long t43 = t42 ^ t42 << 1;
        long t44 = t43 ^ t43 << 2;
        long t45 = t44 ^ t44 << 4;
        long t46 = t45 ^ t45 << 8;
        long t47 = t46 ^ t46 << 16;
        long t48 = t47 ^ t47 << 32;
        zz[0] = t18;
        long t49 = t20 ^ t34 ^ t22;
        zz[1] = t49;
        long t50 = t21 ^ t41 ^ t34 ^ t24;
        zz[2] = t50;
        long t51 = t41 ^ t48;
        zz[3] = t51;
        long t52 = t48 ^ h[2];
        zz[4] = t52;
        long t53 = h[3];
        zz[5] = t53;
        // The limbs are 55 bits apart, so they are packed into 64-bit words by shifting by
        // multiples of 9 bits: 55, 46, 37, 28 and 19.
        zz[0] = t18 ^ t49 << 55;
        zz[1] = t49 >>> 9 ^ t50 << 46;
        zz[2] = t50 >>> 18 ^ t51 << 37;
        zz[3] = t51 >>> 27 ^ t52 << 28;
        zz[4] = t52 >>> 36 ^ t53 << 19;
        zz[5] = t53 >>> 45;
    }

    /**
     * Full field multiplication: the 326-bit product goes into a temporary array and is reduced to
     * three words in z. z may be the same array as x or y, since both are read completely before
     * reduce writes.
     */
    public static void multiply(long[] x, long[] y, long[] z) {
        long[] tt = new long[6];
        multiplyExpanded(x, y, tt);
        reduce(tt, z);
    }

    /**
     * Collects the names in list order; every element must be a Named.
     */
    public static LinkedList namesOf(List list) {
        LinkedList names = new LinkedList<>();
        for (Named named : (List<Named>) list) {
            names.add(named.getName());
        }
        return names;
    }

    /**
     * Seeks by 0 from the current position (whence 1, SEEK_CUR), which leaves the position
     * unchanged and returns it. A failure is logged and reported as 0.
     */
    public static long getFilePointer(ParcelFileDescriptor descriptor) {
        try {
            return Os.lseek(descriptor.getFileDescriptor(), 0L, 1);
        } catch (Throwable e) {
            AppLog3.warn("RAF_UTIL", e.getMessage());
            Logger.ioError(e.getMessage());
            return 0L;
        }
    }

    /**
     * Returns null when no handler serves the path; otherwise the handler opens the output at
     * offset.
     */
    public static OutputStream openOutputStream(long offset, String path) {
        ArchiveOptions handler = ConnectionManager.forPath(path);
        if (handler != null) {
            return handler.openOutput(offset, path);
        }
        return null;
    }

    /**
     * Writes the source to path from position 0, with no listener or properties, and without
     * replacing an existing file.
     */
    public static FileInfo writeFrom(StreamSource source, String path) {
        return ConnectionManager.forPath(path).write(source, 0L, path, null, null, false);
    }

    /** Writes the data that fetcher's position mapper gives to a new file at path. */
    public static FileInfo createFromStream(StreamFetcher fetcher, String path) {
        return writeFrom(new StreamSource(fetcher.source), path);
    }

    /**
     * Accepts rdf:Description (term 8) or a typed node (term 0), and rejects a typed node at the
     * top level. At most one of rdf:about, rdf:ID and rdf:nodeID may appear, and a top-level
     * rdf:about names parent when parent has no name yet. Other non-namespace attributes become
     * properties of parent, and then the child elements are parsed as property elements.
     */
    public static void parseNodeElement(MetaTree tree, MetaNode parent, Node node, boolean isTopLevel)
            throws MetaException {
        int term = rdfTermOf(node);
        if (term != 8 && term != 0) {
            MetaErrors.fail(202, "Node element must be rdf:Description or typed node");
            return;
        }
        if (isTopLevel && term == 0) {
            MetaErrors.fail(203, "Top level typed node not allowed");
            return;
        }
        int exclusiveCount = 0;
        for (int index = 0; index < node.getAttributes().getLength(); index++) {
            Node attribute = node.getAttributes().item(index);
            if (!"xmlns".equals(attribute.getPrefix())
                    && (attribute.getPrefix() != null || !"xmlns".equals(attribute.getNodeName()))) {
                int attributeTerm = rdfTermOf(attribute);
                if (attributeTerm != 0) {
                    if (attributeTerm != 6 && attributeTerm != 2 && attributeTerm != 3) {
                        MetaErrors.fail(202, "Invalid nodeElement attribute");
                        return;
                    }
                    if (exclusiveCount > 0) {
                        MetaErrors.fail(202, "Mutally exclusive about, ID, nodeID attributes");
                        return;
                    }
                    exclusiveCount++;
                    if (isTopLevel && attributeTerm == 3) {
                        String name = parent.name;
                        if (name == null || name.length() <= 0) {
                            parent.name = attribute.getNodeValue();
                        }
                    }
                } else {
                    addChildNode(tree, parent, attribute, attribute.getNodeValue(), isTopLevel);
                }
            }
        }
        parsePropertyElements(tree, parent, node, isTopLevel);
    }

    /**
     * Maps an RDF name to a small code, returning 0 for any name outside the RDF namespace or not
     * in the list. An unprefixed about or ID attribute counts as RDF when its owner element is in
     * the RDF namespace, so about="..." on rdf:Description gives 3, just as rdf:about does.
     */
    public static int rdfTermOf(Node node) {
        String localName = node.getLocalName();
        String namespaceURI = node.getNamespaceURI();
        if ("http://www.w3.org/1999/02/22-rdf-syntax-ns#"
                .equals(namespaceURI == null && ("about".equals(localName) || "ID".equals(localName))
                && node instanceof Attr && "http://www.w3.org/1999/02/22-rdf-syntax-ns#"
                .equals(((Attr) node).getOwnerElement().getNamespaceURI())
                ? "http://www.w3.org/1999/02/22-rdf-syntax-ns#" : namespaceURI)) {
            if ("li".equals(localName)) {
                return 9;
            }
            if ("parseType".equals(localName)) {
                return 4;
            }
            if ("Description".equals(localName)) {
                return 8;
            }
            if ("about".equals(localName)) {
                return 3;
            }
            if ("resource".equals(localName)) {
                return 5;
            }
            if ("RDF".equals(localName)) {
                return 1;
            }
            if ("ID".equals(localName)) {
                return 2;
            }
            if ("nodeID".equals(localName)) {
                return 6;
            }
            if ("datatype".equals(localName)) {
                return 7;
            }
            if ("aboutEach".equals(localName)) {
                return 10;
            }
            if ("aboutEachPrefix".equals(localName)) {
                return 11;
            }
            if ("bagID".equals(localName)) {
                return 12;
            }
        }
        return 0;
    }

    /**
     * Same as copyFile(FileInfo, String), except that the ActionWrapper gets mode byte 1.
     */
    public static FileInfo writeEntry(FileInfo source, String path) {
        ActionWrapper entrySource = new ActionWrapper(source, (byte) 1);
        return writeFrom(new StreamSource(entrySource), path);
    }

    /**
     * A qualifier is a "." symbol followed by an identifier, which is unescaped. Without the dot
     * nothing is consumed, and QualifiedName.EMPTY comes back.
     */
    public static QualifiedName parseQualifier(TokenStream tokens) {
        if (tokens.tryConsume(TokenType.SYMBOL, ".")) {
            String name = Unescaper.unescape(tokens.next(TokenType.IDENTIFIER));
            return new QualifiedName(name);
        }
        return QualifiedName.EMPTY;
    }

    public static FileInfo visitChildren(String path, ItemType callback) {
        return ConnectionManager.resolve(path, null, true, true).visitChildren(path, callback);
    }

    /**
     * Squares x n times in a row, so z ends as x raised to 2^n; for example n = 3 gives x^8. The
     * first square happens before the loop, so an n of 0 or below still squares once. z may be the
     * same array as x.
     */
    public static void squareN(long[] x, int n, long[] z) {
        long[] tt = new long[6];
        squareExpand(x, tt);
        reduce(tt, z);
        while (--n > 0) {
            squareExpand(z, tt);
            reduce(tt, z);
        }
    }

    /**
     * Requires a namespace. The node's name is its registered prefix joined directly to the local
     * name, so the prefix must include its own separator, as the comparisons with "rdf:li" show.
     * At the top level, the parent is replaced by the schema node for the namespace. rdf:value is
     * put first among the children and needs a parent with flag 256 away from the top level;
     * rdf:li needs flag 512 on the parent and is renamed "[]".
     */
    public static MetaNode addChildNode(MetaTree tree, MetaNode parent, Node node, String value, boolean isTopLevel)
            throws MetaException {
        MetaNode root = tree.root;
        NamespaceRegistry registry = SchemaRegistryHolder.registry;
        String namespaceURI = node.getNamespaceURI();
        if (namespaceURI != null) {
            // The older Dublin Core namespace is treated as the current one.
            if ("http://purl.org/dc/1.1/".equals(namespaceURI)) {
                namespaceURI = "http://purl.org/dc/elements/1.1/";
            }
            String prefix = registry.prefixOf(namespaceURI);
            // An unknown namespace is registered, suggesting the node's own prefix, or "_dflt"
            // when the node has none.
            String resolvedPrefix = prefix == null
                    ? registry.register(namespaceURI, node.getPrefix() != null ? node.getPrefix() : "_dflt") : prefix;
            String childName = new StringBuilder(resolvedPrefix).append(node.getLocalName()).toString();
            NodeOptions options = new NodeOptions();
            boolean isAlias = false;
            if (isTopLevel) {
                parent = CommonUtil.findSchema(root, namespaceURI, "_dflt", true);
                parent.implicit = false;
                // At the top level, a name that the registry knows as an alias marks the node, its
                // schema and the root as having aliases.
                if (registry.aliasOf(childName) != null) {
                    root.hasAliases = true;
                    parent.hasAliases = true;
                    isAlias = true;
                }
            }
            boolean isArrayItem = "rdf:li".equals(childName);
            boolean isValueNode = "rdf:value".equals(childName);
            MetaNode child = new MetaNode(childName, value, options, node.getPrefix());
            child.alias = isAlias;
            if (!isValueNode) {
                parent.addChild(child);
            } else {
                parent.insertChild(1, child);
            }
            if (isValueNode) {
                if (isTopLevel || !parent.flags().hasFlag(256)) {
                    MetaErrors.fail(202, "Misplaced rdf:value element");
                    return null;
                }
                parent.hasValueChild = true;
            }
            if (isArrayItem) {
                if (parent.flags().hasFlag(512)) {
                    child.name = "[]";
                    return child;
                }
                MetaErrors.fail(202, "Misplaced rdf:li element");
                return null;
            }
            return child;
        }
        MetaErrors.fail(202, "XML namespace required for all elements and attributes");
        return null;
    }

    /**
     * Adds two six-word values over GF(2), which is a word-by-word XOR; zz may be the same array
     * as x or y.
     */
    public static void addExpanded(long[] x, long[] y, long[] zz) {
        zz[0] = x[0] ^ y[0];
        zz[1] = x[1] ^ y[1];
        zz[2] = x[2] ^ y[2];
        zz[3] = x[3] ^ y[3];
        zz[4] = x[4] ^ y[4];
        long last = x[5];
        zz[5] = y[5] ^ last;
    }

    /**
     * xml:lang values are normalized through LangUtil before they are stored; other qualifiers
     * keep their value as given.
     */
    public static void addQualifierNode(MetaNode node, String name, String value) throws MetaException {
        String normalized = "xml:lang".equals(name) ? LangUtil.normalizeLang(value) : value;
        node.addQualifier(new MetaNode(name, normalized, null, null));
    }

    /**
     * Searches backwards one byte at a time, starting at the last place a 22-byte End of Central
     * Directory record can begin. The search reaches back 65558 bytes from the end, or to the
     * start of a shorter file. The record's size and offset fields give where the central
     * directory lies.
     */
    public static CentralDirectoryInfo findCentralDirectory(RandomAccessFile file) throws IOException {
        long length = file.length();
        long position = length - 22L;
        long limit = 0L;
        if (position < 0L) {
            throw new ZipException("File too short to be a zip file: " + file.length());
        }
        long lowest = length - 65558L;
        if (lowest >= 0L) {
            limit = lowest;
        }
        // The signature is byte-reversed because RandomAccessFile.readInt reads big-endian, while
        // ZIP stores its fields little-endian.
        int signature = Integer.reverseBytes(101010256);
        do {
            file.seek(position);
            if (file.readInt() == signature) {
                // Four two-byte fields sit between the signature and the directory size, and all
                // four are skipped.
                file.skipBytes(2);
                file.skipBytes(2);
                file.skipBytes(2);
                file.skipBytes(2);
                CentralDirectoryInfo info = new CentralDirectoryInfo(0);
                // The masks keep these 32-bit fields unsigned, so values above 2 GB stay positive.
                info.size = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
                info.offset = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
                return info;
            }
            position -= 1L;
        } while (position >= limit);
        throw new ZipException("End Of Central Directory signature not found");
    }

    /**
     * Looks for the record first assuming no comment, then allowing a comment of up to 65535
     * bytes. It reads the central directory's offset from byte 16 and its size from byte 12 of the
     * record, and checks that the directory ends no later than the record starts. Example: offset
     * 1000 and size 300 with the record at 1200 fails, since 1300 > 1200.
     */
    public static CentralDirectoryRecord locateCentralDirectory(DataSource source)
            throws IOException, ZipFormatException {
        ValuePair eocd;
        if (source.size() < 22L) {
            eocd = null;
        } else {
            eocd = Assertions2.findEocd(source, 0);
            if (eocd == null) {
                eocd = Assertions2.findEocd(source, 65535);
            }
        }
        if (eocd == null) {
            throw new ZipFormatException("ZIP End of Central Directory record not found");
        }
        ByteBuffer buffer = (ByteBuffer) eocd.first;
        long eocdOffset = (Long) eocd.second;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        Assertions2.checkLittleEndian(buffer);
        long cdOffset = buffer.getInt(buffer.position() + 16) & 0xffffffffL;
        if (cdOffset > eocdOffset) {
            throw new ZipFormatException(Strings.build(cdOffset, "ZIP Central Directory start offset out of range: ",
                    ". ZIP End of Central Directory offset: ").append(eocdOffset).toString());
        }
        Assertions2.checkLittleEndian(buffer);
        long cdSize = buffer.getInt(buffer.position() + 12) & 0xffffffffL;
        long cdEnd = cdOffset + cdSize;
        if (cdEnd > eocdOffset) {
            throw new ZipFormatException(Strings.build(cdEnd,
                    "ZIP Central Directory overlaps with End of Central Directory. CD end: ",
                    ", EoCD start: ").append(eocdOffset).toString());
        }
        Assertions2.checkLittleEndian(buffer);
        // The entry count at byte 10 is read and discarded.
        buffer.getShort(buffer.position() + 10);
        return new CentralDirectoryRecord(cdOffset, cdSize, eocdOffset, buffer);
    }

    // Moves the rdf:value child's value, qualifiers and children up into the parent node.
    public static void fixupQualifiedNode(MetaNode parent) throws MetaException {
        // Qualifiers and children are numbered from 1, and addChildNode puts rdf:value first. So
        // child 1 is the value node, and children from 2 on are the other fields.
        int i = 1;
        MetaNode valueNode = parent.child(1);
        // As the error below shows, flag 64 marks an xml:lang qualifier held in first place. That
        // qualifier moves to the parent, which must not already have one.
        if (valueNode.flags().hasFlag(64)) {
            if (parent.flags().hasFlag(64)) {
                MetaErrors.fail(203, "Redundant xml:lang for rdf:value element");
                return;
            }
            MetaNode lang = valueNode.qualifier(1);
            valueNode.removeQualifier(lang);
            parent.addQualifier(lang);
        }
        while (true) {
            ArrayList qualifiers = valueNode.qualifiers;
            if (i > (qualifiers != null ? qualifiers.size() : 0)) {
                break;
            }
            parent.addQualifier(valueNode.qualifier(i));
            i++;
        }
        // The other fields beside rdf:value become qualifiers of the parent.
        for (int j = 2; j <= parent.childCount(); j++) {
            parent.addQualifier(parent.child(j));
        }
        parent.hasValueChild = false;
        parent.flags().setStruct(false);
        NodeFlags flags = parent.flags();
        NodeFlags valueFlags = valueNode.flags();
        if (valueFlags != null) {
            // The value node's flags are merged into the parent's, checked by validate before they
            // are stored.
            int bits = flags.bits;
            int merged = valueFlags.bits | bits;
            flags.validate(merged);
            flags.bits = merged;
        }
        parent.value = valueNode.value;
        // The old children are dropped, since they now live on as qualifiers, and the value node's
        // own children take their place.
        parent.childList = null;
        Iterator iterator = valueNode.childIterator();
        while (iterator.hasNext()) {
            parent.addChild((MetaNode) iterator.next());
        }
    }

    // ---------------------------------------------------------------- other names

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo find(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo findByPath(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo findEntry(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo findFile(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo findFileInfo(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo fromPath(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo getByPath(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo getEntry(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo getFile(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo getFileInfo(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo getInfo(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo load(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo lookup(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo open(String path) { return openFileInfo(path); }

    /** Same as {@link #openFileInfo(String)}. */
    public static FileInfo toFileInfo(String path) { return openFileInfo(path); }

    /** Same as {@link #listEntries(String)}. */
    public static ArrayList listChildren(String path) { return listEntries(path); }

    /** Same as {@link #listEntries(String)}. */
    public static ArrayList listFiles(String path) { return listEntries(path); }

    /** Same as {@link #openOutputStream(long, String)}. */
    public static OutputStream openOutput(long offset, String path) { return openOutputStream(offset, path); }

    /** Same as {@link #openOutputStream(long, String)}. */
    public static OutputStream openWrite(long offset, String path) { return openOutputStream(offset, path); }

    /** Same as {@link #openOutputStream(long, String)}. */
    public static OutputStream openWriteStream(long offset, String path) { return openOutputStream(offset, path); }

    /** Same as {@link #openStreamAt(long, String)}. */
    public static InputStream openStream(long offset, String path) { return openStreamAt(offset, path); }

    /** Same as {@link #openStreamAt(long, String)}. */
    public static InputStream openUrl(long offset, String path) { return openStreamAt(offset, path); }

    /** Same as {@link #openStreamAt(long, String)}. */
    public static InputStream openLink(long offset, String path) { return openStreamAt(offset, path); }

    /** Same as {@link #collectEntries(ArchiveOptions, FileInfo, ArrayList)}. */
    public static void collect(ArchiveOptions handler, FileInfo info, ArrayList list) { collectEntries(handler, info, list); }

    /** Same as {@link #copyFile(FileInfo, String, boolean)}. */
    public static FileInfo copy(FileInfo source, String path, boolean overwrite) { return copyFile(source, path, overwrite); }
    /**
     * Copies despite its name: it forwards to copyFile with the same arguments.
     */
    public static FileInfo find(FileInfo source, String path, boolean overwrite) { return copyFile(source, path, overwrite); }

    /** Same as {@link #getFloatSafeTranslationY(View)}. */
    public static float getTranslationY(View view) { return getFloatSafeTranslationY(view); }

    /** Same as {@link #getFloatSafeTranslationY(View)}. */
    public static float getOffsetY(View view) { return getFloatSafeTranslationY(view); }

    /** Same as {@link #getFloatSafeTranslationY(View)}. */
    public static float measureView(View view) { return getFloatSafeTranslationY(view); }

    /** Same as {@link #millisToDosDate(long)}. */
    public static int toFatDate(long milliseconds) { return millisToDosDate(milliseconds); }

    /** Same as {@link #millisToDosTime(long)}. */
    public static int toFatTime(long milliseconds) { return millisToDosTime(milliseconds); }

    /** Same as {@link #extractArchiveWithOptions}. */
    public static boolean extract(String path, String destination, ProgressListener listener, String password,
            boolean z, boolean z2) throws Exception {
        return extractArchiveWithOptions(path, destination, listener, password, z, z2);
    }

    /** Same as {@link #extractArchiveWithOptions}, into the folder {@code destination}. */
    public static boolean extractRecursive(String path, File destination, ProgressListener listener, String password,
            boolean z, boolean z2) throws Exception {
        // Passes the folder's path string and otherwise behaves exactly like
        // extractArchiveWithOptions.
        return extractArchiveWithOptions(path, destination.getPath(), listener, password, z, z2);
    }

    /** Creates the folder at {@code path} in the file system the path belongs to. */
    public static FileInfo createFolder(String path) {
        return ConnectionManager.forPath(path).createFolder(path);
    }

    /** Same as {@link #createFolder(String)}. */
    public static FileInfo createDirectory(String path) { return createFolder(path); }

    /** Same as {@link #createFolder(String)}. */
    public static FileInfo openFolder(String path) { return createFolder(path); }

    /** Creates an empty file at {@code path} in the file system the path belongs to. */
    public static FileInfo createFile(String path) {
        return ConnectionManager.forPath(path).createFile(path);
    }

    /** Same as {@link #copyFile(FileInfo, String, boolean)}. */
    public static FileInfo openFile(FileInfo source, String path, boolean overwrite) { return copyFile(source, path, overwrite); }

    /** Moves {@code source} to {@code path} within its file system; returns the moved entry. */
    public static FileInfo moveFile(FileInfo source, String path) {
        // Uses the ArchiveOptions that the source entry belongs to, passing null as the third
        // argument.
        return source.getArchiveOptions().moveTo(source, path, null);
    }

    /** Same as {@link #moveFile(FileInfo, String)}. */
    public static FileInfo renameTo(FileInfo source, String path) { return moveFile(source, path); }

    /**
     * Moves the file at {@code source} to {@code path}. With {@code overwrite}, a file already at
     * {@code path} is deleted first.
     */
    public static FileInfo moveFile(String source, String path, boolean overwrite) {
        // The existing file is deleted before the move, and the result of that delete is not
        // looked at.
        if (overwrite) {
            deletePath(path, false);
        }
        return moveFile(openFileInfo(source), path);
    }

    /** Writes {@code in} to a file at {@code path}, replacing one there when {@code overwrite}. */
    public static FileInfo copyStream(InputStream in, String path, boolean overwrite) {
        // Writes from position 0, with no listener or properties.
        return ConnectionManager.forPath(path).write(new StreamSource(in), 0L, path, null, null, overwrite);
    }

    /**
     * Converts the comic book archive source into a comic archive at target. No RAR writer is at
     * hand, so the comic is written in ZIP form: the pages (the image entries of source, listed
     * as an archive through its file system, in every folder) are stored in name order under
     * their paths within source. Stops with InterruptedException when thread is interrupted.
     */
    public static void convertComic(FileInfo source, String target, Thread thread) throws Exception {
        // The source is opened as an archive file system so that its entries can be listed like
        // folders.
        ArchiveOptions archive = ConnectionManager.openArchive(source.path, null, true, true);
        ArrayList<FileInfo> pages = new ArrayList<>();
        addComicPages(archive, source.path, pages, thread);
        if (pages.isEmpty()) {
            throw new IOException("No pages in " + source.path);
        }
        // Pages are ordered by full path as text, ignoring case, so "p10.jpg" comes before
        // "p2.jpg".
        pages.sort((a, b) -> a.path.compareToIgnoreCase(b.path));
        // Entry names are made relative to the archive's root by cutting off this prefix; a path
        // outside it keeps only its file name.
        String root = source.path.endsWith("/") ? source.path : source.path + "/";
        // try-with-resources closes the ZIP stream, which writes its central directory, even when
        // an interruption stops the copy partway.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(openOutput(-1L, target))) {
            byte[] buffer = new byte[65536];
            for (FileInfo page : pages) {
                if (thread.isInterrupted()) {
                    throw new InterruptedException();
                }
                String name = page.path.startsWith(root) ? page.path.substring(root.length()) : page.getFileName();
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                try (InputStream in = page.openStream(0L)) {
                    // Copies in 64 KB pieces until read returns 0 or -1, checking for an interrupt
                    // between pieces.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        if (thread.isInterrupted()) {
                            throw new InterruptedException();
                        }
                        zip.write(buffer, 0, n);
                    }
                }
                zip.closeEntry();
            }
        }
    }

    /** Adds the image entries under path in archive to pages, folder by folder. */
    private static void addComicPages(ArchiveOptions archive, String path, ArrayList<FileInfo> pages, Thread thread)
            throws InterruptedException {
        // Descends into folders depth first and checks for an interrupt at each entry. An entry is
        // kept when MimeTypeRegistry counts its extension as an image.
        for (FileInfo entry : archive.listEntries(path)) {
            if (thread.isInterrupted()) {
                throw new InterruptedException();
            }
            if (entry.directory) {
                addComicPages(archive, entry.path, pages, thread);
            } else if (MimeTypeRegistry.isImage(entry.ext)) {
                pages.add(entry);
            }
        }
    }
}
