package libs;

import android.content.pm.PackageManager;

import com.fenbemex.AppImpl;

import java.util.ArrayList;

/**
 * Finds the folders that apps left behind: under Android/data, Android/obb and Android/media of
 * the storage that holds the folder scanned, each folder named after a package that is no longer
 * installed is listed, its entry (extra 0) being that folder.
 */
public final class RemnantFilter extends ScannerThread {
    /** The app folders of a storage that are named after packages. */
    public static final String[] APP_FOLDERS = {"Android/data", "Android/obb", "Android/media"};

    /** The folder the scan started from; its storage is the one searched. */
    public final String source;

    public RemnantFilter(PdfiumEngine owner, String source) {
        super(owner);
        this.source = source;
    }

    @Override
    public final String getScannerName() {
        return "Remnants_Scanner";
    }

    /** Whether {@code packageName} names an app installed on the device. */
    public static boolean isInstalled(PackageManager manager, String packageName) {
        try {
            manager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public final void run() {
        try {
            MountInfo mount = AppImpl.helper.findMount(source);
            String root = mount != null ? mount.path : source;
            PackageManager manager = AppContext.context.getPackageManager();
            String ownPackage = AppContext.getPackageName();
            for (String folder : APP_FOLDERS) {
                if (isInterrupted()) {
                    break;
                }
                String path = StringUtils2.joinPath(root, folder);
                FileInfo parent = FileInfo.create(path, "", ConnectionManager.get(path), true);
                ArrayList children = parent.listChildren();
                if (children == null) {
                    continue;
                }
                for (Object child : children) {
                    FileInfo entry = (FileInfo) child;
                    String name = entry.getFileName();
                    // Package names hold at least one dot; other folders are not an app's.
                    if (!entry.isDirectory() || name.indexOf('.') <= 0 || name.equals(ownPackage)
                            || isInstalled(manager, name)) {
                        continue;
                    }
                    MenuItem2 item = new MenuItem2(StringUtils2.hashString(entry.path),
                            SkinManager.getDrawable(DrawableIds.icon_folder, false, true), name, entry.path,
                            new Object[]{entry});
                    synchronized (entries) {
                        entries.add(item);
                    }
                    owner.schedulePageRender(this, item, -1);
                }
            }
        } catch (Throwable error) {
            AppLog.errorTagged(getScannerName(), StringUtils2.errorText(error));
        }
        owner.scheduleUpdate(this);
    }
}
