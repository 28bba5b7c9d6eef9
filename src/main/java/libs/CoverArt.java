package libs;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The icon of an app bundle file (XAPK, APKS, APKM): the bundle's own "icon.png" when it has
 * one, otherwise the icon of the base APK inside it.
 */
public final class CoverArt {
    private CoverArt() {
    }

    /** The icon fitted into width x height, or null when the bundle has none or can't be read. */
    public static Bitmap load(int width, int height, String path) {
        File file = path != null ? new File(path) : null;
        if (file == null || !file.isFile()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry icon = zip.getEntry("icon.png");
            if (icon != null) {
                try (InputStream in = zip.getInputStream(icon)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    return bitmap != null ? fit(bitmap, width, height) : null;
                }
            }
            ZipEntry base = zip.getEntry("base.apk");
            if (base == null) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    if (!entry.isDirectory() && entry.getName().endsWith(".apk") && !entry.getName().contains("config.")) {
                        base = entry;
                        break;
                    }
                }
            }
            if (base == null) {
                return null;
            }
            File temp = File.createTempFile("bundle", ".apk", AppContext.context.getCacheDir());
            try {
                try (InputStream in = zip.getInputStream(base); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[65536];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                return apkIcon(temp, width, height);
            } finally {
                temp.delete();
            }
        } catch (Throwable e) {
            AppLog.debugTagged("CoverArt", StringUtils2.stackTraceOf(e));
            return null;
        }
    }

    private static Bitmap apkIcon(File apk, int width, int height) {
        PackageManager pm = AppContext.context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo app = info.applicationInfo;
        app.sourceDir = apk.getAbsolutePath();
        app.publicSourceDir = apk.getAbsolutePath();
        Drawable drawable = app.loadIcon(pm);
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap fit(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0 || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
            return bitmap;
        }
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
