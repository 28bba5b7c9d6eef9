/*
 * Gathers static helpers for several file formats and for the app's flow of opening and sharing
 * files, plus a small abstract base for root-path sources. The format code reads ZIP local headers
 * and central directories (with Zip64, AES and Unicode extra records), does arithmetic modulo
 * 2^521 − 1 on 17-word int arrays, reads DOCX packages through their relationship parts, rewrites
 * TIFF directories around a new XMP tag, writes manifest sections and builds APK v4 signature
 * files from v2/v3 digests. Opening runs openFile → openWith → launchResolved → addPlayerExtras,
 * with buildChooserList and tryLaunchDirect as fallbacks, buildViewIntent building the intent and
 * UI work posted with runOnUiThread. Shared state includes the lazy name caches,
 * BaseActivity.holder (which buildViewIntent overwrites) and PageActivity.pendingIntent. The ZIP
 * readers rely on readFullyOrThrow's all-or-nothing reads and fail with ZipFormatException on
 * short input.
 */
package libs;

import android.R;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.SparseArray;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.CopyActivity;
import com.fenbemex.activities.ExploreActivity;
import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.activities.ShortcutActivity;
import com.fenbemex.libs.MixBox;
import com.fenbemex.providers.FileProvider;

import exceptions.NotSupportedException;
import exceptions.ResumableInputException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.Attributes;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Subclasses supply the candidate root paths and mapValue; getExistingRoots keeps the readable
 * ones and isRemovable answers by type. The static members need no instance.
 */
public abstract class FileFormatUtils implements RootSource {

    public static java.lang.String label;

    /**
     * Maps each integer value of a public android.R.attr field to that field's name; null until
     * getAttrNames first fills it, then reused.
     */
    public static SparseArray attrNameCache;

    /**
     * Maps each integer value of a public android.R.style field to that field's name; null until
     * getStyleNames first fills it, then reused.
     */
    public static SparseArray styleNameCache;

    /**
     * Chunk type writeXmlChunk writes for a compressed body; the XML_PREFIX type then follows it
     * inside the chunk, before the packed bytes.
     */
    public static final byte[] BROB_MARKER = {98, 114, 111, 98}; // "brob"

    /**
     * Chunk type of an uncompressed XML body, and also the inner type written right after
     * BROB_MARKER when the body is compressed.
     */
    public static final byte[] XML_PREFIX = {120, 109, 108, 32}; // "xml "

    /**
     * Line ending for manifest lines; writeMainSection also writes it alone to end a section with
     * an empty line.
     */
    public static final byte[] CRLF = {13, 10};

    // 17 words of the 521-bit modulus
    public static final int[] MASK_ARRAY = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 511};

    public FileFormatUtils() {
        new HashMap<>();
    }

    /**
     * Parses a ZIP extra-field block of length bytes into ExtraRecord objects appended to list.
     * Each record is a 2-byte little-endian header id, a 2-byte size and that many payload bytes.
     * The block is read whole first, so the stream ends up just past it even when parsing stops
     * early.
     */
    public static void readExtraRecords(ArrayList list, InputStream stream, int length) throws IOException {
        // A zero or negative length reads nothing from the stream and adds no records.
        if (length <= 0) {
            return;
        }
        byte[] data = new byte[length];
        StreamUtils.readFully(stream, data);
        int pos = 0;
        // Each pass consumes one record and moves pos past its payload; records already added stay
        // in list when a later one ends the parse.
        while (pos < length) {
            ExtraRecord record = new ExtraRecord();
            int offset;
            int size;
            l1: {
                l2: {
                    l3: {
                        try {
                            // If the id cannot be read, the code below takes size as 0, still adds
                            // a record and moves pos on by 2.
                            record.headerId = LittleEndian.readShort(pos, data);
                            offset = pos + 2;
                        } catch (Throwable e1) {
                            break l3;
                        }
                        try {
                            // The little-endian size is accepted when size + 2 does not exceed the
                            // whole block length; the comparison is against length, not against
                            // the bytes left after pos.
                            size = LittleEndian.readShort(offset, data);
                            if (size + 2 <= length) {
                                break l1;
                            }
                        } catch (Throwable e1) {
                            pos = offset;
                            break l3;
                        }
                        try {
                            // Otherwise the same two bytes are read again big-endian, first byte
                            // high; if that value also fails the check, parsing stops. Example:
                            // bytes 00 08 read little-endian as 2048, which fails in a 20-byte
                            // block, and big-endian as 8, which passes.
                            short high = (short) ((short) (data[offset] & 0xff) << 8);
                            pos += 3;
                            size = (short) (data[pos] & 0xff | high);
                            if (size + 2 > length) {
                                return;
                            }
                            break l1;
                        } catch (Throwable e1) {
                            pos = offset;
                            break l2;
                        }
                    }
                    // Reached only when a read failed: the record is kept with size 0 and no
                    // payload.
                    size = 0;
                }
                offset = pos;
            }
            record.size = size;
            // Skips the 2-byte size field, so offset now points at the payload.
            offset += 2;
            if (size > 0) {
                byte[] payload = new byte[size];
                java.lang.System.arraycopy(data, offset, payload, 0, size);
                record.data = payload;
            }
            // The next record starts right after this payload.
            pos = offset + size;
            list.add(record);
        }
    }

    /**
     * Brings a 17-word value whose top word may exceed 9 bits back below p = 2^521 − 1; words are
     * little-endian and z[16] holds bits 512 and up. Since 2^521 ≡ 1 mod p, the bits of z[16]
     * above bit 8 are added back in at word 0 and its 9 low bits stay as the new top.
     */
    public static void reduce23(int[] z) {
        int top = z[16];
        int c = BigNat.addWordTo(16, top >>> 9, z) + (top & 0x1ff);
        // A result still at or above p is reduced by adding 1 and keeping 521 bits, which
        // subtracts 2^521 − 1. Example: z = p (words 0–15 all ones, top 511) folds nothing, c is
        // 511 and the low words equal MASK_ARRAY, so the increment wraps them to 0, carries 1, and
        // (1 + 511) & 0x1ff makes the top 0: the value is zero.
        z[16] = c > 511 || c == 511 && BigNat.gte(16, z, MASK_ARRAY) ? BigNat.inc(z) + c & 0x1ff : c;
    }

    /**
     * Writes text as one chunk: a 4-byte big-endian size, a 4-byte type and the body. The size
     * counts the header too: 8 plus the body length uncompressed, 12 plus the packed length when
     * compressed, the extra 4 bytes being the inner XML_PREFIX type. Example: 100 bytes of text
     * written uncompressed get a size of 108.
     */
    public static void writeXmlChunk(OutputStream stream, java.lang.String text, boolean compress, java.lang.Object options)
            throws IOException {
        byte[] bytes = StringUtils.getBytes(text, Charsets.DEFAULT);
        byte[] marker = XML_PREFIX;
        if (compress) {
            // options goes unchanged to BlockSink.process, which produces the packed body written
            // below.
            byte[] packed = BlockSink.process(bytes, options);
            int size = (int) (packed.length + 12L);
            writeChunkHeader(stream, BROB_MARKER, size);
            stream.write(marker);
            stream.write(packed);
            return;
        }
        writeChunkHeader(stream, marker, (int) (bytes.length + 8L));
        stream.write(bytes);
    }

    /**
     * Reduces the 33-word product xx to a 17-word value z congruent to it modulo p = 2^521 − 1.
     * Because 2^521 ≡ 1, the value splits into L (bits 0–520) and H (bits 521 and up), and L + H
     * has the same residue; the loop builds H in z and the sum below adds L.
     */
    public static void reduceWide(int[] xx, int[] z) {
        int prev;
        int top = prev = xx[32];
        int idx = 16;
        while (true) {
            int j = idx - 1;
            if (j < 0) {
                break;
            }
            // idx + 15 equals j + 16, so each step reads word j + 16 with prev as the word above.
            // Java takes int shift counts mod 32, so << −9 shifts by 23 and z[j] = xx[j + 17] <<
            // 23 | xx[j + 16] >>> 9, the 32 bits of xx starting at bit 521 + 32·j; the first pass
            // uses xx[32] as the word above.
            idx += 15;
            int word = xx[idx];
            z[j] = prev << -9 | word >>> 9;
            prev = word;
            idx = j;
        }
        // Adds the low 16 words of xx into z, plus the low 9 bits of xx[16] ((prev << 23) >>> 23,
        // prev now being xx[16]) and H's top word xx[32] >>> 9; c gathers these with the carry as
        // the new top before the final conditional reduction.
        int c = BigNat.addTo(16, xx, z) + ((prev << -9 >>> 23) + (top >>> 9));
        z[16] = c > 511 || c == 511 && BigNat.gte(16, z, MASK_ARRAY) ? BigNat.inc(z) + c & 0x1ff : c;
    }

    /**
     * Starts an intent that already names its target, by one of four paths. A package-installer
     * target goes to PackageHelper.install; an intent flagged modify (unless skipModify) is
     * started for a result; the internal player takes files of block size 32768 when the setting
     * is on; anything else is started plainly.
     */
    public static void launchIntent(Activity activity, android.content.Intent intent, android.net.Uri uri,
            android.net.Uri shareUri, java.lang.String packageName, java.lang.String className, FileInfo file,
            boolean skipModify) {
        if (file != null && packageName != null && packageName.toLowerCase(Locale.ROOT).contains("packageinstaller")) {
            // The installer is given a content URI: when shareUri is not one, the provider URI of
            // file becomes the share URI and the old shareUri is passed on as uri.
            if (!"content".equalsIgnoreCase(shareUri.getScheme())) {
                android.net.Uri contentUri = FileProvider.uriFor(file);
                uri = shareUri;
                shareUri = contentUri;
            }
            PackageHelper.install(activity, uri, shareUri, packageName, className);
            return;
        }
        // Stores the intent in PageActivity.pendingIntent and puts the file's modification time at
        // launch in the modified extra, taken from the provider's record or from the local file. A
        // failure there is only logged; the launch still goes ahead.
        if (!skipModify && intent.getBooleanExtra("modify", false)) {
            PageActivity.pendingIntent = intent;
            try {
                android.net.Uri data = ViewUtils.getStreamUri(intent);
                if (data != null) {
                    if (FileProvider.isProviderUri(data)) {
                        intent.putExtra("modified", FileProvider.fileFor(data).timestamp);
                    } else {
                        java.lang.String path = UriUtils.getPath(data);
                        if (StringUtils.isLocalPath(path)) {
                            intent.putExtra("modified", new java.io.File(path).lastModified());
                        }
                    }
                }
            } catch (Throwable e) {
                AppLog.warn("IntentHelper", "START", StringUtils.describe(e));
            }
            if (ViewUtils.needsGrant(intent)) {
                ViewUtils.grantUris(intent);
            }
            // Started for a result with request code 112, after the URI grants the intent needs.
            ViewUtils.startForResult(activity, intent, 112);
            return;
        }
        if (AppImpl.settings.useInternalPlayer() && PlayerActivity.class.getName().equals(className) && file != null
                && file.blockSize == 32768L) {
            // Open dialogs of the calling activity are dismissed before the player settings and
            // the player are loaded in this app.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissDialogs();
            }
            PlayerActivity.loadSettings();
            PlayerActivity.loadPlayer(intent, activity);
            return;
        }
        ViewUtils.start(activity, intent, null);
    }

    /**
     * Reads the relationships part name and maps each relationships:Relationship child through the
     * Checks mapper into a Relationships object; a missing part gives Relationships.EMPTY rather
     * than null.
     */
    public static Relationships readRelationships(DocxArchive archive, java.lang.String name) {
        Maybe part = readDocxPart(archive, name);
        Maybe result;
        if (!part.isPresent()) {
            result = Maybe.EMPTY;
        } else {
            DocxElement root = (DocxElement) part.value;
            result = Maybe.of(new Relationships(ListOps.map(root.getChildren("relationships:Relationship"),
                    new Checks((byte) 23))));
        }
        java.lang.Object empty = Relationships.EMPTY;
        java.lang.Object value = result.value;
        return (Relationships) (value != null ? value : empty);
    }

    /**
     * Logs e and posts the ActivityAction error step to the UI thread, so it can be called from a
     * worker thread; finish is handed to that action.
     */
    public static void showIoError(Activity activity, boolean finish, Exception e) {
        AppLog.warn("IntentHelper", "ERR", StringUtils.describe(e));
        activity.runOnUiThread(new ActivityAction(activity, finish, (byte) 1));
    }

    /**
     * Multiplies two 17-word values modulo p = 2^521 − 1 into z. The low 512 bits of each operand
     * are split into 256-bit halves and multiplied Karatsuba-style into the 33-word tt, the 9-bit
     * top words are then added as cross terms, and reduceWide folds tt into z.
     */
    public static void multiply(int[] x, int[] y, int[] z) {
        int[] tt = new int[33];
        Nat256Ops.mul(x, y, tt);
        long l = y[8] & 0xffffffffL;
        long l1 = y[9] & 0xffffffffL;
        long l2 = y[10] & 0xffffffffL;
        long l3 = y[11] & 0xffffffffL;
        long l4 = y[12] & 0xffffffffL;
        long l5 = y[13] & 0xffffffffL;
        int y14 = y[14];
        int y15 = y[15];
        long l6 = y14 & 0xffffffffL;
        int x8 = x[8];
        long l7 = y15 & 0xffffffffL;
        long l8 = x8 & 0xffffffffL;
        // Row 0 of the schoolbook product of the high halves x[8..15]·y[8..15]: x[8] times each y
        // word, each long's top 32 bits carried into the next, written from tt[16] to tt[24].
        long l9 = l8 * l;
        tt[16] = (int) l9;
        long l10 = l8 * l1 + (l9 >>> 32);
        tt[17] = (int) l10;
        long l11 = l8 * l2 + (l10 >>> 32);
        tt[18] = (int) l11;
        long l12 = l8 * l3 + (l11 >>> 32);
        tt[19] = (int) l12;
        long l13 = l8 * l4 + (l12 >>> 32);
        tt[20] = (int) l13;
        long l14 = l8 * l5 + (l13 >>> 32);
        tt[21] = (int) l14;
        long l15 = l8 * l6 + (l14 >>> 32);
        tt[22] = (int) l15;
        long l16 = l8 * l7 + (l15 >>> 32);
        tt[23] = (int) l16;
        tt[24] = (int) (l16 >>> 32);
        // Rows 1 to 7 add x[8 + row]·y[8..15] into tt from tt[16 + row] and set tt[24 + row] to
        // the row's final carry; base ends each row as p1, one word further on, so after row 7
        // tt[16..31] holds the high-half product.
        int row = 1;
        int base = 16;
        while (row < 8) {
            int p1 = base + 1;
            long l17 = x[8 + row] & 0xffffffffL;
            long l18 = l17 * l + (tt[p1] & 0xffffffffL);
            tt[p1] = (int) l18;
            int p2 = base + 2;
            long l19 = l17 * l1 + (tt[p2] & 0xffffffffL) + (l18 >>> 32);
            tt[p2] = (int) l19;
            int p3 = base + 3;
            long l20 = l17 * l2 + (tt[p3] & 0xffffffffL) + (l19 >>> 32);
            tt[p3] = (int) l20;
            int p4 = base + 4;
            long l21 = l17 * l3 + (tt[p4] & 0xffffffffL) + (l20 >>> 32);
            tt[p4] = (int) l21;
            int p5 = base + 5;
            long l22 = l17 * l4 + (tt[p5] & 0xffffffffL) + (l21 >>> 32);
            tt[p5] = (int) l22;
            int p6 = base + 6;
            long l23 = l17 * l5 + (tt[p6] & 0xffffffffL) + (l22 >>> 32);
            tt[p6] = (int) l23;
            int p7 = base + 7;
            long l24 = l17 * l6 + (tt[p7] & 0xffffffffL) + (l23 >>> 32);
            tt[p7] = (int) l24;
            int p8 = base + 8;
            long l25 = l17 * l7 + (tt[p8] & 0xffffffffL) + (l24 >>> 32);
            tt[p8] = (int) l25;
            base += 9;
            tt[base] = (int) (l25 >>> 32);
            row++;
            base = p1;
        }
        // The following steps combine the half products Karatsuba-style: the low and high products
        // are added into the middle words, and the product of |xL − xH| and |yL − yH| is then
        // added or subtracted there.
        int carry = Nat256Ops.foldHalves(tt, tt);
        int k = 0;
        int c = Nat256Ops.addRange(24, 16, Nat256Ops.addRange(0, 8, 0, tt, tt) + carry, tt, tt) + carry;
        int[] dx = new int[8];
        int[] dy = new int[8];
        // The two absDiff results tell which side of each difference was larger; when they differ,
        // (xL − xH)(yL − yH) is negative, so its magnitude is added instead of subtracted, and the
        // carry or borrow is pushed up from word 24.
        int negate = Nat256Ops.absDiff(x, x, dx) != Nat256Ops.absDiff(y, y, dy) ? 1 : 0;
        int[] dd = new int[16];
        Nat256Ops.mul(dx, dy, dd);
        BigNat.addWordAt(32, c + (negate != 0 ? BigNat.addAt(16, 8, dd, tt) : BigNat.subAt(16, 8, dd, tt)), 24, tt);
        // The top words add x[k]·y[16] + x[16]·y[k] at word 16 + k (weight 2^512·2^(32k)), and
        // x[16]·y[16] plus the last carry lands in tt[32]. For reduced inputs the tops are below
        // 512, so each sum stays well inside a long.
        int xTop = x[16];
        int yTop = y[16];
        long l17 = xTop & 0xffffffffL;
        long l18 = yTop & 0xffffffffL;
        long l19 = 0L;
        do {
            int yk = y[k];
            long l20 = (x[k] & 0xffffffffL) * l18 + l17 * (yk & 0xffffffffL);
            int p = 16 + k;
            long l21 = l20 + (tt[p] & 0xffffffffL) + l19;
            tt[p] = (int) l21;
            l19 = l21 >>> 32;
        } while (++k < 16);
        tt[32] = xTop * yTop + (int) l19;
        reduceWide(tt, z);
    }

    /** Same as buildChooserList. */
    public static void showOpenWith(Activity activity, boolean finish, android.content.Intent origIntent,
            FileInfo file, java.lang.String extra, android.net.Uri orig, android.net.Uri shareUri,
            ResolveInfo resolveInfo, int type, ArrayList list, java.lang.String action, boolean modify,
            boolean limitPerms, boolean checkDefaultApp, int eventId) {
        buildChooserList(activity, finish, origIntent, file, extra, orig, shareUri, resolveInfo, type, list, action,
                modify, limitPerms, checkDefaultApp, eventId);
    }

    /**
     * Collects the activities that can handle origIntent into MenuItem2 entries and posts
     * ItemActionTask to show them on the UI thread, or falls back to tryLaunchDirect when nothing
     * matched. ResolveCollector is handed items, stringBases (the app's own activities),
     * packagedKnownActivities (remembered classes) and uniqueLabels to fill; each new entry takes
     * the current sortOrder, which then increments. Remembered classes come from
     * loadPackageExtensions for the action and the file's extension.
     */
    public static void buildChooserList(Activity activity, boolean finish, android.content.Intent origIntent,
            FileInfo file, java.lang.String extra, android.net.Uri orig, android.net.Uri shareUri,
            ResolveInfo resolveInfo, int type, ArrayList list, java.lang.String action, boolean modify,
            boolean limitPerms, boolean checkDefaultApp, int eventId) {
        ArrayList items = new ArrayList<>();
        LinkedHashSet uniqueLabels = new LinkedHashSet<>();
        // Query flags used when MATCH_ALL (131072) is not supported.
        int noFlags = 0;
        AtomicBoolean othersIncluded = new AtomicBoolean(false);
        AtomicInteger sortOrder = new AtomicInteger(10);
        boolean supportSorting;
        // Sorting applies only when AppContext.level is at least 2 and the platform flag allows
        // it.
        if (AppContext.level >= 2 && FeatureFlags.supportsSorting()) {
            supportSorting = true;
        } else {
            supportSorting = false;
        }
        ArrayList stringBases = new ArrayList<>();
        java.lang.String extension;
        if (file != null) {
            extension = file.extension;
        } else {
            // Without a file, the literal string null is the extension that loadPackageExtensions
            // and ItemActionTask receive.
            extension = "null";
        }
        ArrayList loadedBases = loadPackageExtensions(action, extension);
        HashMap packagedKnownActivities = new HashMap<>();
        ArrayList packageBases;
        try {
            boolean ready = PackageHelper.ready;
            // packageBases is assigned inside the argument list, before queryActivities runs. Any
            // failure of the query ends the method with no chooser and no message.
            PackageHelper.queryActivities(file, orig, origIntent, FeatureFlags.supportsMatchAll() ? 131072 : noFlags,
                    new ResolveCollector(uniqueLabels, file, origIntent, supportSorting, packageBases = loadedBases,
                            packagedKnownActivities, stringBases, sortOrder, othersIncluded, items));
        } catch (Throwable e) {
            return;
        }
        // Add known packages from APK
        if (file != null && file.blockSize == 524288L) {
            try {
                android.content.Intent phony = new android.content.Intent(origIntent);
                phony.addCategory("android.intent.category.DEFAULT");
                phony.removeCategory("android.intent.category.BROWSABLE");
                java.util.Set pkgs = PackageHelper.queryActivities(file, orig, phony, 65536, new ResolveFilter((byte) 2));
                AppLog.info("IntentHelper", "APK_QUERY", pkgs.size() + " > " + orig);
                for (ResolvedActivity ri : (java.util.Set<ResolvedActivity>) pkgs) {
                    ActivityInfo ai = ri.resolveInfo.activityInfo;
                    java.lang.String cls = ai.name;
                    java.lang.String pkg = ai.packageName;
                    if (cls != null && !uniqueLabels.contains(pkg + "|" + cls)) {
                        uniqueLabels.add(pkg + "|" + cls);
                        // Activities under the app's own package prefix go to stringBases,
                        // remembered classes are parked in packagedKnownActivities, and all others
                        // are appended to items.
                        if (cls.startsWith("com.fenbemex")) {
                            stringBases.add(new MenuItem2(sortOrder.get(), null, null, null, new java.lang.Object[]{ri}, 0, 0));
                        } else {
                            AppLog.debug("IntentHelper", "\nAPK PNM: " + pkg + "\nAPK CLS: " + cls);
                            if (packageBases.contains(cls)) {
                                packagedKnownActivities.put(cls, ri.resolveInfo);
                            } else {
                                items.add(new MenuItem2(sortOrder.get(), null, null, null, new java.lang.Object[]{ri}, 0, 0));
                                sortOrder.incrementAndGet();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                AppLog.warn("IntentHelper", "APK_MATCH", StringUtils.describe(e));
            }
        }
        // Add default app from queried database.
        if (!othersIncluded.get() && resolveInfo != null) {
            ResolvedActivity ri = new ResolvedActivity(resolveInfo, origIntent);
            items.add(new MenuItem2(sortOrder.get(), null, null, null, new java.lang.Object[]{ri}, 0, 0));
            sortOrder.incrementAndGet();
        }
        Editable pi = null;
        // items and stringBases are sorted separately, the latter with SortKey(1), before the
        // own-app entries are put in front.
        if (supportSorting) {
            MixBox.sort(items, new AppComparator(null));
            MixBox.sort(stringBases, new AppComparator(new SortKey(1)));
        }
        // Each own-app entry is inserted at index 0, which reverses stringBases: entries A, B, C
        // end up at the head as C, B, A.
        int baseCount = stringBases.size();
        int baseIndex = 0;
        while (baseIndex < baseCount) {
            java.lang.Object item = stringBases.get(baseIndex);
            baseIndex++;
            items.add(0, (MenuItem2) item);
            sortOrder.incrementAndGet();
        }
        // Add custom packages
        int packageCount = packageBases.size();
        int packageIndex = 0;
        while (packageIndex < packageCount) {
            java.lang.Object each = packageBases.get(packageIndex);
            packageIndex++;
            ResolveInfo ri = (ResolveInfo) packagedKnownActivities.get((java.lang.String) each);
            if (ri != null) {
                ResolvedActivity result = new ResolvedActivity(ri, origIntent);
                items.add(0, new MenuItem2(sortOrder.get(), null, null, null, new java.lang.Object[]{result}, 0, 0));
                sortOrder.incrementAndGet();
            }
        }
        // With no entry at all, tryLaunchDirect is called with skipDefault true, which goes
        // straight to the open-as dialog.
        if (items.size() <= 0) {
            tryLaunchDirect(activity, finish, file, true, orig, shareUri, list, action, modify, limitPerms,
                    checkDefaultApp, eventId);
            return;
        }
        AtomicBoolean showCompatibility = new AtomicBoolean(false);
        AtomicBoolean systemAppCompatibility = new AtomicBoolean(false);
        boolean is64launcher;
        // An installed app's own base.apk under /data/app sets is64launcher for the package info
        // builder and the chooser.
        if (file != null && file.path.startsWith("/data/app/") && file.fileName.equalsIgnoreCase("base.apk")) {
            is64launcher = true;
        } else {
            is64launcher = false;
        }
        boolean isApkInfo;
        // Extensions treated as packages for the package info header: apk, mia, apks, xapk and
        // apkm, compared case-insensitively.
        if (file != null && ("apk".equalsIgnoreCase(file.extension) || "mia".equalsIgnoreCase(file.extension)
                || "apks".equalsIgnoreCase(file.extension) || "xapk".equalsIgnoreCase(file.extension)
                || "apkm".equalsIgnoreCase(file.extension))) {
            isApkInfo = true;
        } else {
            isApkInfo = false;
        }
        // The package info text is built only for a local path; otherwise pi stays null.
        if (isApkInfo && StringUtils.isLocalPath(orig.toString())) {
            pi = PackageHelper.buildApkInfo(file.extension, activity, UriUtils.getPath(orig), false, true,
                    showCompatibility, systemAppCompatibility, is64launcher);
        }
        // All collected state goes to ItemActionTask on the UI thread; the two AtomicBooleans
        // carry what buildApkInfo set.
        activity.runOnUiThread(new ItemActionTask(items, extension, activity, finish, file, extra, orig, shareUri, type,
                list, action, modify, limitPerms, isApkInfo, pi, is64launcher, showCompatibility,
                systemAppCompatibility, checkDefaultApp, eventId));
    }

    /**
     * Builds the name cache on first call by reading every public field of android.R.attr; fields
     * whose value is not an Integer or that cannot be read are skipped. Later calls return the
     * same SparseArray.
     */
    public static SparseArray getAttrNames() {
        if (attrNameCache == null) {
            Field[] fields = R.attr.class.getFields();
            attrNameCache = new SparseArray<>(fields.length);
            for (Field field : fields) {
                try {
                    java.lang.Object value = field.get(null);
                    if (value instanceof Integer) {
                        attrNameCache.put((Integer) value, field.getName());
                    }
                } catch (IllegalAccessException e) {}
            }
        }
        return attrNameCache;
    }

    /**
     * Reads exactly buf.length bytes, throwing ZipFormatException when the stream ends early, and
     * decodes them little-endian as a long; callers pass an 8-byte buffer.
     */
    public static long readLong(InputStream stream, byte[] buf) {
        readFullyOrThrow(stream, buf);
        return LittleEndian.readLong(buf);
    }

    public static boolean tryOpenUrlShortcut(Activity activity, FileInfo file) {
        try {
            android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW",
                    android.net.Uri.parse("http://"));
            ResolveInfo ri = AppContext.context.getPackageManager().resolveActivity(intent, 65536);
            if (ri != null) {
                ActivityInfo activityInfo = ri.activityInfo;
                if (activityInfo != null) {
                    java.lang.String url = readShortcutTarget(file);
                    if (!StringUtils.isEmpty(url)) {
                        intent.setClassName(activityInfo.packageName, activityInfo.name);
                        intent.setData(UriUtils.parse(url));
                        ViewUtils.start(activity, intent, null);
                        return true;
                    }
                }
            }
        } catch (Throwable e) {}
        return false;
    }

    /**
     * Looks for the Zip64 extended information record (header id 1) and reads the 8-byte values
     * whose 32-bit fields are saturated, in the order uncompressed size, compressed size, header
     * offset, then a 4-byte disk number. Only the first id-1 record is looked at, null entries
     * being skipped; fields not read stay −1, the sentinel applyZip64Info and readLocalHeader test
     * for.
     */
    public static Zip64Info readZip64Info(java.util.List records, long uncompressedSize, long compressedSize,
            long offset, int disk) {
        for (ExtraRecord record : (java.util.List<ExtraRecord>) records) {
            if (record == null || record.headerId != 1L) {
                continue;
            }
            Zip64Info info = new Zip64Info();
            info.compressedSize = -1L;
            info.uncompressedSize = -1L;
            info.headerOffset = -1L;
            info.diskStart = -1;
            byte[] data = record.data;
            int size = record.size;
            // A record of size 0 yields null, as does a record from which no field was read.
            if (size > 0) {
                byte[] longBuf = new byte[8];
                byte[] intBuf = new byte[4];
                int found = 1;
                int pos;
                int any;
                // Saturation means all 32 bits set for the sizes and offset, and all 16 bits for
                // the disk. Passing -1, as readLocalHeader does for offset and disk, makes those
                // fields eligible whenever bytes remain. Example: both sizes saturated and a
                // 16-byte record read the uncompressed size at 0 and the compressed size at 8; pos
                // is then 16, and nothing more is read.
                if ((uncompressedSize & 0xffffffffL) == 4294967295L && size > 0) {
                    java.lang.System.arraycopy(data, 0, longBuf, 0, 8);
                    info.uncompressedSize = LittleEndian.readLong(longBuf);
                    pos = 8;
                    any = 1;
                } else {
                    pos = 0;
                    any = 0;
                }
                if ((compressedSize & 0xffffffffL) == 4294967295L && pos < record.size) {
                    java.lang.System.arraycopy(data, pos, longBuf, 0, 8);
                    info.compressedSize = LittleEndian.readLong(longBuf);
                    pos += 8;
                    any = 1;
                }
                if ((offset & 0xffffffffL) == 4294967295L && pos < record.size) {
                    java.lang.System.arraycopy(data, pos, longBuf, 0, 8);
                    info.headerOffset = LittleEndian.readLong(longBuf);
                    pos += 8;
                    any = 1;
                }
                // found stays 1 when the disk number is read and otherwise takes any, so info is
                // returned only when at least one field came from the record.
                if ((disk & 0xffff) == 65535 && pos < record.size) {
                    java.lang.System.arraycopy(data, pos, intBuf, 0, 4);
                    info.diskStart = LittleEndian.readInt(intBuf);
                } else {
                    found = any;
                }
                if (found != 0) {
                    return info;
                }
            }
            break;
        }
        return null;
    }

    /**
     * Opens the named entry of archive and passes it through the part processor; a missing entry
     * gives an empty Maybe rather than an error. An IOException from opening or processing is
     * rethrown wrapped in DocxIoException.
     */
    public static Maybe readDocxPart(DocxArchive archive, java.lang.String name) {
        try {
            if (false) {
                throw (IOException) null;
            }
            return Maybe.ofNullable(archive.entries.containsKey(name) ? archive.open(name) : null).map(new DocumentPartProcessor((byte) 8));
        } catch (IOException e) {
            throw new DocxIoException(e);
        }
    }

    /**
     * Writes size as a 4-byte big-endian int, DataOutputStream's order, then the 4 marker bytes.
     * The wrapper is neither flushed nor closed, so stream stays open; DataOutputStream does not
     * buffer, so the int is already written.
     */
    public static void writeChunkHeader(OutputStream stream, byte[] marker, int size) throws IOException {
        new DataOutputStream(stream).writeInt(size);
        stream.write(marker);
    }

    /**
     * Reads a DOCX package into a ResultPair of the document body and every warning reading
     * produced. The main part is found through the package-level relationships, then its own
     * relationships name the comments, endnotes, footnotes, numbering and styles parts. Styles are
     * read first because the numbering mapper takes them, and notes and comments are read before
     * the body, which receives the note index and the comments.
     */
    public static ResultPair readDocument(DocxArchive archive) {
        // The officeDocument relationship gives the main part; when none resolves,
        // word/document.xml is assumed.
        java.lang.String mainDoc = resolveRelationshipTarget(archive, readRelationships(archive, "_rels/.rels"),
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", "",
                "word/document.xml");
        if (!archive.entries.containsKey(mainDoc)) {
            IOException e = new IOException("Could not find main document part. Are you sure this is a valid .docx file?");
            throw new DocxIoException(e);
        }
        // relsPathFor turns word/document.xml into the parts word, _rels and document.xml.rels.
        Relationships rels = readRelationships(archive, relsPathFor(mainDoc));
        PartLocator locator = new PartLocator(archive, rels, mainDoc, (byte) 0);
        java.lang.String commentsDoc = (java.lang.String) locator.apply("comments");
        java.lang.String endnotesDoc = (java.lang.String) locator.apply("endnotes");
        java.lang.String footnotesDoc = (java.lang.String) locator.apply("footnotes");
        java.lang.String numberingDoc = (java.lang.String) locator.apply("numbering");
        // A missing styles part leaves Styles.EMPTY; a present one is split into paragraph,
        // character, table and numbering style maps built from its w:style children.
        Maybe stylesPart = readDocxPart(archive, (java.lang.String) locator.apply("styles"));
        boolean present = stylesPart.isPresent();
        Maybe empty = Maybe.EMPTY;
        Maybe stylesResult;
        if (!present) {
            stylesResult = empty;
        } else {
            DocxPackage styleNodes = ((DocxElement) stylesPart.value).getChildren("w:style");
            java.lang.Object emptyStyles = Styles.EMPTY;
            HashMap paragraphStyles = IoHelper.readStyleMap(styleNodes, "paragraph");
            HashMap characterStyles = IoHelper.readStyleMap(styleNodes, "character");
            HashMap tableStyles = IoHelper.readStyleMap(styleNodes, "table");
            ExternalImageSource numberingFilter = new ExternalImageSource((byte) 4, "numbering");
            HashMap numberingStyles = MapUtils.toMap(new TransformIterable(styleNodes, numberingFilter, (byte) 0),
                    new NumberingKey((byte) 19));
            stylesResult = Maybe.of(new Styles(paragraphStyles, characterStyles, tableStyles, numberingStyles));
        }
        java.lang.Object emptyStyles = Styles.EMPTY;
        java.lang.Object stylesValue = stylesResult.value;
        Styles styles = (Styles) (stylesValue != null ? stylesValue : emptyStyles);
        Maybe numberingResult = readDocxPart(archive, numberingDoc).map(new DocxMapper(styles, (byte) 11));
        java.lang.Object emptyNumbering = NumberingInfo.EMPTY;
        java.lang.Object numberingValue = numberingResult.value;
        NumberingInfo numbering = (NumberingInfo) (numberingValue != null ? numberingValue : emptyNumbering);
        // [Content_Types].xml is optional as well; ContentTypeMap.defaults is used without it.
        Maybe typesResult = readDocxPart(archive, "[Content_Types].xml").map(new DocumentPartProcessor((byte) 11));
        java.lang.Object emptyTypes = ContentTypeMap.defaults;
        java.lang.Object typesValue = typesResult.value;
        ContentTypeMap contentTypes = (ContentTypeMap) (typesValue != null ? typesValue : emptyTypes);
        DocxOptions options = new DocxOptions((byte) 13);
        UsbHelper reader = new UsbHelper(archive, contentTypes, options, numbering, styles, (byte) 9);
        DocumentPartProcessor footnoteReader = new DocumentPartProcessor((byte) 9);
        java.util.List none = Collections.EMPTY_LIST;
        ResultPair noFootnotes = new ResultPair(none, none);
        // Footnotes, endnotes and comments each fall back to an empty pair when their part is
        // absent. Footnote and endnote values are concatenated into one list that ElementBuilder
        // indexes for the body.
        ResultPair footnotes = (ResultPair) reader.read(footnotesDoc, footnoteReader, new Maybe(noFootnotes));
        DocumentPartProcessor endnoteReader = new DocumentPartProcessor((byte) 10);
        ResultPair noEndnotes = new ResultPair(none, none);
        ResultPair endnotes = (ResultPair) reader.read(endnotesDoc, endnoteReader, new Maybe(noEndnotes));
        java.lang.Object footnoteValues = footnotes.value;
        java.lang.Object endnoteValues = endnotes.value;
        java.util.List notes = ListOps.concat((java.util.List) footnoteValues, (java.util.List) endnoteValues);
        Iterable footnoteMessages = footnotes.messages;
        Iterable endnoteMessages = endnotes.messages;
        TransformIterable noteMessages = new TransformIterable(footnoteMessages, endnoteMessages, (byte) 3);
        ElementBuilder noteIndex = new ElementBuilder(notes);
        DocumentPartProcessor commentReader = new DocumentPartProcessor((byte) 12);
        ResultPair noComments = new ResultPair(none, none);
        ResultPair comments = (ResultPair) reader.read(commentsDoc, commentReader, new Maybe(noComments));
        java.util.List commentValues = (java.util.List) comments.value;
        // The body read passes Maybe.EMPTY, the only read here with no empty pair as its default.
        ResultPair body = (ResultPair) reader.read(mainDoc, new MultiTask(noteIndex, commentValues, (byte) 6), empty);
        java.lang.Object bodyValue = body.value;
        Iterable commentMessages = comments.messages;
        // Warnings are chained in the order footnotes, endnotes, comments, body.
        TransformIterable withComments = new TransformIterable(noteMessages, commentMessages, (byte) 3);
        Iterable bodyMessages = body.messages;
        TransformIterable allMessages = new TransformIterable(withComments, bodyMessages, (byte) 3);
        return new ResultPair(bodyValue, allMessages);
    }

    /**
     * Reads the document a package held in memory holds ({@link #readDocument}): the document
     * first, then all the warnings reading it gave.
     */
    public static Tuple read(DocumentContext document) {
        ResultPair result = readDocument(document);
        return new Tuple(result.value, result.messages);
    }

    /**
     * Same lazy cache as getAttrNames, built from the public fields of android.R.style.
     */
    public static SparseArray getStyleNames() {
        if (styleNameCache == null) {
            Class[] classes = new Class[1];
            classes[0] = R.style.class;
            Field[] fields = classes[0].getFields();
            styleNameCache = new SparseArray<>(fields.length);
            for (Field field : fields) {
                try {
                    java.lang.Object value = field.get(null);
                    if (value instanceof Integer) {
                        styleNameCache.put((Integer) value, field.getName());
                    }
                } catch (IllegalAccessException e) {}
            }
        }
        return styleNameCache;
    }

    /** Same as {@link #launchIntent}. */
    public static void launch(Activity activity, android.content.Intent intent, android.net.Uri uri,
            android.net.Uri shareUri, java.lang.String packageName, java.lang.String className, FileInfo file,
            boolean skipModify) {
        launchIntent(activity, intent, uri, shareUri, packageName, className, file, skipModify);
    }

    /**
     * Same as launchResolved.
     */
    public static void launch(Activity activity, boolean finish, android.content.Intent intent, android.net.Uri uri,
            android.net.Uri shareUri, FileInfo file, boolean checkDefaultApp, boolean limitPerms) {
        launchResolved(activity, finish, intent, uri, shareUri, file, checkDefaultApp, limitPerms);
    }

    /**
     * The class names pinned for the pin key (or, without one, the mime type), one a line, as
     * PinMenuListener stores them; "" when none are pinned.
     */
    public static java.lang.String getPinnedNames(java.lang.String mimeType, java.lang.String pinnedKey) {
        return AppImpl.preferences.getCustomKey(PinMenuListener.pinKey(mimeType, pinnedKey), "");
    }

    /**
     * Launches through addPlayerExtras when a current handler is set and listed in
     * AppContext.handlers; otherwise tells the current activity there is no handler. Data served
     * by the stream server to another app, or a streamable file to this app, needs the server
     * running; if it cannot start, a notice is shown instead.
     */
    public static void launchResolved(Activity activity, boolean finish, android.content.Intent intent,
            android.net.Uri uri, android.net.Uri shareUri, FileInfo file, boolean checkDefaultApp, boolean limitPerms) {
        if (!StringUtils.isEmpty(PackageHelper.currentHandler()) && AppContext.handlers.contains(PackageHelper.currentHandler())) {
            // The ActivityAction step is posted first, before the intent is checked further or
            // launched.
            activity.runOnUiThread(new ActivityAction(activity, finish, (byte) 2));
            ComponentName component = intent.getComponent();
            java.lang.String packageName;
            if (component != null) {
                packageName = component.getPackageName();
            } else {
                packageName = "";
            }
            java.lang.String className;
            if (component != null) {
                className = component.getClassName();
            } else {
                className = "";
            }
            // The stream server check applies when the intent's data string starts with the
            // server's base URL (a null data string becomes the text null) and either the target
            // class is outside the app's own package prefix or the file is streamable by its
            // extension.
            if (("" + ViewUtils.getDataString(intent)).startsWith(LinkProvider.get(false, false, false).baseUrl)
                    && (!className.startsWith("com.fenbemex") || file != null && MimeTypes.isStreamable(file.extension))) {
                // Getting the provider with the start flags returns null when the server could not
                // be started; the error notice is then posted and nothing is launched.
                if (LinkProvider.get(true, true, false) == null) {
                    activity.runOnUiThread(new ErrorRunnable(activity, (byte) 6));
                    return;
                }
                addPlayerExtras(activity, uri, shareUri, intent, packageName, className, file, limitPerms, checkDefaultApp);
                return;
            }
            // Data not served by the stream server needs no running server and is launched the
            // same way.
            addPlayerExtras(activity, uri, shareUri, intent, packageName, className, file, limitPerms, checkDefaultApp);
            return;
        }
        // Without a usable handler the current activity, if there is one, is told through
        // onNoHandler; the local pane is not used.
        FileGridView pane = BaseActivity.holder;
        BaseActivity current = AppContext.currentActivity;
        if ((current != null ? current : null) != null) {
            (current == null ? null : current).onNoHandler();
        }
    }

    /**
     * Packs each value into width bytes: width 2 or 4, byteOrder 2 meaning big-endian and anything
     * else little-endian. Values are cut to an int first, and any other width leaves zeros.
     * Example: 0x1234 with width 2 gives 12 34 big-endian and 34 12 little-endian.
     */
    public static byte[] packValues(long[] values, int byteOrder, int width) {
        byte[] out = new byte[values.length * width];
        for (int index = 0; index < values.length; index++) {
            int pos = index * width;
            if (width == 2) {
                int value = (int) values[index];
                if (byteOrder == 2) {
                    out[pos] = (byte) (value >> 8 & 0xff);
                    pos++;
                    out[pos] = (byte) (value & 0xff);
                } else {
                    out[pos] = (byte) (value & 0xff);
                    pos++;
                    out[pos] = (byte) (value >> 8 & 0xff);
                }
            } else if (width == 4) {
                int value = (int) values[index];
                if (byteOrder == 2) {
                    out[pos] = (byte) (value >> 24 & 0xff);
                    out[pos + 1] = (byte) (value >> 16 & 0xff);
                    out[pos + 2] = (byte) (value >> 8 & 0xff);
                    pos += 3;
                    out[pos] = (byte) (value & 0xff);
                } else {
                    out[pos] = (byte) (value & 0xff);
                    out[pos + 1] = (byte) (value >> 8 & 0xff);
                    out[pos + 2] = (byte) (value >> 16 & 0xff);
                    pos += 3;
                    out[pos] = (byte) (value >> 24 & 0xff);
                }
            }
        }
        return out;
    }

    /**
     * Writes a manifest's main section: Manifest-Version first, the other attributes after it
     * sorted by name, then an empty line. Without a Manifest-Version value Errors.ioError is
     * called with the missing attribute's name.
     */
    public static void writeMainSection(ByteArrayOutputStream stream, Attributes attributes) throws IOException {
        Attributes.Name name = Attributes.Name.MANIFEST_VERSION;
        java.lang.String value = attributes.getValue(name);
        if (value != null) {
            writeManifestLine(stream, name.toString(), value);
            if (attributes.size() > 1) {
                // The version is removed from the sorted copy so it is not written a second time.
                TreeMap map = sortedAttributes(attributes);
                map.remove(name.toString());
                writeAllAttributes(stream, map);
            }
            stream.write(CRLF);
            return;
        }
        Errors.ioError("Mandatory ", name, " attribute missing");
    }

    /**
     * Fills uris and names with the playable files beside file, and subtitleUris and subtitleNames
     * with its subtitles, by calling addUriIfMatch on each folder item. It runs only with
     * searchAlbum and a current pane; a folder adapter is scanned in place, while a cursor-backed
     * one is listed through VideoListCollector by listAsync, whose results can arrive after the
     * count below is logged. Any failure is logged and swallowed.
     */
    public static void collectUris(FileInfo file, ArrayList subtitleUris, ArrayList subtitleNames, ArrayList uris,
            ArrayList names, boolean searchAlbum, AtomicBoolean first, int pathType) {
        try {
            java.lang.String baseName = file.getBaseName();
            FileGridView pane = BaseActivity.holder;
            if (searchAlbum && (pane != null ? 1 : 0) != 0) {
                GridBase adapter = pane.getIAdapter();
                if (adapter instanceof FolderGridAdapter) {
                    ArrayList entries = ((FolderGridAdapter) adapter).allItems;
                    int size = entries.size();
                    int index = 0;
                    int count = 0;
                    while (index < size) {
                        java.lang.Object each = entries.get(index);
                        index++;
                        if (addUriIfMatch(file, (FileInfo) each, subtitleUris, subtitleNames, uris, names, baseName,
                                first, pathType)) {
                            count++;
                            // Every 50th match the URIs and names are measured as a Bundle; at
                            // 204800 bytes or more the scan stops and keeps what it has.
                            if (count % 50 == 0) {
                                android.os.Bundle bundle = new android.os.Bundle();
                                bundle.putParcelableArrayList("uris", new ArrayList<>(uris));
                                bundle.putStringArrayList("names", new ArrayList<>(names));
                                if (ViewUtils.bundleSize(bundle) >= 204800L) {
                                    break;
                                }
                            }
                        }
                    }
                } else if (adapter instanceof CursorDocumentProvider) {
                    file.getStorage().listAsync(file.getParentPath(), new VideoListCollector(file, subtitleUris,
                            subtitleNames, uris, names, baseName, first, pathType));
                }
            }
            AppLog.info("IntentHelper", "URI_COUNT: ", uris.size());
            return;
        } catch (Throwable e) {
            AppLog.warn("IntentHelper", "GetUrisNamesTemp", StringUtils.describe(e));
            return;
        }
    }

    /**
     * Reads the next buf.length bytes and returns the first two as an unsigned little-endian
     * value, 0 to 65535; callers pass a 2-byte buffer. Example: bytes 34 12 give 0x1234 = 4660.
     * buf keeps the raw bytes, which readLocalHeader and readCentralDirectory read back for flag
     * bits.
     */
    public static int readUnsignedShort(InputStream stream, byte[] buf) {
        readFullyOrThrow(stream, buf);
        return buf[0] & 0xff | (buf[1] & 0xff) << 8;
    }

    /**
     * Computes z = x − y modulo p = 2^521 − 1. c is the top-word difference plus the borrow of the
     * low 16 words; when it is negative, z is decremented by one across its words and c masked to
     * 9 bits, which together add 2^521 − 1. Example: 0 − 1 leaves the low words all ones and c =
     * −1; decrementing word 0 stops at 0xfffffffe and c becomes 511, giving p − 1.
     */
    public static void subtract(int[] x, int[] y, int[] z) {
        int c = BigNat.sub(16, x, y, z) + x[16] - y[16];
        if (c < 0) {
            int borrow = 0;
            int index = 0;
            while (true) {
                if (index < 16) {
                    // A word that wraps to all ones (−1) was 0, so the borrow moves to the next
                    // word; only when all 16 wrap does the borrow reach c.
                    if (--z[index] == -1) {
                        index++;
                        continue;
                    }
                } else {
                    borrow = -1;
                }
                c = c + borrow & 0x1ff;
                break;
            }
        }
        z[16] = c;
    }

    /**
     * Turns end of stream or an IOException into ZipFormatException, so the header readers need no
     * checked exceptions. It reads until buf is full.
     */
    public static void readFullyOrThrow(InputStream stream, byte[] buf) {
        try {
            int done = 0;
            while (done < buf.length) {
                int read = stream.read(buf, done, buf.length - done);
                // A read of 0 bytes loops again; end of stream stops the loop and is reported
                // below, as is an IOException, without its cause.
                if (read == -1) {
                    break;
                }
                done += read;
            }
            if (done == buf.length) {
                return;
            }
        } catch (IOException e) {}
        throw new ZipFormatException();
    }

    /**
     * Writes name: value as manifest lines of at most 72 bytes with CRLF: the first line carries
     * up to 70 bytes, each continuation line a leading space and up to 69. Example: 150 bytes go
     * out as 70, then space + 69, then space + 11, and a final CRLF. The split counts bytes, not
     * characters.
     */
    public static void writeManifestLine(ByteArrayOutputStream stream, java.lang.String name, java.lang.String value)
            throws IOException {
        byte[] bytes = StringUtils.getBytes(Concat.join(name, ": ", value), Charsets.DEFAULT);
        int remaining = bytes.length;
        int firstLine = 1;
        int offset = 0;
        byte[] lineEnd;
        while (true) {
            lineEnd = CRLF;
            if (remaining <= 0) {
                break;
            }
            int chunk;
            if (firstLine != 0) {
                chunk = Math.min(remaining, 70);
            } else {
                // continuation lines start with a space
                stream.write(lineEnd);
                stream.write(32);
                chunk = Math.min(remaining, 69);
            }
            stream.write(bytes, offset, chunk);
            offset += chunk;
            remaining -= chunk;
            firstLine = 0;
        }
        stream.write(lineEnd);
    }

    /**
     * Opens file with the intent from buildViewIntent, preferring a direct launch over the
     * chooser. Unless skipDefault, it tries in turn the handler remembered in UriDatabase (if it
     * still resolves), a web shortcut for link extensions, and the single matching activity for
     * files not of block size 524288; anything else ends in buildChooserList.
     */
    public static void openWith(Activity activity, boolean finish, FileInfo file, java.lang.String mimeType,
            boolean skipDefault, android.net.Uri uri, android.net.Uri shareUri, ArrayList list, java.lang.String action,
            boolean modify, boolean limitPerms, boolean checkDefaultApp, int eventId) {
        try {
            android.content.Intent intent = buildViewIntent(file, uri, shareUri, action, mimeType, list, limitPerms, eventId);
            if (!skipDefault) {
                // getClass on AppImpl.appState throws NullPointerException when the app state is
                // not set, before the database is used.
                AppImpl.appState.getClass();
                ResolvedActivity handler = UriDatabase.findPackage(action, file, null);
                int matchAll = 131072;
                if (handler != null) {
                    intent.setClassName((java.lang.String) handler.packageName, (java.lang.String) handler.className);
                    // 8388608 is FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, added when the remembered
                    // choice carries excludeFromRecents.
                    if (handler.excludeFromRecents) {
                        intent.addFlags(8388608);
                    }
                    boolean ready = PackageHelper.ready;
                    // A remembered handler that no longer resolves falls through to the chooser.
                    if (PackageHelper.queryActivities(file, uri, intent, !FeatureFlags.supportsMatchAll() ? 0 : matchAll, null)
                            .size() > 0) {
                        launchResolved(activity, finish, intent, uri, shareUri, file, checkDefaultApp, limitPerms);
                        return;
                    }
                } else if (MimeTypes.LINK_EXTENSIONS.contains(file.extension.toLowerCase(Locale.ROOT)) && file.isFile()) {
                    if (tryOpenUrlShortcut(activity, file)) {
                        return;
                    }
                } else if (file.blockSize != 524288L) {
                    boolean ready = PackageHelper.ready;
                    java.util.Set matches = PackageHelper.queryActivities(file, uri, intent,
                            !FeatureFlags.supportsMatchAll() ? 0 : matchAll, new ResolveFilter((byte) 3));
                    // Only a single match launches directly; none or several go to the chooser.
                    if (matches.size() == 1) {
                        ResolvedActivity resolved = (ResolvedActivity) matches.iterator().next();
                        ActivityInfo activityInfo = resolved.resolveInfo.activityInfo;
                        if (activityInfo != null) {
                            resolved.intent.setClassName(activityInfo.packageName, activityInfo.name);
                            launchResolved(activity, finish, intent, uri, shareUri, file, checkDefaultApp, limitPerms);
                            return;
                        }
                    }
                }
            }
            buildChooserList(activity, finish, intent, file, null, uri, shareUri, null, StringIds.open_with, list, action,
                    modify, limitPerms, checkDefaultApp, eventId);
            return;
        } catch (Throwable e) {
            java.lang.String message = StringUtils.describe(e);
            AppLog.warn("IntentHelper", "ET2", message);
            if (!PackageHelper.CANCELLED.equals(message)) {
                activity.runOnUiThread(new ToastRunnable(activity, message, (byte) 3));
                return;
            }
        }
    }

    /**
     * Writes one 12-byte IFD entry: tag, type code, count, then the value itself when it fits in 4
     * bytes (zero-padded) or else value.offset, the position writeXmp planned for it. Example: a
     * 2-byte payload ab cd is written as ab cd 00 00.
     */
    public static void writeEntryValue(ByteSink out, SortKey entry, EntryOffset value, int endianness)
            throws IOException {
        writeShort(out, entry.order, endianness);
        writeShort(out, entry.factory.code, endianness);
        writeInt(out, entry.flags, endianness);
        byte[] data = entry.payload;
        if (data.length <= 4) {
            byte[] padding = new byte[4];
            java.lang.System.arraycopy(data, 0, padding, 0, data.length);
            out.write(padding);
            return;
        }
        writeInt(out, (int) value.offset, endianness);
    }

    /**
     * Squares x modulo p = 2^521 − 1: squareWide fills a 33-word square and reduceWide folds it
     * into z.
     */
    public static void square(int[] x, int[] z) {
        int[] tt = new int[33];
        squareWide(x, tt);
        reduceWide(tt, z);
    }

    /**
     * Reads 4 little-endian bytes zero-extended to a long, so ff ff ff ff gives 4294967295 rather
     * than −1; readZip64Info's saturation checks depend on that. buf must hold 4 bytes.
     */
    public static long readIntAsLong(InputStream stream, byte[] buf) {
        readFullyOrThrow(stream, buf);
        return LittleEndian.readLong(new byte[]{buf[0], buf[1], buf[2], buf[3], 0, 0, 0, 0});
    }

    /** Same as {@link #readShortcutTarget}. */
    public static java.lang.String resolveAlias(FileInfo file) { return readShortcutTarget(file); }

    /**
     * Returns the target URL of a .url or .webloc shortcut, or null. A .url file yields the text
     * after URL= on the first line that has it; a .webloc file yields the text between <string>
     * and </string> on one line. At most 10 non-empty lines are examined, and any open or read
     * error gives null.
     */
    public static java.lang.String readShortcutTarget(FileInfo file) {
        java.lang.String result = null;
        boolean isUrl;
        boolean isWeb;
        LineReader reader;
        int count;
        try {
            isUrl = file.extension.equalsIgnoreCase("url");
            isWeb = file.extension.equalsIgnoreCase("webloc");
            reader = new LineReader(new InputStreamReader(new WrappedInputStream(
                    SdStorage.openInput(new java.io.File(file.path), 0L))), 8192);
            count = 0;
        } catch (Throwable e) {
            reader = null;
            IoHelper.close(reader);
            return null;
        }
        try {
            while (true) {
                java.lang.String line = reader.readLine();
                // count grows only for non-empty lines, so empty lines do not use up the 10.
                if (line == null || count >= 10) {
                    break;
                }
                if (!StringUtils.isEmpty(line)) {
                    java.lang.String trimmed = line.trim();
                    if (trimmed.length() > 0) {
                        if (isUrl) {
                            int index = trimmed.indexOf("URL=");
                            if (index >= 0) {
                                index += 4;
                                result = trimmed.substring(index);
                                break;
                            }
                        } else if (isWeb) {
                            int index = trimmed.indexOf("<string>");
                            int indexE = trimmed.indexOf("</string>");
                            if (index >= 0 && indexE > 10) {
                                index += 8;
                                result = trimmed.substring(index, indexE);
                                break;
                            }
                        }
                    }
                    count++;
                }
            }
        } catch (Throwable e) {
            IoHelper.close(reader);
            return null;
        }
        IoHelper.close(reader);
        return result;
    }

    /** Same as openFile. */
    public static void shareFiles(Activity activity, boolean finish, java.util.Set selection, FileInfo file,
            boolean skipDefault, boolean extract, boolean useServer, boolean modify, boolean limitPerms,
            boolean checkDefaultApp, ActionResult progress, int eventId) {
        openFile(activity, finish, selection, file, skipDefault, extract, useServer, modify, limitPerms,
                checkDefaultApp, progress, eventId);
    }

    /**
     * Works out the view and share URIs for file and hands over to openWith, or to tryLaunchDirect
     * when the file has neither a MIME type nor an extension. With extract the file is first
     * copied into the cache and addressed by its local path and provider URI; with useServer by a
     * stream server URL; otherwise by path and provider URI. Interruptions and resumable-input
     * errors go through showIoError, other errors post ErrorAction.
     */
    public static void openFile(Activity activity, boolean finish, java.util.Set selection, FileInfo file,
            boolean skipDefault, boolean extract, boolean useServer, boolean modify, boolean limitPerms,
            boolean checkDefaultApp, ActionResult progress, int eventId) {
        ArrayList list = new ArrayList<>();
        try {
            if (false) {
                throw (InterruptedIOException) null;
            }
            if (false) {
                throw (ResumableInputException) null;
            }
            file.refresh();
            android.net.Uri shareUri;
            android.net.Uri uri;
            if (extract) {
                java.io.File local = file.copyToCache(progress);
                // Cancelling during the copy returns quietly, with no message.
                if (DialogHolder.isCancelled()) {
                    return;
                }
                FileInfo localFile = SdStorage.fromFile(local);
                // A cached copy with no extension takes the original's MIME type.
                if (localFile.extension.length() <= 0) {
                    localFile.mimeType = file.getMimeType();
                }
                android.net.Uri pathUri = UriUtils.fromPath(localFile.path);
                shareUri = FileProvider.uriFor(localFile);
                uri = pathUri;
            } else {
                int count = 0;
                android.net.Uri contentUri;
                android.net.Uri viewUri;
                if (useServer) {
                    contentUri = UriUtils.parse(LinkProvider.get(false, false, false).urlFor(file));
                    // The original path is listed for the server case; a multi-file selection
                    // replaces the list below.
                    list.add(UriUtils.toUriString(file.path));
                    viewUri = contentUri;
                } else {
                    android.net.Uri pathUri = UriUtils.fromPath(file.path);
                    android.net.Uri providerUri = FileProvider.uriFor(file);
                    viewUri = pathUri;
                    contentUri = providerUri;
                }
                // For several selected files, list becomes their URI strings in selection order.
                // Every 50th string, or once the running size estimate passes 194560, a Bundle
                // holding them is measured; over 204800 bytes the last string is dropped and the
                // rest are skipped.
                if (selection.size() > 1) {
                    list.clear();
                    java.util.Set uriStrings = new LinkedHashSet<>();
                    Iterator iterator = selection.iterator();
                    long total = 0L;
                    while (iterator.hasNext()) {
                        java.lang.String uriString = UriUtils.toUriString(((FileInfo) iterator.next()).path);
                        long length = uriString.length();
                        java.lang.String added = uriString;
                        total = StringUtil.multiplyAdd(length, 2L, 50L, total);
                        uriStrings.add(added);
                        count++;
                        if (count % 50 != 0 && total <= 194560L) {
                            continue;
                        }
                        android.os.Bundle bundle = new android.os.Bundle();
                        bundle.putStringArrayList("mix.intent.uris", new ArrayList<>(uriStrings));
                        if (ViewUtils.bundleSize(bundle) > 204800L) {
                            uriStrings.remove(added);
                            break;
                        }
                    }
                    list.addAll(uriStrings);
                }
                shareUri = contentUri;
                uri = viewUri;
            }
            // A cancellation seen after the URIs are built is reported through showIoError as an
            // InterruptedException.
            if (DialogHolder.isCancelled()) {
                throw new InterruptedException();
            }
            java.lang.String mimeType = file.getMimeType();
            if (mimeType == null) {
                mimeType = "*/*";
            }
            // With no MIME type and no extension there is nothing to match handlers against, so
            // the open-as path is used.
            if ("*/*".equals(mimeType) && file.extension.length() <= 0) {
                tryLaunchDirect(activity, finish, file, skipDefault, uri, shareUri, list, "android.intent.action.VIEW",
                        modify, limitPerms, checkDefaultApp, eventId);
                return;
            }
            openWith(activity, finish, file, mimeType, skipDefault, uri, shareUri, list, "android.intent.action.VIEW",
                    modify, limitPerms, checkDefaultApp, eventId);
            return;
        } catch (InterruptedException e) {
            showIoError(activity, finish, e);
        } catch (InterruptedIOException e) {
            showIoError(activity, finish, e);
        } catch (ResumableInputException e) {
            showIoError(activity, finish, e);
        } catch (Throwable e) {
            activity.runOnUiThread(new ErrorAction(activity, e, finish, (byte) 4));
        }
    }

    /**
     * Reads a local file header from input, which must be positioned at it; offset is the header's
     * position in the archive. Sizes and CRC come from the header, are replaced by Zip64 values
     * when present, and fall back to the central directory entry when the header holds zero for
     * them. An AES record sets encryptionMethod 99; otherwise an encrypted entry gets 1 or 0 from
     * flag bit 0x40.
     */
    public static LocalHeader readLocalHeader(InputStream input, CentralEntry entry, long offset) {
        try {
            LocalHeader header = new LocalHeader();
            byte[] shortBuf = new byte[2];
            byte[] intBuf = new byte[4];
            readFullyOrThrow(input, intBuf);
            int signature = LittleEndian.readInt(intBuf);
            // Any value other than the expected local header signature ends the read with
            // ZipFormatException.
            if (signature != 67324752) {
                throw new ZipFormatException("Invalid signature");
            }
            header.signature = signature;
            header.versionNeeded = readUnsignedShort(input, shortBuf);
            // The flags word is read into shortBuf; only its low byte is kept in flags for the bit
            // tests below.
            readUnsignedShort(input, shortBuf);
            byte flags = shortBuf[0];
            if ((flags & 1) != 0) {
                header.encrypted = true;
            }
            header.flags = shortBuf;
            java.lang.String bits = Integer.toBinaryString(flags);
            if (bits.length() >= 4) {
                bits.charAt(3);
            }
            header.compressionMethod = readUnsignedShort(input, shortBuf);
            header.lastModTime = readInt(input, intBuf);
            header.crc = readInt(input, intBuf);
            header.compressedSize = readIntAsLong(input, intBuf);
            header.uncompressedSize = readIntAsLong(input, intBuf);
            int nameLength = readUnsignedShort(input, shortBuf);
            int extraLength = readUnsignedShort(input, shortBuf);
            header.extraLength = extraLength;
            // The fixed part of the header is 30 bytes, so data starts at offset + 30 + name
            // length + extra length. Example: an 8-byte name and a 20-byte extra field put the
            // data at offset + 58.
            int headerSize = 30;
            if (nameLength > 0) {
                byte[] nameBytes = new byte[nameLength];
                readFullyOrThrow(input, nameBytes);
                headerSize = 30 + nameLength;
                header.nameBytes = nameBytes;
            } else {
                header.nameBytes = null;
            }
            ArrayList records = new ArrayList<>();
            readExtraRecords(records, input, extraLength);
            if (records.size() <= 0) {
                records = null;
            }
            header.extraRecords = records;
            header.dataOffset = offset + (headerSize + extraLength);
            if (records != null && records.size() > 0) {
                // Passing −1 for offset and disk lets readZip64Info read those fields too when
                // bytes remain; only the two sizes are used here.
                Zip64Info info = readZip64Info(header.extraRecords, header.uncompressedSize, header.compressedSize, -1L, -1);
                if (info != null) {
                    long uncompressed = info.uncompressedSize;
                    if (uncompressed != -1L) {
                        header.uncompressedSize = uncompressed;
                    }
                    long compressed = info.compressedSize;
                    if (compressed != -1L) {
                        header.compressedSize = compressed;
                    }
                }
            }
            java.util.List extraRecords = header.extraRecords;
            if (extraRecords != null && extraRecords.size() > 0) {
                AesExtraRecord aes = readAesRecord(header.extraRecords);
                if (aes != null) {
                    header.aesRecord = aes;
                    header.encryptionMethod = 99;
                }
            }
            if (header.encrypted && header.encryptionMethod != 99) {
                if ((flags & 0x40) == 64) {
                    header.encryptionMethod = 1;
                } else {
                    header.encryptionMethod = 0;
                }
            }
            // Values of zero or less in the local header are taken from the central entry, its CRC
            // masked to unsigned; a CRC with its top bit set reads as negative here as well.
            if (header.crc <= 0L) {
                header.crc = entry.crc & 0xffffffffL;
            }
            if (header.compressedSize <= 0L) {
                header.compressedSize = entry.compressedSize;
            }
            if (header.uncompressedSize <= 0L) {
                header.uncompressedSize = entry.uncompressedSize;
            }
            return header;
        } catch (IOException e) {
            Checks.wrapIo(e);
            return null;
        }
    }

    /**
     * Collects the non-blank text of each Dublin Core element named tag under element, in document
     * order.
     */
    public static ArrayList getDcNames(java.lang.String tag, Element element) {
        ArrayList list = new ArrayList<>();
        NodeList elementsByTagNameNS = element.getElementsByTagNameNS("http://purl.org/dc/elements/1.1/", tag);
        for (int i = 0; i < elementsByTagNameNS.getLength(); i++) {
            java.lang.String text = DomUtils.getText((Element) elementsByTagNameNS.item(i));
            if (!TextChecks.isBlank(text)) {
                int lastIndexOf = text.lastIndexOf(32);
                if (lastIndexOf >= 0) {
                    StringBuilder builder = new StringBuilder(text.substring(0, lastIndexOf)).append(" ");
                    lastIndexOf++;
                    text = builder.append(text.substring(lastIndexOf)).toString();
                }
                list.add(text);
            }
        }
        return list;
    }

    /**
     * Reads buf.length bytes, 4 expected, and returns them as a little-endian int.
     */
    public static int readInt(InputStream stream, byte[] buf) {
        readFullyOrThrow(stream, buf);
        return LittleEndian.readInt(buf);
    }

    /**
     * Rewrites file's metadata through writer into a temporary sibling named path-timestamp, then,
     * when file has flag 0, renames it to the original name and updates the hub with the result.
     * Returns true unless something throws, in which case the error is logged and false returned.
     */
    public static boolean rewriteMetadata(FileInfo file, XmpWriter writer, HashMap map, boolean flag) {
        try {
            ArchiveOptions storage = file.getStorage();
            FileInfo temp = FileInfo.create(file.path + "-" + file.timestamp, "", storage, false);
            OutputStream out = null;
            InputStream in = null;
            try {
                in = file.openInput(0L);
                out = temp.openOutput(false);
                writer.write(in, out, map, flag);
                if (file.hasFlag(0)) {
                    FileInfo renamed = temp.getStorage().rename(temp, file.getName());
                    if (renamed != null) {
                        HubUtils.update(renamed);
                    }
                }
            } finally {
                IoHelper.close(out);
                IoHelper.close(in);
            }
            return true;
        } catch (Throwable e) {
            AppLog.error("XMP", StringUtils.describe(e));
            return false;
        }
    }

    /**
     * Returns the first AES extra record (header id 39169) parsed from its data: a 2-byte
     * little-endian version, a 2-character vendor id, a strength byte and the method read as a
     * short at offset 5. No such record gives null; one without data calls ZipErrors.fail.
     */
    public static AesExtraRecord readAesRecord(java.util.List records) {
        if (records != null) {
            Iterator iterator = records.iterator();
            ExtraRecord record;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                record = (ExtraRecord) iterator.next();
            } while (record == null || record.headerId != 39169L);
            byte[] data = record.data;
            if (data != null) {
                AesExtraRecord aes = new AesExtraRecord();
                aes.signature = 39169L;
                aes.size = record.size;
                aes.version = data[0] & 0xff | (data[1] & 0xff) << 8;
                byte[] vendor = new byte[2];
                java.lang.System.arraycopy(data, 2, vendor, 0, 2);
                aes.vendor = new java.lang.String(vendor);
                aes.strength = data[4] & 0xff;
                aes.method = LittleEndian.readShort(5, data);
                return aes;
            }
            ZipErrors.fail("Corrupted AES extra data records");
        }
        return null;
    }

    /**
     * Squares a 17-word x into the 33-word zz without reduction, in the same Karatsuba layout as
     * multiply: Nat256Ops.square covers the low halves, the code below builds the square of the
     * high half x[8..15] in zz[16..31], and the top word's terms are added last.
     */
    public static void squareWide(int[] x, int[] zz) {
        Nat256Ops.square(x, zz);
        long l = x[8] & 0xffffffffL;
        int i = 7;
        int j = 16;
        int c = 0;
        while (true) {
            int next = i - 1;
            long l1 = x[i + 8] & 0xffffffffL;
            // The loop stores each high word's square shifted right one bit, from x[15] down to
            // x[9], two output words per step; c carries the bit shifted out of the higher pair
            // into the top of the next lower pair.
            long l2 = l1 * l1;
            zz[j + 15] = c << 31 | (int) (l2 >>> 33);
            int jNext = j - 2;
            zz[j + 14] = (int) (l2 >>> 1);
            c = (int) l2;
            // Once x[9] is done, the cross products x[i]·x[j] with i < j are accumulated once each
            // over x[8..15], and each output word is written as w << 1 | previous >>> 31; that
            // shift doubles the cross products and restores the halved squares.
            if (next <= 0) {
                long l3 = l * l;
                zz[16] = (int) l3;
                long l4 = x[9] & 0xffffffffL;
                long l5 = zz[18] & 0xffffffffL;
                long l6 = l4 * l + (c << 31 & 0xffffffffL | l3 >>> 33);
                int w5 = (int) l6;
                zz[17] = w5 << 1 | (int) (l3 >>> 32) & 1;
                long l7 = x[10] & 0xffffffffL;
                long l8 = zz[19] & 0xffffffffL;
                long l9 = zz[20] & 0xffffffffL;
                long l10 = l7 * l + (l5 + (l6 >>> 32));
                int w7 = (int) l10;
                zz[18] = w7 << 1 | w5 >>> 31;
                long d = StringUtil.multiplyAdd(l7, l4, l10 >>> 32, l8);
                long l11 = x[11] & 0xffffffffL;
                long l12 = zz[21] & 0xffffffffL;
                long l13 = zz[22] & 0xffffffffL;
                long l14 = l11 * l + (d & 0xffffffffL);
                int w8 = (int) l14;
                zz[19] = w8 << 1 | w7 >>> 31;
                long d1 = StringUtil.multiplyAdd(l11, l4, l14 >>> 32, l9 + (d >>> 32));
                long d2 = StringUtil.multiplyAdd(l11, l7, d1 >>> 32, l12);
                long l15 = x[12] & 0xffffffffL;
                long l16 = zz[23] & 0xffffffffL;
                long l17 = zz[24] & 0xffffffffL;
                long l18 = l15 * l + (d1 & 0xffffffffL);
                int w9 = (int) l18;
                zz[20] = w9 << 1 | w8 >>> 31;
                long d4 = StringUtil.multiplyAdd(l15, l4, l18 >>> 32, d2 & 0xffffffffL);
                long d6 = StringUtil.multiplyAdd(l15, l7, d4 >>> 32, l13 + (d2 >>> 32));
                long d7 = StringUtil.multiplyAdd(l15, l11, d6 >>> 32, l16);
                long l19 = x[13] & 0xffffffffL;
                long l20 = zz[25] & 0xffffffffL;
                long l21 = zz[26] & 0xffffffffL;
                long l22 = l19 * l + (d4 & 0xffffffffL);
                int w10 = (int) l22;
                zz[21] = w10 << 1 | w9 >>> 31;
                long d8 = StringUtil.multiplyAdd(l19, l4, l22 >>> 32, d6 & 0xffffffffL);
                long d9 = StringUtil.multiplyAdd(l19, l7, d8 >>> 32, d7 & 0xffffffffL);
                long d10 = StringUtil.multiplyAdd(l19, l11, d9 >>> 32, l17 + (d7 >>> 32));
                long d11 = StringUtil.multiplyAdd(l19, l15, d10 >>> 32, l20);
                long l23 = x[14] & 0xffffffffL;
                long l24 = zz[27] & 0xffffffffL;
                long l25 = zz[28] & 0xffffffffL;
                long l26 = (d8 & 0xffffffffL) + l23 * l;
                int w11 = (int) l26;
                zz[22] = w11 << 1 | w10 >>> 31;
                long d12 = StringUtil.multiplyAdd(l23, l4, l26 >>> 32, d9 & 0xffffffffL);
                long d13 = StringUtil.multiplyAdd(l23, l7, d12 >>> 32, d10 & 0xffffffffL);
                long d14 = StringUtil.multiplyAdd(l23, l11, d13 >>> 32, d11 & 0xffffffffL);
                long d15 = StringUtil.multiplyAdd(l23, l15, d14 >>> 32, l21 + (d11 >>> 32));
                long d16 = StringUtil.multiplyAdd(l23, l19, d15 >>> 32, l24);
                long l27 = x[15] & 0xffffffffL;
                long l28 = zz[29] & 0xffffffffL;
                long l29 = zz[30] & 0xffffffffL;
                long l30 = l * l27 + (d12 & 0xffffffffL);
                int w12 = (int) l30;
                zz[23] = w11 >>> 31 | w12 << 1;
                long d17 = StringUtil.multiplyAdd(l27, l4, l30 >>> 32, d13 & 0xffffffffL);
                long d18 = StringUtil.multiplyAdd(l27, l7, d17 >>> 32, d14 & 0xffffffffL);
                long d19 = StringUtil.multiplyAdd(l27, l11, d18 >>> 32, d15 & 0xffffffffL);
                long d20 = StringUtil.multiplyAdd(l27, l15, d19 >>> 32, d16 & 0xffffffffL);
                long d21 = StringUtil.multiplyAdd(l27, l19, d20 >>> 32, l25 + (d16 >>> 32));
                long d22 = StringUtil.multiplyAdd(l27, l23, d21 >>> 32, l28);
                long l31 = l29 + (d22 >>> 32);
                int w13 = (int) d17;
                zz[24] = w13 << 1 | w12 >>> 31;
                int w14 = (int) d18;
                zz[25] = w13 >>> 31 | w14 << 1;
                int w15 = (int) d19;
                zz[26] = w14 >>> 31 | w15 << 1;
                int w16 = (int) d20;
                zz[27] = w15 >>> 31 | w16 << 1;
                int w17 = (int) d21;
                zz[28] = w16 >>> 31 | w17 << 1;
                int w18 = (int) d22;
                zz[29] = w17 >>> 31 | w18 << 1;
                int w19 = (int) l31;
                zz[30] = w18 >>> 31 | w19 << 1;
                zz[31] = w19 >>> 31 | zz[31] + (int) (l31 >> 32) << 1;
                // Karatsuba combination as in multiply, except that the middle correction is the
                // square of |xL − xH|, which is never negative and so is always subtracted.
                int carry = Nat256Ops.foldHalves(zz, zz);
                int k = 0;
                int sum = Nat256Ops.addRange(24, 16, Nat256Ops.addRange(0, 8, 0, zz, zz) + carry, zz, zz) + carry;
                int[] diff = new int[8];
                Nat256Ops.absDiff(x, x, diff);
                int[] diffSq = new int[16];
                Nat256Ops.square(diff, diffSq);
                BigNat.addWordAt(32, BigNat.subAt(16, 8, diffSq, zz) + sum, 24, zz);
                int top = x[16];
                // In a square both cross terms with the top word equal x[16]·x[k], so each x[k] is
                // multiplied once by 2·x[16].
                long l32 = top << 1 & 0xffffffffL;
                long l33 = 0L;
                do {
                    long l34 = (x[k] & 0xffffffffL) * l32;
                    int p = 16 + k;
                    long l35 = l34 + (zz[p] & 0xffffffffL) + l33;
                    zz[p] = (int) l35;
                    l33 = l35 >>> 32;
                } while (++k < 16);
                zz[32] = top * top + (int) l33;
                return;
            }
            j = jNext;
            i = next;
        }
    }

    /** Same as {@link #readChmToc}. */
    public static LinkedHashMap collectEntries(FileInfo file, java.lang.String encoding, LinkedHashMap entries) { return readChmToc(file, encoding, entries); }

    /**
     * Builds the table of contents of an extracted CHM folder as a LinkedHashMap of TocEntry
     * objects keyed by entry.key. LocalFiles.walk fills entries through ArchiveEntryCollector; the
     * entry filed under .hhc, if any, is parsed for param name/value pairs, and each end tag after
     * a non-blank Local value closes one entry titled by the latest Name. With no entry, a single
     * index entry points at the first present of default.htm, default.html, toc.htm, toc.html or
     * else the first .htm/.html file; none at all, or any error, ends in NotSupportedException.
     */
    public static LinkedHashMap readChmToc(FileInfo file, java.lang.String encoding, LinkedHashMap entries) {
        InputStream tocStream = null;
        l1: {
            try {
                LocalFiles.walk(file.path, new ArchiveEntryCollector(file, entries, (byte) 0));
                FileInfo tocFile = (FileInfo) entries.get(".hhc");
                LinkedHashMap toc = new LinkedHashMap<>();
                if (tocFile != null) {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    // Relaxed parsing, an XmlPullParser feature, accepts markup that is not
                    // well-formed XML.
                    factory.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
                    XmlPullParser parser = factory.newPullParser();
                    tocStream = tocFile.openInput(0L);
                    parser.setInput(tocStream, encoding);
                    int eventType = parser.getEventType();
                    java.lang.String local = null;
                    java.lang.String title = null;
                    // Event codes are XmlPullParser's: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG.
                    // local and title persist across tags until an end tag uses them, so the Name
                    // and Local params of one object combine into one entry.
                    while (eventType != 1) {
                        if (eventType == 2) {
                            if ("param".equalsIgnoreCase(parser.getName())) {
                                java.lang.String paramName = null;
                                java.lang.String paramValue = null;
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    java.lang.String attributeName = parser.getAttributeName(i);
                                    java.lang.String attributeValue = parser.getAttributeValue(i);
                                    if ("name".equalsIgnoreCase(attributeName)) {
                                        paramName = attributeValue;
                                    } else if ("value".equalsIgnoreCase(attributeName)) {
                                        paramValue = attributeValue;
                                    }
                                }
                                if ("Name".equalsIgnoreCase(paramName)) {
                                    title = paramValue;
                                } else if ("Local".equalsIgnoreCase(paramName)) {
                                    local = paramValue;
                                }
                            }
                        } else if (eventType == 3 && local != null && local.trim().length() > 0) {
                            // The Local value is URL-decoded before it becomes the entry's path.
                            java.lang.String decoded = UriUtils.decode(local);
                            TocEntry entry = new TocEntry(decoded, title);
                            toc.put(entry.key, entry);
                            local = null;
                            title = null;
                        }
                        // The position is saved so a failing nextToken can be told apart: if the
                        // parser moved, the loop goes on with the previous event type.
                        int line = parser.getLineNumber();
                        int column = parser.getColumnNumber();
                        try {
                            eventType = parser.nextToken();
                        } catch (Throwable e) {
                            // A parser that cannot move past an error ends the scan.
                            if (parser.getLineNumber() == line && parser.getColumnNumber() == column) {
                                eventType = 1;
                            }
                        }
                    }
                    IoHelper.close(tocStream);
                }
                if (toc.size() <= 0) {
                    if ((FileInfo) entries.get("default.htm") != null) {
                        toc.put("index", new TocEntry("default.htm", ""));
                    } else if ((FileInfo) entries.get("default.html") != null) {
                        toc.put("index", new TocEntry("default.html", ""));
                    } else if ((FileInfo) entries.get("toc.htm") != null) {
                        toc.put("index", new TocEntry("toc.htm", ""));
                    } else {
                        if ((FileInfo) entries.get("toc.html") == null) {
                            // Keys are tried in the map's insertion order, the order the walk
                            // added them.
                            Iterator iterator = entries.keySet().iterator();
                            java.lang.String key;
                            FileInfo candidate;
                            do {
                                if (!iterator.hasNext()) {
                                    break l1;
                                }
                                key = (java.lang.String) iterator.next();
                                candidate = (FileInfo) entries.get(key);
                            } while (candidate == null || !candidate.extension.equalsIgnoreCase("htm")
                                    && !candidate.extension.equalsIgnoreCase("html"));
                            toc.put("index", new TocEntry(key, ""));
                            return toc;
                        }
                        toc.put("index", new TocEntry("toc.html", ""));
                    }
                }
                return toc;
            } catch (Throwable e) {
                AppLog.error("CHM", StringUtils.message(e));
                IoHelper.close(tocStream);
            }
        }
        throw new NotSupportedException();
    }

    /** Same as {@link #tryLaunchDirect}. */
    public static void openFile(Activity activity, boolean finish, FileInfo file, boolean skipDefault,
            android.net.Uri uri, android.net.Uri shareUri, ArrayList list, java.lang.String action, boolean modify,
            boolean limitPerms, boolean checkDefaultApp, int eventId) {
        tryLaunchDirect(activity, finish, file, skipDefault, uri, shareUri, list, action, modify, limitPerms, checkDefaultApp, eventId);
    }

    /**
     * Launches through the handler remembered for action and file when one is set and still
     * resolves; otherwise posts OpenAsDialogTask on the UI thread. With skipDefault the lookup is
     * skipped and the dialog always follows; a query that throws returns with neither.
     */
    public static void tryLaunchDirect(Activity activity, boolean finish, FileInfo file, boolean skipDefault,
            android.net.Uri uri, android.net.Uri shareUri, ArrayList list, java.lang.String action, boolean modify,
            boolean limitPerms, boolean checkDefaultApp, int eventId) {
        if (!skipDefault) {
            AppImpl.appState.getClass();
            ResolvedActivity handler = UriDatabase.findPackage(action, file, null);
            if (handler != null) {
                java.lang.String mimeType = file.getMimeType();
                android.content.Intent intent = buildViewIntent(file, uri, shareUri, action,
                        mimeType == null ? "*/*" : mimeType, list, limitPerms, eventId);
                if (handler.excludeFromRecents) {
                    intent.addFlags(8388608);
                }
                intent.setClassName((java.lang.String) handler.packageName, (java.lang.String) handler.className);
                try {
                    boolean ready = PackageHelper.ready;
                    if ((PackageHelper.queryActivities(file, uri, intent, FeatureFlags.supportsMatchAll() ? 131072 : 0, null)
                            .size() > 0 ? 1 : 0) != 0) {
                        launchResolved(activity, finish, intent, uri, shareUri, file, checkDefaultApp, limitPerms);
                        return;
                    }
                } catch (Throwable e) {
                    return;
                }
            }
        }
        activity.runOnUiThread(new OpenAsDialogTask(activity, finish, file, skipDefault, uri, shareUri, list, action, modify,
                limitPerms, checkDefaultApp));
    }

    /**
     * Returns the class names remembered for action and extension: rows of the packages table
     * whose key (column 0) starts with buildKey(extension, action) plus a dash, ordered by key,
     * taking the class name from column 2. Only the last five rows by key are kept; older ones are
     * deleted in one statement. With no database an empty list is returned.
     */
    public static ArrayList loadPackageExtensions(java.lang.String action, java.lang.String extension) {
        AppImpl.appState.getClass();
        ArrayList list = new ArrayList<>();
        if (UriDatabase.database == null) {
            return list;
        }
        StringBuilder builder = new StringBuilder();
        ArrayList staleKeys = new ArrayList<>();
        java.lang.String prefix = UriDatabase.buildKey(extension, action).concat("-");
        Cursor cursor = null;
        try {
            cursor = UriDatabase.database.rawQuery("SELECT * FROM packages WHERE extension GLOB ?  ORDER BY extension ASC",
                    new java.lang.String[]{prefix.concat("*")});
            int count = cursor.getCount();
            int index = 0;
            while (cursor.moveToNext()) {
                java.lang.String key = cursor.getString(0);
                java.lang.String className = cursor.getString(2);
                // only the last five records are kept
                if (index < count - 5) {
                    // Example: with 7 matching rows, the keys of the first 2 are joined as
                    // extension=? OR extension=? and deleted, and the last 5 class names are
                    // returned in key order.
                    if (builder.length() > 0) {
                        builder.append(" OR ");
                    }
                    builder.append("extension=?");
                    staleKeys.add(key);
                } else {
                    list.add(className);
                }
                index++;
            }
            if (staleKeys.size() > 0) {
                UriDatabase.database.delete("packages", builder.toString(),
                        (java.lang.String[]) staleKeys.toArray(new java.lang.String[0]));
            }
        } finally {
            IoHelper.closeCursor(cursor);
        }
        return list;
    }

    /**
     * Locates the end of central directory record near the end of the archive, follows a Zip64
     * locator and end record when present, then reads the central directory entries into model.
     * size is the archive length, and source opens a stream at an absolute position in volume.
     * With a filter, reading stops at the first entry it accepts, stored as foundEntry. Errors
     * surface as ZipFormatException, passed on unchecked through rethrow.
     */
    public static void readCentralDirectory(ZipModel model, java.lang.String path, ZipSource source,
            java.lang.String volume, long size, EntryFilter filter) {
        try {
            // Tails grow by step: 64 KiB for paths that take a large buffer, 8 KiB otherwise, and
            // never more than the file size.
            int step = (int) Math.min(PathTypes.useLargeBuffer(path) ? 65536L : 8192L, size);
            int bufferSize = step;
            int pos = -1;
            byte[] tail = null;
            int skip = 0;
            l1: while (pos == -1) {
                long wanted = bufferSize;
                // The search gives up once the tail would exceed the file size or 1 MiB.
                if (wanted > size || wanted > 1048576L) {
                    java.lang.String message = "Zip headers not found! BUFF:" + bufferSize + ", SIZE:" + size;
                    throw new ZipFormatException(message, 6);
                }
                try {
                    int readSize = (int) Math.min(size, wanted) * 1024 / 1024;
                    long readLength = readSize;
                    if (readLength > size) {
                        throw new IOException("bufferSize > size");
                    }
                    // Each pass rereads the last readSize bytes of the archive into tail.
                    tail = FeatureFlags.readBytes(source.openAt(size - readLength, volume), readSize);
                } catch (Throwable e) {
                    throw new ZipFormatException(e, 0);
                }
                // 22 bytes is the size of an end record with an empty comment, so the last
                // possible signature start is tail.length − 22. On later passes, skip leaves out
                // the part already scanned. Example: with an 8 KiB step a miss sets skip to 8171,
                // the next tail is 16384 bytes, and the scan starts at 16384 − 22 − 8171 = 8191.
                pos = tail.length - 22 - skip;
                // A tail shorter than 22 bytes, or a pass with nothing new to scan once the whole
                // file was read, ends here.
                if (pos < 0) {
                    java.lang.String message = Concat.joinInts("Zip headers not found! BUFF:", bufferSize, ", LEN:", pos);
                    throw new ZipFormatException(message, 6);
                }
                Throwable e;
                ByteInput reader;
                l2: {
                    l3: {
                        Exception e1;
                        l4: {
                            l5: {
                                l6: {
                                    l7: {
                                        byte[] sig;
                                        int at;
                                        int tries;
                                        try {
                                            sig = new byte[4];
                                            at = pos;
                                            tries = 0;
                                        } catch (Exception e2) {
                                            e1 = e2;
                                            break l6;
                                        } catch (Throwable e2) {
                                            e = e2;
                                            break l7;
                                        }
                                        // scan backwards for the end of central directory record
                                        while (true) {
                                            int nextTry = tries + 1;
                                            // Up to pos + 1 positions are tried, from pos down to
                                            // 0; sig then holds the 4 bytes last read, which the
                                            // check after the loop reads again.
                                            if (tries <= pos) {
                                                int prev = at - 1;
                                                int found;
                                                try {
                                                    found = LittleEndian.readIntAt(tail, at, sig);
                                                } catch (Exception e2) {
                                                    e1 = e2;
                                                    pos = prev;
                                                    break l5;
                                                } catch (Throwable e2) {
                                                    e = e2;
                                                    pos = prev;
                                                    break;
                                                }
                                                if (found != 101010256) {
                                                    at = prev;
                                                    tries = nextTry;
                                                    continue;
                                                }
                                                at = prev;
                                            }
                                            // pos becomes the index just past the signature (at
                                            // was already moved one lower), where the record's
                                            // fields start; a scan that found nothing fails the
                                            // sig check below and leaves pos at −1 for another
                                            // pass.
                                            pos = at + 5;
                                            l9: {
                                                long start;
                                                try {
                                                    if (LittleEndian.readInt(sig) != 101010256) {
                                                        pos = -1;
                                                        break l9;
                                                    }
                                                    reader = new ByteInput(tail);
                                                    start = pos;
                                                } catch (Exception e2) {
                                                    e1 = e2;
                                                    break l6;
                                                } catch (Throwable e2) {
                                                    e = e2;
                                                    break;
                                                }
                                                try {
                                                    byte[] intBuf;
                                                    byte[] shortBuf;
                                                    EndRecord endRecord;
                                                    try {
                                                        StreamUtils.skip(reader, start);
                                                        intBuf = new byte[4];
                                                        shortBuf = new byte[2];
                                                        endRecord = new EndRecord();
                                                    } catch (Exception e2) {
                                                        e1 = e2;
                                                        break l4;
                                                    }
                                                    try {
                                                        endRecord.signature = 101010256;
                                                        // Fields after the signature: this disk's number,
                                                        // the central directory's disk, entries on this disk
                                                        // (skipped), total entries, directory size,
                                                        // directory offset and comment length.
                                                        endRecord.diskNumber = readUnsignedShort(reader, shortBuf);
                                                        endRecord.cdDisk = readUnsignedShort(reader, shortBuf);
                                                        readUnsignedShort(reader, shortBuf);
                                                        endRecord.totalEntries = readUnsignedShort(reader, shortBuf);
                                                        endRecord.cdSize = readInt(reader, intBuf);
                                                        endRecord.cdOffset = readIntAsLong(reader, intBuf);
                                                        int commentLength = readUnsignedShort(reader, shortBuf);
                                                        if (commentLength > 0) {
                                                            byte[] comment = new byte[commentLength];
                                                            readFullyOrThrow(reader, comment);
                                                            endRecord.comment = comment;
                                                        } else {
                                                            endRecord.comment = null;
                                                        }
                                                        // A non-zero disk number marks the archive as split.
                                                        model.splitArchive = endRecord.diskNumber > 0;
                                                        model.endRecord = endRecord;
                                                    } catch (Exception e2) {
                                                        e1 = e2;
                                                        break l4;
                                                    }
                                                } catch (Throwable e2) {
                                                    e = e2;
                                                    break l3;
                                                }
                                                if (pos != -1) {
                                                    try {
                                                        // Bytes left after the comment, up to 512 looked at,
                                                        // are only logged.
                                                        byte[] remained = FeatureFlags.readBytes(reader, 512);
                                                        if (remained != null && remained.length > 0) {
                                                            int length = remained.length;
                                                            int seen = 0;
                                                            for (int k = 0; k < length; k++) {
                                                                byte b = remained[k];
                                                                if (seen > 100) {
                                                                    break;
                                                                }
                                                                seen++;
                                                            }
                                                            AppLog.info("HR", "CD_REMAINED", "true");
                                                        }
                                                    } catch (Exception e2) {}
                                                }
                                                IoHelper.close(reader);
                                            }
                                            // Reached after each pass; when the record was found
                                            // pos is no longer −1 and the loop ends. Otherwise
                                            // skip marks what was scanned and the tail grows by
                                            // one step.
                                            skip = tail.length - 21;
                                            bufferSize = Math.min((int) size, bufferSize + step);
                                            continue l1;
                                        }
                                    }
                                    reader = null;
                                    break l2;
                                }
                            }
                            reader = null;
                        }
                        try {
                            throw new ZipFormatException(e1, 0);
                        } catch (Throwable e2) {
                            e = e2;
                        }
                    }
                }
                if (pos != -1) {
                    try {
                        byte[] remained = FeatureFlags.readBytes(reader, 512);
                        if (remained != null && remained.length > 0) {
                            int length = remained.length;
                            int seen = 0;
                            for (int k = 0; k < length; k++) {
                                byte b = remained[k];
                                if (seen > 100) {
                                    break;
                                }
                                seen++;
                            }
                            AppLog.info("HR", "CD_REMAINED", "true");
                        }
                    } catch (Exception e1) {}
                }
                IoHelper.close(reader);
                throw e;
            }
            Throwable e;
            ByteInput reader;
            Exception e1;
            l12: {
                long start;
                try {
                    reader = new ByteInput(tail);
                    // A Zip64 locator, if any, is the 20 bytes before the end record's signature:
                    // pos − 24 steps back from just past the signature.
                    pos -= 24;
                    start = pos;
                } catch (Exception e2) {
                    e1 = e2;
                    reader = null;
                    break l12;
                } catch (Throwable e2) {
                    e = e2;
                    reader = null;
                    IoHelper.close(reader);
                    throw e;
                }
                Zip64Locator locator;
                try {
                    StreamUtils.skip(reader, start);
                    byte[] intBuf = new byte[4];
                    byte[] longBuf = new byte[8];
                    // Locator fields: signature, the disk holding the Zip64 end record, its 8-byte
                    // offset (negative is rejected) and the total disk count.
                    if (readInt(reader, intBuf) != 117853008) {
                        model.zip64 = false;
                        locator = null;
                    } else {
                        model.zip64 = true;
                        locator = new Zip64Locator();
                        locator.disk = readInt(reader, intBuf);
                        long offset = readLong(reader, longBuf);
                        if (offset < 0L) {
                            throw new ZipFormatException("Invalid offset");
                        }
                        locator.offset = offset;
                        locator.totalDisks = readInt(reader, intBuf);
                    }
                    model.zip64Locator = locator;
                } catch (Exception e2) {
                    e1 = e2;
                    break l12;
                } catch (Throwable e2) {
                    e = e2;
                    IoHelper.close(reader);
                    throw e;
                }
                IoHelper.close(reader);
                if (model.zip64) {
                    InputStream input = source.openAt(locator.offset, volume);
                    Zip64Info endRecord;
                    try {
                        endRecord = new Zip64Info();
                        byte[] shortBuf = new byte[2];
                        byte[] intBuf = new byte[4];
                        byte[] longBuf = new byte[8];
                        // The Zip64 end record reuses Zip64Info fields: compressedSize takes the
                        // record size, diskStart this disk's number, uncompressedSize the total
                        // entry count and headerOffset the central directory offset. Both version
                        // fields, the directory disk, the entries-on-disk count and the directory
                        // size are read and dropped.
                        if (readInt(input, intBuf) != 101075792) {
                            throw new ZipFormatException("Invalid signature");
                        }
                        endRecord.compressedSize = readLong(input, longBuf);
                        readUnsignedShort(input, shortBuf);
                        readUnsignedShort(input, shortBuf);
                        endRecord.diskStart = readInt(input, intBuf);
                        readInt(input, intBuf);
                        readLong(input, longBuf);
                        endRecord.uncompressedSize = readLong(input, longBuf);
                        readLong(input, longBuf);
                        endRecord.headerOffset = readLong(input, longBuf);
                        // The record size leaves out the first 12 bytes and the fixed fields after
                        // it take 44, so anything beyond is extensible data, skipped in chunks of
                        // at most 8 KiB; an early end of stream fails.
                        long extensible = endRecord.compressedSize - 44L;
                        if (extensible > 0L) {
                            byte[] skipBuf = new byte[(int) Math.min(extensible, 8192L)];
                            while (extensible > 0L) {
                                int read = input.read(skipBuf, 0, (int) Math.min(extensible, skipBuf.length));
                                if (read == -1) {
                                    throw new ZipFormatException();
                                }
                                extensible -= read;
                            }
                        }
                        model.zip64EndRecord = endRecord;
                    } finally {
                        IoHelper.close(input);
                    }
                    // The Zip64 disk number replaces the split decision taken from the end record.
                    model.splitArchive = endRecord.diskStart > 0;
                }
                InputStream input = source.openAt(model.zip64 ? model.zip64EndRecord.headerOffset : model.endRecord.cdOffset,
                        volume);
                Throwable e2;
                int index;
                l13: {
                    CentralDirectory directory;
                    ArrayList entries;
                    ArrayList offsets;
                    Thread thread;
                    ArrayList unresolved;
                    EncodingGuesser guesser;
                    long totalSize;
                    int entryCount;
                    byte[] intBuf;
                    byte[] nameBytes;
                    byte[] shortBuf;
                    Charset detected;
                    try {
                        shortBuf = new byte[2];
                        intBuf = new byte[4];
                        directory = new CentralDirectory();
                        if (model.zip64) {
                            // The entry count is cut to an int from the Zip64 total.
                            entryCount = (int) model.zip64EndRecord.uncompressedSize;
                        } else {
                            entryCount = model.endRecord.totalEntries;
                        }
                        entries = new ArrayList<>();
                        offsets = new ArrayList<>();
                        thread = Thread.currentThread();
                        unresolved = new ArrayList<>();
                        // A charset guesser exists only when the preferences ask for detection.
                        guesser = ZipPrefs.instance.detectCharset(null) ? new EncodingGuesser((byte) 1) : null;
                        totalSize = 0L;
                        nameBytes = null;
                        index = 0;
                        detected = null;
                    } catch (Throwable e3) {
                        e2 = e3;
                        index = 0;
                        break l13;
                    }
                    while (true) {
                        l15: {
                            CentralEntry entry;
                            try {
                                if (index >= entryCount) {
                                    break l15;
                                }
                                // The interrupt flag is checked every 5 entries; an interrupt ends
                                // the read as a ZipFormatException.
                                if (index % 5 == 0 && thread.isInterrupted()) {
                                    InterruptedException e3 = new InterruptedException();
                                    throw new ZipFormatException(e3);
                                }
                                entry = new CentralEntry();
                                // Each entry must start with the expected central header
                                // signature; the message names the index of the one that did not.
                                if ((entry.signature = readInt(input, intBuf)) != 33639248) {
                                    StringBuilder builder;
                                    try {
                                        builder = new StringBuilder().append("CD entry not found: ");
                                    } catch (Throwable e3) {
                                        e2 = e3;
                                        break;
                                    }
                                    java.lang.String message = builder.append(index).toString();
                                    throw new ZipFormatException(message);
                                }
                            } catch (Throwable e3) {
                                e2 = e3;
                                break;
                            }
                            l16: {
                                try {
                                    // Fixed fields in order: two versions, flags, method, time,
                                    // CRC, two sizes, name/extra/comment lengths, disk start,
                                    // internal attributes (read and dropped), external attributes
                                    // and local header offset, 46 bytes with the signature. Flag
                                    // bit 0x800 marks the name as UTF-8, and bit 0 of the low flag
                                    // byte, still in shortBuf, marks encryption.
                                    entry.versionMadeBy = readUnsignedShort(input, shortBuf);
                                    entry.versionNeeded = readUnsignedShort(input, shortBuf);
                                    entry.utf8 = (readUnsignedShort(input, shortBuf) & 0x800) != 0;
                                    if ((shortBuf[0] & 1) == 0) {
                                        break l16;
                                    }
                                } catch (Throwable e3) {
                                    e2 = e3;
                                    break;
                                }
                                try {
                                    entry.encrypted = true;
                                    directory.encrypted = true;
                                } catch (Throwable e3) {
                                    e2 = e3;
                                    break;
                                }
                            }
                            try {
                                // shortBuf and intBuf are reused for every read, so the flag, CRC
                                // and attribute bytes are cloned before the next read overwrites
                                // them.
                                entry.generalFlags = (byte[]) shortBuf.clone();
                                entry.compressionMethod = readUnsignedShort(input, shortBuf);
                                entry.lastModTime = readInt(input, intBuf);
                                entry.crc = readInt(input, intBuf);
                                entry.crcBytes = (byte[]) intBuf.clone();
                                entry.compressedSize = readIntAsLong(input, intBuf);
                                entry.uncompressedSize = readIntAsLong(input, intBuf);
                                int nameLength = readUnsignedShort(input, shortBuf);
                                entry.extraLength = readUnsignedShort(input, shortBuf);
                                int commentLength = readUnsignedShort(input, shortBuf);
                                entry.diskStart = readUnsignedShort(input, shortBuf);
                                readFullyOrThrow(input, shortBuf);
                                readFullyOrThrow(input, intBuf);
                                entry.externalAttrs = (byte[]) intBuf.clone();
                                entry.headerOffset = readIntAsLong(input, intBuf) & 0xffffffffL;
                                if (nameLength > 0) {
                                    nameBytes = new byte[nameLength];
                                    readFullyOrThrow(input, nameBytes);
                                }
                                ArrayList records = new ArrayList<>();
                                // Extra records are parsed, Zip64 values applied and an AES record
                                // sets encryptionMethod 99. When records is non-empty it is the
                                // same list as entry.extraRecords, so the removals below change
                                // that too.
                                readExtraRecords(records, input, entry.extraLength);
                                entry.extraRecords = records.size() > 0 ? records : null;
                                applyZip64Info(entry);
                                java.util.List extraRecords = entry.extraRecords;
                                if (extraRecords != null && extraRecords.size() > 0) {
                                    AesExtraRecord aes = readAesRecord(entry.extraRecords);
                                    if (aes != null) {
                                        entry.aesRecord = aes;
                                        entry.encryptionMethod = 99;
                                    }
                                }
                                if (nameLength > 0) {
                                    // Unicode path extra field replaces the raw name
                                    Iterator iterator = records.iterator();
                                    while (iterator.hasNext()) {
                                        ExtraRecord record = (ExtraRecord) iterator.next();
                                        if (record.headerId != 28789L) {
                                            continue;
                                        }
                                        byte[] data = record.data;
                                        // Only version 1 records of at least 5 bytes are used; the
                                        // name is the data from byte 5 on, after the version byte
                                        // and the 4-byte CRC of the raw name. The record is
                                        // removed either way.
                                        if (data.length >= 5 && data[0] == 1) {
                                            nameBytes = CommonUtils.copyRange(data.length, 5, data);
                                        }
                                        iterator.remove();
                                        break;
                                    }
                                    Pattern separators = Patterns.SEPARATOR;
                                    // A name ending in / or \ marks a directory.
                                    entry.isDirectory = nameBytes[nameBytes.length - 1] == 47
                                            || nameBytes[nameBytes.length - 1] == 92;
                                    // Charset choice: UTF-8 when flagged, else the model's
                                    // charset, else a guess from the name bytes; a failed guess
                                    // leaves null.
                                    Charset charset = model.charset;
                                    if (entry.utf8) {
                                        charset = Charsets2.UTF8;
                                    } else if (charset == null) {
                                        try {
                                            charset = Charsets2.forName(Charsets2.guess(guesser, nameBytes, null), null);
                                        } catch (Throwable e3) {
                                            AppLog.error("Charset", StringUtils.message(e3));
                                            charset = null;
                                        }
                                    }
                                    // The last non-UTF-8 charset seen is kept and, after the loop,
                                    // given to every entry whose charset could not be chosen.
                                    if (charset != null && charset != Charsets2.UTF8) {
                                        detected = charset;
                                    }
                                    if (charset == null) {
                                        unresolved.add(entry);
                                    }
                                    entry.nameBytes = nameBytes;
                                    entry.charset = charset;
                                } else {
                                    entry.nameBytes = null;
                                    entry.charset = null;
                                }
                                // The comment follows the name and extra field, and the Unicode
                                // comment record replaces it the same way.
                                if (commentLength > 0) {
                                    byte[] comment = new byte[commentLength];
                                    readFullyOrThrow(input, comment);
                                    // Unicode comment extra field replaces the raw comment
                                    Iterator iterator = records.iterator();
                                    while (iterator.hasNext()) {
                                        ExtraRecord record = (ExtraRecord) iterator.next();
                                        if (record.headerId != 25461L) {
                                            continue;
                                        }
                                        byte[] data = record.data;
                                        if (data.length >= 5 && data[0] == 1) {
                                            comment = CommonUtils.copyRange(data.length, 5, data);
                                        }
                                        iterator.remove();
                                        break;
                                    }
                                    entry.comment = comment;
                                } else {
                                    entry.comment = null;
                                }
                                // totalSize adds the uncompressed sizes after Zip64 values were
                                // applied, and becomes model.totalSize.
                                totalSize += entry.uncompressedSize;
                                entries.add(entry);
                                // offsets collects each entry's position from ZipEntries.offsetOf
                                // and is sorted once reading ends.
                                offsets.add(Long.valueOf(ZipEntries.offsetOf(entry)));
                                if (filter != null) {
                                    try {
                                        // An accepted entry ends the loop after being added; an
                                        // error from the filter counts as no match.
                                        if (filter.matches(entry)) {
                                            directory.foundEntry = entry;
                                            break l15;
                                        }
                                    } catch (Throwable e3) {}
                                }
                            } catch (Throwable e3) {
                                e2 = e3;
                                break;
                            }
                            index++;
                            try {
                                continue;
                            } catch (Throwable e3) {
                                e2 = e3;
                            }
                            break;
                        }
                        try {
                            directory.entries = entries;
                            Collections.sort(offsets);
                            directory.offsets = offsets;
                            model.totalSize = totalSize;
                            // The next header may be the central directory's digital signature,
                            // whose data is kept when its size is non-zero.
                            if (readInt(input, intBuf) == 84233040) {
                                DigitalSignature signature = new DigitalSignature((byte) 2);
                                int signatureLength = readUnsignedShort(input, shortBuf);
                                signature.size = signatureLength;
                                if (signatureLength > 0) {
                                    byte[] data = new byte[signatureLength];
                                    readFullyOrThrow(input, data);
                                    signature.data = data;
                                    directory.signature = signature;
                                }
                            }
                            int cdSize = model.endRecord.cdSize;
                            model.centralDirectory = directory;
                            if (detected != null) {
                                int count = unresolved.size();
                                int k = 0;
                                while (k < count) {
                                    java.lang.Object o = unresolved.get(k);
                                    k++;
                                    ((CentralEntry) o).charset = detected;
                                }
                            }
                        } catch (Throwable e3) {
                            e2 = e3;
                            break;
                        }
                        IoHelper.close(input);
                        return;
                    }
                }
                try {
                    // Any failure in the entry loop is logged with the index of the entry being
                    // read and rethrown as ZipFormatException; the stream is closed either way.
                    AppLog.error("HR", StringUtils.describe(e2) + " > i:" + index);
                    throw new ZipFormatException(e2);
                } finally {
                    IoHelper.close(input);
                }
            }
            try {
                java.lang.String message = StringUtils.message(e1);
                throw new ZipFormatException(message);
            } catch (Throwable e2) {
                e = e2;
            }
            IoHelper.close(reader);
            throw e;
        } catch (Throwable undeclared) {
            // rethrow passes any throwable on without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Writes the low 16 bits of value, big-endian when endian is 2 and little-endian otherwise.
     */
    public static void writeShort(ByteSink out, int value, int endian) {
        if (endian == 2) {
            out.write(value >> 8 & 0xff);
            out.write(value & 0xff);
            return;
        }
        out.write(value & 0xff);
        out.write(value >> 8 & 0xff);
    }

    /**
     * Picks the digest of the strongest supported content-digest kind among digests. Only the
     * three chunked kinds are considered, ranked by enum ordinal: ordinal 1 ranks highest, then 2,
     * then 0; among equal ranks the first wins. An empty list, or one with no supported kind,
     * calls Checks.failState.
     */
    public static byte[] getStrongestDigest(ArrayList digests) {
        if (!digests.isEmpty()) {
            int size = digests.size();
            byte[] best = null;
            int bestRank = -1;
            int index = 0;
            while (index < size) {
                java.lang.Object o = digests.get(index);
                index++;
                DigestEntry entry = (DigestEntry) o;
                ContentDigest digest = SigAlgorithm.find(entry.algorithmId).contentDigest;
                if (digest != ContentDigest.CHUNKED_SHA256 && digest != ContentDigest.CHUNKED_SHA512
                        && digest != ContentDigest.VERITY_CHUNKED_SHA256) {
                    continue;
                }
                int ordinal = digest.ordinal();
                int rank;
                if (ordinal != 0) {
                    rank = 1;
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            rank = -1;
                        }
                    } else {
                        rank = 2;
                    }
                } else {
                    rank = 0;
                }
                if (bestRank < rank) {
                    best = entry.digest;
                    bestRank = rank;
                }
            }
            if (best != null) {
                return best;
            }
            Checks.failState("Failed to find a supported digest in the source APK");
            return null;
        }
        Checks.failState("Should have at least one digest");
        return null;
    }

    /**
     * Reads count values of the TIFF entry at indexTag as longs. They sit in the entry's 4-byte
     * value field at indexTag + 8 when count × element size is at most 4, otherwise at the offset
     * stored there; a negative count or a size over the source length throws
     * IndexOutOfBoundsException. Widths 2 and 4 are decoded with byteOrder 2 as big-endian; other
     * widths give 0. Example: big-endian bytes 00 00 01 10 read as 272.
     */
    public static long[] readLongValues(TiffReader source, int indexTag, TiffDataType format, int count, int byteOrder) {
        if (count < 0 || (long) count * format.elementSize > source.length()) {
            throw new IndexOutOfBoundsException("Invalid value count: " + count);
        }
        long[] values = new long[count];
        byte width = format.elementSize;
        long byteCount = (long) count * width;
        byte[] data = source.readBytes(byteCount <= 4L ? indexTag + 8 : source.readInt(indexTag + 8), (int) byteCount);
        for (int index = 0; index < count; index++) {
            int pos = index * width;
            long value;
            if (width == 2) {
                int high;
                byte low;
                if (byteOrder == 2) {
                    high = (data[pos] & 0xff) << 8;
                    pos++;
                    low = data[pos];
                } else {
                    high = (data[pos + 1] & 0xff) << 8;
                    low = data[pos];
                }
                value = low & 0xff | high;
            } else if (width == 4) {
                long high;
                byte low;
                if (byteOrder == 2) {
                    long top = (data[pos] & 0xffL) << 24;
                    high = (data[pos + 1] & 0xffL) << 16 | top | (data[pos + 2] & 0xffL) << 8;
                    pos += 3;
                    low = data[pos];
                } else {
                    high = (data[pos + 3] & 0xffL) << 24 | (data[pos + 2] & 0xffL) << 16 | (data[pos + 1] & 0xffL) << 8;
                    low = data[pos];
                }
                value = high | low & 0xffL;
            } else {
                value = 0L;
            }
            values[index] = value;
        }
        return values;
    }

    /**
     * Writes each attribute as a manifest line, in the map's sorted key order.
     */
    public static void writeAllAttributes(ByteArrayOutputStream baos, TreeMap attributes) throws IOException {
        for (java.util.Map.Entry entry : (java.util.Set<java.util.Map.Entry>) attributes.entrySet()) {
            writeManifestLine(baos, (java.lang.String) entry.getKey(), (java.lang.String) entry.getValue());
        }
    }

    /**
     * Adds player-specific extras to intent and then posts LaunchTask on the UI thread. pathType
     * is 1 for a content URI not on a mount of kind 6 and 2 otherwise; it decides how
     * addUriIfMatch builds the playlist URIs. Extras are added only for three package prefixes,
     * and a failure here is logged while the launch still proceeds with the extras set so far.
     */
    public static void addPlayerExtras(Activity activity, android.net.Uri uri, android.net.Uri shareUri,
            android.content.Intent intent, java.lang.String packageName, java.lang.String className, FileInfo file,
            boolean searchFolder, boolean checkDefaultApp) {
        if (file != null) {
            try {
                AtomicBoolean first = new AtomicBoolean(false);
                boolean isContent = intent.getData().toString().startsWith("content://");
                MountInfo mount = AppImpl.mounts.findVolume(file.path);
                int remoteContent = isContent && mount != null && mount.kind == 6 ? 1 : 0;
                int pathType;
                if (isContent && remoteContent == 0) {
                    pathType = 1;
                } else {
                    pathType = 2;
                }
                // For the first prefix: title, start and position extras plus the first subtitle's
                // decoded location (or the text null), when extras are not restricted or the
                // setting allows them, and the playlist as video_list with its names.
                if (packageName.startsWith("org.videolan.vlc")) {
                    ArrayList subtitleUris = new ArrayList<>();
                    ArrayList subtitleNames = new ArrayList<>();
                    ArrayList uris = new ArrayList<>();
                    ArrayList names = new ArrayList<>();
                    collectUris(file, subtitleUris, subtitleNames, uris, names, searchFolder, first, pathType);
                    if (!FeatureFlags.restrictsExtras() || AppImpl.settings.sendPlayerExtras()) {
                        intent.putExtra("title", file.getBaseName());
                        intent.putExtra("from_start", true);
                        intent.putExtra("position", 0L);
                        intent.putExtra("subtitles_location",
                                subtitleUris.size() > 0 ? UriUtils.decode(((android.net.Uri) subtitleUris.get(0)).toString())
                                        : "null");
                    }
                    if (uris.size() > 0) {
                        android.net.Uri[] uriArray = (android.net.Uri[]) uris.toArray(new android.net.Uri[0]);
                        Parcelable[] parcelables = new Parcelable[uriArray.length];
                        java.lang.System.arraycopy(uriArray, 0, parcelables, 0, uriArray.length);
                        intent.putExtra("video_list", parcelables);
                        intent.putExtra("video_list.name", (java.lang.String[]) names.toArray(new java.lang.String[0]));
                    }
                } else if (packageName.startsWith("com.mxtech.videoplayer") || packageName.startsWith("is.xyz.mpv")) {
                    ArrayList subtitleUris = new ArrayList<>();
                    ArrayList subtitleNames = new ArrayList<>();
                    ArrayList uris = new ArrayList<>();
                    ArrayList names = new ArrayList<>();
                    collectUris(file, subtitleUris, subtitleNames, uris, names, searchFolder, first, pathType);
                    if (!FeatureFlags.restrictsExtras() || AppImpl.settings.sendPlayerExtras()) {
                        Parcelable[] parcelables;
                        if (subtitleUris.size() > 0) {
                            android.net.Uri[] uriArray = (android.net.Uri[]) subtitleUris.toArray(new android.net.Uri[0]);
                            parcelables = new Parcelable[uriArray.length];
                            java.lang.System.arraycopy(uriArray, 0, parcelables, 0, uriArray.length);
                        } else {
                            parcelables = null;
                        }
                        intent.putExtra("subs", parcelables);
                        intent.putExtra("subs.enable", parcelables);
                        intent.putExtra("subs.name", (java.lang.String[]) subtitleNames.toArray(new java.lang.String[0]));
                    }
                    if (uris.size() > 0) {
                        android.net.Uri current = pathType == 2 ? UriUtils.parse(LinkProvider.get(true, true, false).urlFor(file))
                                : UriUtils.fromPath(file.path);
                        if (!first.get()) {
                            uris.add(0, current);
                            names.add(0, file.getBaseName());
                        }
                        intent.putExtra("video_list_is_explicit", false);
                        android.net.Uri[] uriArray = (android.net.Uri[]) uris.toArray(new android.net.Uri[0]);
                        Parcelable[] parcelables = new Parcelable[uriArray.length];
                        java.lang.System.arraycopy(uriArray, 0, parcelables, 0, uriArray.length);
                        intent.putExtra("video_list", parcelables);
                        intent.putExtra("video_list.name", (java.lang.String[]) names.toArray(new java.lang.String[0]));
                    }
                }
            } catch (Throwable e) {
                AppLog.warn("IntentHelper", "OPT", StringUtils.describe(e));
            }
        }
        activity.runOnUiThread(new LaunchTask(activity, intent, uri, shareUri, packageName, className, file,
                checkDefaultApp));
    }

    /**
     * Writes value as 4 bytes, big-endian when endian is 2 and little-endian otherwise.
     */
    public static void writeInt(ByteSink out, int value, int endian) {
        if (endian == 2) {
            out.write(value >> 24 & 0xff);
            out.write(value >> 16 & 0xff);
            out.write(value >> 8 & 0xff);
            out.write(value & 0xff);
            return;
        }
        out.write(value & 0xff);
        out.write(value >> 8 & 0xff);
        out.write(value >> 16 & 0xff);
        out.write(value >> 24 & 0xff);
    }

    /**
     * Copies Zip64 values from the entry's extra records over its 32-bit fields, each only when
     * the record supplied it (not −1), and keeps the parsed record as zip64Info.
     */
    public static void applyZip64Info(CentralEntry entry) {
        java.util.List records = entry.extraRecords;
        if (records != null && records.size() > 0) {
            Zip64Info info = readZip64Info(entry.extraRecords, entry.uncompressedSize, entry.compressedSize,
                    entry.headerOffset, entry.diskStart);
            if (info != null) {
                entry.zip64Info = info;
                long uncompressed = info.uncompressedSize;
                if (uncompressed != -1L) {
                    entry.uncompressedSize = uncompressed;
                }
                long compressed = info.compressedSize;
                if (compressed != -1L) {
                    entry.compressedSize = compressed;
                }
                long offset = info.headerOffset;
                if (offset != -1L) {
                    entry.headerOffset = offset;
                }
                int disk = info.diskStart;
                if (disk != -1) {
                    entry.diskStart = disk;
                }
            }
        }
    }

    /**
     * Reads the IFD at offset into parent and recurses into child and chained IFDs, registering
     * each new directory with meta. visited holds every offset already read, so a pointer loop or
     * a zero offset ends that branch. thumb is shared by the whole walk: strip or tile locations
     * from every IFD gather in thumb.nodes, and it records the tag numbers and formats that held
     * them. meta.capacity is used as the byte order (2 = big-endian), as writeXmp sets it.
     */
    public static void walkIfd(TiffReader source, ObjectPool meta, HashSet visited, int offset, IfdDirectory parent,
            NodeList3 thumb) {
        int sourceTiffOrder = meta.capacity;
        ArrayList thumbLocations = thumb.nodes;
        if (offset != 0 && !visited.contains(offset)) {
            visited.add(offset);
            int firstLocation = thumbLocations.size();
            int count = source.readUShort(offset);
            for (int indexType = 0; indexType < count; indexType++) {
                // Each tag is 12 bytes.
                int indexTag = indexType * 12 + (offset + 2);
                int tagType = source.readUShort(indexTag);
                short formatCode = source.readShort(indexTag + 2);
                int componentCount = source.readInt(indexTag + 4);
                // Entries with an unknown format code are skipped.
                TiffDataType format = TiffDataType.fromCode(formatCode);
                if (format != null) {
                    long byteCount = (long) componentCount * format.elementSize;
                    // Tags 34665 and 34853 point to a child IFD: a new directory tagged with that
                    // number is walked instead of storing the entry, and writeXmp rebuilds the
                    // pointer on output.
                    if (tagType != 34665 && tagType != 34853) {
                        if (tagType != 273 && tagType != 324) {
                            if (tagType != 279 && tagType != 325) {
                                byte[] value;
                                // Values of 4 bytes or less sit in the entry's value field; longer
                                // ones at the offset stored there.
                                if (byteCount <= 4L) {
                                    indexTag += 8;
                                    value = source.readBytes(indexTag, (int) byteCount);
                                } else {
                                    indexTag += 8;
                                    int dataOffset = source.readInt(indexTag);
                                    if (dataOffset + byteCount > source.length()) {
                                        // Entry points past the end of the data, skip it.
                                        continue;
                                    }
                                    value = source.readBytes(dataOffset, (int) byteCount);
                                }
                                SortKey entry = new SortKey(tagType, format, componentCount, value, ExifTagSet.class);
                                parent.entries.add(entry);
                            } else {
                                // Byte counts are matched to locations collected earlier in this IFD, by
                                // position, and counts beyond the known locations are dropped, so
                                // the offsets tag must be read first. TIFF entries come in
                                // ascending tag order, which puts 273 before 279 and 324 before
                                // 325.
                                thumb.highIndex = tagType;
                                thumb.last = format;
                                long[] byteCounts = readLongValues(source, indexTag, format, componentCount, sourceTiffOrder);
                                for (int index = 0; index < byteCounts.length && firstLocation + index < thumbLocations.size(); index++) {
                                    DataRange entry = (DataRange) thumbLocations.get(firstLocation + index);
                                    thumbLocations.set(firstLocation + index, new DataRange(entry.offset, byteCounts[index]));
                                }
                            }
                        } else {
                            // Tags 273 and 324 add one location per value, with length 0 until the
                            // matching count tag fills it in.
                            thumb.lowIndex = tagType;
                            thumb.first = format;
                            for (long location : readLongValues(source, indexTag, format, componentCount, sourceTiffOrder)) {
                                thumbLocations.add(new DataRange(location, 0L));
                            }
                        }
                    } else {
                        indexTag += 8;
                        int filePosition = source.readInt(indexTag);
                        IfdDirectory child = new IfdDirectory();
                        child.directoryTag = tagType;
                        meta.addItem(child);
                        walkIfd(source, meta, visited, filePosition, child, thumb);
                    }
                }
            }
            // After count entries of 12 bytes comes the next-IFD offset; a non-zero one starts a
            // chained directory with no directory tag.
            int nextIfd = source.readInt(count * 12 + (offset + 2));
            if (nextIfd != 0) {
                IfdDirectory nextChild = new IfdDirectory();
                meta.addItem(nextChild);
                walkIfd(source, meta, visited, nextIfd, nextChild, thumb);
            }
        }
    }

    /**
     * Writes the XMP fields of the metadata dialog (by EXIF tag number) into a JPEG, PNG or TIFF
     * file; see {@link XmpFieldWriter#write}.
     */
    public static boolean writeXmp(FileInfo file, TagEditorView editor, java.util.Map<Integer, java.lang.String> fields,
            boolean retainOthers) throws Exception {
        return XmpFieldWriter.write(file, editor, fields, retainOthers);
    }

    /**
     * Rewrites a TIFF file with xmp as its tag 700 and writes the result to stream. It reads all
     * IFDs with walkIfd, replaces tag 700 in the root directory, then lays the file out again:
     * header, root IFD, child IFDs, chained IFDs, out-of-line values, strip offset and count
     * arrays, and the strip data copied from input. Offsets are assigned first, and the writes
     * must follow the same order.
     */
    public static void writeXmp(ByteSource input, OutputStream stream, java.lang.String xmp)
            throws IOException, TiffFormatException {
        byte[] xmpBytes = StringUtils.getBytes(xmp, Charsets.DEFAULT);
        TiffReader reader = new TiffReader(input);
        NodeList3 thumb = new NodeList3((byte) 1);
        short orderMark = reader.readShort(0);
        int byteOrder;
        // The first two bytes give the byte order: MM (19789) big-endian, stored as 2, or II
        // (18761) little-endian, stored as 1; anything else is rejected.
        if (orderMark == 19789) {
            byteOrder = 2;
        } else {
            if (orderMark != 18761) {
                java.lang.String message = Msgs.withNumber(orderMark,
                        "Unclear distinction between Motorola/Intel byte ordering: ");
                throw new TiffFormatException(message, null);
            }
            byteOrder = 1;
        }
        ObjectPool meta = new ObjectPool((byte) 3, byteOrder);
        // bigEndian must be set before any multi-byte read past the byte order mark.
        reader.bigEndian = byteOrder == 2;
        // The value 42 after the mark identifies TIFF; the error message quotes what was found.
        int marker = reader.readUShort(2);
        if (marker != 42) {
            java.lang.String message = Concat.wrapInt("TIFF marker not found (expected 42, got ", marker, ")");
            throw new TiffFormatException(message, null);
        }
        int firstIfd = reader.readInt(4);
        // The walk starts at the first IFD offset, read from byte 4, with the root directory meta
        // hands out.
        walkIfd(reader, meta, new HashSet<>(), firstIfd, meta.acquireInstance(), thumb);
        IfdDirectory root = meta.acquireInstance();
        // tag 700 holds the XMP packet
        root.removeTag(700);
        int length = xmpBytes.length;
        TiffDataType undefined = TiffDataType.UNDEFINED;
        SortKey xmpEntry = new SortKey(700, undefined, length, xmpBytes, ExifTagSet.class);
        // The new XMP entry is appended after the root's other entries.
        root.entries.add(xmpEntry);
        int order = meta.capacity;
        java.util.List dirs = Collections.unmodifiableList(meta.items);
        if (!dirs.isEmpty()) {
            IfdDirectory first = meta.acquireInstance();
            ArrayList subDirs = new ArrayList<>();
            ArrayList chainDirs = new ArrayList<>();
            for (IfdDirectory dir : (java.util.List<IfdDirectory>) dirs) {
                if (dir == first) {
                    continue;
                }
                // Directories reached through a pointer tag carry that tag and are written as
                // children; the others came from next-IFD links and form the chain.
                if (dir.directoryTag > 0) {
                    subDirs.add(dir);
                    continue;
                }
                chainDirs.add(dir);
            }
            ArrayList firstEntries = first.entries;
            ArrayList rootEntries = first.entries;
            int rootCount = firstEntries.size();
            int entryCount = thumb.lowIndex > 0 ? rootCount + 2 : rootCount;
            // The root IFD starts at byte 8 and takes 2 + 12·n + 4 bytes, n counting root entries,
            // one pointer per child IFD and two strip entries when strips exist, so the next item
            // starts at 12·n + 14. Example: 10 entries, 1 child and strips give n = 13 and 170.
            long offset = (subDirs.size() + entryCount) * 12L + 14L;
            ArrayList subDirOffsets = new ArrayList<>();
            int subCount = subDirs.size();
            int subIndex = 0;
            while (subIndex < subCount) {
                java.lang.Object o = subDirs.get(subIndex);
                subIndex++;
                IfdDirectory dir = (IfdDirectory) o;
                // Each child and then each chained IFD takes 12 bytes per entry plus 6 for its
                // count and next pointer.
                subDirOffsets.add(Long.valueOf(offset));
                offset = StringUtil.multiplyAdd(dir.entries.size(), 12L, 6L, offset);
            }
            ArrayList chainDirOffsets = new ArrayList<>();
            int chainCount = chainDirs.size();
            int chainIndex = 0;
            while (chainIndex < chainCount) {
                java.lang.Object o = chainDirs.get(chainIndex);
                chainIndex++;
                IfdDirectory dir = (IfdDirectory) o;
                chainDirOffsets.add(Long.valueOf(offset));
                offset = StringUtil.multiplyAdd(dir.entries.size(), 12L, 6L, offset);
            }
            // valuePos is where the out-of-line values begin, right after the last IFD.
            long valuePos = offset;
            ArrayList largeValues = new ArrayList<>();
            collectLargeValues(first, largeValues, valuePos);
            int largeCount = largeValues.size();
            int largeIndex = 0;
            while (largeIndex < largeCount) {
                java.lang.Object o = largeValues.get(largeIndex);
                largeIndex++;
                offset += (long) ((LargeValue) o).data.length;
            }
            int subCount2 = subDirs.size();
            int subIndex2 = 0;
            while (subIndex2 < subCount2) {
                java.lang.Object o = subDirs.get(subIndex2);
                subIndex2++;
                IfdDirectory dir = (IfdDirectory) o;
                collectLargeValues(dir, largeValues, offset);
                for (int k = largeValues.size() - dir.entries.size(); k < largeValues.size(); k++) {
                    if (largeValues.get(k) != null) {
                        offset += (long) ((LargeValue) largeValues.get(k)).data.length;
                    }
                }
            }
            int chainCount2 = chainDirs.size();
            int chainIndex2 = 0;
            while (chainIndex2 < chainCount2) {
                java.lang.Object o = chainDirs.get(chainIndex2);
                chainIndex2++;
                collectLargeValues((IfdDirectory) o, largeValues, offset);
            }
            largeValues.clear();
            ArrayList rootOffsets = new ArrayList<>();
            int rootSize = rootEntries.size();
            int rootIndex = 0;
            while (rootIndex < rootSize) {
                java.lang.Object o = rootEntries.get(rootIndex);
                rootIndex++;
                SortKey entry = (SortKey) o;
                EntryOffset entryOffset = new EntryOffset(entry);
                byte[] data = entry.payload;
                // Root values longer than 4 bytes are placed one after another from valuePos, in
                // entry order.
                if (data.length > 4) {
                    entryOffset.offset = valuePos;
                    valuePos += (long) data.length;
                }
                rootOffsets.add(entryOffset);
            }
            int offsetTag = thumb.lowIndex;
            ArrayList locations = thumb.nodes;
            long nextData;
            long stripOffsetsPos;
            // The strip offset and count arrays follow the root values only when each needs more
            // than 4 bytes; stripOffsetsPos or valuePos is set to −1 when its array fits inline.
            // From here valuePos holds the position of the count array.
            if (offsetTag > 0 && !locations.isEmpty()) {
                int locationCount = locations.size();
                int offsetsSize = thumb.first.elementSize * locationCount;
                if (offsetsSize > 4) {
                    stripOffsetsPos = valuePos;
                    valuePos = offsetsSize + valuePos;
                } else {
                    stripOffsetsPos = -1L;
                }
                int countsSize = thumb.last.elementSize * locationCount;
                if (countsSize > 4) {
                    nextData = countsSize + valuePos;
                } else {
                    nextData = valuePos;
                    valuePos = -1L;
                }
            } else {
                nextData = valuePos;
                stripOffsetsPos = -1L;
                valuePos = -1L;
            }
            // Child IFD values, then chained IFD values, are placed from nextData on.
            ArrayList subDirEntryOffsets = new ArrayList<>();
            int subCount3 = subDirs.size();
            int subIndex3 = 0;
            while (subIndex3 < subCount3) {
                java.lang.Object o = subDirs.get(subIndex3);
                subIndex3++;
                IfdDirectory dir = (IfdDirectory) o;
                ArrayList dirOffsets = new ArrayList<>();
                ArrayList dirEntries = dir.entries;
                int dirSize = dirEntries.size();
                int dirIndex = 0;
                while (dirIndex < dirSize) {
                    java.lang.Object o1 = dirEntries.get(dirIndex);
                    dirIndex++;
                    SortKey entry = (SortKey) o1;
                    EntryOffset entryOffset = new EntryOffset(entry);
                    byte[] data = entry.payload;
                    if (data.length > 4) {
                        entryOffset.offset = nextData;
                        nextData += (long) data.length;
                    }
                    dirOffsets.add(entryOffset);
                }
                subDirEntryOffsets.add(dirOffsets);
            }
            ArrayList chainDirEntryOffsets = new ArrayList<>();
            int chainCount3 = chainDirs.size();
            int chainIndex3 = 0;
            while (chainIndex3 < chainCount3) {
                java.lang.Object o = chainDirs.get(chainIndex3);
                chainIndex3++;
                IfdDirectory dir = (IfdDirectory) o;
                ArrayList dirOffsets = new ArrayList<>();
                ArrayList dirEntries = dir.entries;
                int dirSize = dirEntries.size();
                int dirIndex = 0;
                while (dirIndex < dirSize) {
                    java.lang.Object o1 = dirEntries.get(dirIndex);
                    dirIndex++;
                    SortKey entry = (SortKey) o1;
                    EntryOffset entryOffset = new EntryOffset(entry);
                    byte[] data = entry.payload;
                    if (data.length > 4) {
                        entryOffset.offset = nextData;
                        nextData += (long) data.length;
                    }
                    dirOffsets.add(entryOffset);
                }
                chainDirEntryOffsets.add(dirOffsets);
            }
            // Strip data comes last, each strip placed right after the previous one.
            long[] stripPositions = new long[locations.size()];
            for (int k = 0; k < locations.size(); k++) {
                stripPositions[k] = nextData;
                nextData += ((DataRange) locations.get(k)).length;
            }
            ByteSink out = new ByteSink();
            if (order == 2) {
                out.write(new byte[]{77, 77});
            } else {
                out.write(new byte[]{73, 73});
            }
            // Header: the byte order mark, 42, and the root IFD offset 8.
            writeShort(out, 42, order);
            writeInt(out, 8, order);
            int rootEntryCount = rootEntries.size();
            int totalEntries = subDirs.size() + rootEntryCount;
            writeShort(out, thumb.lowIndex > 0 ? totalEntries + 2 : totalEntries, order);
            int rootSize2 = rootEntries.size();
            int offsetIndex = 0;
            int rootIndex2 = 0;
            while (rootIndex2 < rootSize2) {
                java.lang.Object o = rootEntries.get(rootIndex2);
                rootIndex2++;
                writeEntryValue(out, (SortKey) o, (EntryOffset) rootOffsets.get(offsetIndex), order);
                offsetIndex++;
            }
            // Pointer entries to child IFDs: type 4 with count 1 and the child's planned offset.
            for (int k = 0; k < subDirs.size(); k++) {
                writeShort(out, ((IfdDirectory) subDirs.get(k)).directoryTag, order);
                writeShort(out, 4, order);
                writeInt(out, 1, order);
                writeInt(out, (int) ((Long) subDirOffsets.get(k)).longValue(), order);
            }
            // The strip offset and count entries reuse the tag numbers and formats found in the
            // source; arrays of 4 bytes or less are packed into the value field, zero-padded.
            if (thumb.lowIndex > 0 && !locations.isEmpty()) {
                writeShort(out, thumb.lowIndex, order);
                writeShort(out, thumb.first.code, order);
                writeInt(out, locations.size(), order);
                byte offsetWidth = thumb.first.elementSize;
                if (locations.size() * offsetWidth <= 4) {
                    byte[] packed = packValues(stripPositions, order, offsetWidth);
                    byte[] padded = new byte[4];
                    java.lang.System.arraycopy(packed, 0, padded, 0, Math.min(packed.length, 4));
                    out.write(padded);
                } else {
                    writeInt(out, (int) stripOffsetsPos, order);
                }
                writeShort(out, thumb.highIndex, order);
                writeShort(out, thumb.last.code, order);
                writeInt(out, locations.size(), order);
                long[] byteCounts = new long[locations.size()];
                for (int k = 0; k < locations.size(); k++) {
                    byteCounts[k] = ((DataRange) locations.get(k)).length;
                }
                byte countWidth = thumb.last.elementSize;
                if (locations.size() * countWidth <= 4) {
                    byte[] packed = packValues(byteCounts, order, countWidth);
                    byte[] padded = new byte[4];
                    java.lang.System.arraycopy(packed, 0, padded, 0, Math.min(packed.length, 4));
                    out.write(padded);
                } else {
                    writeInt(out, (int) valuePos, order);
                }
            }
            // The root's next pointer leads to the first chained IFD, or is 0.
            if (!chainDirs.isEmpty()) {
                writeInt(out, (int) ((Long) chainDirOffsets.get(0)).longValue(), order);
            } else {
                writeInt(out, 0, order);
            }
            // Each child IFD ends with a 0 next pointer; chained IFDs link to the next one and the
            // last to 0.
            for (int k = 0; k < subDirs.size(); k++) {
                IfdDirectory dir = (IfdDirectory) subDirs.get(k);
                java.util.List dirOffsets = (java.util.List) subDirEntryOffsets.get(k);
                writeShort(out, dir.entries.size(), order);
                ArrayList dirEntries = dir.entries;
                int dirSize = dirEntries.size();
                int entryIndex = 0;
                int dirIndex = 0;
                while (dirIndex < dirSize) {
                    java.lang.Object o = dirEntries.get(dirIndex);
                    dirIndex++;
                    writeEntryValue(out, (SortKey) o, (EntryOffset) dirOffsets.get(entryIndex), order);
                    entryIndex++;
                }
                writeInt(out, 0, order);
            }
            int chainPos = 0;
            while (chainPos < chainDirs.size()) {
                IfdDirectory dir = (IfdDirectory) chainDirs.get(chainPos);
                java.util.List dirOffsets = (java.util.List) chainDirEntryOffsets.get(chainPos);
                writeShort(out, dir.entries.size(), order);
                ArrayList dirEntries = dir.entries;
                int dirSize = dirEntries.size();
                int entryIndex = 0;
                int dirIndex = 0;
                while (dirIndex < dirSize) {
                    java.lang.Object o = dirEntries.get(dirIndex);
                    dirIndex++;
                    writeEntryValue(out, (SortKey) o, (EntryOffset) dirOffsets.get(entryIndex), order);
                    entryIndex++;
                }
                chainPos++;
                if (chainPos < chainDirs.size()) {
                    writeInt(out, (int) ((Long) chainDirOffsets.get(chainPos)).longValue(), order);
                } else {
                    writeInt(out, 0, order);
                }
            }
            // Out-of-line values are written in the order their offsets were assigned: root
            // values, strip offset array, strip count array, child values, chained values.
            int stripIndex = 0;
            int rootOffsetCount = rootOffsets.size();
            int rootOffsetIndex = 0;
            while (rootOffsetIndex < rootOffsetCount) {
                java.lang.Object o = rootOffsets.get(rootOffsetIndex);
                rootOffsetIndex++;
                EntryOffset entryOffset = (EntryOffset) o;
                if (entryOffset.offset >= 0L) {
                    out.write(entryOffset.entry.payload);
                }
            }
            if (stripOffsetsPos >= 0L) {
                out.write(packValues(stripPositions, order, thumb.first.elementSize));
            }
            if (valuePos >= 0L) {
                long[] byteCounts = new long[locations.size()];
                for (int k = 0; k < locations.size(); k++) {
                    byteCounts[k] = ((DataRange) locations.get(k)).length;
                }
                out.write(packValues(byteCounts, order, thumb.last.elementSize));
            }
            int subOffsetCount = subDirEntryOffsets.size();
            int subOffsetIndex = 0;
            while (subOffsetIndex < subOffsetCount) {
                java.lang.Object o = subDirEntryOffsets.get(subOffsetIndex);
                subOffsetIndex++;
                for (EntryOffset entryOffset : (java.util.List<EntryOffset>) o) {
                    if (entryOffset.offset >= 0L) {
                        out.write(entryOffset.entry.payload);
                    }
                }
            }
            int chainOffsetCount = chainDirEntryOffsets.size();
            int chainOffsetIndex = 0;
            while (chainOffsetIndex < chainOffsetCount) {
                java.lang.Object o = chainDirEntryOffsets.get(chainOffsetIndex);
                chainOffsetIndex++;
                for (EntryOffset entryOffset : (java.util.List<EntryOffset>) o) {
                    if (entryOffset.offset >= 0L) {
                        out.write(entryOffset.entry.payload);
                    }
                }
            }
            // The directory part is written in one go, then each strip is copied from its original
            // offset in input.
            stream.write(out.toByteArray());
            int locationCount = locations.size();
            while (stripIndex < locationCount) {
                java.lang.Object o = locations.get(stripIndex);
                stripIndex++;
                DataRange range = (DataRange) o;
                stream.write(reader.readBytes((int) range.offset, (int) range.length));
            }
            return;
        }
        // A walk that registered no directory ends with Checks.failArgument.
        Checks.failArgument("No directories to write");
    }

    /**
     * Computes z = x + y modulo p = 2^521 − 1 with the same final reduction as reduce23. Example:
     * (p − 1) + 1 leaves the low words all ones and c = 511, so the increment wraps them and the
     * top becomes 0.
     */
    public static void add(int[] x, int[] y, int[] z) {
        int c = BigNat.add(16, x, y, z) + x[16] + y[16];
        z[16] = c > 511 || c == 511 && BigNat.gte(16, z, MASK_ARRAY) ? BigNat.inc(z) + c & 0x1ff : c;
    }

    /**
     * Registers file in MediaStore's audio table as a ringtone (kind 4), notification (5) or alarm
     * (6) and returns its content URI, or null. Existing rows with the same _data path are
     * updated; if none was updated, a row is inserted and the insert's URI returned. Other kinds
     * are stored with none of the three flags.
     */
    public static android.net.Uri insertRingtone(android.content.Context context, java.io.File file, int kind) {
        android.net.Uri contentUriForPath;
        Throwable e;
        try {
            contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            if (contentUriForPath == null) {
                return null;
            }
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("title", StringUtils.baseName(file.getName()).replace('_', ' '));
            values.put("mime_type", MimeTypes.mimeFor(StringUtils.extension(file.getName())));
            values.put("_size", Long.valueOf(file.length()));
            values.put("is_music", Boolean.FALSE);
            if (kind != 4) {
                if (kind != 5) {
                    if (kind == 6) {
                        values.put("is_alarm", Boolean.TRUE);
                    }
                } else {
                    values.put("is_notification", Boolean.TRUE);
                }
            } else {
                values.put("is_ringtone", Boolean.TRUE);
            }
            if (context.getContentResolver().update(contentUriForPath, values, "_data=?",
                    new java.lang.String[]{file.getAbsolutePath()}) <= 0) {
                return context.getContentResolver().insert(contentUriForPath, values);
            }
        } catch (Throwable e1) {
            e = e1;
            return null;
        }
        // After an update the row's _id is looked up to build the URI; no row (0) or no such
        // column (−1) gives null.
        Cursor cursor = null;
        try {
            long id;
            try {
                cursor = context.getContentResolver().query(contentUriForPath, new java.lang.String[]{"_id"},
                        "_data=?", new java.lang.String[]{file.getAbsolutePath()}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_id");
                    if (columnIndex >= 0) {
                        id = cursor.getLong(columnIndex);
                    } else {
                        id = -1L;
                    }
                } else {
                    id = 0L;
                }
            } finally {
                IoHelper.closeCursor(cursor);
            }
            if (id > 0L) {
                return ContentUris.withAppendedId(contentUriForPath, id);
            }
        } catch (Throwable e1) {
            e = e1;
        }
        return null;
    }

    /**
     * Rejects a null or empty array name through Errors.xmpError with code 4.
     */
    public static void validateArrayName(java.lang.String arrayName) throws XmpFormatException {
        if (arrayName != null && arrayName.length() != 0) {
            return;
        }
        Errors.xmpError(4, "Empty array name");
    }

    /** An XMP schema namespace must be named: an empty or null one fails with code 4. */
    public static void checkNamespace(java.lang.String schemaNS) throws ConfigException {
        if (schemaNS == null || schemaNS.length() == 0) {
            throw new ConfigException("Empty schema namespace URI", 4);
        }
    }

    /** An XMP property must be named: an empty or null name fails with code 4. */
    public static void checkPropertyName(java.lang.String propName) throws ConfigException {
        if (propName == null || propName.length() == 0) {
            throw new ConfigException("Empty property name", 4);
        }
    }

    /**
     * Rejects a null or empty property name through Errors.xmpError with code 4.
     */
    public static void validatePropName(java.lang.String propName) throws XmpFormatException {
        if (propName != null && propName.length() != 0) {
            return;
        }
        Errors.xmpError(4, "Empty property name");
    }

    /**
     * Rejects a null or empty schema namespace through Errors.xmpError with code 4.
     */
    public static void validateNamespace(java.lang.String schemaNS) throws XmpFormatException {
        if (schemaNS != null && schemaNS.length() != 0) {
            return;
        }
        Errors.xmpError(4, "Empty schema namespace URI");
    }

    /**
     * Clears one remembered choice in PackageHelper, picked from the current browse pane's path:
     * the query list key for paths under any of three media content URIs, the share permission key
     * otherwise. Nothing happens unless the current activity is a BrowseActivity with a pane and
     * an adapter.
     */
    public static void resetRememberedChoice() {
        FileGridView pane = BaseActivity.holder;
        BaseActivity current = AppContext.currentActivity;
        if (current == null) {
            current = null;
        }
        if (current instanceof BrowseActivity) {
            FileGridView currentPane = ((BrowseActivity) current).getCurrentGrid();
            if (currentPane != null) {
                GridBase adapter = currentPane.getIAdapter();
                if (adapter != null) {
                    java.lang.String path = adapter.currentPath;
                    PackageHelper.setRemembered(!StringUtils.isEmpty(path) && path.startsWith(MediaHelper.getContentUriString(2097152L))
                            || path.startsWith(MediaHelper.getContentUriString(33554432L))
                            || path.startsWith(MediaHelper.getContentUriString(16777216L)) ? "QUERY_PKG_LIST_REM_KEY" : "PERM_SHARE_REM_KEY",
                            false);
                    return;
                }
            }
        }
    }

    /**
     * Sorts one folder item into the playlist lists. A subtitle-extension file whose name starts
     * with baseName plus a dot goes to the subtitle lists; a file of block size 65536 goes to uris
     * and names, as a provider URI (pathType 0), a stream server URL (2) or a path URI (other
     * values). Directories and other files are ignored. Example: with baseName movie, movie.en.srt
     * matches and movie2.srt does not.
     */
    public static boolean addUriIfMatch(FileInfo current, FileInfo candidate, ArrayList subtitleUris,
            ArrayList subtitleNames, ArrayList uris, ArrayList names, java.lang.String baseName, AtomicBoolean first,
            int pathType) {
        if (!candidate.directory) {
            if (LinkProvider.SUBTITLE_EXTENSIONS.contains(candidate.extension.toLowerCase(Locale.ROOT))) {
                if (candidate.getName().startsWith(baseName + ".")) {
                    subtitleUris.add(UriUtils.fromPath(candidate.resolve(null, null).getPath()));
                    subtitleNames.add(candidate.getBaseName());
                    return true;
                }
            } else if (candidate.blockSize == 65536L) {
                // first records that the opened file itself was met, so addPlayerExtras does not
                // put it in front a second time.
                if (!first.get() && current.equals(candidate)) {
                    first.set(true);
                }
                uris.add(pathType == 0 ? FileProvider.uriFor(candidate)
                        : pathType == 2 ? UriUtils.parse(LinkProvider.get(true, true, false).urlFor(candidate))
                                : UriUtils.fromPath(candidate.path));
                names.add(candidate.getBaseName());
                return true;
            }
        }
        return false;
    }

    /**
     * Appends a LargeValue for each entry of directory whose payload exceeds 4 bytes, in entry
     * order.
     */
    public static void collectLargeValues(IfdDirectory directory, ArrayList largeValues, long outputExifOffset) {
        ArrayList entries = directory.entries;
        int size = entries.size();
        int index = 0;
        while (index < size) {
            java.lang.Object o = entries.get(index);
            index++;
            SortKey entry = (SortKey) o;
            byte[] data = entry.payload;
            if (data.length > 4) {
                largeValues.add(new LargeValue(data));
                int length = entry.payload.length;
            }
        }
    }

    /** Same as buildShareIntent, for a set in the caller's iteration order. */
    public static android.content.Intent createShareIntent(java.util.Set files, boolean asText) { return buildShareIntent(new LinkedHashSet(files), asText); }

    public static android.content.Intent buildShareIntent(LinkedHashSet files, boolean asText) {
        if (files.size() > 0) {
            ArrayList streamUris = new ArrayList<>();
            ArrayList fileUris = new ArrayList<>();
            Iterator iterator = files.iterator();
            java.lang.String type = "*/*";
            java.lang.String commonType = "*/*";
            long total = 0L;
            int count = 0;
            int sameType = 1;
            FileInfo file = null;
            java.lang.String lastType = null;
            while (iterator.hasNext()) {
                file = (FileInfo) iterator.next();
                android.net.Uri streamUri = FileProvider.uriFor(file);
                android.net.Uri fileUri = UriUtils.fromPath(file.path);
                streamUris.add(streamUri);
                fileUris.add(fileUri);
                count++;
                int length = streamUri.toString().length();
                total = StringUtil.multiplyAdd(fileUri.toString().length() + length, 2L, 100L, total);
                // keep the extras under the binder transaction limit
                if (count % 50 == 0 || total > 194560L) {
                    android.os.Bundle bundle = new android.os.Bundle();
                    bundle.putParcelableArrayList("android.intent.extra.STREAM", streamUris);
                    bundle.putParcelableArrayList("extra_file_uris", fileUris);
                    // Over 204800 bytes the current file's two URIs are removed and the loop stops
                    // before its type is looked at, so the type ignores that file.
                    if (ViewUtils.bundleSize(bundle) > 204800L) {
                        streamUris.remove(streamUris.size() - 1);
                        fileUris.remove(fileUris.size() - 1);
                        break;
                    }
                }
                if (sameType != 0) {
                    java.lang.String mime = file.getMimeType();
                    if (mime == null) {
                        mime = "*/*";
                    }
                    if (mime.startsWith("text/")) {
                        mime = "text/*";
                    } else if (mime.startsWith("image/")) {
                        mime = "image/*";
                    } else if (mime.startsWith("audio/")) {
                        mime = "audio/*";
                    } else if (mime.startsWith("video/")) {
                        mime = "video/*";
                    }
                    if (lastType != null && !mime.equalsIgnoreCase(lastType)) {
                        sameType = 0;
                    }
                    lastType = mime;
                    commonType = lastType;
                }
            }
            if (sameType != 0 && file.isFile()) {
                type = commonType;
            }
            java.lang.String title = file.getName();
            int multiple;
            // Single or multiple follows the size of files as passed, not how many URIs were kept.
            if (files.size() > 1) {
                multiple = 1;
            } else {
                multiple = 0;
            }
            android.content.Intent intent = new android.content.Intent();
            intent.setAction(multiple != 0 ? "android.intent.action.SEND_MULTIPLE" : "android.intent.action.SEND");
            if (asText) {
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", Localization.getString(StringIds.share));
                intent.putExtra("android.intent.extra.TITLE", title);
                // In text mode each URI is followed by a newline only when sharing several.
                java.lang.String text = "";
                for (int k = 0; k < fileUris.size(); k++) {
                    text = new StringBuilder(text).append(fileUris.get(k)).append(multiple != 0 ? "\n" : "").toString();
                }
                intent.putExtra("android.intent.extra.TEXT", text);
            } else if (multiple != 0) {
                intent.setType(type);
                intent.putParcelableArrayListExtra("mix_stream_uri", streamUris);
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", streamUris);
                intent.putExtra("extra_file_uris", fileUris);
            } else {
                intent.setType(type);
                intent.putExtra("android.intent.extra.TITLE", title);
                android.net.Uri uri = (android.net.Uri) streamUris.get(0);
                if (uri != null) {
                    intent.putExtra("mix_stream_uri", uri);
                }
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.putExtra("extra_file_uris", (Parcelable) fileUris.get(0));
            }
            // Where supported, the URIs also go into the clip data and are granted; text shares
            // use the file URIs there when text clips are unsupported.
            if (FeatureFlags.supportsClipGrant()) {
                ViewUtils.setClipData(intent, null, asText && !FeatureFlags.supportsTextClip() ? fileUris : streamUris);
                ViewUtils.grantUris(intent);
            }
            return intent;
        }
        Errors.argError("No URI!");
        return null;
    }

    /**
     * Runs the ActionTask for the selected files through DialogHolder.
     */
    public static void showSelectionDialog(Activity activity, HashSet selected) {
        DialogHolder.run(activity, true, true, new ActionTask(selected, activity, false, (byte) 3));
    }

    /** Same as buildViewIntent. */
    public static android.content.Intent buildOpenIntent(FileInfo file, android.net.Uri uri, android.net.Uri shareUri,
            java.lang.String action, java.lang.String mimeType, ArrayList list, boolean withFolder, int position) { return buildViewIntent(file, uri, shareUri, action, mimeType, list, withFolder, position); }

    /**
     * Builds the intent used to open file with action and mimeType: identity extras, category and
     * flags chosen by the file's block size, the data URI and type, and optional search, list,
     * attach and edit extras. As a side effect it sets BaseActivity.holder to the current browse
     * pane, or to null when the current activity is not browsing.
     */
    public static android.content.Intent buildViewIntent(FileInfo file, android.net.Uri uri, android.net.Uri shareUri,
            java.lang.String action, java.lang.String mimeType, ArrayList list, boolean withFolder, int position) {
        android.content.Intent intent = new android.content.Intent();
        intent.putExtra("package_name", AppContext.packageName());
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setAction(action);
        intent.putExtra("title", file.getName());
        intent.putExtra("real_path", file.path);
        intent.putExtra("real_id", file.id);
        intent.putExtra("orig_size", file.size);
        FileGridView pane = BaseActivity.holder;
        BaseActivity current = AppContext.currentActivity;
        java.lang.String noType = null;
        boolean browsing = (current != null ? current : null) instanceof BrowseActivity;
        BaseActivity.holder = browsing ? ((BrowseActivity) (current == null ? null : current)).getCurrentGrid() : null;
        if (browsing) {
            long type = file.blockSize;
            // Block size 262144 or 524288, or an archive path, sets tab_index while browsing.
            if (type == 262144L || type == 524288L || ArchivePaths.isArchivePath(file.path)) {
                intent.putExtra("tab_index", true);
            }
        }
        if (withFolder && browsing) {
            intent.putExtra("current_folder_count", true);
            intent.putExtra("current_folder_idx", position);
        }
        long type = file.blockSize;
        android.net.Uri dataUri;
        // For block size 524288 the intent becomes BROWSABLE instead of DEFAULT unless the flag
        // keeps DEFAULT, and the data is always a content URI, from the provider when shareUri is
        // not one.
        if (type == 524288L) {
            if (!FeatureFlags.keepDefaultCategory()) {
                intent.removeCategory("android.intent.category.DEFAULT");
                intent.addCategory("android.intent.category.BROWSABLE");
            }
            if (!"content".equalsIgnoreCase(shareUri.getScheme())) {
                dataUri = FileProvider.uriFor(file);
            } else {
                dataUri = shareUri;
            }
        } else {
            // Block sizes 16384, 32768 and 65536 get FLAG_ACTIVITY_NEW_TASK |
            // FLAG_ACTIVITY_CLEAR_TOP (335544320); 262144 asks for extract_here with NEW_TASK.
            if (type != 16384L && type != 32768L && type != 65536L) {
                if (type == 262144L) {
                    intent.putExtra("extract_here", true);
                    intent.addFlags(268435456);
                } else {
                    java.lang.String extension = file.extension;
                    if (StringUtils.isEmpty(extension)) {
                        extension = MimeTypes.extensionFor(file.getMimeType());
                    }
                    // Other files: when file is not a plain file but the URI is a local path with
                    // a text, image or document extension (taken from the MIME type if the name
                    // has none), CLEAR_TOP is set and modify marks the intent; otherwise NEW_TASK.
                    if (!file.isFile() && uri != null && StringUtils.isLocalPath(uri.toString())
                            && !StringUtils.isEmpty(extension) && (MimeTypes.isTextType(extension)
                                    || MimeTypes.isImageType(extension) || MimeTypes.isDocumentType(extension))) {
                        intent.addFlags(67108864);
                        intent.putExtra("modify", true);
                    } else {
                        intent.addFlags(268435456);
                    }
                }
            } else {
                intent.addFlags(335544320);
            }
            dataUri = shareUri;
        }
        java.lang.String finalType;
        // An .xml file under 2 GiB is checked for binary XML and then typed application/axml; an
        // open or read error counts as text XML.
        if (file.isFile() && "xml".equalsIgnoreCase(file.extension)) {
            java.lang.String path = file.path;
            long size = file.size;
            boolean binaryXml;
            l1: {
                if (size < 2147483647L) {
                    FileInputStream stream;
                    l2: {
                        int length;
                        try {
                            stream = new FileInputStream(path);
                            length = (int) size;
                        } catch (Throwable e1) {
                            stream = null;
                            break l2;
                        }
                        try {
                            binaryXml = CommonUtils.isBinaryXml(stream, length);
                        } catch (Throwable e1) {
                            break l2;
                        }
                        IoHelper.close(stream);
                        break l1;
                    }
                    IoHelper.close(stream);
                }
                binaryXml = false;
            }
            if (binaryXml) {
                finalType = "application/axml";
            } else {
                finalType = mimeType;
            }
        } else {
            finalType = mimeType;
        }
        boolean ready = PackageHelper.ready;
        // Without content URI support the data is the plain uri instead.
        if (!FeatureFlags.useContentUris()) {
            dataUri = uri;
        }
        if ("*/*".equals(finalType)) {
            ViewUtils.setData(intent, dataUri);
        } else {
            ViewUtils.setDataAndType(intent, dataUri, "all".equals(finalType) ? file.isFile() ? "*/*" : noType : finalType,
                    true);
        }
        SearchQuery query = file.searchQuery;
        if (query != null && (ArrayList) query.results != null) {
            intent.putExtra("search_word", (java.lang.String) query.searchWord);
            intent.putExtra("replace_word", (java.lang.String) file.searchQuery.replaceWord);
            intent.putExtra("match_word", file.searchQuery.matchWord);
            intent.putExtra("regex_word", file.searchQuery.regex);
        }
        if (list != null && !list.isEmpty()) {
            intent.putStringArrayListExtra("mix.intent.uris", list);
        }
        if ("android.intent.action.ATTACH_DATA".equals(action)) {
            intent.putExtra("mimeType", intent.getType());
        }
        if ("android.intent.action.EDIT".equals(action) && dataUri != null) {
            intent.putExtra("output", dataUri);
        }
        return intent;
    }

    /**
     * Percent-decodes str: escapes collect bytes in a buffer that flushDecoder decodes in charset
     * when a literal character or the end is reached, so a character spread over several escapes
     * decodes whole. Example: %C3%A9 in UTF-8 gives é. + becomes a space only when isQuery; bad or
     * cut-off escapes add U+FFFD.
     */
    public static java.lang.String urlDecode(java.lang.String str, boolean isQuery, Charset charset) {
        StringBuilder result = new StringBuilder(str.length());
        CharsetDecoder decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).replaceWith("\ufffd")
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        // Each buffered byte needs a three-character escape, so str.length() bytes of room is
        // always enough.
        ByteBuffer byteBuffer = ByteBuffer.allocate(str.length());
        int i = 0;
        l1: while (true) {
            if (i < str.length()) {
                char ch = str.charAt(i);
                i++;
                if (ch != '%') {
                    int plus = 43;
                    if (ch != '+') {
                        flushDecoder(result, decoder, byteBuffer);
                        result.append(ch);
                        continue;
                    }
                    flushDecoder(result, decoder, byteBuffer);
                    if (isQuery) {
                        plus = 32;
                    }
                    result.append((char) plus);
                    continue;
                }
                int digits = 0;
                byte value = 0;
                while (true) {
                    if (digits < 2) {
                        int digit;
                        try {
                            if (i >= str.length()) {
                                throw new URISyntaxException(str, "Unexpected end of string", i);
                            }
                            digit = str.charAt(i);
                        } catch (URISyntaxException e) {
                            flushDecoder(result, decoder, byteBuffer);
                            result.append('\ufffd');
                            break;
                        }
                        i++;
                        // Hex digit values: 0–9 from ASCII 48–57, a–f from 97–102 minus 87 and A–F
                        // from 65–70 minus 55, giving 10–15.
                        if (48 <= digit && digit <= 57) {
                            digit -= 48;
                        } else if (97 <= digit && digit <= 102) {
                            digit -= 87;
                        } else if (65 <= digit && digit <= 70) {
                            digit -= 55;
                        } else {
                            digit = -1;
                        }
                        if (digit >= 0) {
                            value = (byte) (value * 16 + digit);
                            digits++;
                            continue;
                        }
                        flushDecoder(result, decoder, byteBuffer);
                        result.append('\ufffd');
                    }
                    byteBuffer.put(value);
                    continue l1;
                }
            } else {
                flushDecoder(result, decoder, byteBuffer);
            }
            return result.toString();
        }
    }

    /**
     * Finishes activity only when finish is set and it is an Explore, Copy or Shortcut activity;
     * others stay open.
     */
    public static void finishIfNeeded(Activity activity, boolean finish) {
        if (finish && (activity instanceof ExploreActivity || activity instanceof CopyActivity
                || activity instanceof ShortcutActivity)) {
            activity.finish();
        }
    }

    /**
     * Collects the text of each Dublin Core element named tag, blank ones included, in document
     * order.
     */
    public static ArrayList getDcValues(java.lang.String tag, Element element) {
        NodeList elementsByTagNameNS = element.getElementsByTagNameNS("http://purl.org/dc/elements/1.1/", tag);
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < elementsByTagNameNS.getLength(); i++) {
            list.add(DomUtils.getText((Element) elementsByTagNameNS.item(i)));
        }
        return list;
    }

    public static ArrayList getDcElements(java.lang.String tag, Element element) { return getDcValues(tag, element); }

    /**
     * Resolves the part a relationship of relType points to: each target is mapped through
     * ExternalImageSource with fallback and then through DocxMapper over zip, and the first
     * resulting value is returned; with no targets, partName is returned.
     */
    public static java.lang.String resolveRelationshipTarget(DocxArchive zip, Relationships rels,
            java.lang.String relType, java.lang.String fallback, java.lang.String partName) {
        java.lang.Object defaultPart = partName;
        Maybe targets = Maybe.of(rels.byType.get(relType));
        java.lang.Object none = Collections.EMPTY_LIST;
        java.lang.Object value = targets.value;
        java.util.List candidates = ListOps.map((java.util.List) (value != null ? value : none),
                new ExternalImageSource((byte) 0, fallback));
        DocxMapper existing = new DocxMapper(zip, (byte) 12);
        java.util.List found = (java.util.List) Streams.of(candidates).map(existing).collect(Collect.toList());
        Maybe result;
        if (found.isEmpty()) {
            result = Maybe.EMPTY;
        } else {
            java.lang.Object firstFound = found.get(0);
            result = new Maybe(firstFound);
        }
        java.lang.Object resolved = result.value;
        return (java.lang.String) (resolved != null ? resolved : defaultPart);
    }

    /**
     * Path of the relationships part for part: its directory, _rels, and its file name plus .rels,
     * joined by CommonUtils.join.
     */
    public static java.lang.String relsPathFor(java.lang.String part) {
        java.lang.String[] parts = new java.lang.String[3];
        SplitPath parsed = CommonUtils.splitPath(part);
        parts[0] = parsed.dir;
        parts[1] = "_rels";
        parts[2] = Concat.appendAll(new StringBuilder(), parsed.name, ".rels");
        return CommonUtils.join(parts);
    }

    /**
     * Decodes the bytes gathered in buffer and appends them to sb, or appends one U+FFFD for the
     * whole batch when decoding fails; an empty buffer does nothing. The finally block leaves the
     * buffer with position 0 and full limit, ready for the next escape.
     */
    public static void flushDecoder(StringBuilder sb, CharsetDecoder decoder, ByteBuffer buffer) {
        if (buffer.position() == 0) {
            return;
        }
        ((Buffer) buffer).flip();
        try {
            sb.append(decoder.decode(buffer));
        } catch (CharacterCodingException e) {
            sb.append('\ufffd');
        } finally {
            ((Buffer) buffer).flip();
            ((Buffer) buffer).limit(buffer.capacity());
        }
    }

    /**
     * Builds the v4 signature's hashing info and combined signing infos. The primary signer's info
     * uses the v3 digest when present, else the v2 one; a rotated signer also needs the v3.1
     * digest and is added as an extra block tagged with the id getV3Digest uses for scheme 31. The
     * combined signing infos may total at most 7168 bytes.
     */
    public static V4SignatureData buildSigningBlock(SignerConfig signConfig, HashingInfo hashing, HashMap digests,
            long apkSize) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException,
            CertificateEncodingException {
        SignerCerts rotated = signConfig.rotated;
        Integer v31 = 31;
        Integer v3 = 3;
        byte[] digest = digests.containsKey(v3) ? (byte[]) digests.get(v3) : (byte[]) digests.get(Integer.valueOf(2));
        SigningInfo info = buildSigningInfo((SignerCerts) signConfig.primary, hashing, digest, apkSize);
        SigningInfos infos;
        if (rotated != null) {
            if (!digests.containsKey(v31)) {
                Errors.stateError("V4.1 cannot be signed without a V3.1 content digest");
                return null;
            }
            byte[] rotatedInfo = buildSigningInfo(rotated, hashing, (byte[]) digests.get(v31), apkSize).toBytes();
            ExtraSigningInfo[] extras = {new ExtraSigningInfo(rotatedInfo)};
            infos = new SigningInfos(info, extras, (byte) 5);
        } else {
            infos = new SigningInfos(info);
        }
        int headerSize = V4SignatureData.sizeOf(null) + 5;
        byte[] rootHash = hashing.rootHash;
        // Hashing info layout, little-endian: algorithm id, log2 block size, a zero int and the
        // length-prefixed root hash.
        ByteBuffer buffer = ByteBuffer.allocate(V4SignatureData.sizeOf(rootHash) + headerSize).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(hashing.algorithmId);
        buffer.put(hashing.blockSizeLog2);
        buffer.putInt(0);
        V4SignatureData.putBytes(buffer, rootHash);
        byte[] hashingBytes = buffer.array();
        ExtraSigningInfo[] extras = (ExtraSigningInfo[]) infos.extras;
        byte[][] parts = new byte[extras.length + 1][];
        int length = (parts[0] = ((SigningInfo) infos.main).toBytes()).length;
        int extraCount = extras.length;
        int next;
        for (int index = 0; index < extraCount; index = next) {
            next = index + 1;
            byte[] data = extras[index].data;
            // Each extra block is that 4-byte id followed by the length-prefixed info bytes.
            ByteBuffer block = ByteBuffer.allocate(V4SignatureData.sizeOf(data) + 4).order(ByteOrder.LITTLE_ENDIAN);
            block.putInt(462663009);
            V4SignatureData.putBytes(block, data);
            length += (parts[next] = block.array()).length;
        }
        // The main info comes first and each extra block follows it in order.
        if (length <= 7168) {
            byte[] combined = CommonUtils.copyOf(length, parts[0]);
            int pos = parts[0].length;
            int count = extras.length;
            int k = 0;
            while (k < count) {
                k++;
                byte[] part = parts[k];
                java.lang.System.arraycopy(part, 0, combined, pos, part.length);
                pos += parts[k].length;
            }
            return new V4SignatureData(hashingBytes, combined, (byte) 2);
        }
        Checks.failSigning(Msgs.withNumber(length, "Combined SigningInfos length exceeded limit of 7K: "));
        return null;
    }

    /**
     * Builds and signs the signing info for a signer with exactly one certificate. The signed
     * buffer holds its own total size, the APK size, the hashing algorithm, log2 block size, a
     * zero int, the length-prefixed root hash, digest and certificate, and a trailing zero int.
     * ListOps.sign must return exactly one algorithm/signature pair.
     */
    public static SigningInfo buildSigningInfo(SignerCerts signer, HashingInfo hashing, byte[] digest, long apkSize)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateEncodingException {
        if (!signer.certificates.isEmpty()) {
            if (signer.certificates.size() != 1) {
                throw new CertificateEncodingException("Should only have one certificate");
            }
            java.security.Key publicKey = ((X509Certificate) signer.certificates.get(0)).getPublicKey();
            byte[] certificate = (byte[]) ListOps.encodeAll(signer.certificates).get(0);
            publicKey.getEncoded();
            int size1 = V4SignatureData.sizeOf(null) + 17;
            byte[] rootHash = hashing.rootHash;
            int size2 = V4SignatureData.sizeOf(rootHash) + size1;
            int size3 = V4SignatureData.sizeOf(digest) + size2;
            int size4 = V4SignatureData.sizeOf(certificate) + size3;
            int total = V4SignatureData.sizeOf(null) + size4;
            ByteBuffer buffer = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(total);
            buffer.putLong(apkSize);
            buffer.putInt(hashing.algorithmId);
            buffer.put(hashing.blockSizeLog2);
            buffer.putInt(0);
            V4SignatureData.putBytes(buffer, rootHash);
            V4SignatureData.putBytes(buffer, digest);
            V4SignatureData.putBytes(buffer, certificate);
            buffer.putInt(0);
            ArrayList signatures = ListOps.sign(signer, buffer.array());
            if (signatures.size() == 1) {
                int algorithm = (Integer) ((ValuePair) signatures.get(0)).first;
                byte[] signature = (byte[]) ((ValuePair) signatures.get(0)).second;
                return new SigningInfo(digest, certificate, publicKey.getEncoded(), algorithm, signature);
            }
            Checks.failState("Should only be one signature generated");
            return null;
        }
        Checks.failState("No certificates configured for signer");
        return null;
    }

    /**
     * Writes an APK signature scheme v4 file for apk. It needs at least one of the v3.1, v3 and v2
     * digests (v3 and v2 failures are kept for the message, v3.1's are dropped), builds the verity
     * tree, signs through buildSigningBlock and writes version 2, then hashing info, signing info
     * and tree, each after its length. An IOException while writing deletes the partial file.
     */
    public static void writeV4Signature(ApkData apk, SignerConfig signConfig, java.io.File file)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, java.security.DigestException {
        long size = apk.size();
        ZipSections sections;
        try {
            sections = ViewUtils.locateZipSections(apk);
        } catch (ZipFormatError error) {
            throw ViewUtils.apkFormatError("Malformed APK: not a ZIP archive", error);
        }
        HashMap digests = new HashMap<>(1);
        try {
            byte[] digest = getV3Digest(apk, sections, 31);
            digests.put(31, digest);
        } catch (SignatureException e) {}
        SignatureException v3Error;
        try {
            byte[] digest = getV3Digest(apk, sections, 3);
            digests.put(3, digest);
            v3Error = null;
        } catch (SignatureException e1) {
            v3Error = e1;
        }
        SignatureException v2Error;
        try {
            byte[] digest = getV2Digest(apk, sections);
            digests.put(2, digest);
            v2Error = null;
        } catch (SignatureException e2) {
            v2Error = e2;
        }
        if (digests.size() > 0) {
            ByteBuffer rootHashBuffer = ByteBuffer.allocate(32);
            rootHashBuffer.order(ByteOrder.LITTLE_ENDIAN);
            VerityBuilder builder = new VerityBuilder(null);
            byte[] rootHash;
            byte[] tree;
            try {
                ByteBuffer treeBuffer = builder.buildTree(apk);
                // The root hash is the digest of the salt (if any) and the tree's first 4096-byte
                // page; HashingInfo gets algorithm 1 and log2 block size 12, that is 4096.
                ByteBuffer firstPage = VerityBuilder.slice(treeBuffer.asReadOnlyBuffer(), 0, 4096);
                MessageDigest digest = builder.digest;
                digest.reset();
                byte[] salt = builder.salt;
                if (salt != null) {
                    digest.update(salt);
                }
                digest.update(firstPage);
                rootHashBuffer.put(digest.digest());
                rootHash = rootHashBuffer.array();
                tree = treeBuffer.array();
            } finally {
                builder.close();
            }
            HashingInfo hashing = new HashingInfo(1, (byte) 12, rootHash);
            V4SignatureData signature;
            try {
                signature = buildSigningBlock(signConfig, hashing, digests, size);
            } catch (InvalidKeyException | SignatureException | CertificateEncodingException e2) {
                throw new InvalidKeyException("Signer failed", e2);
            }
            try {
                FileOutputStream stream = new FileOutputStream(file);
                try {
                    V4SignatureData.writeInt(stream, 2);
                    byte[] hashingInfo = signature.hashingInfo;
                    if (hashingInfo == null) {
                        V4SignatureData.writeInt(stream, 0);
                    } else {
                        V4SignatureData.writeInt(stream, hashingInfo.length);
                        stream.write(hashingInfo);
                    }
                    byte[] signingInfo = signature.signingInfo;
                    V4SignatureData.writeInt(stream, signingInfo.length);
                    stream.write(signingInfo);
                    if (tree == null) {
                        V4SignatureData.writeInt(stream, 0);
                    } else {
                        V4SignatureData.writeInt(stream, tree.length);
                        stream.write(tree);
                    }
                } finally {
                    stream.close();
                }
                return;
            } catch (IOException e2) {
                file.delete();
                throw e2;
            }
        }
        Checks.failDigest("Failed to obtain v2/v3 digest, v3 exception: ", v3Error, ", v2 exception: ", v2Error);
    }

    /**
     * Copies attributes into a TreeMap of their string forms, so keys sort by their text,
     * case-sensitively.
     */
    public static TreeMap sortedAttributes(Attributes attributes) {
        java.util.Set<java.util.Map.Entry<java.lang.Object, java.lang.Object>> entries = attributes.entrySet();
        TreeMap map = new TreeMap<>();
        for (java.util.Map.Entry<java.lang.Object, java.lang.Object> entry : entries) {
            map.put(entry.getKey().toString(), entry.getValue().toString());
        }
        return map;
    }

    /**
     * Returns the strongest digest of the single v2 signer: the block is found by its id and its
     * signers parsed, and exactly one signer without issues is required.
     */
    public static byte[] getV2Digest(ApkData apk, ZipSections sections) throws SignatureException {
        HashSet recognizedSoFar = new HashSet<>(1);
        HashSet reportedApkAlgorithmIds = new HashSet<>(1);
        SignerResult result = new SignerResult((byte) 0);
        try {
            SigningBlock block;
            try {
                block = SigningBlocks.find(apk, sections, 1896449818);
            } catch (BlockNotFound notFound) {
                throw new SignatureFormatException(notFound.getMessage());
            }
            ByteBuffer contents = block.contents;
            java.util.Map map = Collections.EMPTY_MAP;
            Nat256Ops.parseSigners(contents, recognizedSoFar, reportedApkAlgorithmIds, result);
        } catch (Exception e) {
            throw new SignatureException("Failed to extract and parse v2 block", e);
        }
        ArrayList signers = result.signers;
        if (signers.size() != 1) {
            throw new SignatureException("Should only have one signer, errors: " + result.errors);
        }
        SignerInfo signer = (SignerInfo) signers.get(0);
        if (!signer.issues.isEmpty()) {
            throw new SignatureException("Parsing failed: " + signer.issues);
        }
        return getStrongestDigest(signer.digests);
    }

    /**
     * Same as getV2Digest for scheme 3 or 31, each with its own block id; any other scheme calls
     * Checks.failSigning.
     */
    public static byte[] getV3Digest(ApkData apk, ZipSections sections, int scheme) throws SignatureException {
        HashSet recognizedSoFar = new HashSet<>(1);
        SignerResult result = new SignerResult((byte) 0);
        int blockId;
        if (scheme != 3) {
            if (scheme != 31) {
                Checks.failSigning(Msgs.withNumber(scheme, "Invalid V3 scheme provided: "));
                return null;
            }
            blockId = 462663009;
        } else {
            blockId = -262969152;
        }
        try {
            SigningBlock block;
            try {
                block = SigningBlocks.find(apk, sections, blockId);
            } catch (BlockNotFound notFound) {
                throw new SignatureFormatException(notFound.getMessage());
            }
            ByteBuffer contents = block.contents;
            try {
                V3BlockParser parser = new V3BlockParser(recognizedSoFar, result);
                parser.block = contents;
                parser.parse();
            } catch (IOException | SignatureFormatException e) {
                throw new IllegalStateException("An exception was encountered when attempting to parse the signers from the provided APK Signature Scheme v3 block",
                        e);
            }
        } catch (Exception e) {
            throw new SignatureException("Failed to extract and parse v3 block", e);
        }
        ArrayList signers = result.signers;
        if (signers.size() != 1) {
            throw new SignatureException("Should only have one signer, errors: " + result.errors);
        }
        SignerInfo signer = (SignerInfo) signers.get(0);
        if (!signer.issues.isEmpty()) {
            throw new SignatureException("Parsing failed: " + signer.issues);
        }
        return getStrongestDigest(((SignerInfo) signers.get(0)).digests);
    }

    public abstract java.lang.String[] getRootPaths();

    public void onSlide(float offset, android.view.View view) {}

    /**
     * True when this source is a RemovableRoots.
     */
    public boolean isRemovable() {
        return this instanceof RemovableRoots;
    }

    /**
     * Returns the root paths that exist and are readable, in getRootPaths order; a
     * SecurityException skips that path.
     */
    @Override
    public ArrayList getExistingRoots() {
        ArrayList list = new ArrayList<>();
        for (java.lang.String path : getRootPaths()) {
            java.io.File file = new java.io.File(path);
            try {
                if (file.exists() && file.canRead()) {
                    list.add(file);
                }
            } catch (SecurityException e) {}
        }
        return list;
    }

    public abstract int mapValue(int value);

    public FileFormatUtils(int value) {}

    /**
     * Throws thrown as is while callers treat it as unchecked: T is inferred as a runtime type at
     * the call site, so no throws clause is needed. It never returns; the return type lets callers
     * write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Reads the central directory of the ZIP file at filePath into info, as
     * {@link #readCentralDirectory} reads it into a ZipModel: the entries (as ZipEntryHeader, in
     * order), their sorted local header offsets, whether any is encrypted, the end record and, for
     * a Zip64 archive, where its central directory starts (as info's stamp). With a matcher, reading
     * stops at the first entry it accepts, which becomes the directory's foundEntry. The file (a
     * split archive's parts as one, with their sizes together) is read through the archive's
     * cache; any failure surfaces as it does there.
     */
    public static void readArchive(NamedText info, java.lang.String path, ZipCache cache, java.lang.String filePath,
            long size, ZipEntryMatcher matcher) {
        ZipModel model = new ZipModel();
        model.charset = info.charset;
        // The cache is read at absolute offsets; the volume argument is ignored.
        ZipSource source = (offset, volume) -> cache.openAt(offset);
        // The matcher sees entries converted with index −1, before their position is known.
        EntryFilter filter = matcher == null ? null : entry -> matcher.matches(toEntryHeader(entry, -1));
        readCentralDirectory(model, path, source, filePath, cache.length(), filter);
        CentralDirectory read = model.centralDirectory;
        CentralDirectory directory = new CentralDirectory();
        directory.encrypted = read.encrypted;
        directory.signature = read.signature;
        directory.offsets = read.offsets;
        ArrayList entries = new ArrayList<>();
        for (int i = 0; i < read.entries.size(); i++) {
            ZipEntryHeader header = toEntryHeader((CentralEntry) read.entries.get(i), i);
            entries.add(header);
            // foundEntry is matched by identity to carry it over to the converted header.
            if (read.foundEntry == read.entries.get(i)) {
                directory.foundEntry = header;
            }
        }
        directory.entries = entries;
        EndOfCentralDir end = new EndOfCentralDir();
        end.signature = model.endRecord.signature;
        end.diskNumber = model.endRecord.diskNumber;
        end.centralDirDisk = model.endRecord.cdDisk;
        end.entriesOnDisk = model.endRecord.totalEntries;
        end.totalEntries = model.endRecord.totalEntries;
        end.centralDirSize = model.endRecord.cdSize & 0xffffffffL;
        end.centralDirOffset = model.endRecord.cdOffset;
        end.comment = model.endRecord.comment;
        if (model.zip64) {
            end.centralDirOffset = model.zip64EndRecord.headerOffset;
            // For Zip64 the totals become the number of entries read, so a scan stopped by the
            // matcher reports only those.
            end.totalEntries = end.entriesOnDisk = entries.size();
            FileStamp stamp = new FileStamp();
            stamp.timestamp = model.zip64EndRecord.headerOffset;
            info.stamp = stamp;
            info.hasStamp = true;
        }
        info.endRecord = end;
        info.closed = model.splitArchive;
        info.centralDirectory = directory;
    }

    /** A central directory entry as the ZipEntryHeader the archive editor works with. */
    public static ZipEntryHeader toEntryHeader(CentralEntry entry, int index) {
        ZipEntryHeader header = new ZipEntryHeader();
        header.index = index;
        header.versionMade = entry.versionMadeBy;
        header.versionNeeded = entry.versionNeeded;
        header.utf8 = entry.utf8;
        header.encrypted = entry.encrypted;
        // The two flag bytes form a little-endian 16-bit value; without them it is 0.
        int flags = entry.generalFlags == null ? 0 : (entry.generalFlags[0] & 0xff) | (entry.generalFlags[1] & 0xff) << 8;
        header.generalFlag = flags;
        header.flags = flags;
        header.method = entry.compressionMethod;
        header.dosTime = entry.lastModTime;
        header.modified = entry.lastModTime;
        // The CRC is masked to its unsigned 32-bit value.
        header.crc = entry.crc & 0xffffffffL;
        header.compressedSize = entry.compressedSize;
        header.size = entry.uncompressedSize;
        header.offset = entry.headerOffset;
        header.directory = entry.isDirectory;
        header.rawName = entry.nameBytes;
        header.charset = entry.charset;
        header.comment = entry.comment;
        // The extra records are kept for rewriting the directory, all but the Zip64 one, whose
        // values the entry already holds.
        java.io.ByteArrayOutputStream extra = new java.io.ByteArrayOutputStream();
        if (entry.extraRecords != null) {
            for (Object item : entry.extraRecords) {
                ExtraRecord record = (ExtraRecord) item;
                if (record.headerId == 1L) {
                    continue;
                }
                byte[] data = record.data == null ? new byte[0] : record.data;
                // Each record is written back as id and data length, both 2 bytes little-endian,
                // then the data; the length comes from the data, not from record.size.
                extra.write((int) record.headerId);
                extra.write((int) (record.headerId >>> 8));
                extra.write(data.length);
                extra.write(data.length >>> 8);
                extra.write(data, 0, data.length);
            }
        }
        header.extraField = extra.toByteArray();
        return header;
    }

    /** Same as showSelectionDialog: shares the files. */
    public static void process(Activity activity, HashSet selected) { showSelectionDialog(activity, selected); }

    /** Same as resetRememberedChoice. */
    public static void updateQueryState() { resetRememberedChoice(); }

    /** Same as openWith. */
    public static void launch(Activity activity, boolean finish, FileInfo file, java.lang.String mimeType,
            boolean skipDefault, android.net.Uri uri, android.net.Uri shareUri, ArrayList list, java.lang.String action,
            boolean modify, boolean limitPerms, boolean checkDefaultApp, int eventId) {
        openWith(activity, finish, file, mimeType, skipDefault, uri, shareUri, list, action, modify, limitPerms, checkDefaultApp, eventId);
    }

    /** Same as buildChooserList. */
    public static void launch(Activity activity, boolean finish, android.content.Intent origIntent, FileInfo file,
            java.lang.String extra, android.net.Uri orig, android.net.Uri shareUri, ResolveInfo resolveInfo, int type,
            ArrayList list, java.lang.String action, boolean modify, boolean limitPerms, boolean checkDefaultApp,
            int eventId) {
        buildChooserList(activity, finish, origIntent, file, extra, orig, shareUri, resolveInfo, type, list, action,
                modify, limitPerms, checkDefaultApp, eventId);
    }

    /**
     * Reads the stream to its end in chunks of bufferSize bytes and closes it: the bytes of a
     * file, such as a resource table, that is parsed whole from memory.
     */
    public static byte[] createCodec(InputStream in, int bufferSize) throws IOException {
        return FeatureFlags.readBounded(in, bufferSize, 0L, true);
    }
}
