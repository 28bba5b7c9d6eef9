/*
 * Maps a URL to an integer cloud id, where 53 means no match. Ids 0 to 53 index the scheme
 * constants through getCloud. detectCloud compares the URL host with every scheme that has a fixed
 * host. resolveCloud falls back to a shared cache keyed by UrlParams.cacheKey of the URL when that
 * comparison finds nothing.
 */
package libs;

import java.util.HashMap;

public abstract class HostRegistry {
    /**
     * Maps cache keys to Integer cloud ids; resolveCloud reads it only after direct host detection
     * has failed.
     */
    public static final HashMap hostCache = new HashMap();

    // Returns 53 when the host matches no known cloud.
    public static int detectCloud(android.net.Uri httpUrl) {
        try {
            java.lang.String h = httpUrl.getHost();
            // Both hosts are first rewritten to the Graph host, so they can match a scheme whose
            // fixed address uses that host.
            if ("sharepoint.com".equals(h) || "onedrive.live.com".equals(h)) {
                h = "graph.microsoft.com";
            }
            // Scans ids 0 to 52, where unassigned ids give null and schemes without a fixed host
            // are skipped. The scheme's own id is returned rather than the index, so indices 17
            // and 18, which share one scheme, give the same result.
            for (int i = 0; i < 53; i++) {
                CloudScheme scheme = getCloud(i);
                if (scheme != null && scheme.fixedHost && scheme.address.getHost().equals(h)) {
                    return scheme.id;
                }
            }
            return 53;
        } catch (Throwable th) {
            AppLog.errorTagged("CHECK_CLOUDS", httpUrl.toString());
            return 53;
        }
    }

    /**
     * Returns 53 for a null URL, and also when detection fails and the cache key is null, absent,
     * or mapped to null.
     */
    public static int resolveCloud(android.net.Uri iHttpUrl) {
        if (iHttpUrl != null) {
            int i = detectCloud(iHttpUrl);
            if (i != 53) {
                return i;
            }
            java.lang.String key = UrlParams.cacheKey(iHttpUrl.toString());
            if (key != null && hostCache.containsKey(key)) {
                Integer num = (Integer) hostCache.get(key);
                if (num != null)
                    return num.intValue();
            }
        }
        return 53;
    }

    /**
     * Indices 29, 30, 34, 36, 38, 40 to 46 and 53 are valid but have no scheme, so they return
     * null. Any index below 0 or above 53, such as 54, is logged and throws RuntimeException.
     */
    public static CloudScheme getCloud(int i) {
        switch (i) {
            case 0:
                return FileSystemTypes.ftp;
            case 1:
                return FileSystemTypes.ftps;
            case 2:
                return FileSystemTypes.ftpes;
            case 3:
                return FileSystemTypes.sftp;
            case 4:
                return FileSystemTypes.scp;
            case 5:
                return FileSystemTypes.smb;
            case 6:
                return FileSystemTypes.nfs;
            case 7:
                return FileSystemTypes.bluetooth;
            case 8:
                return FileSystemTypes.dav;
            case 9:
                return FileSystemTypes.davs;
            case 10:
                return FileSystemTypes.webdav;
            case 11:
                return FileSystemTypes.webdavs;
            case 12:
                return FileSystemTypes.http;
            case 13:
                return FileSystemTypes.https;
            case 14:
                return FileSystemTypes.box;
            case 15:
                return FileSystemTypes.dropbox;
            case 16:
                return FileSystemTypes.googleDrive;
            case 17:
            case 18:
                return FileSystemTypes.oneDrive;
            case 19:
                return FileSystemTypes.sugarSync;
            case 20:
                return FileSystemTypes.mega;
            case 21:
                return FileSystemTypes.backblaze;
            case 22:
                return FileSystemTypes.terabox;
            case 23:
                return FileSystemTypes.mediaFire;
            case 24:
                return FileSystemTypes.forSync;
            case 25:
                return FileSystemTypes.forShared;
            case 26:
                return FileSystemTypes.idrive;
            case 27:
                return FileSystemTypes.baidu;
            case 28:
                return FileSystemTypes.vdisk;
            case 31:
                return FileSystemTypes.hubic;
            case 32:
                return FileSystemTypes.meo;
            case 33:
                return FileSystemTypes.hidrive;
            case 35:
                return FileSystemTypes.yandex;
            case 37:
                return FileSystemTypes.pcloud;
            case 39:
                return FileSystemTypes.mailru;
            case 47:
                return FileSystemTypes.adb;
            case 48:
                return FileSystemTypes.content;
            case 49:
                return FileSystemTypes.usb;
            case 50:
                return FileSystemTypes.mtp;
            case 51:
                return FileSystemTypes.dlna;
            case 52:
                return FileSystemTypes.file;
            case 29:
            case 30:
            case 34:
            case 36:
            case 38:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 53:
                return null;
            default:
                AppLog.debugDefault("RuntimeException > Wrong Scheme: " + i);
                throw new RuntimeException();
        }
    }
}
