package libs;

import android.content.res.Configuration;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * What the platform and the device offer. Most checks test Build.VERSION.SDK_INT against the API
 * level that brought the feature their callers use (the names of one level share one check); the
 * rest rate the device's memory, processors and screen. Also holds the small stream readers,
 * reflection helpers and the 192-bit prime field arithmetic (P-192, p = 2^192 - 2^64 - 1, as six
 * little-endian 32-bit limbs) that the app shares. Playlist parsers extend it.
 */
public abstract class FeatureFlags {

    /** The P-192 prime 2^192 - 2^64 - 1 as six little-endian 32-bit limbs. */
    public static final int[] P = {-1, -1, -2, -1, -1, -1};

    private static final BigInteger P192 = toBigInteger(P);

    /** Reads the playlist in the stream and adds one key/value map per item to the collector. */
    public abstract void parse(InputStream stream, ResultCollector collector, Charset charset) throws IOException, HttpStatusException2;

    /** Adds one playlist item's key/value map to the collector. */
    public static void addPlaylistEntry(MultiValueMap entry, ResultCollector collector, Charset charset) {
        collector.items.add(entry);
    }

    /**
     * The cipher name of an OpenPGP symmetric algorithm id (RFC 4880, 9.2): 2 "DESede",
     * 3 "CAST5", 4 "Blowfish", 7 to 9 "AES", 10 "Twofish", 11 to 13 "Camellia", 1 "IDEA", 6 "DES";
     * other ids are an error.
     */
    public static String algorithmName(int id) {
        switch (id) {
            case 1:
                return "IDEA";
            case 2:
                return "DESede";
            case 3:
                return "CAST5";
            case 4:
                return "Blowfish";
            case 6:
                return "DES";
            case 7:
            case 8:
            case 9:
                return "AES";
            case 10:
                return "Twofish";
            case 11:
            case 12:
            case 13:
                return "Camellia";
            default:
                throw new IllegalArgumentException("unknown symmetric algorithm: " + id);
        }
    }

    /**
     * Forgets what the checks found. Each check reads the platform or the device again on every
     * call and none keeps an answer, so there is nothing held to clear.
     */
    public static void reset() {
    }

    /** The platform's API level. */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int sdkInt() { return getSdkInt(); }
    public static int sdkVersion() { return getSdkInt(); }
    public static int sdkLevel() { return getSdkInt(); }

    /** The platform's code name: "REL" on a release build, else the preview's name. */
    public static String getCodename() {
        return Build.VERSION.CODENAME;
    }

    /** The API level this app targets, from its manifest. */
    public static int getTargetSdk() {
        return AppContext.context.getApplicationInfo().targetSdkVersion;
    }

    /** The Android version of an API level, e.g. 30 gives "11" and 19 gives "4.4". */
    public static String getVersionName(int api) {
        String[] names = {"1.0", "1.1", "1.5", "1.6", "2.0", "2.0.1", "2.1", "2.2", "2.3", "2.3.3", "3.0", "3.1",
                "3.2", "4.0", "4.0.3", "4.1", "4.2", "4.3", "4.4", "4.4W", "5.0", "5.1", "6.0", "7.0", "7.1", "8.0",
                "8.1", "9", "10", "11", "12", "12L", "13", "14", "15", "16"};
        if (api >= 1 && api <= names.length) {
            return names[api - 1];
        }
        return api > names.length ? String.valueOf(api - 20) : String.valueOf(api);
    }

    public static String versionName(int api) { return getVersionName(api); }

    /** " (API n)" for the level in text. */
    public static String getVersionSuffix(String api) {
        return " (API " + api + ")";
    }

    public static String apiSuffix(String api) { return getVersionSuffix(api); }

    /** The most bytes of heap the VM will use. */
    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long maxMemory() { return getMaxMemory(); }

    /** The number of processors the VM may use. */
    public static int cpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int coreCount() { return cpuCount(); }
    public static int getMaxThreads() { return cpuCount(); }

    /** Whether there are at least 4 processors. */
    public static boolean isMultiCore() {
        return cpuCount() >= 4;
    }

    /** Whether there is more than one processor to share work. */
    public static boolean multiThreaded() {
        return cpuCount() > 1;
    }

    /** How many characters an editor may hold: one for each KB of the heap limit. */
    public static int capacity() {
        return (int) Math.min(Integer.MAX_VALUE, getMaxMemory() / 1024L);
    }

    /** Whether the heap limit is at least 512 MB. */
    public static boolean isHighMemory() {
        return getMaxMemory() >= 512L * 1048576L;
    }

    public static boolean hugeCache() { return isHighMemory(); }
    public static boolean isHighEnd() { return isHighMemory(); }
    public static boolean isLegacy() { return isHighMemory(); }
    public static boolean useLargeBuffer() { return isHighMemory(); }

    /** Whether the heap limit is at least 256 MB. */
    public static boolean isLargeHeap() {
        return getMaxMemory() >= 256L * 1048576L;
    }

    public static boolean largeCache() { return isLargeHeap(); }
    public static boolean isMidRange() { return isLargeHeap(); }

    /** Whether the heap limit is at least 128 MB. */
    public static boolean isMediumHeap() {
        return getMaxMemory() >= 128L * 1048576L;
    }

    public static boolean mediumCache() { return isMediumHeap(); }
    public static boolean isFast() { return isMediumHeap(); }
    public static boolean isExtended() { return isMediumHeap(); }

    /** Whether the heap limit is under 128 MB. */
    public static boolean isLowRam() {
        return !isMediumHeap();
    }

    /** Whether the screen's smaller side is at least 600 dp. */
    public static boolean isLargeScreen() {
        Configuration config = AppContext.context.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    public static boolean isTablet() { return isLargeScreen(); }

    /** Whether the screen's density is under 240 dpi (hdpi). */
    public static boolean isLowRes() {
        return AppContext.context.getResources().getDisplayMetrics().densityDpi < 240;
    }

    /** Whether the system bars cannot be tinted: before API 21. */
    public static boolean hasNoStatusBar() {
        return !isLollipopOrLater();
    }

    /** Whether the platform is at least API 9, Gingerbread (2.3). */
    public static boolean atLeastGingerbread() {
        return Build.VERSION.SDK_INT >= 9;
    }
    public static boolean canCompress() { return atLeastGingerbread(); }
    /** Whether the "storage" service (StorageManager) and Environment.isExternalStorageRemovable exist. */
    public static boolean hasStorageManager() { return atLeastGingerbread(); }
    public static boolean hasCharsetOverloads() { return atLeastGingerbread(); }
    public static boolean hasCookieSync() { return atLeastGingerbread(); }
    public static boolean isSectionSupported() { return atLeastGingerbread(); }
    public static boolean supportsCharsetConstructor() { return atLeastGingerbread(); }
    public static boolean supportsJavascriptUrl() { return atLeastGingerbread(); }
    public static boolean useJavaBidi() { return atLeastGingerbread(); }
    public static boolean usesBuilderIndex() { return atLeastGingerbread(); }

    /** Whether the platform has BitmapRegionDecoder: API 10, Gingerbread MR1 (2.3.3), or later. */
    public static boolean hasBitmapRegionDecoder() {
        return Build.VERSION.SDK_INT >= 10;
    }

    /** Whether the platform is at least API 11, Honeycomb (3.0). */
    public static boolean isApi11() {
        return Build.VERSION.SDK_INT >= 11;
    }
    public static boolean hasContentAccess() { return isApi11(); }
    /** Whether Environment.isExternalStorageEmulated exists (API 11 and later). */
    public static boolean isEmulatedCompat() { return isApi11(); }
    public static boolean hasHardwareKeyboard() { return isApi11(); }
    public static boolean hasLargeLauncherIcons() { return isApi11(); }
    public static boolean hasMediaStore() { return isApi11(); }
    public static boolean hasNewClipboard() { return isApi11(); }
    public static boolean hasSurfaceLayers() { return isApi11(); }
    public static boolean isPageTransformSupported() { return isApi11(); }
    public static boolean isResultEnabled() { return isApi11(); }
    public static boolean supportsBuilderTitle() { return isApi11(); }
    public static boolean supportsChoiceMode() { return isApi11(); }
    public static boolean supportsDrag() { return isApi11(); }
    public static boolean supportsLargeIcon() { return isApi11(); }
    public static boolean supportsWebp() { return isApi11(); }
    public static boolean usePooledBitmaps() { return isApi11(); }

    /** Whether the platform is at least API 12, Honeycomb MR1 (3.1). */
    public static boolean supportsUsbHost() {
        return Build.VERSION.SDK_INT >= 12;
    }
    public static boolean canDropAlpha() { return supportsUsbHost(); }

    /** Whether the platform is at least API 14, Ice Cream Sandwich (4.0). */
    public static boolean atLeastIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= 14;
    }
    public static boolean hasEdgeEffectColor() { return atLeastIceCreamSandwich(); }
    public static boolean hasEdgeGlowDrawables() { return atLeastIceCreamSandwich(); }
    public static boolean hasSuggestionSpans() { return atLeastIceCreamSandwich(); }
    public static boolean hasTextureView() { return atLeastIceCreamSandwich(); }
    public static boolean isApi14() { return atLeastIceCreamSandwich(); }
    public static boolean isFeatureItem() { return atLeastIceCreamSandwich(); }
    public static boolean supportsButtonState() { return atLeastIceCreamSandwich(); }
    public static boolean supportsHover() { return atLeastIceCreamSandwich(); }
    public static boolean supportsSuggestionSpans() { return atLeastIceCreamSandwich(); }
    public static boolean supportsWifiP2p() { return atLeastIceCreamSandwich(); }

    /** Whether the platform is at least API 16, Jelly Bean (4.1). */
    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= 16;
    }
    public static boolean canRequestFitSystemWindows() { return isJellyBean(); }
    /** Whether the first storage may be mounted at /storage/sdcard0 (Android 4.1 and later). */
    public static boolean hasSdCardSlot() { return isJellyBean(); }
    public static boolean canSearchInline() { return isJellyBean(); }
    public static boolean hasBigContentView() { return isJellyBean(); }
    public static boolean hasContentViewButtons() { return isJellyBean(); }
    public static boolean hasCustomViews() { return isJellyBean(); }
    public static boolean hasFileUrlAccess() { return isJellyBean(); }
    public static boolean hasHiddenShowSoftInputOnFocus() { return isJellyBean(); }
    public static boolean hasHwDecoding() { return isJellyBean(); }
    public static boolean hasMediaCodec() { return isJellyBean(); }
    public static boolean hasPostInvalidateOnAnimation() { return isJellyBean(); }
    public static boolean isApi16() { return isJellyBean(); }
    public static boolean isEnabled() { return isJellyBean(); }
    public static boolean isExpanded() { return isJellyBean(); }
    public static boolean isNodeEnabled() { return isJellyBean(); }
    public static boolean isOngoing() { return isJellyBean(); }
    public static boolean notificationsEnabled() { return isJellyBean(); }
    public static boolean shouldKeepFocus() { return isJellyBean(); }
    public static boolean supportsBuilder() { return isJellyBean(); }
    public static boolean supportsCancellationSignal() { return isJellyBean(); }
    public static boolean supportsClipData() { return isJellyBean(); }
    /** Whether an intent's ClipData can carry its URIs and their read grants (API 16). */
    public static boolean supportsClipGrant() { return supportsClipData(); }
    public static boolean supportsCustomButtons() { return isJellyBean(); }
    public static boolean supportsServiceDiscovery() { return isJellyBean(); }
    public static boolean supportsSetBackground() { return isJellyBean(); }
    public static boolean supportsTransientState() { return isJellyBean(); }
    public static boolean supportsWidgetOptions() { return isJellyBean(); }

    /** Whether the platform is at least API 17, Jelly Bean MR1 (4.2). */
    public static boolean isApi17() {
        return Build.VERSION.SDK_INT >= 17;
    }
    public static boolean hasFullAccess() { return isApi17(); }
    /** Whether multi-user storage has /storage/emulated/legacy (Android 4.2 and later). */
    public static boolean hasLegacyMount() { return isApi17(); }
    /** Whether the primary storage is emulated per user at /storage/emulated/0 (Android 4.2 and later). */
    public static boolean hasMediaProvider() { return isApi17(); }
    public static boolean hasMediaGestureSetting() { return isApi17(); }
    public static boolean isConfigContextPreferred() { return isApi17(); }
    public static boolean isLinkEnabled() { return isApi17(); }
    public static boolean isLocaleConfigSupported() { return isApi17(); }
    public static boolean isModernApi() { return isApi17(); }
    public static boolean keepsDefaultAgent() { return isApi17(); }
    public static boolean supportsDestroyedCheck() { return isApi17(); }
    public static boolean supportsMultiUser() { return isApi17(); }
    public static boolean supportsWirelessCharging() { return isApi17(); }

    /** Whether the platform is at least API 18, Jelly Bean MR2 (4.3). */
    public static boolean hasBidiFormatter() {
        return Build.VERSION.SDK_INT >= 18;
    }
    public static boolean canKillProcessTree() { return hasBidiFormatter(); }
    public static boolean hasLongBlockCounts() { return hasBidiFormatter(); }
    public static boolean supportsMountMaster() { return hasBidiFormatter(); }
    public static boolean useSizeStrategy() { return hasBidiFormatter(); }

    /** Whether the platform is at least API 19, KitKat (4.4). */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }
    public static boolean canPrint() { return isKitKatOrLater(); }
    /** Whether secondary storage is reached under /mnt/media_rw (Android 4.4 and later). */
    public static boolean hasMediaRwBot() { return isKitKatOrLater(); }
    public static boolean fullColorWidgets() { return isKitKatOrLater(); }
    public static boolean hasCollectionApiLegacy() { return isKitKatOrLater(); }
    public static boolean hasDocProvider() { return isKitKatOrLater(); }
    public static boolean hasDocumentsProvider() { return isKitKatOrLater(); }
    public static boolean hasObjectsApi() { return isKitKatOrLater(); }
    public static boolean hasPrintSupport() { return isKitKatOrLater(); }
    public static boolean isApi19() { return isKitKatOrLater(); }
    public static boolean isAtLeastKitKat() { return isKitKatOrLater(); }
    public static boolean isAvailable() { return isKitKatOrLater(); }
    public static boolean isDocProviderSupported() { return isKitKatOrLater(); }
    public static boolean isKitKatDevice() { return isKitKatOrLater(); }
    public static boolean isPreviewEnabled() { return isKitKatOrLater(); }
    public static boolean isPrintSupported() { return isKitKatOrLater(); }
    public static boolean isSdkFeature() { return isKitKatOrLater(); }
    public static boolean preferFullColor() { return isKitKatOrLater(); }
    public static boolean prefersInlineContent() { return isKitKatOrLater(); }
    public static boolean supportsDocumentIds() { return isKitKatOrLater(); }
    public static boolean supportsDocumentsProvider() { return isKitKatOrLater(); }
    public static boolean supportsEvaluateJavascript() { return isKitKatOrLater(); }
    public static boolean supportsIsAlphabetic() { return isKitKatOrLater(); }
    public static boolean supportsMediaStore() { return isKitKatOrLater(); }
    public static boolean supportsObjectsHash() { return isKitKatOrLater(); }
    public static boolean supportsPrint() { return isKitKatOrLater(); }
    public static boolean supportsPrinting() { return isKitKatOrLater(); }
    public static boolean useExactAlarms() { return isKitKatOrLater(); }

    /** Whether the platform is at least API 20, KitKat Watch (4.4W). */
    public static boolean canRequestApplyInsets() {
        return Build.VERSION.SDK_INT >= 20;
    }
    public static boolean hasWindowInsets() { return canRequestApplyInsets(); }

    /** Whether the platform is at least API 21, Lollipop (5.0). */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** Whether the platform is at least API 22, Android 5.1. */
    public static boolean isOldApi() {
        return Build.VERSION.SDK_INT >= 22;
    }
    public static boolean allowsCompactPadding() { return isLollipopOrLater(); }
    public static boolean allowsLargerPool() { return isLollipopOrLater(); }
    public static boolean atLeastLollipop() { return isLollipopOrLater(); }
    public static boolean canRemoveDirectly() { return isLollipopOrLater(); }
    public static boolean canUpdateMedia() { return isLollipopOrLater(); }
    public static boolean hasCodecBufferGetters() { return isLollipopOrLater(); }
    public static boolean hasCollectionApi() { return isLollipopOrLater(); }
    public static boolean hasCookieFlush() { return isLollipopOrLater(); }
    public static boolean hasDocumentTreeSupport() { return isLollipopOrLater(); }
    public static boolean hasMediaSession() { return isLollipopOrLater(); }
    public static boolean hasPowerSave() { return isLollipopOrLater(); }
    public static boolean hasProductName() { return isLollipopOrLater(); }
    public static boolean hasSaf() { return isLollipopOrLater(); }
    public static boolean hasSafSupport() { return isLollipopOrLater(); }
    public static boolean hasShowSoftInputOnFocus() { return isLollipopOrLater(); }
    public static boolean isApi21() { return isLollipopOrLater(); }
    public static boolean isCompactPlatform() { return isLollipopOrLater(); }
    public static boolean isElegantTextSupportedOld() { return isLollipopOrLater(); }
    public static boolean isFeatureNode() { return isLollipopOrLater(); }
    public static boolean isFeatureOn() { return isLollipopOrLater(); }
    public static boolean isFeatureWork() { return isLollipopOrLater(); }
    public static boolean isLegacyTransition() { return isLollipopOrLater(); }
    public static boolean isLollipop() { return isLollipopOrLater(); }
    public static boolean isMediaSessionEnabled() { return isLollipopOrLater(); }
    public static boolean isModernPlatform() { return isLollipopOrLater(); }
    public static boolean isModernUi() { return isLollipopOrLater(); }
    public static boolean isMultiAbiSupported() { return isLollipopOrLater(); }
    public static boolean isStreamInstallSupported() { return isLollipopOrLater(); }
    public static boolean isSupported() { return isLollipopOrLater(); }
    public static boolean isTimestampSupported() { return isLollipopOrLater(); }
    public static boolean isWorkEnabled() { return isLollipopOrLater(); }
    public static boolean smoothScrollEnabled() { return isLollipopOrLater(); }
    public static boolean supportsAlarmClock() { return isLollipopOrLater(); }
    public static boolean supportsBluetoothProfiles() { return isLollipopOrLater(); }
    public static boolean supportsFontFeatures() { return isLollipopOrLater(); }
    public static boolean supportsKeyboardHide() { return isLollipopOrLater(); }
    public static boolean supportsLongArrow() { return isLollipopOrLater(); }
    public static boolean supportsLosslessWebp() { return isLollipopOrLater(); }
    public static boolean supportsMediaReceivers() { return isLollipopOrLater(); }
    public static boolean supportsMediaSession() { return isLollipopOrLater(); }
    public static boolean supportsMediaThumbnails() { return isLollipopOrLater(); }
    public static boolean supportsNewlineSymbol() { return isLollipopOrLater(); }
    public static boolean supportsResponseHeaders() { return isLollipopOrLater(); }
    public static boolean supportsSaf() { return isLollipopOrLater(); }
    public static boolean supportsServiceAttributes() { return isLollipopOrLater(); }
    public static boolean supportsTagging() { return isLollipopOrLater(); }
    public static boolean useHomeSymbol() { return isLollipopOrLater(); }
    public static boolean useHttps() { return isLollipopOrLater(); }
    public static boolean useJobScheduler() { return isLollipopOrLater(); }
    public static boolean useSpans() { return isLollipopOrLater(); }
    public static boolean useStreamInstall() { return isLollipopOrLater(); }
    public static boolean watchesUsb() { return isLollipopOrLater(); }

    /** Whether the platform is at least API 23, Marshmallow (6.0). */
    public static boolean isApi23() {
        return Build.VERSION.SDK_INT >= 23;
    }
    public static boolean allowsRectangleRequests() { return isApi23(); }
    /** Whether storage volumes are listed per app (uid, package) and mounted by vold volume id. */
    public static boolean isLegacyStorage() { return isApi23(); }
    /** Whether /storage/self/primary stands for the primary storage and media_rw holds roots. */
    public static boolean hasMediaRw() { return isApi23(); }
    public static boolean defaultCanUndo() { return isApi23(); }
    public static boolean defaultShizuku() { return isApi23(); }
    public static boolean hasFileAccessPerm() { return isApi23(); }
    public static boolean hasKeyboardOption() { return isApi23(); }
    public static boolean hasPlaybackSpeed() { return isApi23(); }
    public static boolean isFeatureCall() { return isApi23(); }
    public static boolean isFeatureLink() { return isApi23(); }
    public static boolean isFeatureMid() { return isApi23(); }
    public static boolean isFeatureResult() { return isApi23(); }
    public static boolean isRootCapable() { return isApi23(); }
    public static boolean needsCompat() { return isApi23(); }
    public static boolean needsFocusFix() { return isApi23(); }
    public static boolean supportsFocusHighlight() { return isApi23(); }
    public static boolean supportsLayoutBuilder() { return isApi23(); }
    public static boolean supportsPlaybackParams() { return isApi23(); }
    public static boolean supportsShizuku() { return isApi23(); }
    public static boolean useEditorCompat() { return isApi23(); }
    /** Whether PackageManager.MATCH_ALL (0x20000) is known, which came with API 23. */
    public static boolean supportsMatchAll() { return isApi23(); }

    /** Whether the platform is at least API 24, Nougat (7.0). */
    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= 24;
    }
    public static boolean allowLimitedLoading() { return isNougatOrLater(); }
    public static boolean atLeastNougat() { return isNougatOrLater(); }
    public static boolean canMoveDocument() { return isNougatOrLater(); }
    public static boolean canOpenInline() { return isNougatOrLater(); }
    public static boolean hasCustomBigContentView() { return isNougatOrLater(); }
    public static boolean hasQuickSettings() { return isNougatOrLater(); }
    public static boolean hasStorageVolumeApi() { return isNougatOrLater(); }
    public static boolean isApi24() { return isNougatOrLater(); }
    public static boolean isAtLeastN() { return isNougatOrLater(); }
    public static boolean isEnabledNew() { return isNougatOrLater(); }
    public static boolean isFeatureSync() { return isNougatOrLater(); }
    public static boolean isFeatureTask() { return isNougatOrLater(); }
    public static boolean isIcuAvailable() { return isNougatOrLater(); }
    public static boolean isMultiSelectEnabled() { return isNougatOrLater(); }
    public static boolean isOfficialBuild() { return isNougatOrLater(); }
    public static boolean isSyncEnabled() { return isNougatOrLater(); }
    public static boolean needsContextWrapper() { return isNougatOrLater(); }
    public static boolean prefersContentUris() { return isNougatOrLater(); }
    public static boolean rawImagesEnabled() { return isNougatOrLater(); }
    public static boolean removeStoragesOnBoot() { return isNougatOrLater(); }
    public static boolean shouldPauseOnLeave() { return isNougatOrLater(); }
    public static boolean supportsCopyMove() { return isNougatOrLater(); }
    public static boolean supportsProviderVerify() { return isNougatOrLater(); }
    public static boolean supportsSdCardAccess() { return isNougatOrLater(); }
    public static boolean supportsTiles() { return isNougatOrLater(); }
    public static boolean supportsWallpaperTargets() { return isNougatOrLater(); }
    public static boolean trackUsbMounts() { return isNougatOrLater(); }
    public static boolean useApkSigner() { return isNougatOrLater(); }
    public static boolean supportsSorting() { return isNougatOrLater(); }
    public static boolean keepDefaultCategory() { return isNougatOrLater(); }
    public static boolean useContentUris() { return isNougatOrLater(); }
    public static boolean useFileProviderUris() { return isNougatOrLater(); }
    public static boolean useForegroundStop() { return isNougatOrLater(); }
    public static boolean useHtmlParser() { return isNougatOrLater(); }
    public static boolean useNewEditorCompat() { return isNougatOrLater(); }

    /** Whether the platform is at least API 26, Oreo (8.0). */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= 26;
    }
    public static boolean allowsDirectOpen() { return isOreoOrLater(); }
    public static boolean atLeastOreo() { return isOreoOrLater(); }
    public static boolean canPinShortcuts() { return isOreoOrLater(); }
    public static boolean defaultKeepLastModified() { return isOreoOrLater(); }
    public static boolean hasAudioFocusRequest() { return isOreoOrLater(); }
    public static boolean hasHardwareBitmaps() { return isOreoOrLater(); }
    public static boolean hasPip() { return isOreoOrLater(); }
    public static boolean isApi26() { return isOreoOrLater(); }
    public static boolean isNew() { return isOreoOrLater(); }
    public static boolean isOreo() { return isOreoOrLater(); }
    public static boolean isProxyEnabled() { return isOreoOrLater(); }
    public static boolean isQuirkEnabled() { return isOreoOrLater(); }
    public static boolean isWaitEnabled() { return isOreoOrLater(); }
    public static boolean supportsLightNavBar() { return isOreoOrLater(); }
    public static boolean supportsWebpLossless() { return isOreoOrLater(); }
    public static boolean useForegroundStart() { return isOreoOrLater(); }

    /** Whether the platform is at least API 27, Oreo MR1 (8.1). */
    public static boolean hasOpenParams() {
        return Build.VERSION.SDK_INT >= 27;
    }

    /** Whether the platform is at least API 28, Pie (9). */
    public static boolean atLeastPie() {
        return Build.VERSION.SDK_INT >= 28;
    }
    public static boolean canProbeAnimatedWebp() { return atLeastPie(); }
    public static boolean hasModernCodecs() { return atLeastPie(); }
    public static boolean isApi28() { return atLeastPie(); }
    public static boolean isFeaturePost() { return atLeastPie(); }
    public static boolean supportsCutout() { return atLeastPie(); }
    public static boolean supportsModernDecoding() { return atLeastPie(); }
    public static boolean supportsPrecompute() { return atLeastPie(); }

    /** Whether the platform is at least API 29, Android 10. */
    public static boolean isApi29() {
        return Build.VERSION.SDK_INT >= 29;
    }
    public static boolean applyThemeOnContent() { return isApi29(); }
    public static boolean hasCreateTreeIntent() { return isApi29(); }
    public static boolean hasForegroundServiceType() { return isApi29(); }
    public static boolean hasGestureExclusion() { return isApi29(); }
    public static boolean hasIcuBidi() { return isApi29(); }
    public static boolean hasOtherFilesUri() { return isApi29(); }
    public static boolean hasScopedMediaStore() { return isApi29(); }
    public static boolean hasScopedStorage() { return isApi29(); }
    public static boolean isGetEnabled() { return isApi29(); }
    public static boolean isLegacyScopedStorage() { return isApi29(); }
    public static boolean isQ() { return isApi29(); }
    public static boolean isRestricted() { return isApi29(); }
    public static boolean resetStorageDialog() { return isApi29(); }
    public static boolean shouldDisableDocProvider() { return isApi29(); }
    public static boolean supportsDocumentSettings() { return isApi29(); }
    public static boolean supportsExtraLibraries() { return isApi29(); }
    public static boolean supportsForegroundType() { return isApi29(); }
    public static boolean supportsMetadata() { return isApi29(); }
    public static boolean supportsRecentFiles() { return isApi29(); }
    public static boolean supportsThumbnailLoader() { return isApi29(); }
    public static boolean useCustomBidi() { return isApi29(); }
    public static boolean supportsTextClip() { return isApi29(); }

    /** Whether the platform is at least API 30, Android 11. */
    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= 30;
    }
    public static boolean canWriteMeta() { return isAndroid11OrLater(); }
    /** Whether the primary volume's Android/data and Android/obb are closed to apps (API 30 and later). */
    public static boolean hasPrimaryVolume() { return isAndroid11OrLater(); }
    public static boolean defaultExtendedView() { return isAndroid11OrLater(); }
    public static boolean hasAllFilesAccess() { return isAndroid11OrLater(); }
    public static boolean hasFilesUri() { return isAndroid11OrLater(); }
    public static boolean hasMediaExtras() { return isAndroid11OrLater(); }
    public static boolean hasPackageQuery() { return isAndroid11OrLater(); }
    public static boolean hasSamsungRestriction() { return isAndroid11OrLater(); }
    public static boolean isAddEnabled() { return isAndroid11OrLater(); }
    public static boolean isApi30() { return isAndroid11OrLater(); }
    public static boolean isAtLeastR() { return isAndroid11OrLater(); }
    public static boolean restrictsExtras() { return isAndroid11OrLater(); }
    public static boolean isDataScoped() { return isAndroid11OrLater(); }
    public static boolean isFeatureAdd() { return isAndroid11OrLater(); }
    /**
     * Whether the media store's files have the file_name and file_name_ext columns (and the
     * otherfile/media table): the platform's MediaStore has none of them on any version.
     */
    public static boolean isFileNameSupported() { return false; }
    public static boolean isLegacyOs() { return isAndroid11OrLater(); }
    public static boolean isNewApi() { return isAndroid11OrLater(); }
    public static boolean isObbScoped() { return isAndroid11OrLater(); }
    public static boolean isScopedStorage() { return isAndroid11OrLater(); }
    public static boolean isSdcardRemapped() { return isAndroid11OrLater(); }
    public static boolean isWebViewLimited() { return isAndroid11OrLater(); }
    public static boolean needsQueryConsent() { return isAndroid11OrLater(); }
    public static boolean supportsAdbTls() { return isAndroid11OrLater(); }
    public static boolean supportsAnonymousType() { return isAndroid11OrLater(); }
    public static boolean supportsCallingPackageChange() { return isAndroid11OrLater(); }
    public static boolean useDecorFits() { return isAndroid11OrLater(); }

    /** Whether the platform is at least API 31, Android 12. */
    public static boolean supportsDecal() {
        return Build.VERSION.SDK_INT >= 31;
    }
    public static boolean edgeTintDisabled() { return supportsDecal(); }
    public static boolean isPipAutoEnter() { return supportsDecal(); }
    public static boolean needsMutableFlag() { return supportsDecal(); }
    public static boolean useIdentityMatrix() { return supportsDecal(); }

    /** Whether the platform is at least API 33, Android 13. */
    public static boolean isApi33() {
        return Build.VERSION.SDK_INT >= 33;
    }
    public static boolean hasNearbyWifiPermissionFlag() { return isApi33(); }
    public static boolean isSdkRecent() { return isApi33(); }
    public static boolean skipsPortSetup() { return isApi33(); }

    /** Whether the platform is at least API 34, Android 14. */
    public static boolean isFeatureOld() {
        return Build.VERSION.SDK_INT >= 34;
    }

    /** Whether the platform is at least API 35, Android 15. */
    public static boolean isApi35() {
        return Build.VERSION.SDK_INT >= 35;
    }
    public static boolean fitSystemWindows() { return isApi35(); }
    public static boolean handlesInsetsManually() { return isApi35(); }
    public static boolean isElegantTextSupported() { return isApi35(); }
    public static boolean supportsEdgeToEdge() { return isApi35(); }

    /** Whether the platform is at least API 36, Android 16. */
    public static boolean hasHandoff() {
        return Build.VERSION.SDK_INT >= 36;
    }
    public static boolean hasLocalNetworkPermission() { return hasHandoff(); }
    public static boolean isFeatureTop() { return hasHandoff(); }
    public static boolean needsLocalNetworkPermission() { return hasHandoff(); }
    public static boolean skipsUnknownSourcesCheck() { return hasHandoff(); }

    /**
     * Reads the stream to its end, or until limit bytes when limit is positive, in chunks of
     * bufferSize bytes; closes it afterwards when close is set.
     */
    public static byte[] readBounded(InputStream in, int bufferSize, long limit, boolean close) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[Math.max(bufferSize, 1024)];
            long total = 0L;
            while (limit <= 0L || total < limit) {
                int want = limit > 0L ? (int) Math.min(buffer.length, limit - total) : buffer.length;
                int n = in.read(buffer, 0, want);
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                total += n;
            }
            return out.toByteArray();
        } finally {
            if (close) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static byte[] readBytes(InputStream in, int bufferSize, long limit, boolean close) throws IOException { return readBounded(in, bufferSize, limit, close); }

    /** Reads at most maxBytes bytes of the stream and closes it. */
    public static byte[] readLimited(InputStream in, long maxBytes) throws IOException {
        return readBounded(in, 8192, maxBytes, true);
    }

    public static byte[] readBytes(InputStream in, long maxBytes) throws IOException { return readLimited(in, maxBytes); }
    public static byte[] readFully(InputStream in, long length) throws IOException { return readLimited(in, length); }

    /**
     * Reads the whole stream as text in the charset (UTF-8 when null) with the given buffer
     * size, and closes it. A positive limit keeps at most limit pieces that begin with marker
     * (20 "<w:r" runs of a .docx body for its thumbnail), or limit characters when marker is null.
     */
    public static String readText(InputStream in, Charset charset, int bufferSize, int limit, Object marker) throws IOException {
        String text = new String(readBounded(in, bufferSize, 0L, true), charset == null ? StandardCharsets.UTF_8 : charset);
        if (limit > 0 && marker != null) {
            int at = -1;
            for (int i = 0; i <= limit; i++) {
                if ((at = text.indexOf(marker.toString(), at + 1)) < 0) {
                    return text;
                }
            }
            return text.substring(0, at);
        }
        return limit > 0 && text.length() > limit ? text.substring(0, limit) : text;
    }

    /** Reads the whole stream as UTF-8 text with the given buffer size and closes it. */
    public static String readToString(InputStream in, int bufferSize) throws IOException {
        return readText(in, StandardCharsets.UTF_8, bufferSize, -1, null);
    }

    public static String readStream(InputStream in, int bufferSize) throws IOException { return readToString(in, bufferSize); }
    public static String inputStreamToString(InputStream in, int bufferSize) throws IOException { return readToString(in, bufferSize); }
    public static String readText(InputStream in) throws IOException { return readToString(in, 8192); }
    /** Reads the whole stream as text in the charset (UTF-8 when null) and closes it. */
    public static String readText(InputStream in, Charset charset) throws IOException { return readText(in, charset, 8192, -1, null); }
    public static String readString(InputStream in) throws IOException { return readToString(in, 8192); }

    /** The value of the named field of the object, declared in its class or a superclass. */
    public static Object getFieldValue(Object target, String name) {
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + target.getClass().getName());
    }

    /** Calls the named method of the object, declared in its class or a superclass. */
    public static Object callMethod(Object target, String name, Class[] paramTypes, Object[] args) throws Exception {
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, paramTypes);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static Object invoke(Object target, String name, Class[] paramTypes, Object[] args) throws Exception { return callMethod(target, name, paramTypes, args); }

    /** The value of the named field of the object (see getFieldValue), or null when it can't be read. */
    public static Object readField(Object target, String name) {
        try {
            return getFieldValue(target, name);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Calls the named method of the object (see callMethod); null when the call fails. */
    public static Object invokeMethod(Object target, String name, Class[] paramTypes, Object... args) {
        try {
            return callMethod(target, name, paramTypes, args);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Calls the named method of the object without arguments; null when the call fails. */
    public static Object invokeNoArgs(Object target, String name) {
        return invokeMethod(target, name, new Class[0]);
    }

    /**
     * Sends a Wake-on-LAN magic packet: six 0xFF bytes and then the MAC address ("aa:bb:..")
     * sixteen times, by UDP to the address and port.
     */
    public static void sendPacket(String mac, int port, String address) throws IOException {
        String[] hex = mac.split("[:\\-]");
        byte[] macBytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            macBytes[i] = (byte) Integer.parseInt(hex[i], 16);
        }
        byte[] packet = new byte[6 + 16 * 6];
        for (int i = 0; i < 6; i++) {
            packet[i] = (byte) 0xFF;
        }
        for (int i = 6; i < packet.length; i += 6) {
            System.arraycopy(macBytes, 0, packet, i, 6);
        }
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(address), port));
        } finally {
            socket.close();
        }
    }

    /** The little-endian 32-bit limbs as an unsigned number. */
    public static BigInteger toBigInteger(int[] limbs) {
        byte[] bytes = new byte[limbs.length * 4];
        for (int i = 0; i < limbs.length; i++) {
            int v = limbs[limbs.length - 1 - i];
            bytes[i * 4] = (byte) (v >>> 24);
            bytes[i * 4 + 1] = (byte) (v >>> 16);
            bytes[i * 4 + 2] = (byte) (v >>> 8);
            bytes[i * 4 + 3] = (byte) v;
        }
        return new BigInteger(1, bytes);
    }

    /** Writes the low 32 * out.length bits of the number into out as little-endian limbs. */
    static void fromBigInteger(BigInteger value, int[] out) {
        for (int i = 0; i < out.length; i++) {
            out[i] = value.shiftRight(32 * i).intValue();
        }
    }

    /** Bit 0 of the number. */
    public static int lowestBit(int[] limbs) {
        return limbs[0] & 1;
    }

    /** Whether every limb is zero. */
    public static boolean isZero(int[] limbs) {
        for (int limb : limbs) {
            if (limb != 0) {
                return false;
            }
        }
        return true;
    }

    /** Whether the number is one. */
    public static boolean isOne(int[] limbs) {
        if (limbs[0] != 1) {
            return false;
        }
        for (int i = 1; i < limbs.length; i++) {
            if (limbs[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /** Whether both numbers have the same limbs. */
    public static boolean equal(int[] a, int[] b) {
        for (int i = a.length - 1; i >= 0; i--) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /** Whether a &gt;= b, both unsigned and of a's length. */
    public static boolean greaterOrEqual(int[] a, int[] b) {
        for (int i = a.length - 1; i >= 0; i--) {
            int x = a[i] ^ Integer.MIN_VALUE;
            int y = b[i] ^ Integer.MIN_VALUE;
            if (x < y) {
                return false;
            }
            if (x > y) {
                return true;
            }
        }
        return true;
    }

    /** out = a + b over a's length; returns the carry out of the top limb (0 or 1). */
    public static int add(int[] a, int[] b, int[] out) {
        long carry = 0L;
        for (int i = 0; i < a.length; i++) {
            carry += (a[i] & 0xFFFFFFFFL) + (b[i] & 0xFFFFFFFFL);
            out[i] = (int) carry;
            carry >>>= 32;
        }
        return (int) carry;
    }

    /**
     * out = a - b. Six limbs are P-192 field elements and the difference is taken modulo P;
     * otherwise it is the plain difference, with the borrow wrapped around.
     */
    public static void subtract(int[] a, int[] b, int[] out) {
        long borrow = 0L;
        for (int i = 0; i < a.length; i++) {
            borrow += (a[i] & 0xFFFFFFFFL) - (b[i] & 0xFFFFFFFFL);
            out[i] = (int) borrow;
            borrow >>= 32;
        }
        if (borrow != 0L && a.length == 6) {
            add(out, P, out);
        }
    }

    /** out -= P, for a six-limb sum that reached P or carried past 2^192. */
    public static void subtractModulus(int[] out) {
        long borrow = 0L;
        for (int i = 0; i < 6; i++) {
            borrow += (out[i] & 0xFFFFFFFFL) - (P[i] & 0xFFFFFFFFL);
            out[i] = (int) borrow;
            borrow >>= 32;
        }
    }

    /** out = a * b mod P (six limbs); out may be a or b. */
    public static void multiply(int[] a, int[] b, int[] out) {
        fromBigInteger(toBigInteger(a).multiply(toBigInteger(b)).mod(P192), out);
    }

    /** out = a^2 mod P (six limbs). */
    public static void square(int[] a, int[] out) {
        multiply(a, a, out);
    }

    /** out = a^(2^n) mod P: n squarings (six limbs). */
    public static void squareN(int n, int[] a, int[] out) {
        BigInteger value = toBigInteger(a);
        for (int i = 0; i < n; i++) {
            value = value.multiply(value).mod(P192);
        }
        fromBigInteger(value, out);
    }

    /**
     * The bytes each 4096-byte block of a gocryptfs file gains when encrypted: its nonce (24 for
     * XChaCha20-Poly1305, 16 with 128-bit GCM IVs or AES-SIV, else 12) and the 16-byte tag.
     */
    public static int blockOverhead(GocryptFsConfig config) {
        int nonce = config.xChaCha20Poly1305 ? 24 : config.gcmIv128 || config.aesSiv ? 16 : 12;
        return nonce + 16;
    }

    /**
     * The plain name of an encrypted name in the plain folder parentDir of a gocryptfs volume
     * (handle), whose folder IV is dirIv (see GocryptfsNameCodec.decryptName).
     */
    public static String transformName(Object handle, String parentDir, String name, byte[] dirIv) throws Exception {
        GocryptfsVolume volume = (GocryptfsVolume) handle;
        return volume.nameCipher.decryptName(volume.folder, name, dirIv, volume.encryptName(parentDir == null ? "" : parentDir));
    }

    /**
     * Reads an EncFS configuration file (.encfs6.xml, the element layout VaultVolumeHelper
     * writes): the settings of the volume, its encoded key and its key derivation. An element the
     * file lacks leaves its setting at 0 or false; the name encoding is picked by the name of
     * nameAlg (block, block32, stream, else none).
     */
    public static CipherHeader readHeader(InputStream stream) throws javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, IOException {
        javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        trySetFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
        trySetFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        trySetFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        org.w3c.dom.Document document = factory.newDocumentBuilder().parse(stream);
        org.w3c.dom.Element root = document.getDocumentElement();
        CipherHeader header = new CipherHeader();
        header.keySize = encfsInt(root, "keySize");
        header.blockSize = encfsInt(root, "blockSize");
        header.uniqueIv = encfsInt(root, "uniqueIV") != 0;
        header.chainedNameIv = encfsInt(root, "chainedNameIV") != 0;
        header.externalIvChaining = encfsInt(root, "externalIVChaining") != 0;
        header.blockMacBytes = encfsInt(root, "blockMACBytes");
        header.blockMacRandBytes = encfsInt(root, "blockMACRandBytes");
        header.allowHoles = encfsInt(root, "allowHoles") != 0;
        header.encodedKeySize = encfsInt(root, "encodedKeySize");
        header.encodedKeyData = encfsText(root, "encodedKeyData");
        header.saltLen = encfsInt(root, "saltLen");
        header.saltData = encfsText(root, "saltData");
        header.kdfIterations = encfsInt(root, "kdfIterations");
        String nameAlg = null;
        org.w3c.dom.NodeList nameAlgs = root.getElementsByTagName("nameAlg");
        if (nameAlgs.getLength() > 0) {
            nameAlg = encfsText((org.w3c.dom.Element) nameAlgs.item(0), "name");
        }
        header.nameAlgorithm = "nameio/block".equals(nameAlg) ? 0 : "nameio/block32".equals(nameAlg) ? 1 : "nameio/stream".equals(nameAlg) ? 2 : 3;
        return header;
    }

    /** Sets a parser feature when the platform's parser knows it; an unknown one is skipped. */
    private static void trySetFeature(javax.xml.parsers.DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (javax.xml.parsers.ParserConfigurationException ignored) {
        }
    }

    /** The trimmed text of the first element of that name below parent, or null. */
    private static String encfsText(org.w3c.dom.Element parent, String name) {
        org.w3c.dom.NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /** The number in the first element of that name below parent; 0 when there is none. */
    private static int encfsInt(org.w3c.dom.Element parent, String name) {
        String text = encfsText(parent, name);
        return text == null || text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    /**
     * The stream a cached source reads a file through: decrypted by the file's content codec when
     * the source has one (a cipher made ready by whoever set it), else the stream as opened.
     */
    public static java.io.InputStream wrapStream(java.io.InputStream in, long offset, int deviceType, Object codec, byte[] key) {
        if (codec instanceof javax.crypto.Cipher) {
            return new javax.crypto.CipherInputStream(in, (javax.crypto.Cipher) codec);
        }
        return in;
    }

    /** Where the file's data starts in the stream {@link #wrapStream} gives: its own offset. */
    public static long dataOffset(long offset, Object codec) {
        return offset;
    }

    /**
     * The bytes of a picture picked as a file's artwork (its metadata thumbnail), read to the end
     * of the stream, which is then closed. The picture is kept as it is, whatever its MIME type.
     */
    public static byte[] loadArtwork(InputStream in, String mimeType) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
