/*
 * Creates home-screen shortcuts and dynamic app shortcuts for files, folders, bookmarks and
 * editors. createShortcutIntent builds a launch intent for a FileInfo, with a scaled and possibly
 * circular icon and a path or content URI. It then either asks ShortcutManager to pin the shortcut
 * or broadcasts the legacy launcher INSTALL_SHORTCUT intent. installShortcut runs that same second
 * half for an intent the caller already built. addBookmarkShortcuts turns bookmark menu items into
 * dynamic shortcuts and publishes the list, while addEditorShortcuts collects editor shortcuts and
 * hands them, with the bookmark items, to a DispatchTask2 on a new thread.
 */
package libs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.activities.ShortcutActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.providers.FileProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static; the class holds no state of its own.
 */
public abstract class ShortcutUtils {

    /** Same as {@link #createShortcutIntent}. */
    public static Intent addShortcut(Activity activity, Class<?> target, boolean asContentUri, FileInfo item, String label, Bitmap iconBitmap, boolean allowPinned) {
        return createShortcutIntent(activity, target, asContentUri, item, label, iconBitmap, allowPinned);
    }

    // Returns the shortcut intent when pinned, otherwise the launcher broadcast that was sent.
    public static Intent createShortcutIntent(
            final Activity activity,
            Class<?> target,
            boolean asContentUri,
            FileInfo item,
            String label,
            Bitmap iconBitmap,
            boolean allowPinned) {
        // Any failure while building or sending the shortcut lands in the outer catch, which logs
        // it, shows a failed toast and makes the method return null.
        try {
            // Files aimed at BrowseActivity are redirected to ShortcutActivity; folders, a null
            // item and other targets keep the class the caller gave.
            if (item != null && !item.directory && target == BrowseActivity.class) {
                target = ShortcutActivity.class;
            }

            if (item != null) {
                // Icon work is best-effort: an error here is only logged, and the shortcut is
                // still built with whatever bitmap was assigned so far, possibly null.
                try {
                    if (iconBitmap == null) {
                        // With no bitmap from the caller, the file's icon is fetched from the
                        // shared icon loader by its icon key.
                        iconBitmap = AppImpl.iconLoader.loadIcon(null, item, item.getIconKey(), false, true);
                    }

                    if (iconBitmap != null) {
                        final Resources res = AppContext.context.getResources();
                        // The target size is the platform app icon dimension in pixels, raised to
                        // the launcher's large icon size when that flag holds and the large size
                        // is bigger.
                        float mSize = res.getDimension(android.R.dimen.app_icon_size);
                        if (FeatureFlags.hasLargeLauncherIcons()) {
                            Context mContext = AppContext.context;
                            ActivityManager mAM = (ActivityManager)
                                    mContext.getSystemService(Context.ACTIVITY_SERVICE);
                            mSize = Math.max(mAM.getLauncherLargeIconSize(), mSize);
                        }

                        // Only bitmaps wider than the target are scaled, uniformly by target/width
                        // so the height follows; a 256-pixel-wide icon with a 192 target gets
                        // ratio 0.75 and becomes 192 wide. Narrower icons are not enlarged.
                        if (iconBitmap.getWidth() > mSize) {
                            final float ratio = mSize / iconBitmap.getWidth();
                            final Matrix mMat = new Matrix();
                            mMat.postScale(ratio, ratio);
                            iconBitmap =
                                    Bitmap.createBitmap(
                                            iconBitmap,
                                            0,
                                            0,
                                            iconBitmap.getWidth(),
                                            iconBitmap.getHeight(),
                                            mMat,
                                            true);
                        }

                        // A positive skin thumbnail radius makes the icon circular, except for APK
                        // files, whose icon keeps its own shape.
                        if (SkinManager.thumbRadius > 0) {
                            if (!"apk".equalsIgnoreCase(item.extension)) {
                                iconBitmap = ImageUtils.toCircle(iconBitmap);
                            }
                        }
                    }
                } catch (final Throwable e) {
                    AppLog.errorFormat("SHCUT", "BMP", StringUtils2.stackTrace(e));
                }
            }

            final Intent intent = new Intent(activity, target);
            intent.putExtra("shortcut", true);
            // CLEAR_TOP together with SINGLE_TOP makes an already-running target activity receive
            // the new intent instead of a fresh instance being stacked on top.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            String action = "com.fenbemex.ACTION_OPEN_SHORTCUT";
            // With a file, its id and directory flag travel as extras, and folders get the
            // open-folder action in place of the open-shortcut action.
            if (item != null) {
                intent.putExtra("shortcut_fi_id", item.id);
                intent.putExtra("shortcut_fi_dir", item.directory);
                action = item.directory ? "com.fenbemex.ACTION_OPEN_FOLDER" : action;
                intent.setAction(action);

                // A plain path URI is used unless the caller asked for a content URI, or the
                // platform prefers content URIs and the item needs one; in those cases
                // FileProvider builds the URI. Either way, a non-empty MIME type is set together
                // with the data.
                if (!asContentUri && (!FeatureFlags.prefersContentUris() || !item.needsContentUri)) {
                    Uri uri = UrlParams.toUri(item.path);
                    if (!StringUtils2.isEmpty(item.getMimeType())) {
                        ViewUtils.setDataAndType(intent, uri, item.getMimeType(), true);
                    } else {
                        ViewUtils.setData(intent, uri);
                    }
                } else {
                    Uri uri = FileProvider.buildUri(item);
                    if (!StringUtils2.isEmpty(item.getMimeType())) {
                        ViewUtils.setDataAndType(intent, uri, item.getMimeType(), true);
                    } else {
                        ViewUtils.setData(intent, uri);
                    }
                }
            } else {
                intent.setAction("com.fenbemex.ACTION_OPEN_SHORTCUT");
            }

            // Pinning needs both the caller's allowPinned and platform support; with either
            // missing, the legacy broadcast path runs even on a device that could pin.
            if (allowPinned && FeatureFlags.canPinShortcuts()) {

                intent.removeExtra("mix_data_uri");
                ShortcutSupport.prepare();
                // The shortcut id is the current time in milliseconds, so requests made in
                // different milliseconds get distinct ids.
                final String idStr = "" + System.currentTimeMillis();
                final ShortcutInfo.Builder builder =
                        new ShortcutInfo.Builder(activity, idStr)
                                .setIntent(intent)
                                .setShortLabel(label);

                builder.setIcon((Icon) ImageUtils.toIcon(iconBitmap));

                final ShortcutInfo shortcutInfo = builder.build();
                final ShortcutManager manager =
                        activity.getSystemService(ShortcutManager.class);

                // The pin callback is a broadcast PendingIntent wrapping the manager's result
                // intent for this shortcut; its IntentSender goes to the pin request so the system
                // can report the outcome.
                final PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(
                                activity,
                                0,
                                manager.createShortcutResultIntent(shortcutInfo),
                                ViewUtils.pendingFlags(0));

                CompatUtils.requestPinShortcut(
                        manager,
                        shortcutInfo,
                        pendingIntent.getIntentSender());
                return intent;

            } else {
                // Legacy path: the broadcast carries the launch intent, the label and, when
                // present, the icon bitmap, with duplicate set to false so launchers honoring that
                // extra skip an identical shortcut.
                final Intent sender = new Intent();
                sender.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sender.putExtra("duplicate", false);
                sender.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                sender.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
                if (iconBitmap != null) {
                    sender.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                }
                activity.sendBroadcast(sender);
                return sender;
            }
        } catch (final Throwable e) {
            AppLog.errorTagged("SHCUT", StringUtils2.stackTrace(e));
            Toaster.show(activity, StringResourceIds.failed, 0, false);
        }
        return null;
    }

    /**
     * Installs a caller-built intent as a shortcut, using the same pin-or-broadcast choice as
     * createShortcutIntent but with no allowPinned switch, no icon scaling and no return value.
     * The icon is set only when it is non-null, and the passed intent itself is modified: the
     * shortcut extra is added and mix_data_uri is removed on the pinning path.
     */
    public static void installShortcut(
            final Activity activity,
            final Intent intent,
            final String label,
            Bitmap iconBitmap) {
        try {
            intent.putExtra("shortcut", true);

            if (FeatureFlags.canPinShortcuts()) {
                intent.removeExtra("mix_data_uri");
                ShortcutSupport.prepare();
                final String idStr = "" + System.currentTimeMillis();
                final ShortcutInfo.Builder builder =
                        new ShortcutInfo.Builder(activity, idStr)
                                .setIntent(intent)
                                .setShortLabel(label);
                if (iconBitmap != null) {
                    builder.setIcon((Icon) ImageUtils.toIcon(iconBitmap));
                }

                final ShortcutInfo shortcutInfo = builder.build();
                final ShortcutManager manager =
                        activity.getSystemService(ShortcutManager.class);

                final PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(
                                activity,
                                0,
                                manager.createShortcutResultIntent(shortcutInfo),
                                ViewUtils.pendingFlags(0));

                CompatUtils.requestPinShortcut(
                        manager,
                        shortcutInfo,
                        pendingIntent.getIntentSender());
            } else {
                final Intent sender = new Intent();
                sender.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sender.putExtra("duplicate", false);
                sender.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                sender.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
                if (iconBitmap != null) {
                    sender.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                }
                activity.sendBroadcast(sender);
            }
        } catch (final Throwable e) {
            // Errors are logged and shown as a toast prefixed with SHORTCUT; nothing is rethrown
            // to the caller.
            AppLog.errorFormat("SHCUT", "SHORTCUT", StringUtils2.stackTrace(e));
            Toaster.show(
                    activity,
                    "SHORTCUT " + ResHelper.getString(StringResourceIds.failed),
                    0,
                    false);
        }
    }

    /**
     * Appends one dynamic shortcut per usable bookmark item to infos, then replaces the app's
     * dynamic shortcuts with the whole list, entries already in it included. Each item must hold
     * its path string in data slot 0 and a Boolean directory flag in slot 2. Any failure, a bad
     * cast included, silently abandons the remaining items and skips setDynamicShortcuts.
     */
    public static void addBookmarkShortcuts(
            List<MenuItem2> items,
            BrowseActivity activity,
            final ArrayList<ShortcutInfo> infos) {
        try {
            for (final MenuItem2 item : items) {
                final String path = (String) item.getData(0);
                // Items whose path passes isValidFolderId are skipped and produce no shortcut.
                if (ProfileEntry.isValidFolderId(path)) continue;
                final boolean isDir = (Boolean) item.getData(2);
                final FileInfo fileInfo =
                        FileInfo.create(path, "", ConnectionManager.get(path), isDir);

                String title = "" + item.getTitle();
                Bitmap bitmap = ImageUtils.toBitmap(item.getIcon(), 0, 0);
                // Unlike createShortcutIntent, bookmarks always open in BrowseActivity through a
                // FileProvider URI with no MIME type, whatever the file type.
                final Intent intent = new Intent(activity, BrowseActivity.class);
                intent.setAction(
                        isDir
                                ? "com.fenbemex.ACTION_OPEN_FOLDER"
                                : "com.fenbemex.ACTION_OPEN_SHORTCUT");
                final Uri uri = FileProvider.buildUri(fileInfo);
                ViewUtils.setDataAndType(intent, uri, null, false);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // APK icons keep their shape; every other bookmark icon is made circular,
                // regardless of the skin thumbnail radius.
                if (!"apk".equalsIgnoreCase(fileInfo.extension)) {
                    bitmap = ImageUtils.toCircle(bitmap);
                }

                ShortcutSupport.prepare();
                // Id and rank come from the list's current size: the first bookmark appended to an
                // empty list becomes bookmark0 with rank 0, and with two editor entries already
                // present it would be bookmark2 with rank 2.
                String idStr = "bookmark" + infos.size();

                final ShortcutInfo info =
                        new ShortcutInfo.Builder(activity, idStr)
                                .setRank(infos.size())
                                .setShortLabel(title)
                                .setLongLabel(title)
                                .setIcon((Icon) ImageUtils.toIcon(bitmap))
                                .setIntent(intent)
                                .build();

                infos.add(info);
                // The loop stops only when the list size is exactly four after an add; a list that
                // already held four or more entries keeps growing through every remaining item.
                if (infos.size() == 4) break;
            }
            final ShortcutManager manager =
                    activity.getSystemService(ShortcutManager.class);
            manager.setDynamicShortcuts(infos);
        } catch (final Throwable e) {
            // Ignore
        }
    }

    /**
     * Builds dynamic shortcuts for the text and code editors, each only when its activity
     * component is enabled, then starts an InterruptibleThread running DispatchTask2 with the
     * bookmark items and this list, returning without waiting. Being static synchronized, two
     * callers build their lists one after the other, but the threads they start can still overlap.
     */
    public static synchronized void addEditorShortcuts(
            final BrowseActivity activity, final List<MenuItem2> items) {
        int SDK_INT = FeatureFlags.sdkInt();
        // Below API 25 (N_MR1), where ShortcutManager does not exist, nothing is built and no
        // thread is started.
        if (SDK_INT < Build.VERSION_CODES.N_MR1) return;

        final ArrayList<ShortcutInfo> dynamic = new ArrayList<>();

        if (PackageHelper.isEnabled(TextEditorActivity.class)) {

            Bitmap bitmap =
                    ImageUtils.toCircle(
                            SkinManager.loadBitmap(IconIds.icon_editor_text, null, false));

            ShortcutSupport.prepare();
            // Ranks follow list position, so the text editor, when enabled, gets rank 0 and the
            // code editor rank 1. If only the code editor is enabled, it takes rank 0.
            final ShortcutInfo info =
                    new ShortcutInfo.Builder(activity, "text-editor")
                            .setRank(dynamic.size())
                            .setShortLabel(ResHelper.getString(StringResourceIds.editor_text))
                            .setLongLabel(ResHelper.getString(StringResourceIds.editor_text))
                            .setIcon((Icon) ImageUtils.toIcon(bitmap))
                            .setIntent(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            null,
                                            AppContext.context,
                                            TextEditorActivity.class))
                            .build();
            dynamic.add(info);
        }

        if (PackageHelper.isEnabled(CodeEditorActivity.class)) {

            Bitmap bitmap =
                    ImageUtils.toCircle(
                            SkinManager.loadBitmap(IconIds.icon_editor_code, null, false));

            ShortcutSupport.prepare();
            // The fixed ids text-editor and code-editor mean a later publish under the same id
            // replaces these entries rather than adding copies.
            final ShortcutInfo info =
                    new ShortcutInfo.Builder(activity, "code-editor")
                            .setRank(dynamic.size())
                            .setShortLabel(ResHelper.getString(StringResourceIds.editor_code))
                            .setLongLabel(ResHelper.getString(StringResourceIds.editor_code))
                            .setIcon((Icon) ImageUtils.toIcon(bitmap))
                            .setIntent(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            null,
                                            AppContext.context,
                                            CodeEditorActivity.class))
                            .build();
            dynamic.add(info);
        }

        final InterruptibleThread thread =
                new InterruptibleThread(new DispatchTask2(items, activity, dynamic));
        thread.start();
    }
}
