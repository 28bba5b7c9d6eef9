package com.fenbemex.services;

import static org.junit.Assert.*;

import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Constructor;

/** Runs the scheduler's job service and the terminal service as the system and the app start them. */
@RunWith(RobolectricTestRunner.class)
public class ToolServicesTest {

    /** The job parameters the system hands a job service, for one job id. */
    private static JobParameters jobParameters(int jobId) throws Exception {
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length < 3 || types[0] == android.os.Parcel.class) {
                continue;
            }
            Object[] args = new Object[types.length];
            boolean idSet = false;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) {
                    args[i] = idSet ? 0 : jobId;
                    idSet = true;
                } else if (types[i] == boolean.class) {
                    args[i] = false;
                }
            }
            c.setAccessible(true);
            return (JobParameters) c.newInstance(args);
        }
        throw new IllegalStateException("no JobParameters constructor");
    }

    /**
     * A job whose scheduled task no longer exists wakes the service, which holds the job while its
     * thread looks, then reports it finished and sends no task.
     */
    @Test
    public void workServiceJobWithoutTaskEndsQuietly() throws Exception {
        WorkService service = Robolectric.buildService(WorkService.class).create().get();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        int before = app.getBroadcastIntents().size();
        JobParameters job = jobParameters(424242);
        assertEquals(424242, job.getJobId());
        assertTrue(service.onStartJob(job));
        for (int i = 0; i < 100 && !Shadows.shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(20);
        }
        assertTrue(Shadows.shadowOf(service).getIsJobFinished());
        assertEquals(before, app.getBroadcastIntents().size());
        assertFalse(service.onStopJob(job));
    }

    /**
     * A saved automatic copy task of two files: its job fires the task's broadcast, and the
     * receiver queues a copy of both files.
     */
    @Test
    public void workServiceJobQueuesSavedCopyTask() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("task").toFile();
        java.io.File a = new java.io.File(dir, "a.txt");
        java.io.File b = new java.io.File(dir, "b.txt");
        java.nio.file.Files.write(a.toPath(), "a".getBytes());
        java.nio.file.Files.write(b.toPath(), "b".getBytes());
        java.util.ArrayList sources = new java.util.ArrayList(java.util.Arrays.asList(a.getPath(), b.getPath()));
        // The task as its edit dialog saves it (TaskSaveListener): copy, once, a minute from now.
        libs.TaskInfo task = new libs.TaskInfo(System.currentTimeMillis() + 60000L, 0L, 0L, "COPY", a.getPath() + "\n" + b.getPath(),
                sources, dir.getPath() + "/out", "OVERWRITE", false, false, false, "zip", "", "", "two files", 0);
        libs.TaskScheduler.persist(task, false);
        libs.TaskScheduler.saveTasks(new java.util.ArrayList(java.util.Collections.singletonList(task)));
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        int before = app.getBroadcastIntents().size();
        Robolectric.buildService(WorkService.class).create().get().onStartJob(jobParameters(task.hash));
        for (int i = 0; i < 100 && app.getBroadcastIntents().size() == before; i++) {
            Thread.sleep(20);
        }
        Intent fired = app.getBroadcastIntents().get(before);
        libs.OperationQueue queue = (libs.OperationQueue) com.fenbemex.AppImpl.taskManager.host;
        java.util.Set<String> paths = new java.util.TreeSet<>();
        // Held, the queue's lock keeps the copy from starting (this unsigned build would refuse it at the signature check and drop it).
        synchronized (queue) {
            int queued = queue.queue.size();
            new com.fenbemex.BroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
            for (int i = 0; i < 100 && queue.queue.size() == queued; i++) {
                Thread.sleep(20);
            }
            for (Object file : ((libs.ArchiveSource) queue.queue.get(0)).items) {
                paths.add(((libs.FileInfo) file).path);
            }
        }
        assertEquals(new java.util.TreeSet<>(sources), paths);
    }

    /**
     * Auto-tag, started as its dialog does, on an MP3 of the app's storage: the tagger service is
     * launched and bound, the file is taken as audio and goes to the fingerprint step, which finds
     * no recording (the host has neither the fingerprinting library nor MediaCodec), and the run
     * ends with the app's own notice for that: operation failed, not supported.
     */
    @Test
    public void autoTagTakesTheAudioFileAndEndsWithANotice() throws Exception {
        java.io.File mp3 = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        // Ten MPEG-1 layer III frames (128 kbit/s, 44.1 kHz: 417 bytes each) of silence.
        byte[] frames = new byte[4170];
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
        }
        java.nio.file.Files.write(mp3.toPath(), frames);
        libs.FileInfo file = libs.ArchiveWalker.getByPath(mp3.getPath());
        assertEquals(32768L, file.blockSize);
        new libs.FileJobTask((byte) 3).tag(java.util.Collections.singleton(file), "%title");
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TaggerService.class.getName(), started.getComponent().getClassName());
        TaggerService service = Robolectric.buildService(TaggerService.class, started).create().get();
        ((libs.MiXServiceConnection) com.fenbemex.AppImpl.taggerHelper.source)
                .onServiceConnected(started.getComponent(), service.onBind(started));
        libs.AutoTagTask task = TaggerService.threads.values().iterator().next();
        task.join(20000);
        android.app.Notification done = Shadows.shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("AutoTag").stream()
                .anyMatch(log -> log.msg.equals("No recordings > " + mp3.getPath())));
        assertEquals(libs.ResHelper.getString(libs.StringResourceIds.operation_failed),
                String.valueOf(done.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)));
        assertEquals(libs.ResHelper.getString(libs.StringIds.not_supported),
                String.valueOf(done.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
    }

    /**
     * "Open in terminal" with Termux remembered: Termux's run-command service is started with the
     * folder's command and bound through the terminal service's connection.
     */
    @Test
    public void openInTerminalHandsTermuxTheCommand() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("term").toFile();
        com.fenbemex.AppImpl.preferences.put("AGREE_PRIVACY", "true");
        com.fenbemex.AppImpl.preferences.putString("TERMINAL_KEY", "com.termux");
        com.fenbemex.activities.BrowseActivity browse = Robolectric.buildActivity(com.fenbemex.activities.BrowseActivity.class,
                new Intent("com.fenbemex.ACTION_OPEN_FOLDER", android.net.Uri.fromFile(dir))).setup().get();
        browse.bookmarksDrawer.panel.onMenuClick(libs.ResourceIds2.menu_open_in_terminal, null, false);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent run = null;
        for (int i = 0; i < 100 && (run == null || !"com.termux".equals(run.getComponent().getPackageName())); i++) {
            run = app.getNextStartedService();
            if (run == null) {
                Thread.sleep(20);
            }
        }
        assertEquals("com.termux.app.RunCommandService", run.getComponent().getClassName());
        String[] args = run.getStringArrayExtra("com.termux.RUN_COMMAND_ARGUMENTS");
        assertEquals("cd '" + dir.getPath() + "' ; bash -il", args[args.length - 1]);
        assertTrue(app.getBoundServiceConnections().contains(TermuxService.serviceRegistry));
    }

    /** The terminal service binds to its connection, and stopping it unbinds and stops it. */
    @Test
    public void termuxServiceBindsAndStops() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermuxService.class);
        TermuxService service = Robolectric.buildService(TermuxService.class, intent).create().get();
        TermuxService.serviceRegistry.onServiceConnected(new ComponentName(service, TermuxService.class), service.onBind(intent));
        assertSame(service, TermuxService.serviceRegistry.service);
        service.stopSelfSafely();
        assertNull(TermuxService.serviceRegistry.service);
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }
}
