package libs;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads the secondary dex files (classes2.dex, classes3.dex, ...) of an APK on a VM that cannot
 * load them by itself. VMs from version 2.1 on load them natively, and then nothing is done.
 */
public final class MultiDexHelper {
    /** The APKs whose secondary dex files were installed; guarded by itself. */
    public static final HashSet<String> installedApks = new HashSet<>();
    /** Whether the VM loads secondary dex files by itself. */
    public static final boolean vmHasMultidexSupport = isVmMultidexCapable(System.getProperty("java.vm.version"));

    /**
     * True for VM versions 2.1 and later (major.minor); an unreadable version counts as not
     * capable.
     */
    public static boolean isVmMultidexCapable(String version) {
        if (version != null) {
            Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(version);
            if (matcher.lookingAt()) {
                try {
                    int major = Integer.parseInt(matcher.group(1));
                    int minor = Integer.parseInt(matcher.group(2));
                    return major > 2 || (major == 2 && minor >= 1);
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Extracts the APK's secondary dex files into code_cache/secondary-dexes under dataDir and
     * adds them to the class loader of the context. Each APK is installed once per process.
     */
    public static void installSecondaryDexes(Context context, File sourceApk, File dataDir) throws Exception {
        synchronized (installedApks) {
            if (vmHasMultidexSupport || installedApks.contains(sourceApk.getPath())) {
                return;
            }
            File dexDir = new File(new File(dataDir, "code_cache"), "secondary-dexes");
            if (!dexDir.isDirectory() && !dexDir.mkdirs()) {
                throw new java.io.IOException("Failed to create dex directory " + dexDir.getPath());
            }
            ArrayList<File> dexFiles = new ArrayList<>();
            try (ZipFile apk = new ZipFile(sourceApk)) {
                for (int index = 2; ; index++) {
                    ZipEntry entry = apk.getEntry("classes" + index + ".dex");
                    if (entry == null) {
                        break;
                    }
                    File out = new File(dexDir, sourceApk.getName() + ".classes" + index + ".dex");
                    out.delete();
                    try (InputStream in = apk.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        byte[] buffer = new byte[16384];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                        }
                    }
                    // The runtime refuses writable dex files.
                    out.setReadOnly();
                    dexFiles.add(out);
                }
            }
            ClassLoader loader = context.getClassLoader();
            Method addDexPath = loader.getClass().getMethod("addDexPath", String.class);
            for (File dex : dexFiles) {
                addDexPath.invoke(loader, dex.getPath());
            }
            installedApks.add(sourceApk.getPath());
            Log.d("MultiDex", "Installed " + dexFiles.size() + " secondary dex files");
        }
    }
}
