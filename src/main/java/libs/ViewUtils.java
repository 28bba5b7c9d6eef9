package libs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StrictMode;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Annotation;
import java.net.Socket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Helpers for views, intents, the clipboard, pending intents and errors, plus the base of a few
 * small value classes that extend it.
 */
public class ViewUtils {
    /** The request code of the last activity started for a result, or -1 when none is pending. */
    public static volatile int pendingRequest = -1;

    /**
     * Hands a multi-part task and its preconditions to this handler, which answers what it
     * posted. Handlers that post work override this; the base handler posts nothing and answers
     * null, as {@link NullPostHandler} does.
     */
    public Object post(MultiTask multiTask, Preconditions preconditions) {
        return null;
    }

    // ---------------------------------------------------------------- start-up and threads

    /** Lets the calling thread use the network and disk (the app does so from worker threads). */
    public static void prepareThread() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    /** Called once when the application starts: relaxes the strict-mode policy of the main thread. */
    public static void init() {
        prepareThread();
    }

    public static void prepareNetwork() { prepareThread(); }
    public static void prepareQuery() { prepareThread(); }

    /** Forgets the request code of the activity last started for a result. */
    public static void clearPending() {
        pendingRequest = -1;
    }

    public static void releaseTemp() { clearPending(); }
    public static void onActivityResumed() { clearPending(); }

    /** Sets the socket options the servers and clients use: no Nagle delay, keep-alive on. */
    public static void configureSocket(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);
        } catch (Throwable e) {
            AppLog.errorTagged("SOCKET", String.valueOf(e));
        }
    }

    public static void prepareSocket(Socket socket) { configureSocket(socket); }

    // ---------------------------------------------------------------- errors

    /** Returns {@code t} as an unchecked exception, wrapping it when it is checked. */
    public static RuntimeException wrapException(Throwable t) {
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return new RuntimeException(t);
    }

    /** Returns a new unchecked exception with {@code message} and the cause {@code t}. */
    public static RuntimeException wrapException(String message, Throwable t) {
        return new RuntimeException(message, t);
    }

    public static RuntimeException wrapError(Throwable t) { return wrapException(t); }
    public static RuntimeException asException(Throwable t) { return wrapException(t); }
    public static RuntimeException propagate(Throwable t) { return wrapException(t); }
    public static RuntimeException wrap(Throwable t) { return wrapException(t); }

    // ---------------------------------------------------------------- pending intents

    /** Adds {@link PendingIntent#FLAG_IMMUTABLE} to {@code flags} where the platform has it. */
    public static int pendingIntentFlags(int flags) {
        return Build.VERSION.SDK_INT >= 23 ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    public static int pendingFlags(int flags) { return pendingIntentFlags(flags); }
    public static int immutableFlag(int flags) { return pendingIntentFlags(flags); }

    // ---------------------------------------------------------------- keys

    /** True when Ctrl is held with the key. */
    public static boolean isCtrlPressed(KeyEvent event) {
        return event != null && event.isCtrlPressed();
    }

    /** True when Ctrl, Alt or Meta is held with the key. */
    public static boolean isKeyCombo(KeyEvent event) {
        return event != null && (event.isCtrlPressed() || event.isAltPressed() || event.isMetaPressed());
    }

    /** True when no modifier is held with the key. */
    public static boolean isPlainKey(KeyEvent event) {
        return event != null && !isKeyCombo(event) && !event.isShiftPressed();
    }

    // ---------------------------------------------------------------- intents

    /** The intent's data URI, or its stream extra when it has no data; null when neither. */
    public static Uri getUri(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        return uri != null ? uri : getStreamUri(intent);
    }

    public static Uri getIntentUri(Intent intent) { return getUri(intent); }
    public static Uri getDataUri(Intent intent) { return getUri(intent); }
    public static Uri getUriFromIntent(Intent intent) { return getUri(intent); }
    public static Uri extractUri(Intent intent) { return getUri(intent); }
    public static Uri getResultUri(Intent intent) { return getUri(intent); }

    /** The intent's data URI as a string, or null when there is no intent or no data. */
    public static String getDataString(Intent intent) {
        return intent == null ? null : intent.getDataString();
    }

    /** True when the intent's data or stream URI is a content URI, whose reader needs a grant. */
    public static boolean needsGrant(Intent intent) {
        Uri uri = getUri(intent);
        return uri != null && "content".equals(uri.getScheme());
    }

    /**
     * Lets the receiver read the intent's URIs; an intent with the "modify" extra set (an edit
     * that is given back for result) may also write them.
     */
    public static void grantUris(Intent intent) {
        intent.addFlags(intent.getBooleanExtra("modify", false)
                ? Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                : Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** The single URI in the intent's {@link Intent#EXTRA_STREAM}, or null. */
    public static Uri getStreamUri(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            Object extra = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            return extra instanceof Uri ? (Uri) extra : null;
        } catch (Throwable e) {
            return null;
        }
    }

    /** The URIs of the intent's {@link Intent#EXTRA_STREAM} list, or null when it has none. */
    public static ArrayList getStreamUris(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list == null) {
                return null;
            }
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (Parcelable p : list) {
                if (p instanceof Uri) {
                    uris.add((Uri) p);
                }
            }
            return uris;
        } catch (Throwable e) {
            return null;
        }
    }

    public static ArrayList getUriList(Intent intent) { return getStreamUris(intent); }

    /** True when the intent carries the extra {@code name}. */
    public static boolean hasExtra(Intent intent, String name) {
        try {
            return intent != null && intent.hasExtra(name);
        } catch (Throwable e) {
            return false;
        }
    }

    /** The intent's clip data, or null. */
    public static ClipData getClipData(Intent intent) {
        return intent == null ? null : intent.getClipData();
    }

    /**
     * Puts the URIs into the intent's clip data, so read permission reaches them all.
     *
     * @param label the clip's label; "uris" when null
     */
    public static void setClipData(Intent intent, String label, ArrayList uris) {
        if (intent == null || uris == null || uris.isEmpty()) {
            return;
        }
        ClipData clip = null;
        for (Object o : uris) {
            if (!(o instanceof Uri)) {
                continue;
            }
            ClipData.Item item = new ClipData.Item((Uri) o);
            if (clip == null) {
                clip = new ClipData(label != null ? label : "uris", new String[]{"*/*"}, item);
            } else {
                clip.addItem(item);
            }
        }
        if (clip != null) {
            intent.setClipData(clip);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /** Sets the intent's data to {@code uri}, keeping its type. */
    public static void setData(Intent intent, Uri uri) {
        String type = intent.getType();
        if (type == null) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, type);
        }
    }

    public static void setIntentData(Intent intent, Uri uri) { setData(intent, uri); }
    public static void attachData(Intent intent, Uri uri) { setData(intent, uri); }

    /**
     * Sets the intent's data and type; a content URI also grants read access.
     *
     * @param normalize true to normalize the URI scheme and MIME type first
     */
    public static void setDataAndType(Intent intent, Uri uri, String mime, boolean normalize) {
        if (normalize) {
            if (uri != null) {
                uri = uri.normalizeScheme();
            }
            if (mime != null) {
                mime = Intent.normalizeMimeType(mime);
            }
        }
        intent.setDataAndType(uri, mime);
        if (uri != null && "content".equals(uri.getScheme())) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public static void setDataWithMime(Intent intent, Uri uri, String mime, boolean normalize) { setDataAndType(intent, uri, mime, normalize); }
    public static void putDownloadExtras(Intent intent, Uri uri, String mime, boolean normalize) { setDataAndType(intent, uri, mime, normalize); }
    public static void attachData(Intent intent, Uri uri, String mime, boolean normalize) { setDataAndType(intent, uri, mime, normalize); }

    /** True when the intent names a component of this app that still lacks its package. */
    public static boolean shouldPrepare(Intent intent) {
        return intent != null && intent.getPackage() == null;
    }

    /** Makes the intent explicit to this app's package. */
    public static void prepareIntent(Intent intent) {
        if (intent != null && AppContext.context != null) {
            intent.setPackage(AppContext.context.getPackageName());
        }
    }

    /** Makes the intent explicit to {@code pkg}, or to this app's package when it is null. */
    public static void prepareIntent(Intent intent, String pkg) {
        if (pkg == null) {
            prepareIntent(intent);
        } else if (intent != null) {
            intent.setPackage(pkg);
        }
    }

    /**
     * Starts an activity, logging a failure rather than throwing. A context that is not an
     * activity starts it as a new task.
     *
     * @param context a {@link Context}; anything else uses the application's context
     * @return true when it started
     */
    public static boolean startActivity(Object context, Intent intent, Bundle options) {
        Context ctx = context instanceof Context ? (Context) context : AppContext.context;
        try {
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent, options);
            return true;
        } catch (ActivityNotFoundException e) {
            Toaster.show(StringResourceIds.not_supported);
        } catch (Throwable e) {
            AppLog.errorTagged("START", String.valueOf(e));
        }
        return false;
    }

    public static boolean startActivitySafe(Object context, Intent intent, Bundle options) { return startActivity(context, intent, options); }
    public static boolean startActivitySafely(Object context, Intent intent, Bundle options) { return startActivity(context, intent, options); }
    public static boolean startActivityQuietly(Object context, Intent intent, Bundle options) { return startActivity(context, intent, options); }
    public static boolean startFromContext(Object context, Intent intent, Bundle options) { return startActivity(context, intent, options); }
    public static boolean launch(Object context, Intent intent, Bundle options) { return startActivity(context, intent, options); }
    public static boolean start(Object context, Intent intent, Bundle options) { return startActivity(context, intent, options); }

    /** Starts an activity for a result; throws when none can handle the intent. */
    public static void startSafely(Activity activity, Intent intent, int requestCode) {
        pendingRequest = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    /** Starts an activity for a result, logging a failure rather than throwing. */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            startSafely(activity, intent, requestCode);
        } catch (ActivityNotFoundException e) {
            pendingRequest = -1;
            Toaster.show(StringResourceIds.not_supported);
        } catch (Throwable e) {
            pendingRequest = -1;
            AppLog.errorTagged("START", String.valueOf(e));
        }
    }

    public static void startForResult(Activity activity, Intent intent, int requestCode) { startActivityForResult(activity, intent, requestCode); }

    /** The size in bytes of the bundle when written to a parcel. */
    public static int bundleSize(Bundle bundle) {
        if (bundle == null) {
            return 0;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }

    public static long sizeOf(Bundle bundle) { return bundleSize(bundle); }

    // ---------------------------------------------------------------- preferences and clipboard

    /** Commits the editor's changes at once, logging a failure. */
    public static void commit(SharedPreferences.Editor editor) {
        try {
            if (!editor.commit()) {
                AppLog.errorTagged("PREFS", "commit failed");
            }
        } catch (Throwable e) {
            AppLog.errorTagged("PREFS", String.valueOf(e));
        }
    }

    /** Writes the editor's changes in the background. */
    public static void applyEditor(SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (Throwable e) {
            AppLog.errorTagged("PREFS", String.valueOf(e));
        }
    }

    public static void commitQuietly(SharedPreferences.Editor editor) { applyEditor(editor); }

    /**
     * Puts plain text on the clipboard.
     *
     * @param label the clip's label; the app's name when null
     */
    public static boolean copyToClipboard(String text, String label) {
        try {
            ClipboardManager cm = (ClipboardManager) AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(label != null ? label : AppContext.context.getPackageName(), text));
            return true;
        } catch (Throwable e) {
            AppLog.errorTagged("CLIPBOARD", String.valueOf(e));
            return false;
        }
    }

    public static boolean copyText(String text, String label) { return copyToClipboard(text, label); }

    // ---------------------------------------------------------------- views

    /** Sets the view's background; a null view is skipped. */
    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void applyBackground(View view, Drawable drawable) { setBackground(view, drawable); }
    public static void setBackgroundCompat(View view, Drawable drawable) { setBackground(view, drawable); }
    public static void setBackgroundSafely(View view, Drawable drawable) { setBackground(view, drawable); }
    public static void setViewBackground(View view, Drawable drawable) { setBackground(view, drawable); }
    public static void setScrollThumbDrawable(View view, Drawable drawable) { setBackground(view, drawable); }

    /** Sets the image drawable of an image view, or the background of any other view. */
    public static void applyDrawable(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            setBackground(view, drawable);
        }
    }

    public static void resetView(View view, Drawable drawable) { applyDrawable(view, drawable); }
    public static void resetImage(View view, Drawable drawable) { applyDrawable(view, drawable); }

    /** Keeps the text on one line, cut at {@code where}. */
    public static void setEllipsize(TextView view, TextUtils.TruncateAt where) {
        view.setSingleLine(true);
        view.setEllipsize(where);
    }

    /** Lets the user select and copy the view's text. */
    public static void setTextSelectable(TextView view, boolean selectable) {
        view.setTextIsSelectable(selectable);
    }

    public static void setSelectable(TextView view, boolean selectable) { setTextSelectable(view, selectable); }

    /** Lets links in the text be followed, and the text be selected when {@code selectable}. */
    public static void applyTextStyle(TextView view, boolean selectable) {
        view.setLinksClickable(true);
        view.setTextIsSelectable(selectable);
    }

    /** Makes a text view take input (with a cursor) or show its text read-only. */
    public static void applyEditable(TextView view, boolean editable) {
        view.setFocusable(editable);
        view.setFocusableInTouchMode(editable);
        view.setCursorVisible(editable);
        view.setLongClickable(true);
    }

    /** Makes a one-line text input without suggestions and adds {@code watcher} when given. */
    public static void setupInput(EditText edit, TextWatcher watcher) {
        edit.setSingleLine(true);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (watcher != null) {
            edit.addTextChangedListener(watcher);
        }
    }

    /**
     * An XmlWebView with JavaScript, DOM storage and zoom controls (without the on-screen
     * buttons), or null when the system can't make a web view (its package missing or being
     * updated); callers close their screen then.
     */
    public static XmlWebView createWebView(Context context) {
        XmlWebView webView;
        try {
            webView = new XmlWebView(context);
        } catch (Throwable e) {
            AppLog.errorTagged("WebView", StringUtils2.toMessage(e));
            return null;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        return webView;
    }

    /** Vibrates for {@code millis} milliseconds where the device can. */
    public static void vibrate(int millis) {
        try {
            Vibrator vibrator = (Vibrator) AppContext.context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(millis);
            }
        } catch (Throwable e) {
            AppLog.errorTagged("VIBRATE", String.valueOf(e));
        }
    }

    public static void performFeedback(int millis) { vibrate(millis); }

    // ---------------------------------------------------------------- bitmaps and drawables

    /** Wraps the bitmap in a drawable; null for a null or recycled bitmap. */
    public static BitmapDrawable toDrawable(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return new BitmapDrawable(AppContext.context.getResources(), bitmap);
    }

    /** A mutable copy of the bitmap, or null for a null or recycled one. */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Readies a decoded bitmap for drawing: turns on its alpha channel when {@code hasAlpha} and
     * lets it be drawn many times without an upload each time.
     */
    public static void prepareBitmap(Bitmap bitmap, boolean hasAlpha) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (bitmap.isMutable()) {
            bitmap.setHasAlpha(hasAlpha || bitmap.hasAlpha());
        }
        bitmap.prepareToDraw();
    }

    public static void prepare(Bitmap bitmap, boolean hasAlpha) { prepareBitmap(bitmap, hasAlpha); }

    /** The drawable resource {@code resId} of the app, or null when it can't be loaded. */
    public static Drawable loadDrawable(int resId) {
        try {
            return AppContext.context.getDrawable(resId);
        } catch (Throwable e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- text and data

    /** The cursor's field type at {@code column} of row {@code row}, or -1 past the rows. */
    public static int getType(Cursor cursor, int row, int column) {
        if (!cursor.moveToPosition(row)) {
            return -1;
        }
        return cursor.getType(column);
    }

    /** The plain text of an HTML fragment. */
    public static CharSequence extractText(String html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        return Html.fromHtml(html).toString();
    }

    /** The date and, when {@code withTime}, the time of now in the user's locale. */
    public static String getTimestamp(boolean withTime) {
        Date now = new Date();
        DateFormat format = withTime ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
                : DateFormat.getDateInstance(DateFormat.SHORT);
        return format.format(now);
    }

    /** Turns each "\r\n" and lone "\r" into "\n", in place. */
    public static void normalizeLines(StringBuilder sb) {
        int w = 0;
        int n = sb.length();
        for (int r = 0; r < n; r++) {
            char c = sb.charAt(r);
            if (c == '\r') {
                if (r + 1 < n && sb.charAt(r + 1) == '\n') {
                    continue;
                }
                c = '\n';
            }
            sb.setCharAt(w++, c);
        }
        sb.setLength(w);
    }

    /** The first annotation on {@code type}, or null when it has none. */
    public static Annotation findAnnotation(Class<?> type) {
        if (type == null) {
            return null;
        }
        Annotation[] annotations = type.getAnnotations();
        return annotations.length > 0 ? annotations[0] : null;
    }

    // ---------------------------------------------------------------- binary data

    /**
     * Unpacks PackBits-compressed bytes (as in PSD and TIFF images): a count byte n of 0 to 127
     * copies the next n + 1 bytes, -1 to -127 repeats the next byte 1 - n times, -128 is skipped.
     *
     * @param srcOffset where the packed bytes start in {@code src}
     * @param srcLength how many packed bytes there are
     * @param dstOffset where the unpacked bytes go in {@code dst}
     */
    public static void unpackBits(int srcOffset, int srcLength, int dstOffset, byte[] src, byte[] dst) {
        int i = srcOffset;
        int end = Math.min(src.length, srcOffset + srcLength);
        int o = dstOffset;
        while (i < end && o < dst.length) {
            int n = src[i++];
            if (n >= 0) {
                int count = Math.min(n + 1, Math.min(end - i, dst.length - o));
                System.arraycopy(src, i, dst, o, count);
                i += n + 1;
                o += count;
            } else if (n != -128) {
                if (i >= end) {
                    break;
                }
                byte b = src[i++];
                int count = Math.min(1 - n, dst.length - o);
                java.util.Arrays.fill(dst, o, o + count, b);
                o += count;
            }
        }
    }

    /**
     * The value of attribute {@code attrId} (an android.R.attr id) of the first element named
     * {@code tag} in a compiled (binary) Android XML file such as an APK's AndroidManifest.xml;
     * -1 when the element or attribute is missing or the data can't be read. For a reference
     * (such as the icon) the value is the resource id.
     */
    public static int findManifestAttr(String tag, byte[] xml, int attrId) {
        try {
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(xml).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            String[] strings = new String[0];
            int[] resourceIds = new int[0];
            int pos = b.getShort(2) & 0xffff;
            while (pos + 8 <= xml.length) {
                int type = b.getShort(pos) & 0xffff;
                int headerSize = b.getShort(pos + 2) & 0xffff;
                int size = b.getInt(pos + 4);
                if (size <= 0) {
                    break;
                }
                if (type == 0x0001) {
                    strings = readStringPool(b, pos);
                } else if (type == 0x0180) {
                    int count = (size - headerSize) / 4;
                    resourceIds = new int[count];
                    for (int k = 0; k < count; k++) {
                        resourceIds[k] = b.getInt(pos + headerSize + k * 4);
                    }
                } else if (type == 0x0102) {
                    int ext = pos + headerSize;
                    int name = b.getInt(ext + 4);
                    if (name >= 0 && name < strings.length && tag.equals(strings[name])) {
                        int attrStart = b.getShort(ext + 8) & 0xffff;
                        int attrSize = b.getShort(ext + 10) & 0xffff;
                        int attrCount = b.getShort(ext + 12) & 0xffff;
                        for (int k = 0; k < attrCount; k++) {
                            int a = ext + attrStart + k * attrSize;
                            int attrName = b.getInt(a + 4);
                            if (attrName >= 0 && attrName < resourceIds.length && resourceIds[attrName] == attrId) {
                                return b.getInt(a + 16);
                            }
                        }
                        return -1;
                    }
                }
                pos += size;
            }
        } catch (Throwable e) {
            AppLog.errorTagged("AXML", String.valueOf(e));
        }
        return -1;
    }

    /**
     * The bytes of the launcher icon of an APK: the round icon, else the icon, that its manifest
     * names, in the highest density the APK has as an image (a compiled XML drawable when it has
     * no image); null when it has none or can't be read.
     */
    public static byte[] readApkIcon(FileInfo apk) {
        java.util.HashMap<String, byte[]> wanted = new java.util.HashMap<String, byte[]>();
        try {
            byte[] manifest = readZipEntry(apk, "AndroidManifest.xml");
            byte[] table = readZipEntry(apk, "resources.arsc");
            if (manifest == null || table == null) {
                return null;
            }
            int id = findManifestAttr("application", manifest, android.R.attr.roundIcon);
            if (id <= 0) {
                id = findManifestAttr("application", manifest, android.R.attr.icon);
            }
            String path = id > 0 ? findResourcePath(table, id, 0) : null;
            return path != null ? readZipEntry(apk, path) : null;
        } catch (Throwable e) {
            AppLog.errorTagged("APK_ICON", String.valueOf(e));
            return null;
        }
    }

    /** The bytes of the entry {@code name} of the zip file, or null when it has none. */
    private static byte[] readZipEntry(FileInfo zip, String name) throws java.io.IOException {
        java.io.File file = new java.io.File(zip.path);
        if (file.isFile()) {
            try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(file)) {
                java.util.zip.ZipEntry e = z.getEntry(name);
                if (e == null) {
                    return null;
                }
                try (java.io.InputStream in = z.getInputStream(e)) {
                    return readAll(in);
                }
            }
        }
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(zip.openStream(0L))) {
            java.util.zip.ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (name.equals(e.getName())) {
                    return readAll(in);
                }
            }
        }
        return null;
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The file path that the resource {@code id} has in a resources.arsc table, from the config
     * with the highest screen density (images before "anydpi" XML); references are followed.
     * Null when the table has no file for it.
     */
    private static String findResourcePath(byte[] arsc, int id, int depth) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(arsc).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int packageId = id >>> 24;
        int typeId = (id >>> 16) & 0xff;
        int entryId = id & 0xffff;
        String[] globalStrings = new String[0];
        int pos = b.getShort(2) & 0xffff;
        String best = null;
        int bestRank = -1;
        int bestRef = 0;
        while (pos + 8 <= arsc.length) {
            int type = b.getShort(pos) & 0xffff;
            int size = b.getInt(pos + 4);
            if (size <= 0) {
                break;
            }
            if (type == 0x0001) {
                globalStrings = readStringPool(b, pos);
            } else if (type == 0x0200 && b.getInt(pos + 8) == packageId) {
                int headerSize = b.getShort(pos + 2) & 0xffff;
                int c = pos + headerSize;
                int end = pos + size;
                while (c + 8 <= end) {
                    int ctype = b.getShort(c) & 0xffff;
                    int cheader = b.getShort(c + 2) & 0xffff;
                    int csize = b.getInt(c + 4);
                    if (csize <= 0) {
                        break;
                    }
                    if (ctype == 0x0201 && (b.get(c + 8) & 0xff) == typeId) {
                        boolean sparse = (b.get(c + 9) & 0x01) != 0;
                        int entryCount = b.getInt(c + 12);
                        int entriesStart = b.getInt(c + 16);
                        int density = b.getShort(c + 20 + 14) & 0xffff;
                        int offset = -1;
                        if (sparse) {
                            for (int k = 0; k < entryCount; k++) {
                                int idx = b.getShort(c + cheader + k * 4) & 0xffff;
                                if (idx == entryId) {
                                    offset = (b.getShort(c + cheader + k * 4 + 2) & 0xffff) * 4;
                                    break;
                                }
                            }
                        } else if (entryId < entryCount) {
                            offset = b.getInt(c + cheader + entryId * 4);
                        }
                        if (offset != -1) {
                            int e = c + entriesStart + offset;
                            int flags = b.getShort(e + 2) & 0xffff;
                            if ((flags & 0x0001) == 0) {
                                int valueAt = e + (b.getShort(e) & 0xffff);
                                int dataType = b.get(valueAt + 3) & 0xff;
                                int data = b.getInt(valueAt + 4);
                                int rank = density >= 0xfffe ? 0 : (density == 0 ? 160 : density);
                                if (rank > bestRank) {
                                    if (dataType == 0x03 && data >= 0 && data < globalStrings.length) {
                                        best = globalStrings[data];
                                        bestRef = 0;
                                        bestRank = rank;
                                    } else if (dataType == 0x01) {
                                        best = null;
                                        bestRef = data;
                                        bestRank = rank;
                                    }
                                }
                            }
                        }
                    }
                    c += csize;
                }
            }
            pos += size;
        }
        if (best == null && bestRef != 0 && bestRef != id && depth < 4) {
            return findResourcePath(arsc, bestRef, depth + 1);
        }
        return best;
    }

    /** The strings of the string pool chunk at {@code pos} of a binary XML file. */
    private static String[] readStringPool(java.nio.ByteBuffer b, int pos) {
        int headerSize = b.getShort(pos + 2) & 0xffff;
        int count = b.getInt(pos + 8);
        boolean utf8 = (b.getInt(pos + 16) & (1 << 8)) != 0;
        int stringsStart = pos + b.getInt(pos + 20);
        String[] strings = new String[count];
        for (int k = 0; k < count; k++) {
            int at = stringsStart + b.getInt(pos + headerSize + k * 4);
            if (utf8) {
                int skip = (b.get(at) & 0x80) != 0 ? 2 : 1;
                at += skip;
                int len = b.get(at) & 0xff;
                if ((len & 0x80) != 0) {
                    len = ((len & 0x7f) << 8) | (b.get(at + 1) & 0xff);
                    at += 2;
                } else {
                    at += 1;
                }
                byte[] bytes = new byte[len];
                for (int i = 0; i < len; i++) {
                    bytes[i] = b.get(at + i);
                }
                strings[k] = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
            } else {
                int len = b.getShort(at) & 0xffff;
                at += 2;
                if ((len & 0x8000) != 0) {
                    len = ((len & 0x7fff) << 16) | (b.getShort(at) & 0xffff);
                    at += 2;
                }
                char[] chars = new char[len];
                for (int i = 0; i < len; i++) {
                    chars[i] = b.getChar(at + i * 2);
                }
                strings[k] = new String(chars);
            }
        }
        return strings;
    }

    // ---------------------------------------------------------------- the binary field F(2^283)

    /*
     * Elements of GF(2^283) are polynomials over GF(2) of degree below 283, held in 5 longs with
     * the lowest bits first; products before reduction ("ext") take up to 10 longs. The field is
     * reduced by f(x) = x^283 + x^12 + x^7 + x^5 + 1.
     */

    /** The square root of x in GF(2^283), that is x^(2^282). */
    public static final long[] SQRT_Z = sqrtOfX();

    private static long[] sqrtOfX() {
        long[] z = new long[5];
        squareN(new long[]{2L, 0L, 0L, 0L, 0L}, 282, z);
        return z;
    }

    /** zz = x * y without reduction (x and y of 5 longs, zz of at least 10, overwritten). */
    public static void multiplyExt(long[] x, long[] y, long[] zz) {
        long[] r = new long[10];
        for (int i = 0; i < 5; i++) {
            long a = x[i];
            if (a == 0L) {
                continue;
            }
            for (int j = 0; j < 5; j++) {
                long bw = y[j];
                long lo = 0L;
                long hi = 0L;
                for (int k = 0; k < 64; k++) {
                    if (((bw >>> k) & 1L) != 0L) {
                        lo ^= a << k;
                        if (k != 0) {
                            hi ^= a >>> (64 - k);
                        }
                    }
                }
                r[i + j] ^= lo;
                r[i + j + 1] ^= hi;
            }
        }
        java.util.Arrays.fill(zz, 0L);
        System.arraycopy(r, 0, zz, 0, Math.min(zz.length, 10));
    }

    /** zz = x^2 without reduction. */
    public static void squareExt(long[] x, long[] zz) {
        multiplyExt(x, x, zz);
    }

    /** z = x + y over the unreduced length (the shortest of the three arrays). */
    public static void addExt(long[] x, long[] y, long[] z) {
        int n = Math.min(z.length, Math.min(x.length, y.length));
        for (int i = 0; i < n; i++) {
            z[i] = x[i] ^ y[i];
        }
    }

    /** z = xx mod f(x), for an unreduced xx of up to 10 longs; z has 5 longs. */
    public static void reduce(long[] xx, long[] z) {
        long[] t = java.util.Arrays.copyOf(xx, Math.max(10, xx.length));
        for (int bit = t.length * 64 - 1; bit >= 283; bit--) {
            if (((t[bit >>> 6] >>> (bit & 63)) & 1L) == 0L) {
                continue;
            }
            int s = bit - 283;
            t[bit >>> 6] ^= 1L << (bit & 63);
            t[(s + 12) >>> 6] ^= 1L << ((s + 12) & 63);
            t[(s + 7) >>> 6] ^= 1L << ((s + 7) & 63);
            t[(s + 5) >>> 6] ^= 1L << ((s + 5) & 63);
            t[s >>> 6] ^= 1L << (s & 63);
        }
        System.arraycopy(t, 0, z, 0, 5);
    }

    /** z = x * y in the field. */
    public static void multiply(long[] x, long[] y, long[] z) {
        long[] tt = new long[10];
        multiplyExt(x, y, tt);
        reduce(tt, z);
    }

    /** z = x^2 in the field. */
    public static void square(long[] x, long[] z) {
        multiply(x, x, z);
    }

    /** z = x^(2^n) in the field (x itself for n below 1). */
    public static void squareN(long[] x, int n, long[] z) {
        long[] t = java.util.Arrays.copyOf(x, 5);
        for (int i = 0; i < n; i++) {
            square(t, t);
        }
        System.arraycopy(t, 0, z, 0, 5);
    }

    /** Where the central directory and its end record lie in the APK; a file that is no ZIP fails. */
    public static ZipSections locateZipSections(ApkData apk) throws java.io.IOException, ZipFormatError {
        com.android.apksig.apk.ApkUtils.ZipSections sections;
        try {
            sections = com.android.apksig.apk.ApkUtils.findZipSections(apk);
        } catch (com.android.apksig.zip.ZipFormatException e) {
            throw new ZipFormatError(e.getMessage(), e);
        }
        return new ZipSections(sections.getZipCentralDirectoryOffset(), sections.getZipCentralDirectorySizeBytes(),
                sections.getZipCentralDirectoryRecordCount(), sections.getZipEndOfCentralDirectoryOffset(),
                sections.getZipEndOfCentralDirectory());
    }

    /** The error to throw for an APK that cannot be read as one: message, caused by error. */
    public static java.io.IOException apkFormatError(java.lang.String message, ZipFormatError error) {
        return new java.io.IOException(message, error);
    }

    /**
     * Reads the headers of a BMP file (little-endian) into the metadata: the 14-byte file header
     * and the DIB header after it. An OS/2 bitmap array ("BA") holds several bitmaps, each behind
     * a header of its own; it is read only when allowArray is set, and arrays inside it are not.
     */
    public static void walk(DataReader reader, BlockSink metadata, boolean allowArray) throws java.io.IOException {
        int magic = reader.readUnsignedShort();
        if (magic == 0x4142) {
            if (!allowArray) {
                ErrorBlock error = new ErrorBlock("Invalid bitmap file - nested arrays not allowed");
                metadata.accept(error);
                return;
            }
            // Array element: header size, offset of the next element (0 for the last) and the
            // display size, then the bitmap's own file header.
            reader.readSize();
            long next = reader.readSize();
            reader.skip(4);
            walk(reader, metadata, false);
            if (next != 0 && next > reader.position) {
                reader.skip(next - reader.position);
                walk(reader, metadata, true);
            }
            return;
        }
        BmpHeaderDirectory directory = new BmpHeaderDirectory();
        metadata.accept(directory);
        // "BM" Windows, "IC"/"CI" icons, "PT"/"CP" pointers (OS/2).
        if (magic != 0x4D42 && magic != 0x4349 && magic != 0x4943 && magic != 0x5450 && magic != 0x5043) {
            directory.setError("Invalid BMP magic number 0x" + Integer.toHexString(magic));
            return;
        }
        directory.putInt(BmpHeaderDirectory.TAG_BITMAP_TYPE, magic);
        // File size, two reserved words and the pixel data offset.
        reader.skip(12);
        int headerSize = reader.readInt();
        directory.putInt(BmpHeaderDirectory.TAG_HEADER_SIZE, headerSize);
        if (headerSize == 12) {
            // OS/2 1.x and Windows 2.x: 16-bit sizes.
            directory.putInt(BmpHeaderDirectory.TAG_IMAGE_WIDTH, reader.readUnsignedShort());
            directory.putInt(BmpHeaderDirectory.TAG_IMAGE_HEIGHT, reader.readUnsignedShort());
            directory.putInt(BmpHeaderDirectory.TAG_COLOUR_PLANES, reader.readUnsignedShort());
            directory.putInt(BmpHeaderDirectory.TAG_BITS_PER_PIXEL, reader.readUnsignedShort());
        } else if (headerSize >= 16) {
            directory.putInt(BmpHeaderDirectory.TAG_IMAGE_WIDTH, reader.readInt());
            directory.putInt(BmpHeaderDirectory.TAG_IMAGE_HEIGHT, reader.readInt());
            directory.putInt(BmpHeaderDirectory.TAG_COLOUR_PLANES, reader.readUnsignedShort());
            directory.putInt(BmpHeaderDirectory.TAG_BITS_PER_PIXEL, reader.readUnsignedShort());
            if (headerSize >= 40) {
                directory.putLong(BmpHeaderDirectory.TAG_COMPRESSION, reader.readSize());
                reader.skip(4);
                directory.putInt(BmpHeaderDirectory.TAG_X_PIXELS_PER_METER, reader.readInt());
                directory.putInt(BmpHeaderDirectory.TAG_Y_PIXELS_PER_METER, reader.readInt());
                directory.putLong(BmpHeaderDirectory.TAG_PALETTE_COLOUR_COUNT, reader.readSize());
                directory.putLong(BmpHeaderDirectory.TAG_IMPORTANT_COLOUR_COUNT, reader.readSize());
            }
        } else {
            directory.setError("Unexpected DIB header size: " + headerSize);
        }
    }
}
