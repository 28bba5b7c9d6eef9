package libs;

/**
 * Kind 0 reads and writes an unsigned 32-bit int, kind 1 a 64-bit long, any other a four-entry
 * record.
 */
public final class Codec implements Sink, Reader {

    public final byte kind;

    public Codec(byte b) {
        this.kind = b;
    }

    @Override
    public int count() {
        switch (kind) {
            case 0:
                return 16;
            case 1:
                return 19;
            default:
                return 4;
        }
    }

    @Override
    public FileInformation read(OutputBuffer outputBuffer) {
        switch (kind) {
            case 0:
                IntMarker intMarker = new IntMarker();
                // The unsigned value is cast to int, so 4294967295 comes back as -1.
                intMarker.value = (int) outputBuffer.byteOrder.readUInt32(outputBuffer);
                return intMarker;
            case 1:
                LongMarker longMarker = new LongMarker();
                longMarker.value = outputBuffer.byteOrder.readInt64(outputBuffer);
                return longMarker;
            default:
                RecordMarker recordMarker = new RecordMarker(
                        CancelChecks.readEntry(outputBuffer),
                        CancelChecks.readEntry(outputBuffer),
                        CancelChecks.readEntry(outputBuffer),
                        CancelChecks.readEntry(outputBuffer),
                        outputBuffer.byteOrder.readUInt32(outputBuffer));
                // four trailing bytes are not used
                outputBuffer.skip(4);
                return recordMarker;
        }
    }

    @Override
    public void process(FileInformation marker, OutputBuffer outputBuffer) {
        switch (kind) {
            case 0:
                int i = ((IntMarker) marker).value;
                // Masking writes the int as unsigned, so -1 becomes 4294967295 and round-trips
                // with read.
                outputBuffer.writeUInt32(((long) i) & 4294967295L);
                return;
            case 1:
                long j = ((LongMarker) marker).value;
                outputBuffer.writeInt64(j);
                return;
            default:
                RecordMarker record = (RecordMarker) marker;
                CancelChecks.writeEntry(record.first, outputBuffer);
                CancelChecks.writeEntry(record.second, outputBuffer);
                CancelChecks.writeEntry(record.third, outputBuffer);
                CancelChecks.writeEntry(record.fourth, outputBuffer);
                outputBuffer.writeUInt32(record.tail);
                // Zero fills the four bytes that read skips, keeping both sides the same length.
                outputBuffer.writeUInt32(0L);
                return;
        }
    }

    /** Whether the platform throws NetworkOnMainThreadException (API 11 and later). */
    public static boolean checksNetworkOnMainThread() { return FeatureFlags.isApi11(); }
    /**
     * Whether the platform has document providers (API 19 and later), which the start-up work
     * tells that the roots of this app's provider may have changed.
     */
    public static boolean isBackgroundWorkEnabled() { return FeatureFlags.isKitKatOrLater(); }
    /** Whether java.lang.AutoCloseable exists (API 19 and later). */
    public static boolean hasAutoCloseable() { return FeatureFlags.isKitKatOrLater(); }
    /** Whether String has its Charset constructors (API 9 and later). */
    public static boolean hasCharsetStrings() { return FeatureFlags.atLeastGingerbread(); }
    /** Whether queries take a CancellationSignal (API 16 and later). */
    public static boolean hasCancellationSignal() { return FeatureFlags.supportsCancellationSignal(); }
    /** Whether ContentResolver.query takes a Bundle of query arguments (API 26 and later). */
    public static boolean hasQueryArgs() { return FeatureFlags.isApi26(); }
    /**
     * Whether a query's limit goes in its arguments: from API 30 the media store refuses a
     * "LIMIT" in the sort order.
     */
    public static boolean hasQueryLimit() { return FeatureFlags.isApi30(); }
    /** Whether views have a default focus highlight to turn off. */
    public static boolean hasFocusHighlight() { return FeatureFlags.supportsFocusHighlight(); }
    /** Whether views take an outline provider (API 21 and later). */
    public static boolean hasOutlineSupport() { return FeatureFlags.isLollipopOrLater(); }

    /**
     * Whether a popup shown as a drop-down must be placed over its anchor by hand: before API 21,
     * whose PopupWindow lacks the overlap-anchor option.
     */
    public static boolean prepare() { return !FeatureFlags.isLollipopOrLater(); }

    /** Split APKs (ApplicationInfo.splitSourceDirs) came with Lollipop. */
    public static boolean supportsSplits() { return FeatureFlags.isLollipopOrLater(); }

    /** Same as {@link FeatureFlags#callMethod}. */
    public static Object invoke(Object target, String name, Class[] paramTypes, Object[] args) throws Exception { return FeatureFlags.callMethod(target, name, paramTypes, args); }
    /** Whether the platform decodes extended (VP8X) WebP images (API 17 and later). */
    public static boolean isSupported() { return FeatureFlags.isApi17(); }
    /** The platform's API level. */
    public static int sdkInt() { return FeatureFlags.getSdkInt(); }
    /** Whether text views take a custom selection action-mode callback (API 11 and later). */
    public static boolean supportsSelectionCallback() { return FeatureFlags.isApi11(); }
    /** Whether text views take font feature settings and elegant text height (API 21 and later). */
    public static boolean supportsFontFeatures() { return FeatureFlags.supportsFontFeatures(); }
    /**
     * Whether text views measure by drawn bounds and shift for a start overhang, used with
     * elegant text height (API 35 and later).
     */
    public static boolean supportsElegantHeight() { return FeatureFlags.isApi35(); }
    /** Whether a disabled edit field hides its cursor through setCursorVisible (API 11 and later). */
    public static boolean supportsCursorVisibility() { return FeatureFlags.isApi11(); }
    /**
     * Whether a document's descriptor is read and written in place through android.system.Os
     * (pread, lseek, ftruncate: API 21 and later).
     */
    public static boolean useDescriptor() { return FeatureFlags.isLollipopOrLater(); }
    /** Whether local documents too are read through their descriptor (scoped storage, API 30 and later). */
    public static boolean preferDescriptor() { return FeatureFlags.isScopedStorage(); }
    /** Whether video plays on a TextureView (API 14 and later). */
    public static boolean supportsTextureView() { return FeatureFlags.hasTextureView(); }
    /** Whether Path.op combines paths (API 19 and later). */
    public static boolean supportsPathOp() { return FeatureFlags.isKitKatOrLater(); }
    /** Whether activity queries take PackageManager.MATCH_ALL (API 23 and later). */
    public static boolean supportsMatchAll() { return FeatureFlags.supportsMatchAll(); }
    /** Whether PathInterpolator exists (API 21 and later). */
    public static boolean supportsPathInterpolator() { return FeatureFlags.isLollipopOrLater(); }

    /** Whether the platform is at least API 31, where the skin checks the maker's system. */
    public static boolean needsFix() { return FeatureFlags.supportsDecal(); }

    /** Whether the platform is at least API 33. */
    public static boolean isNewPlatform() { return FeatureFlags.isApi33(); }

    /** Whether pages draw their own bar shadows (API 21 and up). */
    public static boolean useIntentMode() { return FeatureFlags.isLollipopOrLater(); }
    /** Whether ciphers take a GCMParameterSpec (API 19 and later). */
    public static boolean supportsGcm() { return FeatureFlags.isKitKatOrLater(); }
    /** All the text of the stream as UTF-8, read in buffers of bufferSize bytes. */
    public static String readAll(java.io.InputStream in, int bufferSize) throws java.io.IOException { return FeatureFlags.readToString(in, bufferSize); }
    /** Whether MediaPlayer.seekTo takes a long position and a seek mode (API 26). */
    public static boolean supportsSeekMode() { return FeatureFlags.isOreoOrLater(); }
    /** Whether the codec player draws 32-bit frames (RV32) rather than 16-bit (RV16): with a heap of 128 MB or more. */
    public static boolean prefersRv32() { return FeatureFlags.isMediumHeap(); }

    /**
     * The field {@code name} declared in {@code type} or one of its superclasses, made accessible;
     * null when none has it.
     */
    public static java.lang.reflect.Field findField(Class type, String name) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** Same as {@link #findField(Class, String)}. */
    public static java.lang.reflect.Field getField(Class type, String name) { return findField(type, name); }

    /** Sets {@code field} of {@code target} to {@code value}. */
    public static void setField(java.lang.reflect.Field field, Object target, Object value) throws IllegalAccessException {
        field.set(target, value);
    }

    /** Same as {@link #setField(java.lang.reflect.Field, Object, Object)}. */
    public static void setValue(java.lang.reflect.Field field, Object target, Object value) throws IllegalAccessException { setField(field, target, value); }

    /** Whether x &gt;= y, both unsigned little-endian limbs of x's length. */
    public static boolean greaterOrEqual(int[] x, int[] y) { return FeatureFlags.greaterOrEqual(x, y); }
    /** z = x + y over x's length; the carry out, 0 or 1. */
    public static int add(int[] x, int[] y, int[] z) { return FeatureFlags.add(x, y, z); }

    /** zz = x * y: the full product, twice x's length in limbs. */
    public static void multiply(int[] x, int[] y, int[] zz) {
        java.util.Arrays.fill(zz, 0, 2 * x.length, 0);
        multiplyAddTo(x, y, zz);
    }

    /** zz = x squared, twice x's length in limbs. */
    public static void square(int[] x, int[] zz) { multiply(x, x, zz); }

    /** zz += x * y over twice x's length; the carry out of the top limb, 0 or 1. */
    public static int multiplyAddTo(int[] x, int[] y, int[] zz) {
        int n = x.length;
        long carryOut = 0L;
        for (int i = 0; i < n; i++) {
            long xi = x[i] & 0xFFFFFFFFL;
            long c = 0L;
            for (int j = 0; j < n; j++) {
                c += xi * (y[j] & 0xFFFFFFFFL) + (zz[i + j] & 0xFFFFFFFFL);
                zz[i + j] = (int) c;
                c >>>= 32;
            }
            carryOut += c + (zz[i + n] & 0xFFFFFFFFL);
            zz[i + n] = (int) carryOut;
            carryOut >>>= 32;
        }
        return (int) carryOut;
    }

    /** Whether an app with split parts can be packed into one archive to share: split APKs came with Lollipop. */
    public static boolean canMountArchives() { return supportsSplits(); }

    /** The default of the "system_share" setting: from Android 11, where package visibility hides share targets from the app. */
    public static boolean defaultSystemShare() { return FeatureFlags.hasPackageQuery(); }

    /** The bytes of Base64 text, as a stored server password is kept. */
    public static byte[] decode(String text) { return Base64Codec.decode(text); }

    /** The rest of the stream, read in chunks of bufferSize bytes; the stream stays open. */
    public static byte[] readBytes(java.io.InputStream in, int bufferSize) throws java.io.IOException { return FeatureFlags.readBounded(in, bufferSize, 0L, false); }

    /** Same as {@link UrlParams#getParam(java.lang.String, java.lang.String)}: the query parameter of the URL. */
    public static java.lang.String getParam(java.lang.String url, java.lang.String name) { return UrlParams.getParam(url, name); }

    /** Same as {@link StringUtils2#getFileName(java.lang.String)}: the last segment of the path. */
    public static java.lang.String getFileName(java.lang.String path) { return StringUtils2.getFileName(path); }
}
