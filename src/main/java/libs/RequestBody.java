package libs;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Content of an HTTP request: its media type, its length and the bytes it writes. The base holds
 * a byte array (empty unless made by {@link #create}); subclasses such as form bodies write
 * their own content.
 *
 * Renaming also left here helpers that other classes call through this name: a certificate
 * chain cleaner base, the file selection of automation intents, the parcel helpers of the
 * binder proxies, and multi-word integer arithmetic for the elliptic curve fields.
 */
public abstract class RequestBody {

    /** Timeout for a DNS query, in milliseconds. */
    public static final int DEFAULT_TIMEOUT_MS = 3000;

    /** Media type of the content, or null when it is not known. */
    public HttpMediaType mediaType;
    /** The content, for bodies made from bytes. */
    public byte[] content = new byte[0];
    /** Start of the content in {@link #content}. */
    public int offset;
    /** Length of the content in bytes. */
    public int byteCount;

    /** Media type of the content, or null when it is not known. */
    public HttpMediaType getMediaType() {
        return mediaType;
    }

    /** Number of bytes {@link #writeTo} writes, or -1 when it is not known in advance. */
    public long contentLength() {
        return byteCount;
    }

    /** Writes the content to {@code sink}. */
    public void writeTo(BufferedSink sink) {
        if (byteCount > 0) {
            byte[] bytes = offset == 0 && byteCount == content.length ? content
                    : java.util.Arrays.copyOfRange(content, offset, offset + byteCount);
            sink.write(bytes);
        }
    }

    /** A body of {@code content}, with the media type {@code type}. */
    public static RequestBody create(HttpMediaType type, byte[] content) {
        RequestBody body = new RequestBody() {
        };
        body.mediaType = type;
        body.content = content;
        body.offset = 0;
        body.byteCount = content.length;
        return body;
    }

    /** A body of {@code text} in UTF-8, with the media type {@code type}. */
    public static RequestBody createString(HttpMediaType type, String text) {
        return create(type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Timeout for a DNS query, in milliseconds. */
    public static int defaultTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }

    /**
     * The certificate chain from the server's certificate up to its trust anchor. The base
     * trusts the order the server sent.
     */
    public List<Certificate> verifyChain(String host, List chain) {
        return (List<Certificate>) chain;
    }

    // ---------------------------------------------------------------- automation tasks

    /**
     * The files an automation intent names in its "src" extra: a Uri (or its text), a path,
     * several paths one a line, or a list or array of them. With {@code regex} the last part of
     * each path is a regular expression over the names in its folder. With {@code timeBefore}
     * (ms) only files last modified more than that long ago are taken.
     */
    public static LinkedHashSet<FileInfo> collectFiles(Intent intent, boolean regex, long timeBefore) {
        ArrayList<String> paths = new ArrayList<>();
        android.os.Bundle extras = intent.getExtras();
        Object src = extras != null ? extras.get("src") : null;
        java.util.Collection items = src instanceof java.util.Collection ? (java.util.Collection) src
                : src instanceof Object[] ? java.util.Arrays.asList((Object[]) src) : java.util.Collections.singletonList(src);
        for (Object item : items) {
            if (item instanceof Uri || String.valueOf(item).contains("://")) {
                paths.add(ShareUtils.uriToPath(item instanceof Uri ? (Uri) item : Uri.parse((String) item)));
            } else if (item != null) {
                for (String path : String.valueOf(item).split("\n")) {
                    if (!path.trim().isEmpty()) {
                        paths.add(path.trim());
                    }
                }
            }
        }
        long cutoff = timeBefore > 0L ? System.currentTimeMillis() - timeBefore : Long.MAX_VALUE;
        LinkedHashSet<FileInfo> files = new LinkedHashSet<>();
        for (String path : paths) {
            if (path == null) {
                continue;
            }
            if (regex) {
                int slash = path.lastIndexOf('/');
                String dir = slash > 0 ? path.substring(0, slash) : "/";
                Pattern pattern = Pattern.compile(path.substring(slash + 1));
                for (FileInfo file : ConnectionManager.resolve(dir, null, true, true).listEntries(dir)) {
                    if (pattern.matcher(file.getFileName()).matches() && file.getLastModified() < cutoff) {
                        files.add(file);
                    }
                }
            } else {
                FileInfo file = ConnectionManager.resolve(path, null, true, true).getItem(path);
                if (file != null && file.getLastModified() < cutoff) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Queues the operation an automation intent asks for on the files and starts it, as a task
     * the user starts would be: into destination (for a rename, the new name), with the conflict
     * mode given by its name ("OVERWRITE", "SKIP", ...), as a follow-up of the task numbered
     * afterTask when that is above 0. An archive gets the first file's name with archiveExt
     * ("ZIP", "7Z", "TAR") as its type, and archivePass, when given, as its password.
     * timeBefore has already chosen the files.
     */
    public static void runTask(int operation, LinkedHashSet files, String destination, long timeBefore, String mode,
            int afterTask, String archiveExt, String archivePass, java.util.Properties properties) {
        FileOperation operations = com.fenbemex.AppImpl.muHandler;
        ArchiveSource task = new ArchiveSource(operations, operation);
        task.addPaths(files);
        task.parentId = afterTask;
        if (mode != null) {
            task.mode = FileOperation.parseConflictMode(mode);
        }
        ScanOptions options = new ScanOptions();
        options.autoName = true;
        options.extension = "." + (StringUtils2.isEmpty(archiveExt) ? "zip" : archiveExt.toLowerCase(java.util.Locale.ROOT));
        options.label = archivePass;
        ArchiveOptions handler = StringUtils2.isEmpty(destination) ? null : ConnectionManager.get(destination);
        ((OperationQueue) operations.host).addTask(task);
        operations.queueTask(task, destination, 0L, handler, archivePass, options, null, properties, new java.util.HashSet());
    }

    /** Same as {@link #runTask}, for the files of any set (kept in the set's order). */
    public static void start(int operation, java.util.Set files, String destination, long timeBefore, String mode,
            int afterTask, String archiveExt, String archivePass, java.util.Properties properties) {
        runTask(operation, new LinkedHashSet(files), destination, timeBefore, mode, afterTask, archiveExt, archivePass, properties);
    }

    // ---------------------------------------------------------------- parcels

    /** Reads an object {@link #writeNullable} wrote: null, or one made by {@code creator}. */
    public static <T> T readNullable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }

    /** Writes {@code value} so that {@link #readNullable} reads it back; null is written as 0. */
    public static void writeNullable(Parcel parcel, Parcelable value) {
        if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        } else {
            parcel.writeInt(0);
        }
    }

    // ---------------------------------------------------------------- 64-bit limbs

    /** {@code x} as four 64-bit limbs, least significant first (x must fit 256 bits). */
    public static long[] fromBigInteger(BigInteger x) {
        if (x.signum() < 0 || x.bitLength() > 256) {
            throw new IllegalArgumentException();
        }
        long[] z = new long[4];
        for (int i = 0; i < 4; i++) {
            z[i] = x.longValue();
            x = x.shiftRight(64);
        }
        return z;
    }

    /** Same as {@link #fromBigInteger(BigInteger)}. */
    public static long[] toLongs(BigInteger x) {
        return fromBigInteger(x);
    }

    /** The unsigned number of the limbs {@code x}, least significant first. */
    public static BigInteger toBigInteger(long[] x) {
        byte[] bytes = new byte[x.length * 8];
        for (int i = 0; i < x.length; i++) {
            long limb = x[i];
            int at = (x.length - 1 - i) * 8;
            for (int j = 7; j >= 0; j--) {
                bytes[at + j] = (byte) limb;
                limb >>>= 8;
            }
        }
        return new BigInteger(1, bytes);
    }

    /** Whether the limbs {@code x} make 1. */
    public static boolean isOne(long[] x) {
        if (x[0] != 1L) {
            return false;
        }
        for (int i = 1; i < x.length; i++) {
            if (x[i] != 0L) {
                return false;
            }
        }
        return true;
    }

    /** Whether the limbs {@code x} make 0. */
    public static boolean isZero(long[] x) {
        for (long limb : x) {
            if (limb != 0L) {
                return false;
            }
        }
        return true;
    }

    /** Whether {@code x} and {@code y} hold the same limbs. */
    public static boolean areEqual(long[] x, long[] y) {
        return java.util.Arrays.equals(x, y);
    }

    /** Same as {@link #areEqual(long[], long[])}. */
    public static boolean equalValues(long[] x, long[] y) {
        return areEqual(x, y);
    }

    // ---------------------------------------------------------------- 32-bit limbs

    /**
     * {@code zz} = {@code x} squared: x has n 32-bit limbs (least significant first), zz 2n.
     */
    public static void add(int[] x, int[] zz) {
        multiplyRaw(x, x, zz);
    }

    /** {@code zz} = {@code x} * {@code y}: both n 32-bit limbs, zz 2n. */
    public static void multiplyRaw(int[] x, int[] y, int[] zz) {
        int n = x.length;
        java.util.Arrays.fill(zz, 0, 2 * n, 0);
        for (int i = 0; i < n; i++) {
            long xi = x[i] & 0xffffffffL;
            long carry = 0L;
            for (int j = 0; j < n; j++) {
                carry += xi * (y[j] & 0xffffffffL) + (zz[i + j] & 0xffffffffL);
                zz[i + j] = (int) carry;
                carry >>>= 32;
            }
            zz[i + n] = (int) carry;
        }
    }

    /** {@code z} = {@code x} - {@code y} in n 32-bit limbs; returns -1 on a borrow, else 0. */
    public static int subtract(int[] x, int[] y, int[] z) {
        long c = 0L;
        for (int i = 0; i < z.length; i++) {
            c += (x[i] & 0xffffffffL) - (y[i] & 0xffffffffL);
            z[i] = (int) c;
            c >>= 32;
        }
        return (int) c;
    }

    /** Whether {@code x} >= {@code p}, both n 32-bit limbs, unsigned. */
    public static boolean isAboveModulus(int[] x, int[] p) {
        for (int i = p.length - 1; i >= 0; i--) {
            int a = x[i] ^ Integer.MIN_VALUE;
            int b = p[i] ^ Integer.MIN_VALUE;
            if (a < b) {
                return false;
            }
            if (a > b) {
                return true;
            }
        }
        return true;
    }
}
