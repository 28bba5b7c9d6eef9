/*
 * Keeps the fixed table of add-on descriptors and the locations add-ons use, and builds the list
 * of installed add-ons for display. listInstalledAddons walks the descriptors from
 * AddonInfo.getAll, asks each bundled one for its package info, refreshes its installed state, and
 * optionally turns it into a menu entry. getAddonFile maps an add-on name to a file in a lazily
 * resolved addons directory. The two state checks compare AddonInfo's platform code with 0 and 1.
 */
package libs;

import com.fenbemex.silver.R;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.lang.Object;
import java.lang.String;
import java.util.ArrayList;

public abstract class AddonPaths {
    /**
     * Resolved on the first getAddonFile call and reused after that; dataDir is not assigned
     * anywhere in this class.
     */
    public static File addonsDir = null;
    public static File dataDir = null;
    public static final AddonInfo codecs = new AddonInfo(1, 2512130, "codecs", "Codecs", "VLC Codecs for MiX Player.", 14, true, 5);
    public static final AddonInfo encrypt = new AddonInfo(5, 2512010, "encrypt", "Encrypt", "Encryptor", 8, true, 5);
    public static final AddonInfo archive = new AddonInfo(0, 2602250, "archive", "Archive", "Packing/unpacking: 7z, XZ, BZIP2, GZIP, TAR, ZIP, Lizard, LZ4, LZ5, Zstandard.\nUnpacking only: AR, ARJ, CAB, CHM, CPIO, CramFS, DMG, EXT, FAT, GPT, HFS, IHEX, ISO, LZH, LZMA, MBR, MSI, NSIS, NTFS, QCOW2, RAR, RPM, SquashFS, UDF, UEFI, VDI, VHD, VMDK, XAR and Z.", 9, true, 2);
    public static final AddonInfo image = new AddonInfo(2, 2602200, "image", "Image", "Image utility library.", 8, true, 2);
    public static final AddonInfo pdf = new AddonInfo(3, 2605200, "pdf", "PDF", "PDF library for eBook reader.", 16, true, 2);
    public static final AddonInfo tagger = new AddonInfo(4, 2602200, "tagger", "Tagger", "Tag editor and metadata library.", 9, true, 2);
    public static final AddonInfo torrent = new AddonInfo(6, 0, "torrent", "Torrent", "", 9, false, 5);

    /**
     * Returns MenuItem2 entries only when infoOnly is true. With false it still refreshes each
     * add-on's installed state but returns an empty list. Any Throwable is logged, and the entries
     * built so far are returned.
     */
    public static ArrayList listInstalledAddons(boolean infoOnly) {
        ArrayList items = new ArrayList();
        try {
            String sNewVersion = Strings.getString(R.string.update);
            AddonInfo[] all = AddonInfo.getAll();
            // Reads exactly seven entries, so getAll must return at least that many.
            for (int i = 0; i < 7; i++) {
                AddonInfo a = all[i];
                if (a.bundled) {
                    PackageInfo pi = a.getPackageInfo();
                    if (pi != null) {
                        a.loaded = null;
                        // At platform code 2 or higher, add-ons of type 0, 2, 3 or 4 are left out
                        // entirely.
                        if (AddonInfo.getPlatformCode() < 2 || !(a.type == 0 || a.type == 4 || a.type == 2 || a.type == 3)) {
                            a.checkInstalled(pi);
                            if (infoOnly) {
                                String subj;
                                // When the add-on's own APK file exists, the info read from it is
                                // used instead of the installed package's.
                                ApplicationInfo ap = a.apkExists ? PackageContexts.getApplicationInfo2(8192, a.apkFile.getPath()) : pi.applicationInfo;
                                byte type = a.type;
                                String text = a.name;
                                StringBuilder append = new StringBuilder().append(a.signature);
                                // The subtitle is the signature, plus, for an outdated add-on, a
                                // new line with the update label, a space, B and the version code.
                                if (a.outdated) {
                                    subj = "\n" + sNewVersion + " B" + a.versionCode;
                                } else {
                                    subj = "";
                                }
                                items.add(new MenuItem2(type, null, text, append.append(subj).toString(), new Object[]{ap, a.packageName}));
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger3.i("ADDON", StringUtils.getStackTrace(e));
        }
        return items;
    }

    public static File getAddonFile(String name) {
        if (addonsDir == null) {
            addonsDir = ShareUtils.getFilesFile("addons");
        }
        // For example, getAddonFile("pdf") gives pdf.mia inside the addons directory.
        return new File(addonsDir, StringUtils2.concatStrings(name, ".mia"));
    }

    public static boolean isStateZero() {
        return AddonInfo.getPlatformCode() == 0;
    }

    public static boolean isStateOne() {
        return AddonInfo.getPlatformCode() == 1;
    }
}
