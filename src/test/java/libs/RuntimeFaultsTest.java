package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.Looper;

import com.fenbemex.AppImpl;
import com.fenbemex.services.OperationService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Rules that run-time jobs rest on and that were read the wrong way: the start of a .docx body
 * its text thumbnail draws, where a Targa thumbnail's pixels start, when a stored cloud token
 * counts as expired, where a started file operation sent on again goes, and a shell command
 * that writes more than a pipe holds.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimeFaultsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The thumbnail reads the body up to its 20th run (WorkerLoop passes 20 and "<w:r"). */
    @Test
    public void docxThumbnailTextKeepsTwentyRuns() throws Exception {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\"?><w:document><w:body><w:p>");
        for (int i = 1; i <= 30; i++) {
            body.append("<w:r><w:t>word").append(i).append(" </w:t></w:r>");
        }
        body.append("</w:p></w:body></w:document>");
        String text = FeatureFlags.readText(new ByteArrayInputStream(body.toString().getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8, 8192, 20, "<w:r");
        assertTrue(text, text.contains("word20 "));
        assertFalse(text, text.contains("word21 "));
    }

    /** A Targa thumbnail reads its pixels after the image ID that follows the header. */
    @Test
    public void targaPixelsFollowTheImageId() {
        byte[] tga = new byte[24];
        tga[0] = 3;
        tga[2] = 2;
        tga[12] = 1;
        tga[14] = 1;
        tga[16] = 24;
        System.arraycopy("abc".getBytes(StandardCharsets.US_ASCII), 0, tga, 18, 3);
        tga[23] = (byte) 0xFF;
        android.graphics.Bitmap thumb = ImageUtils.decodeTarga(PooledInputStream.obtain(new ByteArrayInputStream(tga)), 1, 1);
        assertEquals(0xFFFF0000, thumb.getPixel(0, 0));
    }

    /** A token rebuilt with -1 (TeraBox, WebDav, ModeCloud) must be refreshed; a bare pair never expires. */
    @Test
    public void storedTokenWithMinusOneCountsAsExpired() {
        assertFalse(new OAuthToken("access", "refresh", "Bearer", -1L).isValid());
        assertTrue(new OAuthToken("access", "refresh", "Bearer", 3600L).isValid());
        assertTrue(new OAuthToken("key", "secret").isValid());
    }

    /** The operation service the queue binds (its binder holds it weakly). */
    private OperationService service;

    /** A started task sent to another folder is copied into a new task for it; sent again to its own folder it is not. */
    @Test
    public void startedTaskSentElsewhereGoesToANewTask() throws Exception {
        File src = folder.newFile("a.txt");
        Files.write(src.toPath(), "a".getBytes(StandardCharsets.UTF_8));
        String one = folder.newFolder("one").getPath();
        String two = folder.newFolder("two").getPath();
        LinkedHashSet set = new LinkedHashSet();
        set.add(ArchiveWalker.find(src.getPath()));
        int id = AppImpl.taskManager.queueOrShowTasks(set, 1, null, null, false);
        OperationQueue queue = (OperationQueue) AppImpl.taskManager.host;
        ArchiveSource task = queue.findTask(id);
        // The queue runs the task once it has bound the operation service.
        service = Robolectric.buildService(OperationService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), OperationService.class), service.onBind(null));
        AppImpl.taskManager.dispatchTask(id, one, 0L, ConnectionManager.get(one), null, null, null, null, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && !task.future.isDone(); i++) {
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isStarted());
        int size = queue.queue.size();
        AppImpl.taskManager.dispatchTask(id, one, 0L, ConnectionManager.get(one), null, null, null, null, null);
        assertEquals(size, queue.queue.size());
        AppImpl.taskManager.dispatchTask(id, two, 0L, ConnectionManager.get(two), null, null, null, null, null);
        assertEquals(size + 1, queue.queue.size());
        assertEquals(two, ((ArchiveSource) queue.queue.get(0)).destination);
    }

    /** A command whose output fills the pipes runs to its end (the log dumps write whole logs). */
    @Test(timeout = 30000)
    public void shellCommandWithLongOutputEnds() throws Exception {
        assertEquals(0, Asn1Tag.getInstance().exec("head -c 300000 /dev/zero; head -c 300000 /dev/zero >&2", null, null));
    }
}
