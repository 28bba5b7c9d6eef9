package libs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.activities.SQLiteEditorActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One callback object for several jobs, told apart by kind; first, second and third are the
 * job's inputs. As a {@link DialogAction} it is the work a waiting dialog runs:
 * <ul>
 * <li>0: run an SQL query of the SQLite editor (activity, query, dialog) and show its rows;</li>
 * <li>5: the two commands of a big grid (command, activity, next), run once confirmed;</li>
 * <li>6: read a synced folder again (drawer, file system, grid) and reload its grid;</li>
 * <li>7: the properties of a folder that is not local (drawer, grid, folder), read afresh;</li>
 * <li>8: the launcher icons offered as a file's icon (activity, drawer, file);</li>
 * <li>9: copy the paths of the selected files (files, activity, drawer) to the clipboard;</li>
 * <li>14: the answer of the "file exists" dialog for a running copy (call, source, task);</li>
 * <li>15: install a theme pack (.mit) opened with the app (path, activity, then);</li>
 * <li>16: install a language pack (.mil) opened with the app (path, activity, then);</li>
 * <li>17: restore the last recycled files (recycle helper, activity, then).</li>
 * </ul>
 * As a {@link PositionMapper} (kinds 3 and 4: volume, plain fetcher, plain path) it hands an
 * encrypted volume's upload the encrypted bytes of a plain stream from a cipher offset on.
 */
public final class ResultCallback2 implements DialogAction, PositionMapper {
    public final Object first;
    public final Object second;
    public final Object third;
    public final byte kind;

    public ResultCallback2(Object first, Object second, Object third, byte kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    /** Kind 0: the SQL query typed in a dialog of the SQLite editor. */
    public ResultCallback2(SQLiteEditorActivity activity, String query, MessageDialog dialog) {
        this(activity, query, dialog, (byte) 0);
    }

    /**
     * Kinds 3 and 4: the encrypted bytes from cipherPosition on. The plain stream is read from
     * its start and encrypted, and the bytes before cipherPosition are skipped, so any offset the
     * upload resumes at gets the same bytes a whole upload would have.
     */
    @Override
    public StreamSlice map(long cipherPosition) {
        VaultVolumeHelper helper = kind == 3 ? ((EncfsFileSystem) first).cipher : ((RegexHolderTwo) first).cipherContext;
        StreamFetcher plain = (StreamFetcher) second;
        String path = (String) third;
        StreamSlice slice = plain.fetchStream(0L);
        try {
            InputStream encrypted = helper.openEncryptingStream(slice.stream, path);
            long skipped = 0;
            while (skipped < cipherPosition) {
                long n = encrypted.skip(cipherPosition - skipped);
                if (n <= 0) {
                    if (encrypted.read() < 0) {
                        break;
                    }
                    n = 1;
                }
                skipped += n;
            }
            long length = slice.length >= 0 ? helper.toCipherSize(slice.length) - cipherPosition : -1L;
            return new StreamSlice(encrypted, cipherPosition, length);
        } catch (Throwable e) {
            slice.close();
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onResult(ActionResult result) {
        switch (kind) {
            case 0:
                runQuery();
                return;
            case 5: {
                final Command command = (Command) first;
                final Command next = (Command) third;
                ((Activity) second).runOnUiThread(() -> {
                    command.execute();
                    next.execute();
                });
                return;
            }
            case 6: {
                final BookmarksDrawer drawer = (BookmarksDrawer) first;
                final FileGridView grid = (FileGridView) third;
                drawer.activity.runOnUiThread(() -> drawer.reload(grid, null));
                return;
            }
            case 7: {
                final BookmarksDrawer drawer = (BookmarksDrawer) first;
                final GridBase grid = (GridBase) second;
                FileInfo folder = (FileInfo) third;
                FileInfo fresh = null;
                try {
                    fresh = ConnectionManager.get(folder.path).lookup(folder.path, false);
                } catch (Throwable e) {
                    AppLog.errorTagged("Properties", StringUtils2.describe(e));
                }
                final FileInfo shown = fresh != null ? fresh : folder;
                drawer.activity.runOnUiThread(() -> drawer.showProperties(grid, shown));
                return;
            }
            case 8:
                offerAppIcons();
                return;
            case 9:
                copyPaths();
                return;
            case 14:
                // The choice itself arrives through onChoice; a plain result only ends the wait.
                ((ArchiveSource) third).endWait();
                return;
            case 15:
                installPack(false);
                return;
            case 16:
                installPack(true);
                return;
            case 17:
                restoreLastRecycled(result);
                return;
            default:
                AppLog.errorTagged("ResultCallback2", "no work for kind " + kind);
        }
    }

    /**
     * Kind 14: the user's answer for a source that exists at the target. The copy waiting in
     * resolveConflict reads it for a file or a folder as the source is one, then goes on.
     */
    public void onChoice(int action, boolean applyToAll) {
        FileInfo source = (FileInfo) second;
        ArchiveSource task = (ArchiveSource) third;
        if (source.isDirectory()) {
            task.folderAction = action;
            task.applyToAllFolders = applyToAll;
        } else {
            task.fileAction = action;
            task.applyToAllFiles = applyToAll;
        }
        task.endWait();
    }

    private void runQuery() {
        final SQLiteEditorActivity activity = (SQLiteEditorActivity) first;
        final MessageDialog dialog = (MessageDialog) third;
        final SharedHolder outcome = activity.runQuery((String) second);
        if (outcome.extra != null) {
            // The dialog stays open so the query can be mended.
            activity.runOnUiThread(() -> Toaster.show(activity, (String) outcome.extra, 1, false));
            return;
        }
        // Filters and sorts of the shown rows build on this query, and the query dialog offers it again.
        activity.baseQuery = (String) second;
        activity.runOnUiThread(dialog::dismiss);
        activity.postCursor(-1, outcome, null, null);
    }

    private void offerAppIcons() {
        final BrowseActivity activity = (BrowseActivity) first;
        final FileInfo file = (FileInfo) third;
        PackageManager pm = activity.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
        final ArrayList<ListItem> items = new ArrayList<>(apps.size());
        int id = 0;
        for (ResolveInfo app : apps) {
            if (DialogHolder.isCancelled()) {
                return;
            }
            items.add(new MenuItem2(id++, app.loadIcon(pm), app.loadLabel(pm),
                    new Object[]{app.activityInfo.packageName, app.activityInfo.name}));
        }
        activity.runOnUiThread(new TaskRunnable6(activity, items, null, file, (byte) 12));
    }

    private void copyPaths() {
        Collection<?> files = (Collection<?>) first;
        final Activity activity = (Activity) second;
        final BookmarksDrawer drawer = (BookmarksDrawer) third;
        final StringBuilder text = new StringBuilder();
        for (Object o : files) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(((FileInfo) o).path);
        }
        activity.runOnUiThread(() -> {
            drawer.finishSelection(false);
            if (ViewUtils.copyToClipboard(text.toString(), null)) {
                Toaster.show(activity, StringResourceIds.text_copied, 0, false);
            }
        });
    }

    /**
     * Kinds 15 and 16: the pack (an archive) is read as a folder. A language pack's values-xx
     * folders go to the app's locales folder and the last one becomes the app's language; a
     * theme pack goes into the skins folder under its own name and the skin is read again.
     */
    private void installPack(boolean language) {
        String path = (String) first;
        Runnable then = (Runnable) third;
        try {
            FileInfo pack = FileInfo.create(path, "", ConnectionManager.get(path), true);
            if (language) {
                File dir = ShareUtils.getFilesFile("locales");
                String locale = null;
                for (Object o : pack.listChildren()) {
                    FileInfo child = (FileInfo) o;
                    if (child.isDirectory() && child.getFileName().startsWith("values-")) {
                        locale = PreferenceActivity.copyResources(child, dir.getPath());
                    }
                }
                if (StringUtils2.isEmpty(locale)) {
                    Toaster.show(StringResourceIds.failed);
                    return;
                }
                PreferenceActivity.setDefaultLocale(locale);
            } else {
                if (StringUtils2.isEmpty(PreferenceActivity.copyResources(pack, SkinManager.getDirectory().getPath()))) {
                    return;
                }
                SkinManager.reload();
            }
        } catch (Throwable e) {
            AppLog.errorTagged("Packs", StringUtils2.describe(e));
            Toaster.show(StringResourceIds.failed);
            return;
        }
        then.run();
    }

    /**
     * Kind 17: the newest recycled item (the trash is listed newest first) is put back where it
     * was, then the callback shows the result.
     */
    private void restoreLastRecycled(ActionResult result) {
        RecycleHelper helper = (RecycleHelper) first;
        DialogAction then = (DialogAction) third;
        ArrayList trash = helper.collectTrash(0);
        if (trash.isEmpty()) {
            Toaster.show(StringResourceIds.no_item);
            return;
        }
        CacheKey last = (CacheKey) trash.get(0);
        for (Object info : last.entries) {
            if (DialogHolder.isCancelled()) {
                break;
            }
            // No grid listens here: the callback reloads what shows the restored files.
            ScrollerCompat.restoreEntry(last, (SizeInfo) info, null);
        }
        then.onResult(result);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
