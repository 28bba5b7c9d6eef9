/*
 * Bundles several unrelated helpers in one final class. The byte field kind is set once by each
 * constructor and decides what the untyped slots first to fifth hold, so each method works only on
 * instances whose slots carry the types it casts to. For USB work, the kind-17 constructor
 * registers a receiver for USB intents; onUsbReceive handles such intents and hands attached
 * devices to setupDevice, which starts a worker thread. The kind-12 instance returned by
 * getInstance owns the bitmap pool, byte-array pool, disk thumbnail cache and decoder engine that
 * decodeStream, saveThumbnail, readJpegOrientation and onTrimMemory share. Other kinds build HTTP
 * requests, move a socket to TLS, quantize colors into swatches, walk zip and PSD data, read
 * entries through DocxParts, and refresh the SFTP widget through static state.
 */
package libs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.addons.Archive$OutStreamListener;

import java.io.BufferedReader;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Serves as archive output listener, zip entry matcher and dialog action at once; which of those
 * methods make sense depends on the slot layout that kind selected.
 */
public final class UsbHelper implements Archive$OutStreamListener, ZipEntryMatcher, DialogAction {
    /**
     * Picks the slot layout: 0 for the quantizer, 2 for ADB, 12 for image decoding, 13 for the
     * metadata dialog, 15 for requests, 17 for USB and 18 for the key digest and cipher, while the
     * generic constructors store whatever value they are passed; toString also knows 3 and 6.
     */
    public final byte kind;
    /**
     * The meaning of first to fifth depends on kind; methods cast them to the types their kind
     * stores, so a non-null value of another kind's type fails at that cast.
     */
    public java.lang.Object first;
    public java.lang.Object second;
    public java.lang.Object third;
    public java.lang.Object fourth;
    public java.lang.Object fifth;
    /**
     * Only the kind-12 constructor sets this, to a fresh LoaderState.
     */
    public java.lang.Object loaderState;
    /** Kind 4, a Drive path split by GoogleDriveProvider.parseId: the item's id. */
    public java.lang.Object id;
    /** Kind 4: the section the item was listed under (main, shared, team, trash, ...). */
    public java.lang.Object section;
    /** Kind 4: the item's MIME type. */
    public java.lang.Object extra;
    /** Kind 4: the shared drive holding the item, "" for the user's own drive. */
    public java.lang.Object driveId;
    /** Kind 4: a shortcut's target id, "" when the item is no shortcut. */
    public java.lang.Object customId;
    /** As a listing cache: held while {@link #listings} changes. */
    public final java.lang.Object lock = new java.lang.Object();
    /** As a listing cache: the children listed, by the key of the folder listed. */
    public final java.util.HashMap listings = new java.util.HashMap();

    /**
     * Created in the static block; updateWidget calls its updateTile so the tile shows the same
     * running flag as the widget.
     */
    public static ServerManager widgetHelper;
    public static java.lang.String lastPath;
    /**
     * Set to true by onUsbReceive whenever an intent carries a device extra; nothing in this class
     * sets it back to false.
     */
    public static boolean deviceReceived;
    /**
     * isReady needs this to be non-null as well as serverRunning to be true.
     */
    public static SshServer sshServer;
    public static boolean sigmaFlag;
    /**
     * Orders the quantizer's queue of boxes, so it decides which box poll hands out for the next
     * split.
     */
    public static final SortComparator boxOrder;
    /**
     * Cache filled by the first call to getInstance.
     */
    public static UsbHelper instance;
    public static boolean serverRunning;
    /** The SFTP server's address, as sftp://ip:port, while it is set up or runs. */
    public static volatile java.lang.String address;
    /** Whether the SFTP server shows as running on its widgets and tile. */
    public static volatile boolean active;

    static {
        // Created once, when the class loads; the quantizer's priority queue uses this comparator.
        boxOrder = new SortComparator((byte) 4);
        widgetHelper = new ServerManager();
    }

    /**
     * The slots filled depend on b; any value other than 11, 15 and 17 falls to the last layout.
     */
    public UsbHelper(byte b) {
        this.kind = b;
        if (b == 11) {
            // Kind 11: second to fifth each get an empty list with room for one element, and first
            // stays null.
            this.third = new ArrayList<>(1);
            this.second = new ArrayList<>(1);
            this.fourth = new ArrayList<>(1);
            this.fifth = new ArrayList<>(1);
        } else if (b == 15) {
            // Request defaults: no tags, method GET and empty headers; setUrl must still fill
            // first before createRequest can succeed.
            this.fifth = Collections.EMPTY_MAP;
            this.second = "GET";
            this.third = new HttpHeaders((byte) 1);
        } else if (b == 17) {
            // Kind 17 slots: second holds the app handler, fourth the receiver, third the
            // ActivityRef list that detach events go to, and first the UsbManager or null.
            this.second = AppContext.getHandler();
            ActionReceiver actionReceiver = new ActionReceiver(this, (byte) 2);
            this.fourth = actionReceiver;
            this.third = new ArrayList<>();
            // Without USB host support, first stays null and no receiver is registered.
            UsbManager usbManager = FeatureFlags.supportsUsbHost() ? (UsbManager) AppContext.context.getSystemService("usb") : null;
            this.first = usbManager;
            if (usbManager != null) {
                try {
                    // One filter covers the app's own permission action, which
                    // requestUsbPermission sends back, plus attach and detach, so all three reach
                    // the same receiver.
                    IntentFilter intentFilter = new IntentFilter("com.fenbemex.permission.USB");
                    intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                    intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                    // A failed registration is only logged; the instance is still built but gets
                    // no USB broadcasts through this receiver.
                    ByteUtils3.registerReceiver(AppContext.context, actionReceiver, intentFilter, 4);
                } catch (Throwable th) {
                    AppLog.errorFormat("UsbHelper", "REGISTER", StringUtils.message(th));
                }
            }
        } else {
            // Any other kind: maps in first and third, a plain Object in second, a SessionRouter
            // bound to this instance in fourth and a ResultCollector in fifth.
            this.first = new HashMap<>();
            this.second = new java.lang.Object();
            this.third = new HashMap<>();
            this.fourth = new SessionRouter(this);
            this.fifth = new ResultCollector();
        }
    }

    /**
     * Sets only kind, so every slot starts null and the caller fills them.
     */
    public UsbHelper(byte b, boolean z) {
        this.kind = b;
    }

    /**
     * Builds the shared image pipeline for kind 12: the decoder engine wrapped in first, the
     * bitmap pool in second, the byte-array pool in third, the disk thumbnail cache in fourth and
     * a ThumbPool in fifth.
     */
    public UsbHelper(Context context) {
        this.kind = 12;
        this.loaderState = new LoaderState();
        this.fifth = new ThumbPool();
        // The first matching flag picks the disk budget in MiB, which is then multiplied by
        // 1048576. For example, the medium flag gives 1000 × 1048576 = 1048576000 bytes; with no
        // flag, a low-RAM device gets 400 MiB and others 500. The long factor keeps the product
        // out of int range trouble, since 3000 MiB exceeds it.
        long j = 1048576L * (FeatureFlags.hugeCache() ? 3000 : FeatureFlags.largeCache() ? 2000 : FeatureFlags.mediumCache() ? 1000 : AppImpl.lowRam ? 400 : 500);
        AppLog.debugTagged("ImageDecoder", "Disk space for thumbs > ".concat(ScreenUtil.formatDecimalSize(2, j)));
        DiskBudget diskBudget = new DiskBudget(j);
        // evict, removeThumbnail, saveThumbnail and getFile all reach the disk cache through this
        // LazyValue's get().
        this.fourth = new LazyValue(diskBudget);
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        JxlDecoder metricsSpec = new JxlDecoder(displayMetrics, (byte) 10);
        MemoryClassInfo memoryInfo = new MemoryClassInfo(activityManager, metricsSpec);
        // The pool's limit comes from memoryInfo.arrayPoolSize; onTrimMemory later halves or
        // clears the pool against this maxSize.
        int cacheMax = memoryInfo.arrayPoolSize;
        ThumbCache arrayPool = new ThumbCache();
        arrayPool.groupedMap = new SharedHolder((byte) 15);
        arrayPool.keyPool = new AutoSuspendUiBridge((byte) 1);
        arrayPool.sortedSizes = new HashMap<>();
        arrayPool.adapters = new HashMap<>();
        arrayPool.maxSize = cacheMax;
        this.third = arrayPool;
        BitmapPool bitmapPool;
        // With pooled bitmaps on, an LruBitmapPool accepts every Bitmap.Config, and the size
        // strategy also admits a null config. Otherwise an Asn1Tag instance serves as the pool.
        if (FeatureFlags.usePooledBitmaps()) {
            java.lang.Object defaultConfig = LruBitmapPool.DEFAULT_CONFIG;
            int maxSize = memoryInfo.bitmapPoolSize;
            PoolStrategy strategy = FeatureFlags.useSizeStrategy() ? new SizeConfigPoolStrategy() : new BlockSink((byte) 6);
            List<Bitmap.Config> asList = Arrays.asList(Bitmap.Config.values());
            HashSet hashSet = new HashSet<>(asList);
            if (FeatureFlags.useSizeStrategy()) {
                hashSet.add(null);
            }
            // The pool receives a read-only view of the allowed configs.
            Set allowedConfigs = Collections.unmodifiableSet(hashSet);
            bitmapPool = new LruBitmapPool(maxSize, strategy, allowedConfigs);
            this.second = bitmapPool;
        } else {
            bitmapPool = new Asn1Tag((byte) 17);
            this.second = bitmapPool;
        }
        // Both kinds of pool get prepare() before the decoder engine receives them.
        bitmapPool.prepare();
        RunnableMessageCallback callback = new RunnableMessageCallback();
        int apiLevel = AppContext.apiLevel;
        Looper mainLooper = Looper.getMainLooper();
        new Handler(mainLooper, callback);
        java.lang.Object holderDefault = TaggedHolder.BIT_MASKS_8;
        java.lang.Object decoderOptions = ImageDecoderEngine.OPTIONS;
        DisplayMetrics decoderMetrics = context.getResources().getDisplayMetrics();
        // The engine shares the same bitmap and array pools, so decodeStream reuses buffers that
        // onTrimMemory can trim.
        ImageDecoderEngine engine = new ImageDecoderEngine(decoderMetrics, bitmapPool, arrayPool);
        this.first = new TaggedHolder(engine, (byte) 6);
    }

    /**
     * Stores o in fifth and the others in second to fourth; first stays null.
     */
    public UsbHelper(java.lang.Object o, Serializable serializable, java.lang.Object o1, Serializable serializable1, byte b) {
        this.kind = b;
        this.fifth = o;
        this.second = serializable;
        this.third = o1;
        this.fourth = serializable1;
    }

    /**
     * Stores the five values in order into first to fifth.
     */
    public UsbHelper(java.lang.Object o, java.lang.Object o1, java.lang.Object o2, java.lang.Object o3, java.lang.Object o4, byte b) {
        this.kind = b;
        this.first = o;
        this.second = o1;
        this.third = o2;
        this.fourth = o3;
        this.fifth = o4;
    }

    /**
     * Kind 18: fixed byte prefixes go in first to third, a SHA-1 digest in fifth and a cipher for
     * the key's algorithm in fourth; a null key counts as RSA.
     */
    public UsbHelper(PrivateKey key) throws NoSuchAlgorithmException, NoSuchPaddingException {
        this.kind = 18;
        // DER prefix of a SHA-1 DigestInfo
        this.first = new byte[]{48, 9, 6, 5, 43, 14, 3, 2, 26, 5, 0};
        this.second = new byte[]{48, 33};
        this.third = new byte[]{4, 20};
        java.lang.String algorithm;
        if (key == null) {
            algorithm = "RSA";
        } else {
            algorithm = key.getAlgorithm();
        }
        this.fifth = MessageDigest.getInstance("SHA1");
        this.fourth = Cipher.getInstance(algorithm.equals("RSA") ? "RSA/ECB/PKCS1Padding" : algorithm.equals("DSA") ? "DSA" : null);
    }

    /**
     * ADB kind: the file system goes in fifth and the default charset in third, which
     * captureScreenshotTail uses for its reader and writer.
     */
    public UsbHelper(AdbFileSystem adbFileSystem) {
        this.kind = 2;
        this.fifth = adbFileSystem;
        this.third = AppContext.defaultCharset;
    }

    /**
     * Kind 13 for onResult: first starts null and later collects the metadata text found for the
     * file.
     */
    public UsbHelper(DialogHost dialogHost, FileInfo fileInfo, Activity activity, Action4 action) {
        this.kind = 13;
        this.fifth = dialogHost;
        this.second = fileInfo;
        this.third = activity;
        this.fourth = action;
        this.first = null;
    }

    /**
     * Sets kind 15 without the defaults that UsbHelper(byte) gives it, so method, headers and tags
     * stay null.
     */
    public UsbHelper(boolean z) {
        this.kind = 15;
    }

    // Median-cut quantizer over colors reduced to 5 bits per channel
    public UsbHelper(int[] colors, int maxColors, PaletteFilter[] filters) {
        // Rewrites the colors array in place: each entry becomes its 15-bit value, with red in
        // bits 10 to 14, green in 5 to 9 and blue in 0 to 4. Afterwards first holds the sorted
        // distinct values, second the 32768-entry histogram, third the swatch list, fourth the
        // filters and fifth a reused HSL buffer.
        this.kind = 0;
        int index = 0;
        this.fifth = new float[3];
        this.fourth = filters;
        // One counter per 15-bit color, since 2^15 = 32768.
        int[] histogram = new int[32768];
        this.second = histogram;
        for (int i = 0; i < colors.length; i++) {
            int color = colors[i];
            int red = scaleColorComponent(Color.red(color), 8, 5);
            int green = scaleColorComponent(Color.green(color), 8, 5);
            // Example: rgb(200, 100, 50) scales to 25, 12 and 6, which gives 25 << 10 | 12 << 5 |
            // 6 = 25990.
            int quantized = scaleColorComponent(Color.blue(color), 8, 5) | (red << 10 | green << 5);
            colors[i] = quantized;
            histogram[quantized]++;
        }
        int distinctColors = 0;
        for (int color = 0; color < 32768; color++) {
            if (histogram[color] > 0) {
                // Each counted color is widened back to 8 bits for the HSL test. A rejection by
                // any filter zeroes its count, which removes it from the distinct list and from
                // every box population.
                int rgb = Color.rgb(scaleColorComponent(color >> 10 & 0x1f, 5, 8), scaleColorComponent(color >> 5 & 0x1f, 5, 8),
                        scaleColorComponent(color & 0x1f, 5, 8));
                float[] hsl = (float[]) this.fifth;
                ColorUtils.rgbToHsl(Color.red(rgb), Color.green(rgb), Color.blue(rgb), hsl);
                PaletteFilter[] activeFilters = (PaletteFilter[]) this.fourth;
                if (activeFilters != null && activeFilters.length > 0) {
                    for (PaletteFilter filter : activeFilters) {
                        if (!filter.isAllowed(hsl)) {
                            histogram[color] = 0;
                            break;
                        }
                    }
                }
            }
            // Counted after filtering, so distinctColors leaves out rejected colors.
            if (histogram[color] > 0) {
                distinctColors++;
            }
        }
        int[] distinct = new int[distinctColors];
        this.first = distinct;
        int position = 0;
        // Scans in ascending order, so distinct starts sorted by the red-major value.
        for (int color = 0; color < 32768; color++) {
            if (histogram[color] > 0) {
                distinct[position] = color;
                position++;
            }
        }
        // When more distinct colors exist than maxColors allows, boxes are split; otherwise each
        // remaining color becomes its own swatch below.
        if (distinctColors > maxColors) {
            PriorityQueue<BoxBounds> queue = new PriorityQueue<>(maxColors, boxOrder);
            // The first box spans every distinct color, indexes 0 to length - 1.
            queue.offer(new BoxBounds(this, 0, ((int[]) this.first).length - 1));
            // Each pass takes out the box that boxOrder ranks first and puts two back, so the
            // queue grows by one. It stops at maxColors boxes or when the box taken holds a single
            // color.
            while (queue.size() < maxColors) {
                BoxBounds box = queue.poll();
                if (box == null) {
                    break;
                }
                int upper = box.END;
                int lower = box.START;
                // A one-color box cannot be split, so the whole loop ends here even if other boxes
                // could still be split.
                if (upper + 1 - lower <= 1) {
                    break;
                }
                UsbHelper owner = box.PIXEL_CACHE;
                if (upper + 1 - lower <= 1) {
                    Errors.illegalState("Can not split a box with only 1 color");
                    throw null;
                }
                int redLength = box.maxR - box.minR;
                int greenLength = box.maxG - box.minG;
                int blueLength = box.maxB - box.minB;
                int dimension;
                // Splits along the channel with the widest range; a tie goes to red first, then to
                // green.
                if (redLength >= greenLength && redLength >= blueLength) {
                    dimension = -3;
                } else if (greenLength >= redLength && greenLength >= blueLength) {
                    dimension = -2;
                } else {
                    dimension = -1;
                }
                // Boxes read their owner's distinct list and histogram, and for boxes built in
                // this constructor the owner is this instance.
                int[] boxColors = (int[]) owner.first;
                int[] boxHistogram = (int[]) owner.second;
                // swapColorChannels moves the chosen channel into the top bits, so Arrays.sort
                // orders the range by that channel. The second call undoes the swap, since each
                // swap is its own inverse. Red (-3) needs no swap.
                swapColorChannels(dimension, lower, upper, boxColors);
                Arrays.sort(boxColors, lower, box.END + 1);
                swapColorChannels(dimension, lower, box.END, boxColors);
                // Walks the sorted range, adding populations until they reach half of box.count;
                // the split falls after that color. Math.min keeps at least one color in the new
                // upper box: with START 0 and END 3, reaching half at index 3 makes lower 2, so
                // the new box holds index 3 alone.
                int midPoint = box.count / 2;
                int splitIndex = lower;
                int count = 0;
                int end;
                while (true) {
                    end = box.END;
                    if (splitIndex > end) {
                        break;
                    }
                    count += boxHistogram[boxColors[splitIndex]];
                    if (count >= midPoint) {
                        lower = Math.min(end - 1, splitIndex);
                        break;
                    }
                    splitIndex++;
                }
                // The upper part becomes a new box. The old box shrinks to end at lower and
                // recomputes its channel bounds before both go back into the queue.
                BoxBounds newBox = new BoxBounds(owner, lower + 1, end);
                box.END = lower;
                box.computeBounds();
                queue.offer(newBox);
                queue.offer(box);
            }
            // Each final box becomes one swatch, colored by the population-weighted mean of its
            // colors.
            ArrayList<Swatch> swatches = new ArrayList<>(queue.size());
            boxes:
            for (BoxBounds box : queue) {
                UsbHelper owner = box.PIXEL_CACHE;
                int[] boxColors = (int[]) owner.first;
                int[] boxHistogram = (int[]) owner.second;
                int i = box.START;
                int redSum = 0;
                int population = 0;
                int greenSum = 0;
                int blueSum = 0;
                for (; i <= box.END; i++) {
                    int color = boxColors[i];
                    int colorPopulation = boxHistogram[color];
                    population += colorPopulation;
                    redSum = (color >> 10 & 0x1f) * colorPopulation + redSum;
                    greenSum = (color >> 5 & 0x1f) * colorPopulation + greenSum;
                    blueSum += colorPopulation * (color & 0x1f);
                }
                // Example: red values 10 (population 3) and 20 (population 1) give 50 / 4 = 12.5,
                // which rounds to 13 and scales to 255 × 13 / 31 = 106.
                float total = population;
                int redMean = Math.round(redSum / total);
                int greenMean = Math.round(greenSum / total);
                int blueMean = Math.round(blueSum / total);
                Swatch swatch = new Swatch(Color.rgb(scaleColorComponent(redMean, 5, 8), scaleColorComponent(greenMean, 5, 8),
                        scaleColorComponent(blueMean, 5, 8)), population);
                // The mean is tested again because a mean of allowed colors can itself fail a
                // filter. A rejected box yields no swatch, so the list can end up shorter than
                // maxColors.
                float[] hsl = swatch.getHsl();
                PaletteFilter[] activeFilters = (PaletteFilter[]) this.fourth;
                if (activeFilters != null && activeFilters.length > 0) {
                    for (PaletteFilter filter : activeFilters) {
                        if (!filter.isAllowed(hsl)) {
                            continue boxes;
                        }
                    }
                }
                swatches.add(swatch);
            }
            this.third = swatches;
            return;
        }
        // Few enough colors: one swatch per distinct color, with its histogram count as population
        // and no second filter pass.
        this.third = new ArrayList<>();
        for (; index < distinctColors; index++) {
            int color = distinct[index];
            ((ArrayList) this.third).add(new Swatch(Color.rgb(scaleColorComponent(color >> 10 & 0x1f, 5, 8),
                    scaleColorComponent(color >> 5 & 0x1f, 5, 8), scaleColorComponent(color & 0x1f, 5, 8)), histogram[color]));
        }
    }

    /**
     * Opens the storage settings screen from the current activity, if there is one; any Throwable
     * is logged and swallowed.
     */
    public static void openMemoryCardSettings() {
        try {
            ActivityTracker tracker = BaseActivity.tracker;
            BaseActivity activity = AppContext.currentActivity;
            if (activity != null) {
                Intent intent = new Intent("android.settings.MEMORY_CARD_SETTINGS");
                intent.addFlags(335544320);
                ViewUtils.startActivity(activity, intent, null);
            }
        } catch (Throwable th) {
            AppLog.errorTagged("UsbHelper", StringUtils.message(th));
        }
    }

    /**
     * Rebuilds the SFTP widget for widgetId. Tapping it broadcasts the intent from
     * ServerManager.buildServerIntent, and the switch image follows running. The tile is updated
     * from the same flag; errors are logged and swallowed.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, boolean running) {
        try {
            RemoteViews remoteViews = new RemoteViews(AppContext.getPackageName(), UiResourceIds.widget_sftp);
            Intent intent = ServerManager.buildServerIntent(context, running, "sftp");
            remoteViews.setOnClickPendingIntent(ResourceIds2.widget_sftp_toggle, PendingIntent.getBroadcast(context, 132469, intent, ViewUtils.pendingFlags(134217728)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Without the full-color flag, icons decode as ARGB_4444, which uses half the bytes
            // per pixel of ARGB_8888 and keeps the RemoteViews payload smaller.
            if (!FeatureFlags.fullColorWidgets()) {
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            }
            remoteViews.setImageViewBitmap(ResourceIds2.widget_sftp_switch, running ? SkinManager.loadBitmap(DrawableIds.icon_widget_server_on, options, false) : SkinManager.loadBitmap(DrawableIds.icon_widget_server_off, options, false));
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
            widgetHelper.updateTile(running);
        } catch (Throwable th) {
            AppLog.errorFormat("SFTPServer", "UW", StringUtils.trace(th));
        }
    }

    /**
     * Asks the system for access to the device. The reply is a broadcast with the app's permission
     * action and the device extra, which the kind-17 receiver's filter accepts and onUsbReceive
     * passes to setupDevice once permission is granted.
     */
    public static void requestUsbPermission(UsbDevice usbDevice, UsbManager usbManager) {
        AppLog.debugTagged("UsbHelper", "Request permission for UsbDevice");
        try {
            Intent intent = new Intent("com.fenbemex.permission.USB");
            // setPackage limits the reply broadcast to this app.
            intent.setPackage(AppContext.getPackageName());
            intent.putExtra("device", usbDevice);
            usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(AppContext.context, 0, intent, ViewUtils.pendingFlags(0)));
        } catch (Exception e) {
            AppLog.errorTagged("UsbHelper", StringUtils.trace(e));
        }
    }

    /**
     * Builds the kind-12 instance from AppContext.context on first use and returns that same
     * instance afterwards.
     */
    public static UsbHelper getInstance() {
        UsbHelper helper = instance;
        if (helper == null) {
            helper = new UsbHelper(AppContext.context);
            instance = helper;
        }
        return helper;
    }

    /**
     * A non-empty key opens an EncodedFileInputStream with that key, otherwise a plain
     * FileInputStream. Any failure, such as a missing file, returns null instead of throwing.
     */
    public static FileInputStream openFileStream(java.io.File file, java.lang.String key) {
        try {
            return !StringUtils.isEmpty(key) ? new EncodedFileInputStream(file, key) : new FileInputStream(file);
        } catch (Throwable th) {
            return null;
        }
    }

    public static java.lang.String buildUsbPath(UsbIdentity identity, UsbDevice usbDevice, int index) {
        java.lang.String productName = FeatureFlags.hasProductName() && !StringUtils.isEmpty(usbDevice.getProductName()) ? usbDevice.getProductName().trim() + "-" : "";
        java.lang.String id = identity.getId();
        // The label is converted to a string and trimmed; a null label counts as empty.
        java.lang.String label = identity.getLabel() != null ? ("" + identity.getLabel()).trim() : "";
        if (!StringUtils.isEmpty(label)) {
            productName = StringHelper.concatTwo(productName, label);
            if (!label.contains(id)) {
                productName = ImageViewTargetFactory.concat(productName, "-", id);
            }
        } else {
            productName = productName.concat(id);
        }
        // Locale.ROOT keeps lowercasing the same whatever the device locale, for example for the
        // Turkish dotted i.
        java.lang.String path = "usb://" + StringUtils.sanitizePath(productName.trim().replace(" ", "-").toLowerCase(Locale.ROOT) + "." + index);
        AppLog.debugTagged("UsbHelper", "USB path > ".concat(path));
        return path;
    }

    public static boolean isUsbPath(java.lang.String path) {
        Iterator it = AppImpl.helper.getMounts().iterator();
        while (it.hasNext()) {
            if (StorageRegistry.isUnder(path, ((MountInfo) it.next()).path)) {
                return true;
            }
        }
        return path.startsWith("usb://");
    }

    /**
     * Reorders the 5-bit channels of colors[lower..upper] in place so the chosen channel sits in
     * bits 10 to 14. From the top bits down, -2 yields green, red, blue and -1 yields blue, green,
     * red; any other value leaves the range as it is. Each mapping restores the original when
     * applied twice.
     */
    public static void swapColorChannels(int dimension, int lower, int upper, int[] colors) {
        if (dimension == -2) {
            while (lower <= upper) {
                int color = colors[lower];
                colors[lower] = (color & 31) | (((color >> 5) & 31) << 10) | (((color >> 10) & 31) << 5);
                lower++;
            }
        } else if (dimension == -1) {
            while (lower <= upper) {
                int color = colors[lower];
                colors[lower] = ((color >> 10) & 31) | ((color & 31) << 10) | (((color >> 5) & 31) << 5);
                lower++;
            }
        }
    }

    /**
     * Converts a channel between bit depths: widening scales by max / (2^fromBits - 1), and
     * narrowing drops low bits. Examples: 200 from 8 to 5 bits is 200 >> 3 = 25; 25 from 5 to 8
     * bits is 255 × 25 / 31 = 205; 31 becomes 255. The final mask keeps the result within toBits.
     */
    public static int scaleColorComponent(int value, int fromBits, int toBits) {
        int max = (1 << toBits) - 1;
        int scaled = toBits > fromBits ? (max * value) / ((1 << fromBits) - 1) : value >> (fromBits - toBits);
        return scaled & max;
    }

    /** Whether the SFTP server is being set up. */
    public static boolean isBusy() {
        return sigmaFlag;
    }

    /**
     * True only while a server object exists and serverRunning is set.
     */
    public static boolean isReady() {
        return sshServer != null && serverRunning;
    }

    public final void setUrl(java.lang.String url) {
        if (url != null) {
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                url = "http:" + url.substring(3);
            } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                url = "https:" + url.substring(4);
            }
            this.first = url;
        } else {
            Preconditions.nullArgument("url == null");
        }
    }

    /**
     * Finds the mass-storage device whose id matches usbDevice, refreshes the storage registry and
     * notes existing USB mounts. It then starts a new T_SD worker that receives all of these. An
     * earlier worker that is still running is interrupted first.
     */
    public final void setupDevice(UsbDevice usbDevice, boolean addTab, boolean usbFolder) {
        AppLog.debugTagged("UsbHelper", "SETUP_DEVICE");
        int deviceId = usbDevice.getDeviceId();
        AppLog.debugTagged("UsbHelper", "Get Storage Device > " + deviceId);
        UsbManager usbManager = (UsbManager) AppContext.context.getSystemService("usb");
        ArrayList devices = UsbMassStorageDevice.getMassStorageDevices(usbManager);
        int size = devices.size();
        int i = 0;
        UsbMassStorageDevice usbMassStorageDevice;
        // Ends either on a match or, past the last entry, with usbMassStorageDevice null; the
        // break skips the loop condition, so device is never read from null.
        do {
            if (i >= size) {
                AppLog.debugTagged("UsbHelper", "Couldn't find it\u2026");
                usbMassStorageDevice = null;
                break;
            }
            java.lang.Object candidate = devices.get(i);
            i++;
            usbMassStorageDevice = (UsbMassStorageDevice) candidate;
        } while (usbMassStorageDevice.device.getDeviceId() != deviceId);

        if (usbMassStorageDevice == null) {
            AppLog.warnTagged("UsbHelper", "UsbMassStorage is null!");
            return;
        }
        // The registry is refreshed before its mounts are read, so the set is built from the
        // refreshed mount list.
        AppImpl.helper.refresh();
        StorageRegistry storageRegistry = AppImpl.helper;
        LinkedHashSet linkedHashSet = new LinkedHashSet<>();
        // Collects paths of mounts with kind 4 as registered right after the refresh, only when
        // the flag is on; otherwise the set stays empty. The set keeps insertion order and drops
        // duplicates.
        if (FeatureFlags.trackUsbMounts()) {
            for (MountInfo mountInfo : (List<MountInfo>) storageRegistry.getMounts()) {
                if (mountInfo.kind == 4) {
                    linkedHashSet.add(mountInfo.path);
                }
            }
        }
        // fifth keeps a single setup worker; a newer device interrupts the older one, and
        // interrupting only asks that thread to stop.
        InterruptibleThread previous = (InterruptibleThread) this.fifth;
        if (previous != null && !previous.isInterrupted()) {
            ((InterruptibleThread) this.fifth).interrupt();
        }
        // The worker gets the device, both flags, the known mount paths and the original
        // UsbDevice.
        InterruptibleThread thread = new InterruptibleThread(new TaskRunnable4(this, usbFolder, usbMassStorageDevice, addTab, linkedHashSet, usbDevice), "T_SD");
        this.fifth = thread;
        thread.start();
    }

    /**
     * Removes key from the disk cache held through the LazyValue in fourth.
     */
    public final void evict(java.lang.String key) {
        ((LazyValue) this.fourth).get().remove(key);
    }

    /**
     * Another name for evict.
     */
    public final void playResource(java.lang.String key) { evict(key); }

    /**
     * Wraps the connected socket in second in TLS over the same connection; autoClose true means
     * closing the TLS socket also closes the plain one. A null host falls back to the peer's IP
     * address. The reader and writer in fourth and fifth are then rebuilt on the TLS streams with
     * the charset name in third, since the old ones still point at the plain socket.
     */
    public final void upgradeToTls(SSLSocketFactory factory, java.lang.String host) throws IOException {
        java.lang.String peerHost = host == null ? ((Socket) this.second).getInetAddress().getHostAddress() : host;
        Socket socket = (Socket) this.second;
        SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, peerHost, socket.getPort(), true);
        SocketConfigurer.configure(sslSocket, peerHost, ((Socket) this.second).getSoTimeout(), ((Socket) this.second).getKeepAlive(), ((Socket) this.second).getTcpNoDelay(), true);
        this.second = sslSocket;
        // Must follow the assignment to second, or the new streams would come from the plain
        // socket.
        this.fourth = new SynchronizedInputStreamReader(((Socket) this.second).getInputStream(), (java.lang.String) this.third);
        this.fifth = new SwitchableWriter(((Socket) this.second).getOutputStream(), (java.lang.String) this.third);
    }

    public final void addHeader(java.lang.String s) {
        ((HttpHeaders) this.third).add(s);
    }

    /**
     * Looks up a FileInfo recorded under name in second and opens it from offset 0; an unknown
     * name gives null.
     */
    public InputStream openStream(java.lang.String name) {
        FileInfo fileInfo = (FileInfo) ((HashMap) this.second).get(name);
        if (fileInfo != null) {
            return fileInfo.openStream(0L);
        }
        return null;
    }

    /** Deletes the thumbnail saved under the key (see saveThumbnail). */
    public void removeThumbnail(java.lang.String key) {
        ((LazyValue) this.fourth).get().remove(key);
    }

    /**
     * Saves a compressed copy of bitmap under key in the disk cache and returns what the cache's
     * put reports. Bitmaps with alpha, or of at most 700 KiB (716800 bytes), use lossless WebP
     * where supported and PNG otherwise, since JPEG cannot keep alpha. Larger opaque ones use
     * JPEG.
     */
    public boolean saveThumbnail(java.lang.String key, Bitmap bitmap, java.lang.String encodeKey) {
        OptionValues options = new OptionValues();
        long byteSize = ImageUtils.byteSize(bitmap);
        Bitmap.CompressFormat compressFormat;
        if (ImageUtils.hasAlpha(bitmap) || byteSize <= 1024 * 700) {
            compressFormat = FeatureFlags.supportsWebpLossless() ? Bitmap.CompressFormat.WEBP_LOSSLESS : Bitmap.CompressFormat.PNG;
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }
        options.setValue(CharStringBase.FORMAT, compressFormat);
        // Quality is 60 per density unit, capped at 100: density 0.75 gives 45, 1.5 gives 90, and
        // 2 gives 120, which is capped to 100.
        int quality = (int) Math.min(100.0f, ScreenUtil.density * 60.0f);
        options.setValue(CharStringBase.QUALITY, AppContext.toInteger(quality, "" + quality));
        return ((LazyValue) this.fourth).get().put(key, new ThumbnailTask(encodeKey, bitmap, options, (byte) 12));
    }

    /**
     * Visits one zip entry. It returns true to stop the walk once the thread in first is
     * cancelled; otherwise it records the entry by name in second if it is a file, and returns
     * false. While no icon id is stored, the manifest entry is searched for the application's
     * round icon and then its plain icon. While no bytes are stored, resources.arsc is read whole
     * into fifth.
     */
    @Override
    public boolean matches(ZipEntryHeader entry) {
        AtomicReference resourcesRef = (AtomicReference) this.fifth;
        ZipArchive archive = ((ZipProvider) this.fourth).archive;
        AtomicReference iconRef = (AtomicReference) this.third;
        if (CancelChecks.isCancelled((Thread) this.first)) {
            return true;
        }
        if (!entry.directory) {
            java.lang.String name = entry.getName();
            ((HashMap) this.second).put(name, entry);
            java.lang.Object icon = iconRef.get();
            InputStream stream = null;
            // A manifest that cannot be opened or read stores -1. That makes iconRef non-null, so
            // a later manifest entry is not parsed again.
            if (icon == null && "/AndroidManifest.xml".equals(name)) {
                try {
                    stream = archive.openEntryStream(entry, 0L);
                } catch (Throwable unused) {
                }
                int iconId = -1;
                if (stream != null) {
                    try {
                        byte[] bytes = ByteUtils2.readFully(stream);
                        int roundIcon = ViewUtils.findManifestAttr("application", bytes, android.R.attr.roundIcon);
                        // A round icon id above 0 wins; otherwise the plain icon attribute is
                        // looked up.
                        iconId = roundIcon <= 0 ? ViewUtils.findManifestAttr("application", bytes, android.R.attr.icon) : roundIcon;
                    } catch (Throwable unused2) {
                    }
                    // Closed whether or not reading succeeded.
                    ByteUtils2.closeStream(stream);
                }
                iconRef.set(iconId);
            } else if (resourcesRef.get() == null && "/resources.arsc".equals(name)) {
                try {
                    stream = archive.openEntryStream(entry, 0L);
                } catch (Throwable unused3) {
                }
                if (stream != null) {
                    try {
                        resourcesRef.set(ByteUtils2.readFully(stream));
                    } catch (Throwable unused4) {
                    }
                    ByteUtils2.closeStream(stream);
                }
            }
        }
        return false;
    }

    /**
     * Builds the ContentUri from the five parts. A missing or NULL path becomes the empty path.
     * When first is set or second holds a real part, a non-empty path text without a leading slash
     * gets one added to both its cached text and its name, so "a/b" becomes "/a/b"; parts equal to
     * AbstractUri.NONE stay NONE.
     */
    public final ContentUri buildUri() {
        SlashPath path = (SlashPath) this.third;
        if (path == null || path == SlashPath.NULL_INSTANCE) {
            path = SlashPath.EMPTY_INSTANCE;
        } else if (this.first != null || (this.second != null && this.second != UriPart.NULL_VALUE)) {
            java.lang.String cachedPath = path.cachedPath;
            java.lang.String namePart = AbstractUri.NONE;
            // Compared by reference: NONE works as a marker object, so an equal string that is a
            // different object does not count as it.
            boolean hasCachedPath = cachedPath != namePart;
            java.lang.String pathText = hasCachedPath ? path.cachedPath : path.name;
            if (pathText != null && pathText.length() != 0 && !pathText.startsWith("/")) {
                java.lang.String cachedPart = hasCachedPath ? "/" + path.cachedPath : namePart;
                if (path.name != namePart) {
                    namePart = "/" + path.name;
                }
                path = new SlashPath(cachedPart, namePart);
            }
        }
        return new ContentUri((java.lang.String) this.first, (UriPart) this.second, path, (UriPart) this.fourth, (UriPart) this.fifth);
    }

    /**
     * Puts references to the url, method, headers, body and tags into a new RequestBuilder, so
     * later changes to the same headers object show in it. Without a url, it reports through
     * Errors.illegalState and returns null if that call returns.
     */
    public final RequestBuilder createRequest() {
        if ((java.lang.String) this.first != null) {
            // The request of the URL, method, headers, body and tags set so far.
            RequestBuilder request = new RequestBuilder();
            request.url = (java.lang.String) this.first;
            request.method = (java.lang.String) this.second;
            request.headers = (HttpHeaders) this.third;
            request.body = (RequestBody) this.fourth;
            request.tags = (java.util.Map) this.fifth;
            return request;
        }
        Errors.illegalState("url == null");
        return null;
    }

    /**
     * Fills first with metadata text for the file in second and shows it, falling back to
     * host.showDefault. For blockSize 32768 or 65536 with the addon installed, host.readMeta
     * supplies the text. When the text is empty or lacks text, TagEditorView parses the file and
     * its result is appended after a newline or used alone. With text, or for blockSize 16384 even
     * without it, DispatchTask2 runs on the UI thread.
     */
    @Override
    public final void onResult(ActionResult result) {
        Action4 action = (Action4) this.fourth;
        Activity activity = (Activity) this.third;
        DialogHost host = (DialogHost) this.fifth;
        FileInfo fileInfo = (FileInfo) this.second;
        AddonInfo addonInfo = AddonRegistry.tagger;
        InputStream inputStream = null;
        // Passed to showDefault: true when the addon is installed and not marked outdated.
        boolean isEnabledAndInstalled = addonInfo.checkInstalled(null) && !addonInfo.outdated;
        try {
            long fileFlags = fileInfo.blockSize;
            if ((fileFlags == 32768L || fileFlags == 65536L) && addonInfo.checkInstalled(null)) {
                this.first = host.readMeta(fileInfo);
            }
            // Interrupt checks between stages throw InterruptedException into the catch below.
            // That catch logs it and, for blockSize 32768 or 65536, still calls showDefault.
            if (DialogHolder.isInterrupted()) {
                throw new InterruptedException();
            }
            // For these two blockSize values, no text from readMeta leads straight to showDefault,
            // skipping the parse step.
            if (StringUtils.isEmpty((Editable) this.first)) {
                fileFlags = fileInfo.blockSize;
                if (fileFlags == 32768L || fileFlags == 65536L) {
                    host.showDefault(activity, fileInfo, isEnabledAndInstalled, action);
                    return;
                }
            }
            if (DialogHolder.isInterrupted()) {
                throw new InterruptedException();
            }
            // Also runs when readMeta text exists but CommonUtils.lacksText reports it lacking, so
            // the parsed tags are appended to it.
            if ((StringUtils.isEmpty((Editable) this.first) || CommonUtils.lacksText((Editable) this.first)) && addonInfo.checkInstalled(null)) {
                try {
                    inputStream = fileInfo.openStream(0L);
                    Editable editable = new TagEditorView().parse(inputStream, fileInfo.displayName, host.options, SkinManager.getColorValue("TEXT_LINK", "#000000"), ResHelper.getString(StringResourceIds.view).toLowerCase(Locale.ROOT));
                    if (!StringUtils.isEmpty((Editable) this.first)) {
                        ((Editable) this.first).append("\n");
                        ((Editable) this.first).append(editable);
                    } else {
                        this.first = editable;
                    }
                } catch (Throwable th) {
                    AppLog.errorFormat("META_HELPER", "META", StringUtils.trace(th));
                } finally {
                    // Closed on both paths; a parse failure is logged and the flow continues with
                    // whatever first holds.
                    ByteUtils2.closeStream(inputStream);
                }
            }
            if (DialogHolder.isInterrupted()) {
                throw new InterruptedException();
            }
            // Still empty: every blockSize except 16384 falls back to showDefault.
            if (StringUtils.isEmpty((Editable) this.first) && fileInfo.blockSize != 16384L) {
                host.showDefault(activity, fileInfo, isEnabledAndInstalled, action);
                return;
            }
            if (DialogHolder.isInterrupted()) {
                throw new InterruptedException();
            }
            activity.runOnUiThread(new DispatchTask2(this, fileInfo, action, (byte) 26));
        } catch (Throwable th1) {
            AppLog.errorFormat("META_HELPER", "META11", StringUtils.trace(th1));
            long fileFlags2 = fileInfo.blockSize;
            if (fileFlags2 == 32768L || fileFlags2 == 65536L) {
                host.showDefault(activity, fileInfo, isEnabledAndInstalled, action);
            }
        }
    }

    /**
     * Switches the charset of the reader in fourth and the writer in fifth, and keeps the name in
     * third for the next upgradeToTls. The reader gets a new InputStreamReader over the same raw
     * stream while input's monitor is held.
     */
    public final void setCharset(java.lang.String charsetName) throws UnsupportedEncodingException {
        this.third = charsetName;
        SynchronizedInputStreamReader input = (SynchronizedInputStreamReader) this.fourth;
        synchronized (input) {
            input.reader = new InputStreamReader(input.stream, charsetName);
        }
        ((SwitchableWriter) this.fifth).setCharset(charsetName);
    }

    /** Other name of decodeStream. */
    public BitmapHolder decodeNative(DecodeRequest request, InputStream inputStream, long data, Integer integer, int i, int i2, OptionValues options2, java.lang.Object obj) { return decodeStream(request, inputStream, data, integer, i, i2, options2, obj); }

    /**
     * Decodes through the engine held in first. A stream that is not already a
     * RecyclableInputStream is wrapped in one backed by the engine's array pool and released
     * afterwards; a caller's own RecyclableInputStream is left to the caller. If the result is
     * null and the PooledInputStream recorded a read error, that error is thrown instead. Every
     * Throwable leaves unchecked through sneakyThrow.
     */
    public BitmapHolder decodeStream(DecodeRequest request, InputStream inputStream, long data, Integer integer, int i, int i2, OptionValues options2, java.lang.Object obj) {
        try {
            ImageDecoderEngine engine = (ImageDecoderEngine) ((TaggedHolder) this.first).payload;
            RecyclableInputStream bufferedStream;
            boolean ownsStream;
            if (inputStream instanceof RecyclableInputStream) {
                bufferedStream = (RecyclableInputStream) inputStream;
                ownsStream = false;
            } else {
                bufferedStream = new RecyclableInputStream(inputStream, engine.arrayPool);
                ownsStream = true;
            }
            PooledInputStream pooledInputStream = PooledInputStream.obtain(bufferedStream);
            MarkedStream markedStream = new MarkedStream(pooledInputStream);
            SharedHolder callbacks = new SharedHolder(bufferedStream, pooledInputStream, (byte) 4);
            BitmapHolder result;
            try {
                result = engine.decode(request, markedStream, data, integer, i, i2, options2, callbacks, obj);
                if (result == null) {
                    Throwable th = pooledInputStream.lastError;
                    if (th != null) {
                        throw th;
                    }
                }
            } finally {
                // Runs on success and failure alike, so pooled buffers go back even when decode
                // throws.
                pooledInputStream.release();
                if (ownsStream) {
                    bufferedStream.release();
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Serves archive input: it reopens through ArchiveWalker only when the requested path differs
     * from the FileInfo cached in first, then returns a stream from offset 0.
     */
    @Override
    public final InputStream getInputStream(java.lang.String path) {
        FileInfo fileInfo = (FileInfo) this.first;
        if (fileInfo == null || !fileInfo.path.equals(path)) {
            this.first = ArchiveWalker.open(path);
        }
        return ((FileInfo) this.first).getStream(0L);
    }

    /**
     * Opens the output for volume volumeIndex: the base path in fourth, plus ".%03d" for indexes
     * above 0, so base "a.zip" with index 2 gives "a.zip.002" and index 0 gives "a.zip". Before
     * switching, the previous volume's path still held in second is reported to the listener in
     * third. The file opens read-write and is cut to length 0, so nothing of an older file stays.
     */
    @Override
    public final DataOutput getOutputStream(int volumeIndex) throws java.io.IOException {
        ProgressListener listener = (ProgressListener) this.third;
        StringBuilder sb = (StringBuilder) this.second;
        if (sb.length() > 0 && listener != null) {
            listener.onProgressFi(ArchiveWalker.open(sb.toString()));
        }
        sb.setLength(0);
        sb.append(((java.lang.String) this.fourth) + (volumeIndex <= 0 ? "" : java.lang.String.format(Locale.US, ".%03d", Integer.valueOf(volumeIndex))));
        try {
            RandomAccessStream randomAccessFile = new RandomAccessStream(sb.toString(), "rw");
            randomAccessFile.setLength(0L);
            return randomAccessFile;
        } catch (Throwable th) {
            // Logs the path and trace, then rethrows the error wrapped by ViewUtils.wrap.
            AppLog.errorFormat("Explorer", "OUT_ARC", new StringBuilder(sb.toString()).append("\n").append(StringUtils.trace(th)).toString());
            throw ViewUtils.wrap(th);
        }
    }

    /**
     * DELETE with the empty-body constant; setRequestMethod accepts it if the method permits a
     * body or the body's length is not above 0.
     */
    public void deleteEntry() {
        setRequestMethod("DELETE", CipherSuiteFilter.EMPTY_BODY);
    }

    /**
     * Returns the cache's file for key from the disk cache in fourth.
     */
    public java.io.File getFile(java.lang.String key) {
        return ((LazyValue) this.fourth).get().getFile(key);
    }

    /**
     * Returns 0 for a null stream or any thrown error. Returns -1 when the start check fails, or
     * when no segment with marker 225 turns up before marker 218 or 217, a byte other than 255, or
     * a short skip. Otherwise returns the orientation exifReader reads from that segment.
     */
    public final int readJpegOrientation(InputStream inputStream) {
        if (inputStream != null) {
            try {
                ThumbCache arrayPool = (ThumbCache) this.third;
                ExifReader exifReader = new ExifReader(inputStream, arrayPool);
                MultiTypeHolder reader = exifReader.source;
                InputStream rawStream = (InputStream) reader.payload;
                int magic = reader.readUnsignedShort();
                // The first two bytes must pass one of three start checks; anything else returns
                // -1.
                if ((magic & 0xffd8) == 65496 || magic == 19789 || magic == 18761) {
                    int segmentLength;
                    // Skip JPEG segments until the APP1 (EXIF) segment
                    while (true) {
                        if ((short) (rawStream.read() & 0xff) == 255) {
                            short marker = (short) (rawStream.read() & 0xff);
                            if (marker != 218 && marker != 217) {
                                // The length field counts its own two bytes, so subtracting 2
                                // leaves the size of the segment's payload.
                                segmentLength = reader.readUnsignedShort() - 2;
                                if (marker == 225) {
                                    break;
                                }
                                long toSkip = segmentLength;
                                // A short skip means the stream ended, so the search stops with
                                // -1.
                                if (reader.skip(toSkip) == toSkip) {
                                    continue;
                                }
                            }
                        }
                        segmentLength = -1;
                        break;
                    }
                    if (segmentLength == -1) {
                        return -1;
                    }
                    // The buffer is borrowed from the array pool and handed back in finally, even
                    // when reading fails.
                    byte[] buffer = arrayPool.get(segmentLength);
                    try {
                        return exifReader.readOrientation(segmentLength, buffer);
                    } finally {
                        arrayPool.put(buffer);
                    }
                }
                return -1;
            } catch (Throwable th) {
            }
        }
        return 0;
    }

    /**
     * Checks method and body, then stores them in second and fourth. A null or empty method is
     * rejected. A body for a method that permits none is rejected only if its length is above 0,
     * or unknown because contentLength threw: for such a method a 0-byte body passes and a 5-byte
     * body fails. POST, PUT, PATCH, PROPPATCH and REPORT need a body. A rejection leaves the old
     * values in place.
     */
    public final void setRequestMethod(java.lang.String method, RequestBody requestBody) {
        if (method != null) {
            if (method.length() != 0) {
                if (requestBody != null && !ColorUtils.permitsRequestBody(method)) {
                    boolean hasBody = true;
                    try {
                        if (requestBody.contentLength() <= 0L) {
                            hasBody = false;
                        }
                    } catch (Throwable th) {
                    }
                    if (hasBody) {
                        ErrorLog.illegalArgument(ImageViewTargetFactory.concat("method ", method, " must not have a request body."));
                        return;
                    }
                }
                if (requestBody == null && (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT"))) {
                    ErrorLog.illegalArgument(ImageViewTargetFactory.concat("method ", method, " must have a request body."));
                    return;
                }
                this.second = method;
                this.fourth = requestBody;
                return;
            }
            ErrorLog.illegalArgument("method.length() == 0");
            return;
        }
        Preconditions.nullArgument("method == null");
    }

    /**
     * Trims the bitmap pool by level, then the array pool under its own monitor. Level 40 or more
     * empties the array pool, 20 to 39 evicts down to half of maxSize (4096 keeps at most 2048),
     * and below 20 leaves it alone. Errors are logged.
     */
    public void onTrimMemory(int level) {
        try {
            ((BitmapPool) this.second).trimMemory(level);
            ThumbCache arrayPool = (ThumbCache) this.third;
            synchronized (arrayPool) {
                if (level >= 40) {
                    arrayPool.clearMemory();
                } else if (level >= 20) {
                    arrayPool.evictToSize(arrayPool.maxSize / 2);
                }
            }
        } catch (Throwable th) {
            AppLog.warnTagged("ImageDecoder", StringUtils.message(th));
        }
    }

    /**
     * Kind 3 prints its built URI, kind 6 prints Attribute{name='second', namespace='first'}, and
     * any other kind uses Object.toString.
     */
    @Override
    public java.lang.String toString() {
        switch (this.kind) {
            case 3:
                return buildUri().toString();
            case 6:
                return StringHelper.appendTwo(new StringBuilder("Attribute{name='").append((java.lang.String) this.second).append("', namespace='"), (java.lang.String) this.first, "'}");
            default:
                return super.toString();
        }
    }

    /** Same as {@link #onUsbReceive}. */
    public final void handleIntent(Intent intent) { onUsbReceive(intent); }

    /**
     * Handles USB intents for kind 17, reading the device from the "device" extra; without one
     * nothing happens. The usb_folder extra (default false) and add_tab extra (default true) pass
     * on to setupDevice. Attach sets the device up at once unless the custom driver is on and
     * permission is missing, in which case permission is requested. The permission action sets up
     * only when permission is granted. Errors inside are logged.
     */
    public final void onUsbReceive(Intent intent) {
        UsbManager usbManager = (UsbManager) this.first;
        AppLog.debugTagged("UsbHelper", "USB_RECEIVE");
        try {
            final java.lang.String action = intent.getAction();
            AppLog.debugFormat("UsbHelper", "ACTION", action);
            UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
            if (usbDevice == null) {
                AppLog.debugTagged("UsbHelper", "DEVICE NULL");
                return;
            }
            deviceReceived = true;
            AppLog.debugFormat("UsbHelper", "DEVICE", usbDevice.toString());
            final boolean usbFolder = intent.getBooleanExtra("usb_folder", false);
            final boolean addTab = intent.getBooleanExtra("add_tab", true);
            // Either the "perm" extra or the manager's own check grants permission; the extra is
            // read first, so a true extra skips the manager call.
            boolean hasPermission = intent.getBooleanExtra("perm", false) || usbManager.hasPermission(usbDevice);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                AppLog.infoTagged("UsbHelper", "USB device attached > has permission=" + hasPermission);
                if (!AppImpl.preferences.useCustomUsbDriver()) {
                    AppLog.debugTagged("UsbHelper", "Not Custom Driver");
                    setupDevice(usbDevice, addTab, usbFolder);
                    return;
                } else if (hasPermission) {
                    AppLog.infoTagged("UsbHelper", "Received usb device via intent");
                    setupDevice(usbDevice, addTab, usbFolder);
                    return;
                }
                requestUsbPermission(usbDevice, usbManager);
                return;
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                AppLog.infoTagged("UsbHelper", "USB device detached");
                // Only the custom driver tracks detached paths: UsbMassStorage.detachDevice
                // returns them, and each non-empty one is posted as a DetachTask to the UI thread
                // of every registered activity. Without the custom driver, detach is only logged.
                if (AppImpl.preferences.useCustomUsbDriver()) {
                    try {
                        Iterator it = UsbMassStorage.detachDevice(usbDevice).iterator();
                        while (it.hasNext()) {
                            final java.lang.String path = (java.lang.String) it.next();
                            Iterator it2 = ((ArrayList) this.third).iterator();
                            while (it2.hasNext()) {
                                final ActivityRef ref = (ActivityRef) it2.next();
                                if (!StringUtils.isEmpty(path)) {
                                    ref.owner.runOnUiThread(new DetachTask(ref, path, (byte) 0));
                                }
                            }
                        }
                        return;
                    } catch (Throwable th) {
                        AppLog.errorTagged("UsbHelper", StringUtils.trace(th));
                        return;
                    }
                }
                return;
            } else if ("com.fenbemex.permission.USB".equals(action) && (hasPermission || intent.getBooleanExtra("permission", false))) {
                AppLog.infoTagged("UsbHelper", "Received usb device after accepted permission");
                setupDevice(usbDevice, addTab, usbFolder);
            }
        } catch (Throwable th2) {
            AppLog.errorFormat("UsbHelper", "RECEIVE", StringUtils.trace(th2));
        }
    }

    /**
     * Parses a PSD stream in order: header, color mode data, image resources, the layer and mask
     * section, then merged image data. Header values go into the TimeSpan in first's source, layer
     * info into the list held by fourth's payload target, and merged channel planes into the array
     * held by fifth's source target. Format problems go to ErrorLog and end parsing; thrown errors
     * leave unchecked.
     */
    public void parsePsdStream(InputStream inputStream) {
        try {
            PsdDataInput dataInput2 = new PsdDataInput(inputStream);
            SharedHolder header = (SharedHolder) this.first;
            TimeSpan info = (TimeSpan) header.source;
            // The signature must be 8BPS and the version 1; six bytes are then skipped.
            if (dataInput2.readString(4).equals("8BPS")) {
                if (dataInput2.readShort() == 1) {
                    dataInput2.skipFully(6);
                    // hours takes the channel count, seconds the row count and minutes the column
                    // count, matching how the merged-image step reads them. These must lie within
                    // 1 to 56, 1 to 30000 and 1 to 30000.
                    info.hours = dataInput2.readShort();
                    info.seconds = dataInput2.readInt();
                    info.minutes = dataInput2.readInt();
                    if (info.hours < 1 || info.hours > 56 || info.seconds < 1 || info.seconds > 30000
                            || info.minutes < 1 || info.minutes > 30000) {
                        ErrorLog.formatError("file header error");
                        return;
                    }
                    // The next short is read and dropped; the color mode short then indexes the
                    // ordinals table.
                    dataInput2.readShort();
                    short colorMode = dataInput2.readShort();
                    info.millis = ImageViewTargetFactory.ordinals(10)[colorMode];
                    TargetHolder headerTarget = (TargetHolder) header.extra;
                    if (headerTarget != null) {
                        ((SharedHolder) headerTarget.target).extra = info;
                    }
                    // Color mode data
                    dataInput2.skipFully(dataInput2.readInt());
                    // Image resources
                    int remaining = dataInput2.readInt();
                    int resourcesStart = (int) dataInput2.position;
                    // Each resource is a 4-byte signature, a 2-byte id, a name padded to even
                    // length, a 4-byte size padded to even, then the data. remaining counts down
                    // by all of these: an empty name and 5 data bytes take 6 + 2 + 4 + 6 = 18.
                    while (remaining > 0) {
                        java.lang.String signature = dataInput2.readString(4);
                        if (!signature.equals("8BIM") && !signature.equals("MeSa")) {
                            ErrorLog.formatError("Format error: Invalid image resources section.: ".concat(signature));
                            return;
                        }
                        short resourceId = dataInput2.readShort();
                        remaining -= 6;
                        byte nameLengthByte = dataInput2.readByte();
                        int nameLength = nameLengthByte & 0xff;
                        // An even length byte means a pad byte follows the name, so the length
                        // byte plus the name stays even: length 0 reads 1 byte, and length 3 reads
                        // 3.
                        if ((nameLengthByte & 1) == 0) {
                            nameLength++;
                        }
                        dataInput2.readString(nameLength);
                        int dataSize = dataInput2.readInt();
                        int afterName = remaining - (nameLength + 1) - 4;
                        if ((dataSize & 1) == 1) {
                            dataSize++;
                        }
                        remaining = afterName - dataSize;
                        int dataStart = (int) dataInput2.position;
                        // Only 8BIM resources with ids 4000 to 4999 whose data starts with "mani"
                        // go to ManiReader, after 24 more bytes.
                        if (dataSize > 0 && signature.equals("8BIM") && resourceId >= 4000 && resourceId < 5000
                                && dataInput2.readString(4).equals("mani")) {
                            dataInput2.skipFully(24);
                            new ManiReader(dataInput2, (byte) 0);
                        }
                        // Skips whatever part of the padded data the branch above left unread,
                        // measured from dataStart.
                        dataInput2.skipFully(dataSize - (dataInput2.position - dataStart));
                    }
                    dataInput2.skipFully(remaining - (dataInput2.position - resourcesStart));
                    // Layer and mask information
                    JxlDecoder layerParser = (JxlDecoder) this.fourth;
                    int layerSectionLength = dataInput2.readInt();
                    int layerSectionStart = (int) dataInput2.position;
                    // A layer section length of 0 reads nothing more from this section.
                    if (layerSectionLength > 0) {
                        int layerInfoLength = dataInput2.readInt();
                        if (((layerInfoLength & 1) != 0 ? layerInfoLength + 1 : layerInfoLength) > 0) {
                            int layerCount = dataInput2.readShort();
                            // A negative count is used by its absolute value.
                            if (layerCount < 0) {
                                layerCount = -layerCount;
                            }
                            ArrayList<LayerRecord> layers = new ArrayList<>(layerCount);
                            int layerIndex = 0;
                            while (layerIndex < layerCount) {
                                LayerRecord record = new LayerRecord();
                                record.info = null;
                                HashMap handlers = new HashMap<>();
                                record.handlers = handlers;
                                layers.add(record);
                                TargetHolder layerTarget = (TargetHolder) layerParser.payload;
                                // LayerInfo objects and the lsct and luni handlers are created
                                // only when a target list exists; otherwise records keep no info
                                // and every keyed block is skipped.
                                if (layerTarget != null) {
                                    ArrayList layerInfos = (ArrayList) layerTarget.target;
                                    LayerInfo layerInfo = new LayerInfo();
                                    layerInfo.top = 0;
                                    layerInfo.left = 0;
                                    layerInfo.bottom = 0;
                                    layerInfo.right = 0;
                                    layerInfo.sectionType = 1;
                                    layerInfo.children = new ArrayList<>();
                                    record.info = new TaggedHolder(layerInfo, (byte) 2);
                                    handlers.put("lsct", new LayerKeyHandler(new LayerRef(layerInfo), (byte) 0));
                                    handlers.put("luni", new LayerKeyHandler(new LayerRef(layerInfo), (byte) 1));
                                    layerInfos.add(layerInfo);
                                }
                                // Bounds are read as top, left, bottom and right, and copied into
                                // the info when there is one.
                                int top = dataInput2.readInt();
                                int left = dataInput2.readInt();
                                int bottom = dataInput2.readInt();
                                int right = dataInput2.readInt();
                                TaggedHolder recordInfo = record.info;
                                if (recordInfo != null) {
                                    LayerInfo layerInfo = (LayerInfo) recordInfo.payload;
                                    layerInfo.left = left;
                                    layerInfo.top = top;
                                    layerInfo.right = right;
                                    layerInfo.bottom = bottom;
                                }
                                // Each channel entry is a 2-byte id and a 4-byte data length; the
                                // data itself comes after all records.
                                short channelCount = dataInput2.readShort();
                                record.channels = new ArrayList<>();
                                for (int c = 0; c < channelCount; c++) {
                                    ArrayList channels = record.channels;
                                    ChannelInfo channel = new ChannelInfo();
                                    channel.id = dataInput2.readShort();
                                    channel.length = dataInput2.readInt();
                                    // A negative channel size, or one larger than the whole layer
                                    // info, ends parsing.
                                    if (channel.length < 0 || channel.length > layerInfoLength) {
                                        ErrorLog.formatError("format error");
                                        return;
                                    }
                                    channels.add(channel);
                                }
                                if (dataInput2.readString(4).equals("8BIM")) {
                                    java.lang.String blendKey = dataInput2.readString(4);
                                    if (record.info != null) {
                                        int[] modes = ImageViewTargetFactory.ordinals(24);
                                        int modeCount = modes.length;
                                        for (int m = 0; m < modeCount; m++) {
                                            java.lang.String modeKey;
                                            switch (modes[m]) {
                                                case 1:
                                                    modeKey = "norm";
                                                    break;
                                                case 2:
                                                    modeKey = "diss";
                                                    break;
                                                case 3:
                                                    modeKey = "dark";
                                                    break;
                                                case 4:
                                                    modeKey = "mul ";
                                                    break;
                                                case 5:
                                                    modeKey = "idiv";
                                                    break;
                                                case 6:
                                                    modeKey = "lbrn";
                                                    break;
                                                case 7:
                                                    modeKey = "lite";
                                                    break;
                                                case 8:
                                                    modeKey = "scrn";
                                                    break;
                                                case 9:
                                                    modeKey = "div ";
                                                    break;
                                                case 10:
                                                    modeKey = "lddg";
                                                    break;
                                                case 11:
                                                    modeKey = "over";
                                                    break;
                                                case 12:
                                                    modeKey = "sLit";
                                                    break;
                                                case 13:
                                                    modeKey = "hLit";
                                                    break;
                                                case 14:
                                                    modeKey = "vLit";
                                                    break;
                                                case 15:
                                                    modeKey = "lLit";
                                                    break;
                                                case 16:
                                                    modeKey = "pLit";
                                                    break;
                                                case 17:
                                                    modeKey = "hMix";
                                                    break;
                                                case 18:
                                                    modeKey = "diff";
                                                    break;
                                                case 19:
                                                    modeKey = "smud";
                                                    break;
                                                case 20:
                                                    modeKey = "hue ";
                                                    break;
                                                case 21:
                                                    modeKey = "sat ";
                                                    break;
                                                case 22:
                                                    modeKey = "colr";
                                                    break;
                                                case 23:
                                                    modeKey = "lum ";
                                                    break;
                                                case 24:
                                                    modeKey = "pass";
                                                    break;
                                                default:
                                                    throw null;
                                            }
                                            if (modeKey.equals(blendKey)) {
                                                break;
                                            }
                                        }
                                    }
                                    // Four single bytes follow: read() returning -1 at the second
                                    // means end of stream, and the fourth must be 0.
                                    dataInput2.readByte();
                                    if (dataInput2.read() >= 0) {
                                        dataInput2.readByte();
                                        if (dataInput2.readByte() == 0) {
                                            // The extra data holds a mask block, blending ranges,
                                            // a name and then keyed blocks, all within extraLength
                                            // bytes from extraStart.
                                            int extraLength = dataInput2.readInt();
                                            int extraStart = (int) dataInput2.position;
                                            int maskLength = dataInput2.readInt();
                                            // The mask block is 0, 20 or 36 bytes. A 20-byte block
                                            // is 16 + 1 + 1 + 2 bytes; a 36-byte block adds one
                                            // byte, a second default color and four more ints,
                                            // which also adds up.
                                            if (maskLength != 0 && maskLength != 20 && maskLength != 36) {
                                                ErrorLog.badFormat();
                                                return;
                                            }
                                            if (maskLength > 0) {
                                                dataInput2.readInt();
                                                dataInput2.readInt();
                                                dataInput2.readInt();
                                                dataInput2.readInt();
                                                int defaultColor = dataInput2.readByte() & 0xff;
                                                if (defaultColor != 0 && defaultColor != 255) {
                                                    ErrorLog.badFormat();
                                                    return;
                                                }
                                                dataInput2.readByte();
                                                if (maskLength == 20) {
                                                    dataInput2.skipFully(2);
                                                } else {
                                                    dataInput2.readByte();
                                                    int realDefaultColor = dataInput2.readByte() & 0xff;
                                                    if (realDefaultColor != 0 && realDefaultColor != 255) {
                                                        ErrorLog.badFormat();
                                                        return;
                                                    }
                                                    dataInput2.readInt();
                                                    dataInput2.readInt();
                                                    dataInput2.readInt();
                                                    dataInput2.readInt();
                                                }
                                            }
                                            int rangesLength = dataInput2.readInt();
                                            int rangesStart = (int) dataInput2.position;
                                            dataInput2.readShort();
                                            dataInput2.readShort();
                                            dataInput2.readShort();
                                            dataInput2.readShort();
                                            // After the four shorts of the first pair, each range
                                            // takes 8 bytes, so a length of 40 gives (40 - 8) / 8
                                            // = 4 ranges. A length of 8 gives none and skips
                                            // nothing.
                                            int rangeCount = (rangesLength - 8) / 8;
                                            if (rangeCount > 0) {
                                                int[] sourceBlack = new int[rangeCount];
                                                int[] sourceWhite = new int[rangeCount];
                                                int[] destBlack = new int[rangeCount];
                                                int[] destWhite = new int[rangeCount];
                                                for (int r = 0; r < rangeCount; r++) {
                                                    sourceBlack[r] = dataInput2.readShort() & 0xffff;
                                                    sourceWhite[r] = dataInput2.readShort() & 0xffff;
                                                    destBlack[r] = dataInput2.readShort() & 0xffff;
                                                    destWhite[r] = dataInput2.readShort() & 0xffff;
                                                }
                                            } else {
                                                dataInput2.skipFully(rangesLength - (dataInput2.position - rangesStart));
                                            }
                                            // Pascal name padded to a multiple of 4 bytes
                                            int nameLength = ((dataInput2.readByte() & 0xff) + 4 & ~3) - 1;
                                            // Example: a length byte of 5 gives (5 + 4) & ~3 = 8,
                                            // so 7 bytes follow, and 0 gives 3; either way the
                                            // length byte plus the name fill a multiple of 4.
                                            byte[] nameBytes = new byte[nameLength];
                                            // The name ends at its first zero byte and is read as
                                            // ISO-8859-1; a short read ends parsing as a bad
                                            // format.
                                            if (dataInput2.read(nameBytes) == nameLength) {
                                                for (int n = 0; n < nameLength; n++) {
                                                    if (nameBytes[n] == 0) {
                                                        nameLength = n;
                                                        break;
                                                    }
                                                }
                                                java.lang.String layerName = new java.lang.String(nameBytes, 0, nameLength, "ISO-8859-1");
                                                TaggedHolder namedInfo = record.info;
                                                if (namedInfo != null) {
                                                    ((LayerInfo) namedInfo.payload).name = layerName;
                                                }
                                                // Keyed blocks fill the rest: an 8BIM signature, a
                                                // 4-byte key, a length rounded up to even (5 becomes
                                                // 6) and the data. Keys with a handler are parsed,
                                                // and every block is skipped to its end.
                                                int extraEnd = extraLength + extraStart;
                                                int position;
                                                while (true) {
                                                    position = (int) dataInput2.position;
                                                    if (position >= extraEnd) {
                                                        break;
                                                    }
                                                    if (!dataInput2.readString(4).equals("8BIM")) {
                                                        ErrorLog.formatError("layer information signature error");
                                                        return;
                                                    }
                                                    java.lang.String key = dataInput2.readString(4);
                                                    int keyLength = dataInput2.readInt() + 1 & ~1;
                                                    int keyStart = (int) dataInput2.position;
                                                    LayerKeyHandler handler = (LayerKeyHandler) record.handlers.get(key);
                                                    if (handler != null) {
                                                        switch (handler.type) {
                                                            // An lsct value of 1 or 2 becomes section type 2, 3
                                                            // stays 3, and anything else becomes 1.
                                                            case 0: {
                                                                int value = dataInput2.readInt();
                                                                int sectionType = value != 1 && value != 2
                                                                        ? value != 3 ? 1 : 3 : 2;
                                                                ((LayerRef) handler.target).info.sectionType = sectionType;
                                                                break;
                                                            }
                                                            default: {
                                                                // luni holds a count followed by that many 16-bit
                                                                // chars, which replace the Latin-1 name.
                                                                int length = dataInput2.readInt();
                                                                StringBuilder sb = new StringBuilder(length);
                                                                for (int k = 0; k < length; k++) {
                                                                    sb.append((char) dataInput2.readShort());
                                                                }
                                                                LayerRef ref = (LayerRef) handler.target;
                                                                java.lang.String unicodeName = sb.toString();
                                                                ref.info.name = unicodeName;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    dataInput2.skipFully(keyStart + keyLength - dataInput2.position);
                                                }
                                                // Skips any extra data left after the last block.
                                                dataInput2.skipFully(extraLength - (position - extraStart));
                                                layerIndex++;
                                                continue;
                                            }
                                            ErrorLog.badFormat();
                                            return;
                                        }
                                        ErrorLog.badFormat();
                                        return;
                                    }
                                    Errors.endOfStream();
                                    return;
                                }
                                ErrorLog.formatError("format error");
                                return;
                            }
                            // Channel data follows all records, in record and channel order. Each
                            // channel is read whole, then decoded at the layer's width and height
                            // when the record has info.
                            int size = layers.size();
                            int l = 0;
                            while (l < size) {
                                LayerRecord record = layers.get(l);
                                l++;
                                ArrayList channels = record.channels;
                                int channelCount = channels.size();
                                int c = 0;
                                while (c < channelCount) {
                                    ChannelInfo channel = (ChannelInfo) channels.get(c);
                                    c++;
                                    byte[] data = new byte[channel.length];
                                    dataInput2.readAll(data);
                                    channel.data = data;
                                }
                                TaggedHolder recordInfo = record.info;
                                if (recordInfo != null) {
                                    LayerInfo layerInfo = (LayerInfo) recordInfo.payload;
                                    new ChannelDecoder(layerInfo.right - layerInfo.left, layerInfo.bottom - layerInfo.top, record.channels).decode();
                                }
                            }
                        }
                        // Skips whatever is left of the layer section after the parts read above.
                        dataInput2.skipFully(layerSectionLength - (dataInput2.position - layerSectionStart));
                    }
                    // Merged image data
                    SharedHolder imageHolder = (SharedHolder) this.fifth;
                    TimeSpan imageInfo = (TimeSpan) imageHolder.extra;
                    // Compression 1 means row-packed data, preceded by a table of row byte counts
                    // with one short per row per channel. With 4 channels and 10 rows that is 40
                    // shorts, and channel 2 starts at index 20.
                    boolean compressed = dataInput2.readShort() == 1;
                    int rows = imageInfo.seconds;
                    short[] rowLengths;
                    if (compressed) {
                        int count = imageInfo.hours * rows;
                        rowLengths = new short[count];
                        for (int k = 0; k < count; k++) {
                            rowLengths[k] = dataInput2.readShort();
                        }
                    } else {
                        rowLengths = null;
                    }
                    for (int channel = 0; channel < imageInfo.hours; channel++) {
                        int targetIndex;
                        // Every channel is read so the stream stays in step, but only channels 0
                        // to 2 are stored; channel 3 maps to -1 and any later channel fails the
                        // range check.
                        if (channel == 3) {
                            targetIndex = -1;
                        } else {
                            targetIndex = channel;
                        }
                        int width = imageInfo.minutes;
                        byte[] plane = new byte[width * rows];
                        if (compressed) {
                            // Each packed row is read into a buffer of twice the width, then
                            // unpacked into plane at offset row × width.
                            byte[] rowBuffer = new byte[width * 2];
                            int lengthIndex = channel * rows;
                            int offset = 0;
                            for (int row = 0; row < rows; row++) {
                                short rowLength = rowLengths[lengthIndex];
                                lengthIndex++;
                                int read = dataInput2.read(rowBuffer, 0, rowLength);
                                if (read < rowLength) {
                                    ErrorLog.formatError(StringHelper.concatWithInts("format error. readed=", read, " needed=", rowLength));
                                    return;
                                }
                                ViewUtils.unpackBits(0, rowLength, offset, rowBuffer, plane);
                                offset += width;
                            }
                        } else {
                            // Raw data: each plane is read whole, width × rows bytes.
                            dataInput2.readAll(plane);
                        }
                        TargetHolder planeTarget = (TargetHolder) imageHolder.source;
                        if (planeTarget != null) {
                            byte[][] planes = (byte[][]) planeTarget.target;
                            if (targetIndex >= 0 && targetIndex < 3) {
                                planes[targetIndex] = plane;
                            }
                        }
                    }
                    return;
                }
                ErrorLog.formatError("file version error ");
                return;
            }
            ErrorLog.formatError("file signature error");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * POST with this body; setRequestMethod rejects a null body.
     */
    public void post(RequestBody requestBody) {
        setRequestMethod("POST", requestBody);
    }

    /**
     * Opens an ADB shell in first if none is open, sends a tail command for a screenshot file, and
     * copies the reply into the local file, which is deleted and reopened first. Not being
     * connected throws IOException; later failures are logged. At most two chunks of up to 64 KiB
     * are copied before it returns.
     */
    public void captureScreenshotTail() throws IOException, InterruptedException {
        java.io.File localScreenImg = new java.io.File("/storage/emulated/ 0/screenshot.png");
        SdStorage.deleteFile(localScreenImg);
        BufferedOutput output = SdStorage.openOutput(localScreenImg, false);
        try {
        StringBuilder stringBuilder = new StringBuilder();
        AdbStream stream = (AdbStream) this.first;
        if (stream == null || stream.closed) {
            KeyHolder holder = (KeyHolder) this.second;
            AdbStream opened;
            // The connection check and openShell run together under holder.lock.
            synchronized (holder.lock) {
                AdbConnection connection = holder.connection;
                if (connection == null || !connection.isConnected()) {
                    throw new IOException("Not connected to ADB.");
                }
                opened = holder.connection.openShell();
            }
            this.first = opened;
            new BufferedReader(new InputStreamReader(new ChannelInput((AdbStream) this.first, (byte) 0), (Charset) this.third), 1024);
        }
        try {
            Writer writer = new OutputStreamWriter(new BufferOutputStream((AdbStream) this.first, (byte) 0), (Charset) this.third);
            this.fourth = writer;
            try {
                writer.write("tail -f /storage/emulated/ 0/screenshot.png\n");
                ((OutputStreamWriter) this.fourth).flush();
                ((OutputStreamWriter) this.fourth).write("\n");
            } finally {
                // The writer is closed once the command is sent; the read below uses the same
                // stream in first.
                ByteUtils2.closeStream((OutputStreamWriter) this.fourth);
            }
            BufferedInput in = new BufferedInput(new ChannelInput((AdbStream) this.first, (byte) 0), 65536);
            byte[] data = new byte[65536];
            int i = 0;
            int nRead;
            while ((nRead = in.read(data, 0, 65536)) >= 0) {
                output.write(data, 0, nRead);
                // Returns after the second chunk, since the first pass only raises i to 1.
                if (i > 0) {
                    return;
                }
                i++;
            }
        } catch (Throwable e) {
            AppLog.errorFormat("ADBExplorer", "EXEC", "Failed --> " + stringBuilder);
        }
        } finally {
            ByteUtils2.closeStream(output);
        }
    }

    /**
     * PUT with this body; setRequestMethod rejects a null body.
     */
    public void put(RequestBody requestBody) {
        setRequestMethod("PUT", requestBody);
    }

    /** Same as readEntry, with the default given as a Maybe. */
    public final java.lang.Object read(java.lang.String entryPath, Combiner combiner, Maybe fallback) {
        // A present Maybe becomes a DocxValue default; an absent one passes DocxValue.EMPTY.
        return readEntry(entryPath, combiner, fallback.isPresent() ? new DocxValue(fallback.value) : DocxValue.EMPTY);
    }

    /**
     * Reads entryPath from the package in first through combiner. The ServiceFactory it uses is
     * built from the entry's relationships and from the styles, numbering, content types, settings
     * and options in the other slots. With a default, a missing entry or a null mapped result
     * gives the default. Without one, a missing entry throws IoRuntimeException naming the path.
     */
    public final java.lang.Object readEntry(java.lang.String entryPath, Combiner combiner, DocxValue docxValue) {
        DocxSettings pk = (DocxSettings) this.first;
        // Relationships come from the rels path derived from entryPath.
        DocxRelationships relationshipSet = DocxParts.readRelationships(pk, DocxParts.relsPathFor(entryPath));
        ServiceFactory proxy = new ServiceFactory((DocxStyles) this.fifth, (NumberingInfo) this.fourth, relationshipSet, (DocxContentTypes) this.second, (DocxSettings) this.first, (DocxOptions) this.third);
        if (docxValue.isPresent()) {
            DocxValue mapped = DocxParts.find(pk, entryPath).map(new MultiTask(combiner, proxy, (byte) 7));
            java.lang.Object def = docxValue.get();
            java.lang.Object inner = mapped.value;
            if (inner != null) {
                return inner;
            }
            return def;
        }
        java.lang.Object inner = DocxParts.find(pk, entryPath).value;
        if (inner == null) {
            throw new IoRuntimeException(new IOException("Missing entry in file: ".concat(entryPath)));
        }
        return combiner.apply((DocxElement) inner, proxy);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so no throws clause is needed. The
        // erased cast does nothing at run time, so the original throwable propagates. Callers
        // write throw sneakyThrow(...) so the compiler sees that path end.
        throw (T) thrown;
    }

    /** Sends files to other apps through the system's share sheet. */
    public final ShareModule shareModule = new ShareModule();

    /**
     * For the connection of an ADB file system (the one {@link #UsbHelper(AdbFileSystem)} makes,
     * whose client sits in first): opens the connection to the device unless one is open, as
     * listing a folder does.
     */
    public final void ensureConnected() {
        AdbClient client = (AdbClient) this.first;
        // A null client counts the same as one that is not ready.
        if (client == null || !client.isReady()) {
            ((AdbFileSystem) this.fifth).list("/", new PlainText());
        }
    }
}
