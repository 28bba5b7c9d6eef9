package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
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
}
