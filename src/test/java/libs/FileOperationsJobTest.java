package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.ArchiveActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.CopyActivity;
import com.fenbemex.activities.ExtractActivity;
import com.fenbemex.services.OperationService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * File operations as the app starts them: the share targets that hand files on to the browser,
 * the operation manager's queue and the operation service, and the "new folder" command.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The operation service the queue starts and binds, as the system hands it over (its binder holds it weakly). */
    private OperationService service;

    @Before
    public void serveOperationService() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(OperationService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OperationService.class), service.onBind(null));
    }

    private File file(String name, String text) throws Exception {
        File f = folder.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Queues a task of type over files, as BookmarksDrawer.startTask does; its id. */
    private static int queue(int type, File... files) {
        LinkedHashSet set = new LinkedHashSet();
        for (File f : files) {
            set.add(ArchiveWalker.find(f.getPath()));
        }
        return AppImpl.taskManager.queueOrShowTasks(set, type, null, null, false);
    }

    private static ArchiveSource task(int id) {
        return ((OperationQueue) AppImpl.taskManager.host).findTask(id);
    }

    /** Runs the queued task into dest, as BookmarksDrawer.showTask does, and waits for its end. */
    private static void runInto(int id, String dest) throws Exception {
        ArchiveSource task = task(id);
        AppImpl.taskManager.dispatchTask(id, dest, 0L, ConnectionManager.get(dest), null, null, null, null, null);
        for (int i = 0; i < 200 && (task.future == null || !task.future.isDone()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.future.isDone());
    }

    /**
     * Waits for the queued run of the task to stop at the signature check, then takes on a worker
     * the steps FileJob.run takes after it: compress (6) hands the items to archiveFiles, extract
     * (5) each item to linkItem; copy (1) and move (2) hand the items to archiveTree when the
     * target is an archive, else copy each item to startItem and move each to bufferCopy when the
     * target's file system can read it, else to startItem. Each of onIdle runs on the main
     * thread while the worker goes on, to answer what it asks.
     */
    private static void behindCheck(ArchiveSource task, Runnable... onIdle) throws Exception {
        for (int i = 0; i < 200 && (task.future == null || !task.future.isDone()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Exception[] failure = new Exception[1];
        Thread worker = new Thread(() -> {
            try {
                task.reset();
                ArrayList files = new ArrayList<>(task.items);
                if (task.type == 6) {
                    task.host.archiveFiles(files, task, true);
                }
                for (Object file : task.type == 5 ? files : new ArrayList<>()) {
                    task.host.linkItem((FileInfo) file, task.path, task);
                }
                boolean bulk = (task.type == 1 || task.type == 2) && task.archive != null && task.archive.isArchive();
                if (bulk) {
                    task.host.archiveTree(task.archive, task.type == 2, files, task);
                }
                for (Object file : (task.type == 1 || task.type == 2) && !bulk ? files : new ArrayList<>()) {
                    FileInfo item = (FileInfo) file;
                    FileAccessPolicy policy = new FileAccessPolicy(item.isSelected(), item, task.path, task.archive);
                    if (task.type == 2 && policy.canRead) {
                        task.host.bufferCopy(item, task.path, task, policy);
                    } else {
                        task.host.checkFreeSpace(policy, item.getDuration(), task);
                        task.host.startItem(policy, task.type, item, task.path, task, task.type == 2 ? new PlayerBridge(task) : null);
                    }
                }
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        worker.start();
        while (worker.isAlive()) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (Runnable step : onIdle) {
                step.run();
            }
            worker.join(50);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** The intent the share target handed on to the browser, after it finished itself. */
    private static Intent forwarded(Class<? extends Activity> target, Intent intent) {
        Activity activity = Robolectric.buildActivity(target, intent).create().get();
        assertTrue(activity.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BrowseActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** "Copy to" with several shared files: the browser gets the copy flag and every stream. */
    @Test
    public void copyToHandsSharedFilesToBrowser() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(file("a.txt", "a")));
        uris.add(Uri.fromFile(file("b.txt", "b")));
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        Intent next = forwarded(CopyActivity.class, share);
        assertTrue(next.getBooleanExtra("extra_copy_to", false));
        assertEquals(2, next.getClipData().getItemCount());
        assertEquals(uris.get(1), next.getClipData().getItemAt(1).getUri());
        assertTrue((next.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** "Extract" of a viewed archive: the browser gets the extract flag and the archive. */
    @Test
    public void extractHandsArchiveToBrowser() throws Exception {
        Uri zip = Uri.fromFile(folder.newFile("x.zip"));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(zip, "application/zip");
        Intent next = forwarded(ExtractActivity.class, view);
        assertTrue(next.getBooleanExtra("extra_extract_to", false));
        assertEquals(zip, next.getClipData().getItemAt(0).getUri());
    }

    /** "Archive": only a share is marked for archiving; another action passes through unmarked. */
    @Test
    public void archiveMarksSharesOnly() throws Exception {
        Uri a = Uri.fromFile(file("a.txt", "a"));
        Intent send = new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, a);
        assertTrue(forwarded(ArchiveActivity.class, send).getBooleanExtra("extra_archive_to", false));
        Intent view = new Intent(Intent.ACTION_VIEW).setData(a);
        assertFalse(forwarded(ArchiveActivity.class, view).hasExtra("extra_archive_to"));
    }

    /**
     * Copy, move, delete, rename, extract and compress run on the operation queue, which only works in a
     * build signed with the maker's key: in this unsigned host each job is refused before it
     * touches a file.
     */
    @Test
    public void queuedJobsStopAtSignatureCheck() throws Exception {
        File src = file("a.txt", "hello");
        File zip = folder.newFile("z.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("in.txt"));
            out.write("zipped".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File dst = folder.newFolder("dst");
        int[] types = {1, 2, 3, 4, 5, 6};
        for (int type : types) {
            runInto(queue(type, type == 5 ? zip : src), dst.getPath());
            assertEquals("hello", new String(Files.readAllBytes(src.toPath()), StandardCharsets.UTF_8));
            assertTrue(zip.isFile());
            assertEquals(0, dst.list().length);
        }
    }

    /** Copy of two files and a folder, behind the check: the files and the folder's file land in the target. */
    @Test
    public void copyFilesAndFolder() throws Exception {
        File src = new File(StorageRegistry.getPrimaryPath(), "copy");
        File pics = new File(src, "pics");
        File dst = new File(src, "dst");
        pics.mkdirs();
        dst.mkdirs();
        Files.write(new File(pics, "cat.txt").toPath(), "cat".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "a.txt").toPath(), "a".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "b.txt").toPath(), "b".getBytes(StandardCharsets.UTF_8));
        int id = queue(1, new File(src, "a.txt"), new File(src, "b.txt"), pics);
        runInto(id, dst.getPath());
        behindCheck(task(id));
        assertEquals("b", new String(Files.readAllBytes(new File(dst, "b.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("cat", new String(Files.readAllBytes(new File(dst, "pics/cat.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(pics, "cat.txt").isFile());
    }

    /** Move of a file and a folder, behind the check: both land in the target and leave their place. */
    @Test
    public void moveFileAndFolder() throws Exception {
        File src = new File(StorageRegistry.getPrimaryPath(), "move");
        File pics = new File(src, "pics");
        File dst = new File(src, "dst");
        pics.mkdirs();
        dst.mkdirs();
        Files.write(new File(pics, "cat.txt").toPath(), "cat".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "a.txt").toPath(), "a".getBytes(StandardCharsets.UTF_8));
        int id = queue(2, new File(src, "a.txt"), pics);
        runInto(id, dst.getPath());
        behindCheck(task(id));
        assertEquals("a", new String(Files.readAllBytes(new File(dst, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("cat", new String(Files.readAllBytes(new File(dst, "pics/cat.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(src, "a.txt").exists());
        assertFalse(pics.exists());
    }

    /** A moved folder's bookmarks below it follow it, as FileJob.run records the move next. */
    @Test
    public void movedFolderTakesItsBookmarksAlong() throws Exception {
        File pics = new File(StorageRegistry.getPrimaryPath(), "marks/pics");
        pics.mkdirs();
        FileInfo source = ArchiveWalker.find(pics.getPath());
        for (String name : new String[] {"a.txt", "b.txt"}) {
            assertNotNull(AppImpl.appState.addProfile(new ProfileEntry(0, 14, pics.getPath() + "/" + name, name, "", "", "", 0)));
        }
        String moved = new File(pics.getParentFile(), "dst/pics").getPath();
        assertTrue(FileOperation.isChanged(2, moved, source));
        String marks = String.valueOf(AppImpl.appState.getMap(14).keySet());
        assertTrue(marks, marks.contains(moved + "/a.txt") && marks.contains(moved + "/b.txt"));
    }

    /**
     * Copy onto two taken names, behind the check: the file-exists dialog asks each time;
     * "overwrite" lets the copy replace the first file, "new name" copies the second under the
     * name typed in the dialog it opens.
     */
    @Test
    public void copyOntoTakenNameAsks() throws Exception {
        File src = new File(StorageRegistry.getPrimaryPath(), "taken");
        File dst = new File(src, "dst");
        dst.mkdirs();
        Files.write(new File(src, "a.txt").toPath(), "new".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dst, "a.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "b.txt").toPath(), "b".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dst, "b.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        browseAt(src);
        int id = queue(1, new File(src, "a.txt"), new File(src, "b.txt"));
        runInto(id, dst.getPath());
        // The report of the queued run, refused at the check, is closed first.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        int[] asked = new int[1];
        behindCheck(task(id), () -> {
            android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (shown instanceof FileExistsDialog && ((FileExistsDialog) shown).callback != null) {
                FileExistsDialog exists = (FileExistsDialog) shown;
                (asked[0]++ == 0 ? exists.overwriteRow : exists.newNameRow).performClick();
            } else if (shown instanceof MessageDialog && shown.isShowing()) {
                ((android.widget.EditText) ((MessageDialog) shown).getEditTexts().get(0)).setText("c.txt");
                ((MessageDialog) shown).okButton.performClick();
            }
        });
        assertEquals(2, asked[0]);
        assertEquals("new", new String(Files.readAllBytes(new File(dst, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("b", new String(Files.readAllBytes(new File(dst, "c.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("old", new String(Files.readAllBytes(new File(dst, "b.txt").toPath()), StandardCharsets.UTF_8));
    }

    /**
     * A copy through the operation service: the queue starts and binds it, behind the check the
     * task shows its notification with a progress bar; paused from the notification while it
     * asks about a taken name, it copies nothing more until resumed, then goes on to its end.
     */
    @Test
    public void operationServiceShowsProgressPausesAndResumes() throws Exception {
        File src = new File(StorageRegistry.getPrimaryPath(), "service");
        File dst = new File(src, "dst");
        dst.mkdirs();
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            Files.write(new File(src, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        }
        Files.write(new File(dst, "a.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        int id = queue(1, new File(src, "a.txt"), new File(src, "b.txt"), new File(src, "c.txt"));
        runInto(id, dst.getPath());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(OperationService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
        ArchiveSource task = task(id);
        // The queued run had the service bound and let it go at its end; behind the check the
        // task runs with it bound.
        MiXServiceConnection connection = (MiXServiceConnection) task.host.context;
        assertTrue(Shadows.shadowOf(app).getUnboundServiceConnections().contains(connection));
        connection.service = service;
        task.reset();
        task.notifyStart();
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        assertEquals(100, Shadows.shadowOf(manager).getNotification(id).extras.getInt(android.app.Notification.EXTRA_PROGRESS_MAX));
        Intent toggle = new Intent("action_thread_pause_resume").putExtra("thread_id", id);
        browseAt(src);
        // rounds[0]: main-thread rounds since the pause; rounds[1]: 1 when c.txt landed while paused.
        int[] rounds = {-1, 0};
        behindCheck(task, () -> {
            android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (shown instanceof FileExistsDialog && ((FileExistsDialog) shown).callback != null) {
                Robolectric.buildService(OperationService.class, toggle).create().startCommand(0, 1);
                rounds[0] = task.waiting ? 0 : -1;
                ((FileExistsDialog) shown).overwriteRow.performClick();
            } else if (rounds[0] >= 0 && ++rounds[0] == 20) {
                rounds[1] = new File(dst, "c.txt").exists() ? 1 : 0;
                Robolectric.buildService(OperationService.class, toggle).create().startCommand(0, 1);
            }
        });
        assertEquals(20, rounds[0]);
        assertEquals(0, rounds[1]);
        assertEquals("c.txt", new String(Files.readAllBytes(new File(dst, "c.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** Two copies through the operation service that end alike: tapped one after the other, each result notification opens the app. */
    @Test
    public void endedTasksNotificationsEachOpenTheApp() throws Exception {
        File src = new File(StorageRegistry.getPrimaryPath(), "ended");
        File dst = new File(src, "dst");
        dst.mkdirs();
        Files.write(new File(src, "a.txt").toPath(), "a".getBytes(StandardCharsets.UTF_8));
        android.app.NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        android.app.PendingIntent[] taps = new android.app.PendingIntent[2];
        for (int i = 0; i < 2; i++) {
            int id = queue(1, new File(src, "a.txt"));
            runInto(id, dst.getPath());
            ArchiveSource task = task(id);
            ((MiXServiceConnection) task.host.context).service = service;
            task.reset();
            task.notifyStart();
            // behind the check, the step FileJob.run takes at its end
            OperationQueue.showResultNotification("Copy", "1 file", task, false, null);
            taps[i] = Shadows.shadowOf(manager).getNotification(id).contentIntent;
        }
        taps[0].send();
        taps[1].send();
    }

    /** Tools > Duplicates on a storage folder with a pair and one other file: at the search's end the grid lists the pair's copy. */
    @Test
    public void duplicatesListedInGrid() throws Exception {
        // a folder of the storage, which the results path names by its alias ("528!/dups")
        File dir = new File(StorageRegistry.getPrimaryPath(), "dups");
        dir.mkdirs();
        byte[] bytes = new byte[200000];
        Files.write(new File(dir, "a.bin").toPath(), bytes);
        Files.write(new File(dir, "b.bin").toPath(), bytes);
        bytes[0] = 1;
        Files.write(new File(dir, "c.bin").toPath(), bytes);
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class,
                new Intent("com.fenbemex.ACTION_OPEN_FOLDER", Uri.fromFile(dir))).setup().get();
        GridBase grid = browse.getCurrentGrid().getIAdapter();
        for (int i = 0; i < 100 && grid.getItems().size() < 3; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        browse.bookmarksDrawer.panel.onMenuClick(ResourceIds2.menu_tools, null, false);
        ListAlertDialog tools = (ListAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tools.onItemClick(tools.listView, null, 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).okButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        org.robolectric.android.controller.ServiceController<com.fenbemex.services.DuplicatesService> service = Robolectric.buildService(
                com.fenbemex.services.DuplicatesService.class, started).create().startCommand(0, 1);
        ((MiXServiceConnection) AppImpl.duplicatesHelper.payload).onServiceConnected(started.getComponent(), service.get().onBind(started));
        java.util.Set<String> listed = new java.util.HashSet<>();
        for (int i = 0; i < 200 && listed.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            grid = browse.getCurrentGrid().getIAdapter();
            if (!grid.loading && grid.currentPath.startsWith(FileCleaner.specialPath(MediaHelper.DUPLICATES))) {
                for (int k = 0; k < grid.getItemCount(); k++) {
                    listed.add(grid.getItemAt(k).getName());
                }
            }
        }
        // The grid lists the copies of the pair, and not the file that has none.
        assertFalse(listed.isEmpty());
        assertTrue(listed.toString(), java.util.Set.of("a.bin", "b.bin").containsAll(listed));
        // The app's duplicates connection and searches outlive the test; they go with the service.
        ((MiXServiceConnection) AppImpl.duplicatesHelper.payload).onServiceDisconnected(started.getComponent());
        service.destroy();
    }

    /** The operation service's stop action cancels the task of its thread_id, and no other. */
    @Test
    public void serviceStopCancelsTask() throws Exception {
        int id = queue(1, file("a.txt", "a"));
        int other = queue(1, file("b.txt", "b"));
        Intent stop = new Intent("action_thread_stop").putExtra("thread_id", id);
        Robolectric.buildService(OperationService.class, stop).create().startCommand(0, 1);
        assertTrue(task(id).isCancelled());
        assertFalse(task(other).isCancelled());
    }

    /** "New folder": made under its name; a taken name is numbered; a missing parent fails. */
    @Test
    public void createFolderNamesAndFails() throws Exception {
        File parent = folder.newFolder("p");
        for (String name : new String[]{"New", "New (1)"}) {
            TaskHandle handle = TaskHandles.obtain();
            FileInfo made = AppImpl.fileManager.createFolder(parent.getPath(), "New", false, 755, handle);
            handle.finish();
            assertNotNull(made);
            assertEquals(new File(parent, name).getPath(), made.path);
            assertTrue(new File(parent, name).isDirectory());
        }
        TaskHandle handle = TaskHandles.obtain();
        assertNull(AppImpl.fileManager.createFolder(new File(parent, "gone").getPath(), "New", false, 755, handle));
        handle.finish();
    }

    /**
     * With "merge tasks" on, an interactive copy first offers the waiting copy task; picking it
     * adds the new files to that task instead of making another.
     */
    @Test
    public void interactiveCopyJoinsWaitingTask() throws Exception {
        // The app's settings object lives as long as the JVM; it is set as the settings screen
        // sets it: the preference, and the value the settings object holds.
        AppImpl.preferences.prefs.edit().putBoolean("merge_tasks", true).commit();
        AppImpl.preferences.mergeTasks = null;
        try {
            Robolectric.buildActivity(BrowseActivity.class).create();
            // Earlier tests in this JVM leave their copy tasks in the app's queue.
            OperationQueue tasks = (OperationQueue) AppImpl.taskManager.host;
            synchronized (tasks.queue) {
                ((java.util.List<ArchiveSource>) tasks.queue).removeIf(t -> t.type == 1);
            }
            int waiting = queue(1, file("a.txt", "a"));
            LinkedHashSet set = new LinkedHashSet();
            set.add(ArchiveWalker.find(file("b.txt", "b").getPath()));
            assertEquals(-1, AppImpl.taskManager.queueOrShowTasks(set, 1, null, null, true));
            ListAlertDialog dialog = (ListAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.widget.ListView list = dialog.listView;
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, task(waiting).items.size());
        } finally {
            AppImpl.preferences.prefs.edit().putBoolean("merge_tasks", false).commit();
            AppImpl.preferences.mergeTasks = null;
        }
    }

    /** The browser opened on a folder, as the "open folder" intent opens it, once the folder is listed. */
    private static BrowseActivity browseAt(File dir) throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class,
                new Intent("com.fenbemex.ACTION_OPEN_FOLDER", Uri.fromFile(dir))).setup().get();
        for (int i = 0; i < 100 && browse.getCurrentGrid().getIAdapter().getArchiveOptions() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return browse;
    }

    /**
     * Compress picked in the tasks menu: the archive dialog takes the format, name and key, and
     * behind the check a file and a folder go into a ZIP, into a 7z with a key and into a 7z with
     * an empty key, which is not encrypted.
     */
    @Test
    public void compressWritesZipAnd7z() throws Exception {
        File a = file("a.txt", "a");
        File pics = folder.newFolder("pics");
        Files.write(new File(pics, "cat.txt").toPath(), "cat".getBytes(StandardCharsets.UTF_8));
        File out = folder.newFolder("out");
        BrowseActivity browse = browseAt(out);
        for (int format = 0; format < 3; format++) {
            int id = queue(6, a, pics);
            browse.bookmarksDrawer.showTask(id, browse.getCurrentGrid());
            ArchiveDialog dialog = (ArchiveDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            dialog.formatCombo.onItemClick(null, null, Math.min(format, 1), Math.min(format, 1));
            dialog.nameEdit.setText(format == 2 ? "open" : "packed");
            dialog.keyEdit.setText(format == 1 ? "pw" : "");
            dialog.keyReenterEdit.setText(format == 1 ? "pw" : "");
            dialog.okButton.performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            behindCheck(task(id));
        }
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(new File(out, "packed.zip"))) {
            assertNotNull(zip.getEntry("a.txt"));
            assertEquals("cat", new String(zip.getInputStream(zip.getEntry("pics/cat.txt")).readAllBytes(), StandardCharsets.UTF_8));
        }
        java.io.ByteArrayOutputStream cat = new java.io.ByteArrayOutputStream();
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(new File(out, "packed.7z"), "r");
             net.sf.sevenzipjbinding.IInArchive archive = net.sf.sevenzipjbinding.SevenZip.openInArchive(null,
                     new net.sf.sevenzipjbinding.impl.RandomAccessFileInStream(file), "pw")) {
            for (net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem item : archive.getSimpleInterface().getArchiveItems()) {
                names.add(item.getPath());
                if (item.getPath().endsWith("cat.txt")) {
                    item.extractSlow(data -> { cat.write(data, 0, data.length); return data.length; }, "pw");
                }
            }
        }
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("a.txt", "pics/cat.txt")), names);
        assertEquals("cat", cat.toString("UTF-8"));
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(new File(out, "open.7z"), "r");
             net.sf.sevenzipjbinding.IInArchive archive = net.sf.sevenzipjbinding.SevenZip.openInArchive(null,
                     new net.sf.sevenzipjbinding.impl.RandomAccessFileInStream(file))) {
            assertFalse(archive.getSimpleInterface().getArchiveItem(0).isEncrypted());
        }
    }

    /** The parts of a split archive, joined in order. */
    private static byte[] joined(File... parts) throws Exception {
        java.io.ByteArrayOutputStream joined = new java.io.ByteArrayOutputStream();
        for (File part : parts) {
            joined.write(Files.readAllBytes(part.toPath()));
        }
        return joined.toByteArray();
    }

    /**
     * Compress with a split length in the archive dialog: behind the check a ZIP is written as
     * parts.z01 and parts.zip, a 7z as parts.7z.001 and parts.7z.002, each whole once joined.
     */
    @Test
    public void compressWritesSplitZipAnd7z() throws Exception {
        byte[] noise = new byte[100000];
        new java.util.Random(7).nextBytes(noise);
        File big = folder.newFile("noise.bin");
        Files.write(big.toPath(), noise);
        File out = folder.newFolder("split");
        BrowseActivity browse = browseAt(out);
        for (int format = 0; format < 2; format++) {
            int id = queue(6, big);
            browse.bookmarksDrawer.showTask(id, browse.getCurrentGrid());
            ArchiveDialog dialog = (ArchiveDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            dialog.formatCombo.onItemClick(null, null, format, format);
            dialog.nameEdit.setText("parts");
            dialog.splitLengthEdit.setText("64");
            dialog.splitUnitCombo.setSelection(0);
            dialog.okButton.performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            behindCheck(task(id));
        }
        assertEquals(65536, new File(out, "parts.z01").length());
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(
                joined(new File(out, "parts.z01"), new File(out, "parts.zip"))))) {
            assertEquals("noise.bin", zip.getNextEntry().getName());
            assertTrue(java.util.Arrays.equals(noise, zip.readAllBytes()));
        }
        assertEquals(65536, new File(out, "parts.7z.001").length());
        java.io.ByteArrayOutputStream unpacked = new java.io.ByteArrayOutputStream();
        try (net.sf.sevenzipjbinding.IInArchive archive = net.sf.sevenzipjbinding.SevenZip.openInArchive(null,
                new net.sf.sevenzipjbinding.util.ByteArrayStream(joined(new File(out, "parts.7z.001"), new File(out, "parts.7z.002")), false))) {
            archive.getSimpleInterface().getArchiveItem(0).extractSlow(data -> { unpacked.write(data, 0, data.length); return data.length; });
        }
        assertTrue(java.util.Arrays.equals(noise, unpacked.toByteArray()));
    }

    /** The dialog with an OK action shown after {@code before}, once the main thread brought it up. */
    private static MessageDialog dialogAfter(android.app.Dialog before) throws Exception {
        android.app.Dialog latest = null;
        for (int i = 0; i < 200 && (latest == before || !(latest instanceof MessageDialog) || ((MessageDialog) latest).listener == null); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        return (MessageDialog) latest;
    }

    /**
     * Extract picked in the tasks menu: the options dialog offers a folder of its own first and
     * asks the key. Behind the check a wrong key fails the job (a 7z's with "Wrong key"); with the
     * right one, also after a wrong one, an AES ZIP's and a 7z's entries, in subfolders too, land
     * on disk.
     */
    @Test
    public void extractZipAnd7zWithKey() throws Exception {
        File out = folder.newFolder("out");
        try (net.lingala.zip4j.io.outputstream.ZipOutputStream stream = new net.lingala.zip4j.io.outputstream.ZipOutputStream(
                new FileOutputStream(new File(out, "z.zip")), "pw".toCharArray())) {
            for (String name : new String[]{"letter.txt", "pics/cat.txt"}) {
                net.lingala.zip4j.model.ZipParameters entry = new net.lingala.zip4j.model.ZipParameters();
                entry.setFileNameInZip(name);
                entry.setEncryptFiles(true);
                entry.setEncryptionMethod(net.lingala.zip4j.model.enums.EncryptionMethod.AES);
                stream.putNextEntry(entry);
                stream.write(name.getBytes(StandardCharsets.UTF_8));
                stream.closeEntry();
            }
        }
        File deeper = folder.newFolder("album", "deeper");
        Files.write(new File(deeper, "dog.txt").toPath(), "dog".getBytes(StandardCharsets.UTF_8));
        ArrayList album = new ArrayList<>();
        album.add(ArchiveWalker.find(deeper.getParent()));
        ArchiveWalker.compressArchive(new File(out, "k.7z").getPath(), album, null, 35, "pw", null, null);
        Files.copy(new File(out, "k.7z").toPath(), new File(out, "bad.7z").toPath());
        BrowseActivity browse = browseAt(out);
        MessageDialog shown = null;
        for (String[] run : new String[][]{{"z.zip", "bad"}, {"z.zip", "pw"}, {"bad.7z", "bad"}, {"k.7z", "pw"}}) {
            if (shown != null) {
                // The report of the queued run, refused at the check, is closed first.
                org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
            }
            int id = queue(5, new File(out, run[0]));
            browse.bookmarksDrawer.showTask(id, browse.getCurrentGrid());
            shown = dialogAfter(shown);
            ((android.widget.EditText) shown.findViewById(StringResourceIds.enter_key)).setText(run[1]);
            shown.okButton.performClick();
            String failure = null;
            try {
                behindCheck(task(id));
            } catch (Exception e) {
                failure = String.valueOf(e.getMessage());
            }
            assertEquals(run[1].equals("bad"), failure != null);
            assertTrue(!run[0].equals("bad.7z") || failure.equals("Wrong key"));
        }
        // The wrong key's run left the folder "z"; the right key's run extracts into "z (1)".
        assertEquals("letter.txt", new String(Files.readAllBytes(new File(out, "z (1)/letter.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("pics/cat.txt", new String(Files.readAllBytes(new File(out, "z (1)/pics/cat.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("dog", new String(Files.readAllBytes(new File(out, "k/album/deeper/dog.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** Extract in the menu while browsing inside a ZIP: behind the check its entries land in a folder named after it, beside it. */
    @Test
    public void extractInsideArchive() throws Exception {
        File out = folder.newFolder("inside");
        File zip = new File(out, "y.zip");
        try (ZipOutputStream stream = new ZipOutputStream(new FileOutputStream(zip))) {
            stream.putNextEntry(new ZipEntry("pics/cat.txt"));
            stream.write("cat".getBytes(StandardCharsets.UTF_8));
        }
        BrowseActivity browse = browseAt(zip);
        browse.bookmarksDrawer.panel.onMenuClick(ResourceIds2.menu_extract_main, null, false);
        ArchiveSource task = null;
        // The extraction is queued 300 ms after the task is made.
        for (int i = 0; i < 100 && (task == null || task.future == null); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            for (Object queued : ((OperationQueue) AppImpl.taskManager.host).queue) {
                task = ((ArchiveSource) queued).items.iterator().next().path.equals(zip.getPath()) ? (ArchiveSource) queued : task;
            }
        }
        behindCheck(task);
        assertEquals("cat", new String(Files.readAllBytes(new File(out, "y/pics/cat.txt").toPath()), StandardCharsets.UTF_8));
    }
}
