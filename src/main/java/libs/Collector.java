package libs;

import android.content.pm.ApplicationInfo;

import java.util.Collection;

/**
 * Collects the split APKs of an app while its APK folder is listed: every APK file other than
 * the app's base APK goes into {@link #files}. The listing is never stopped.
 */
public final class Collector extends ItemType {
    public final ApplicationInfo appInfo;
    public final Collection files;
    public final byte kind;

    public Collector(ApplicationInfo appInfo, Collection files, byte kind) {
        this.appInfo = appInfo;
        this.files = files;
        this.kind = kind;
    }

    @Override
    public boolean isGvType(FileInfo file) {
        if (!file.directory && "apk".equalsIgnoreCase(file.extension) && !file.path.equals(appInfo.sourceDir)) {
            files.add(file);
        }
        return false;
    }
}
