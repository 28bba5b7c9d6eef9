package libs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.LruCache;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.EBookReaderActivity;
import com.fenbemex.addons.Reader$ReaderListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small holder whose role is chosen by kind when it is built. The fields are shared between the
 * roles and read back under the names each caller uses:
 * <ul>
 * <li>kind 23: the app's file icon loader ({@link AppImpl#blockSink}): the icon of each
 * extension in {@link #icons} and a cache of loaded icon bitmaps;</li>
 * <li>kind 6: a bitmap pool strategy that reuses bitmaps of the same width, height and
 * config;</li>
 * <li>kind 20: the LRC lyrics parser of the player;</li>
 * <li>kind 3: the account details of a cloud service (root folder id and quota);</li>
 * <li>kind 10: a collector, a supplier of the result with an accumulator into it;</li>
 * <li>kind 7: the extra button of a folder dialog, handing the folder shown to an action;</li>
 * <li>kind 8: the credentials of an HTTP client for its authenticators;</li>
 * <li>built on an owner alone: the reader callbacks of an e-book screen, the controller of the
 * archive dialogs of a browse screen, or the list of entries a collection gives.</li>
 * </ul>
 * Blocks handed to {@link #accept} are collected in {@link #entries}.
 */
public class BlockSink implements Reader$ReaderListener, PoolStrategy, Producer, KeyParamsPairGenerator, View.OnClickListener {

    /** An empty account details holder. */
    public static final BlockSink EMPTY = new BlockSink((byte) 3, false);

    /** Longest stored block of a Brotli stream that {@link #process} writes. */
    private static final int STORED_BLOCK = 65536;

    /** "[mm:ss.xx]" time tags of an LRC line. */
    private static final Pattern LRC_TIME = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    /** "[offset:+/-ms]" tag of an LRC file. */
    private static final Pattern LRC_OFFSET = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*\\]", Pattern.CASE_INSENSITIVE);

    public final byte kind;
    public final boolean flag;

    /** The screen, client or dialog this sink works for. */
    public Object owner;
    /** The same owner, under the name the archive dialogs read it. */
    public Object activity;
    /** The same owner, under the name the authenticators read it. */
    public Object value;
    /** The handler of the main thread, where the owner's work is posted. */
    public Handler handler;

    /** The first value given: a collector's supplier. */
    public Object supplier;
    /** The second value given: a collector's accumulator. */
    public Object accumulator;
    /** The first value given, read as the source of a reference (a ListLookup). */
    public Object source;
    /** The second value given, read as the MIME type of a reference. */
    public Object mimeType;
    /** The second value given, read as the host or action of the owner. */
    public Object target;

    /** Blocks passed to accept, or the entries (such as fonts) a given collection holds. */
    public Object entries;

    /** Kind 23: drawable id of the icon of each extension, keyed by the extension's hash. */
    public Object icons;
    /** Kind 23: loaded icon bitmaps by key. */
    public LruCache<String, BitmapHolder> iconCache;

    /** Kind 3: the id of the account's root folder. */
    public Object rootFolderId;
    /** Kind 3: the quota pair (Adler32Checksum of total and used bytes). */
    public Object quota;

    /** The parameters generateKeyPair draws a Diffie-Hellman pair from (a KeyPairParams). */
    public Object params;

    /** Kind 6: pooled bitmaps by "width x height config", least recently used first. */
    private LinkedHashMap<String, ArrayDeque<Bitmap>> pooled;

    /** A sink of the given kind: kind 23 builds the icon table, kind 6 an empty pool. */
    public BlockSink(byte kind) {
        this(kind, false);
    }

    public BlockSink(byte kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.entries = new ArrayList();
        if (kind == 23) {
            this.icons = buildIconTable();
            // An eighth of the heap, counted in kilobytes, holds the icon bitmaps.
            int cacheKb = (int) Math.max(1024L, Runtime.getRuntime().maxMemory() / 1024L / 8L);
            this.iconCache = new LruCache<String, BitmapHolder>(cacheKb) {
                @Override
                protected int sizeOf(String key, BitmapHolder holder) {
                    Bitmap bitmap = holder.bitmap;
                    return bitmap == null ? 1 : Math.max(1, ImageUtils.sizeOf(bitmap) / 1024);
                }
            };
        } else if (kind == 6) {
            this.pooled = new LinkedHashMap<>(16, 0.75F, true);
        }
    }

    /**
     * A sink working for the owner: its callbacks run on the main thread's handler. When the owner
     * is a collection, its items become the entries.
     */
    public BlockSink(Object owner) {
        this.kind = -1;
        this.flag = false;
        this.owner = this.activity = this.value = owner;
        this.handler = AppContext.getMainHandler();
        this.entries = owner instanceof Collection ? new ArrayList((Collection) owner) : new ArrayList();
    }

    /**
     * A sink of two values: the first is the owner, supplier or source, the second its
     * accumulator, MIME type, host or action.
     */
    public BlockSink(Object first, Object second, boolean flag, byte kind) {
        this.kind = kind;
        this.flag = flag;
        this.owner = this.activity = this.value = this.supplier = this.source = first;
        this.accumulator = this.mimeType = this.target = second;
        this.handler = AppContext.getMainHandler();
        this.entries = new ArrayList();
    }

    // ---------------------------------------------------------------- blocks

    /** Collects one block (a directory, an extension, an error) read from a file. */
    public void accept(Object block) {
        ((ArrayList) this.entries).add(block);
    }

    // ---------------------------------------------------------------- kind 23: file icons

    /** Drawable id of each extension's icon, keyed by StringUtils2.hashCodeOf(extension). */
    private static SparseIntArray buildIconTable() {
        SparseIntArray table = new SparseIntArray();
        putIcons(table, DrawableIds.file_icon_audio, "mp3", "wav", "ogg", "oga", "flac", "m4a", "aac", "wma", "opus", "amr", "mid", "midi", "ape", "aiff", "mka");
        putIcons(table, DrawableIds.file_icon_video, "mp4", "mkv", "avi", "mov", "wmv", "flv", "webm", "3gp", "m4v", "mpg", "mpeg", "ts", "vob", "ogv", "rmvb");
        putIcons(table, DrawableIds.file_icon_image, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "svg", "ico", "tif", "tiff", "jxl", "avif", "psd");
        putIcons(table, DrawableIds.file_icon_raw, "dng", "cr2", "cr3", "nef", "arw", "orf", "rw2", "raf", "pef", "srw");
        putIcons(table, DrawableIds.file_icon_archive, "zip", "tar", "gz", "tgz", "bz2", "xz", "lz", "lzma", "z", "cab", "iso", "jar", "arj", "cpio", "zst", "wim");
        putIcons(table, DrawableIds.file_icon_7z, "7z");
        putIcons(table, DrawableIds.file_icon_rar, "rar");
        putIcons(table, DrawableIds.file_icon_apk, "apk", "apks", "xapk", "apkm");
        putIcons(table, DrawableIds.file_icon_doc, "doc", "docx", "odt", "rtf", "dot", "dotx");
        putIcons(table, DrawableIds.file_icon_excel, "xls", "xlsx", "ods", "csv", "xlt", "xltx");
        putIcons(table, DrawableIds.file_icon_ppoint, "ppt", "pptx", "odp", "pps", "ppsx");
        putIcons(table, DrawableIds.file_icon_pdf, "pdf");
        putIcons(table, DrawableIds.file_icon_epub, "epub", "mobi", "fb2", "azw", "azw3", "prc", "djvu", "cbz", "cbr");
        putIcons(table, DrawableIds.file_icon_markup, "html", "htm", "xhtml", "xml", "mht", "mhtml");
        putIcons(table, DrawableIds.file_icon_script, "sh", "js", "py", "java", "c", "cpp", "h", "json", "bat", "php", "kt", "css", "lua", "pl", "rb", "go");
        putIcons(table, DrawableIds.file_icon_read, "txt", "log", "md", "ini", "cfg", "conf", "prop", "srt", "lrc", "vtt");
        putIcons(table, DrawableIds.file_icon_font, "ttf", "otf", "ttc", "woff", "woff2");
        putIcons(table, DrawableIds.file_icon_db, "db", "sqlite", "sqlite3", "db3");
        putIcons(table, DrawableIds.file_icon_key, "pem", "key", "crt", "cer", "der", "jks", "bks", "p12", "pfx", "pub", "ppk");
        putIcons(table, DrawableIds.file_icon_playlist, "m3u", "m3u8", "pls", "xspf", "wpl");
        putIcons(table, DrawableIds.file_icon_torrent, "torrent");
        putIcons(table, DrawableIds.file_icon_swf, "swf");
        putIcons(table, DrawableIds.file_icon_encrypted, "aes", "gpg", "pgp", "asc", "enc", "axx");
        putIcons(table, DrawableIds.file_icon_system, "so", "dex", "odex", "oat", "img");
        return table;
    }

    private static void putIcons(SparseIntArray table, int drawableId, String... extensions) {
        for (String extension : extensions) {
            table.put(StringUtils2.hashCodeOf(extension), drawableId);
        }
    }

    /** Drawable id of the icon of an extension, the default file icon when none is known. */
    public final int getIconId(String extension) {
        if (StringUtils2.isEmpty(extension)) {
            return DrawableIds.file_icon_default;
        }
        int id = ((SparseIntArray) this.icons).get(StringUtils2.hashCodeOf(extension.toLowerCase(Locale.ROOT)));
        return id > 0 ? id : DrawableIds.file_icon_default;
    }

    /** The skin's icon of an extension (such as "apk"); tinted gives the skin's icon tint. */
    public final Drawable getTypeIcon(String extension, boolean tinted) {
        return SkinManager.getDrawable(getIconId(extension), false, tinted);
    }

    public final Drawable getIcon(String extension, boolean tinted) { return getTypeIcon(extension, tinted); }

    /** An icon bitmap cached under key, or null when none is (the second argument is unused). */
    public final BitmapHolder getCached(String key, Object unused) {
        return key == null ? null : this.iconCache.get(key);
    }

    /**
     * Caches an icon bitmap under key; a null holder or key is not stored. The options, flag and
     * last argument describe how it was decoded and are not kept.
     */
    public final void putCached(BitmapHolder holder, String key, DecodeOptions options, boolean flag, Object extra) {
        if (holder != null && key != null && holder.bitmap != null) {
            this.iconCache.put(key, holder);
        }
    }

    /**
     * The icon bitmap of a file: the folder icon for directories, else the icon of its extension.
     * Bitmaps are cached by icon, so each icon is decoded once. view, type and the flags name
     * where the icon goes and do not change the icon.
     */
    public final Bitmap loadIcon(Object view, FileInfo file, Object type, boolean thumbnail, boolean tinted) {
        int id = file.directory ? DrawableIds.icon_folder : getIconId(file.extension);
        String key = "icon:" + id;
        BitmapHolder cached = getCached(key, null);
        if (cached != null && cached.bitmap != null && !cached.bitmap.isRecycled()) {
            return cached.bitmap;
        }
        Bitmap bitmap = SkinManager.loadBitmap(id, null, true);
        if (bitmap != null) {
            putCached(new BitmapHolder(new Bitmap[]{bitmap}, null), key, null, false, null);
        }
        return bitmap;
    }

    // ---------------------------------------------------------------- kind 6: bitmap pool

    private static String poolKey(int width, int height, Bitmap.Config config) {
        return width + "x" + height + " " + config;
    }

    @Override
    public int getSize(Bitmap bitmap) {
        return ImageUtils.sizeOf(bitmap);
    }

    /** Files the bitmap under its width, height and config. */
    @Override
    public void put(Bitmap bitmap) {
        String key = poolKey(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        ArrayDeque<Bitmap> group = this.pooled.get(key);
        if (group == null) {
            group = new ArrayDeque<>();
            this.pooled.put(key, group);
        }
        group.addLast(bitmap);
    }

    /** A pooled bitmap of exactly this width, height and config, or null. */
    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        String key = poolKey(width, height, config);
        ArrayDeque<Bitmap> group = this.pooled.get(key);
        if (group == null) {
            return null;
        }
        Bitmap bitmap = group.pollLast();
        if (group.isEmpty()) {
            this.pooled.remove(key);
        }
        return bitmap;
    }

    /** Takes a bitmap of the least recently used size, or null when the pool is empty. */
    @Override
    public Bitmap removeLast() {
        Iterator<Map.Entry<String, ArrayDeque<Bitmap>>> it = this.pooled.entrySet().iterator();
        if (!it.hasNext()) {
            return null;
        }
        ArrayDeque<Bitmap> group = it.next().getValue();
        Bitmap bitmap = group.pollFirst();
        if (group.isEmpty()) {
            it.remove();
        }
        return bitmap;
    }

    // ---------------------------------------------------------------- kind 20: LRC lyrics

    /**
     * Reads LRC lyrics: each "[mm:ss.xx]" tag of a line starts a cue with the line's text, shown
     * until the next cue starts (the last one to the end). An "[offset:ms]" tag shows every line
     * that much earlier; lines without a time tag are left out.
     */
    public final SubtitleData parseLrc(InputStream in, Charset charset) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
        ArrayList<long[]> starts = new ArrayList<>();
        ArrayList<String> lines = new ArrayList<>();
        long offset = 0L;
        String line;
        while ((line = reader.readLine()) != null) {
            Matcher offsetTag = LRC_OFFSET.matcher(line);
            if (offsetTag.find()) {
                offset = Long.parseLong(offsetTag.group(1).replace("+", ""));
                continue;
            }
            Matcher time = LRC_TIME.matcher(line);
            int textStart = 0;
            ArrayList<Long> times = new ArrayList<>();
            while (time.find() && time.start() == textStart) {
                long ms = (Long.parseLong(time.group(1)) * 60L + Long.parseLong(time.group(2))) * 1000L;
                String fraction = time.group(3);
                if (fraction != null) {
                    // ".5" is 500 ms, ".05" 50 ms, ".005" 5 ms.
                    ms += Long.parseLong(fraction) * (fraction.length() == 1 ? 100L : fraction.length() == 2 ? 10L : 1L);
                }
                times.add(ms);
                textStart = time.end();
            }
            String text = line.substring(textStart).trim();
            for (Long ms : times) {
                starts.add(new long[]{ms, lines.size()});
                lines.add(text);
            }
        }
        Collections.sort(starts, (a, b) -> Long.compare(a[0], b[0]));
        SubtitleData data = new SubtitleData();
        for (int i = 0; i < starts.size(); i++) {
            long start = Math.max(0L, starts.get(i)[0] - offset);
            long end = i + 1 < starts.size() ? Math.max(0L, starts.get(i + 1)[0] - offset) : Long.MAX_VALUE;
            String text = lines.get((int) starts.get(i)[1]);
            if (!text.isEmpty() && end > start) {
                data.add(start, end, text);
            }
        }
        return data;
    }

    // ---------------------------------------------------------------- kind 3: account details

    /** The quota pair the service reported. */
    @Override
    public Adler32Checksum createResult() {
        return (Adler32Checksum) this.quota;
    }

    /** A Diffie-Hellman key pair from {@link #params}: public half in extra, private in source. */
    @Override
    public SharedHolder generateKeyPair() {
        DiffieHellmanKeyGen generator = new DiffieHellmanKeyGen((byte) 0);
        generator.params = (KeyPairParams) this.params;
        return generator.generateKeyPair();
    }

    // ---------------------------------------------------------------- kind 8: HTTP credentials

    /** The user name of the owner's account as entered, "DOMAIN\\user" included. */
    public final String getLink() {
        OAuthToken token = ((BaseHttp) this.owner).userToken;
        return token == null || token.user == null ? "" : token.user;
    }

    /** The user name without its domain ("user" of "DOMAIN\\user"). */
    public final String username() {
        String user = getLink();
        int slash = user.indexOf('\\');
        return slash < 0 ? user : user.substring(slash + 1);
    }

    /** The domain of the user name ("DOMAIN" of "DOMAIN\\user"), or "" when it names none. */
    public final String domain() {
        String user = getLink();
        int slash = user.indexOf('\\');
        return slash < 0 ? "" : user.substring(0, slash);
    }

    // ---------------------------------------------------------------- kind 7: folder dialog

    /** The extra button: closes the folder dialog and hands the folder it shows to the action. */
    @Override
    public void onClick(View v) {
        FileBrowserDialog dialog = (FileBrowserDialog) this.owner;
        Action3 action = (Action3) this.target;
        dialog.dismiss();
        action.accept(dialog.currentPath);
    }

    // ---------------------------------------------------------------- archive dialogs

    /**
     * Queues the task of the given number on the app's file operations, for the process key and
     * target folder name, with the options and properties the dialogs gathered.
     */
    public final void dispatch(int taskId, String key, ArchiveOptions options, String name, Properties properties) {
        AppImpl.muHandler.dispatchTask(taskId, key, 0L, options, name, null, null, properties, new HashSet());
    }

    /**
     * Starts extracting the task of source (an ArchiveSource or its number) into path: the task
     * is queued from the main thread.
     */
    public final void startExtract(Object source, String path, ArchiveOptions options, Properties properties) {
        final int taskId = source instanceof ArchiveSource ? ((ArchiveSource) source).id : ((Number) source).intValue();
        this.handler.post(() -> dispatch(taskId, path, options, null, properties));
    }

    /**
     * Queues a new conversion task of the file at sourcePath, written to target, with the
     * options and properties the convert dialog gathered.
     */
    public final void startConvert(String sourcePath, String target, ArchiveOptions options, Properties properties) {
        FileOperation operations = AppImpl.muHandler;
        ArchiveSource task = new ArchiveSource(operations, FileOperation.parseOperation("CONVERT"));
        task.rootPath = sourcePath;
        operations.queueTask(task, target, 0L, options, null, null, null, properties, new HashSet());
    }

    // ---------------------------------------------------------------- e-book reader callbacks

    private EBookReaderActivity reader() {
        return (EBookReaderActivity) this.owner;
    }

    /** The document view is ready: it replaces the reader's content and the spinner goes. */
    @Override
    public void onLoaded(View view) {
        EBookReaderActivity reader = reader();
        reader.runOnUiThread(() -> {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null && parent != reader.mainView) {
                parent.removeView(view);
            }
            if (view.getParent() == null) {
                reader.mainView.removeAllViews();
                reader.mainView.addView(view);
            }
            reader.loadingView.hide();
        });
    }

    /** The page shown changed; the reader keeps its index. */
    @Override
    public void onChanged(int index, int count) {
        reader().pageIndex = index;
    }

    /** Loading failed: the error is logged and shown, and the reader closes. */
    @Override
    public void onError(Throwable t) {
        EBookReaderActivity reader = reader();
        AppLog.errorTagged("EBookReaderAct", StringUtils2.getErrorMessage(t));
        reader.runOnUiThread(() -> {
            reader.loadingView.hide();
            Toaster.show(reader, (Object) StringUtils2.getErrorMessage(t), 0, false);
            reader.finish();
        });
    }

    /** The document is encrypted, which the reader cannot open: it says so and closes. */
    @Override
    public void onCheckPassword() {
        EBookReaderActivity reader = reader();
        reader.runOnUiThread(() -> {
            reader.loadingView.hide();
            Toaster.show(reader, StringResourceIds.encrypted, 0, false);
            reader.finish();
        });
    }

    /** Text the reader hands on (a selection) is copied; other actions are not handled. */
    @Override
    public boolean onAction(int key, Object extra) {
        if (extra instanceof CharSequence) {
            reader().copyToClipboard(extra.toString());
            return true;
        }
        return false;
    }

    /** A search ended; with no match found the reader says so. */
    @Override
    public void onFindDone(int position) {
        if (position <= 0) {
            EBookReaderActivity reader = reader();
            reader.runOnUiThread(() -> Toaster.show(reader, StringResourceIds.not_found, 0, false));
        }
    }

    /** Keys the document view does not use go to the reader. */
    @Override
    public boolean onKeyUp2(KeyEvent event) {
        return reader().onKeyUp(event.getKeyCode(), event);
    }

    /** A tap on the left side turns back, on the right side forward. */
    @Override
    public void onTapView(boolean left) {
        if (left) {
            reader().turnLeft();
        } else {
            reader().turnRight();
        }
    }

    /** A touch shows the reader's bar for a while. */
    @Override
    public void onTouched() {
        EBookReaderActivity reader = reader();
        reader.runOnUiThread(reader::showBarTemporarily);
    }

    // ---------------------------------------------------------------- Brotli

    /**
     * The bytes as a Brotli stream (RFC 7932) of stored meta-blocks of up to 64 KiB each, which
     * every Brotli decoder reads back unchanged. options carries the writer's settings and does
     * not change the stream.
     */
    public static byte[] process(byte[] data, Object options) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 8 + data.length / STORED_BLOCK * 3);
        // Bit 0 of the first byte is WBITS = 16. Each stored meta-block header is then ISLAST = 0,
        // MNIBBLES = 0 (four nibbles), MLEN - 1 in 16 bits and ISUNCOMPRESSED = 1, padded with
        // zero bits to the byte boundary before the raw bytes.
        int bitPos = 1;
        long bits = 0L;
        for (int pos = 0; pos < data.length; pos += STORED_BLOCK) {
            int length = Math.min(STORED_BLOCK, data.length - pos);
            long header = ((long) (length - 1) << 3) | (1L << 19);
            bits |= header << bitPos;
            bitPos += 20;
            int bytes = (bitPos + 7) / 8;
            for (int i = 0; i < bytes; i++) {
                out.write((int) (bits >>> (8 * i)) & 0xFF);
            }
            bits = 0L;
            bitPos = 0;
            out.write(data, pos, length);
        }
        // The last meta-block is empty: ISLAST = 1 and ISLASTEMPTY = 1.
        bits |= 3L << bitPos;
        bitPos += 2;
        int bytes = (bitPos + 7) / 8;
        for (int i = 0; i < bytes; i++) {
            out.write((int) (bits >>> (8 * i)) & 0xFF);
        }
        return out.toByteArray();
    }
}
