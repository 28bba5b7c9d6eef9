package com.fenbemex.activities;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.fenbemex.AppImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import libs.StringResourceIds;

/** Runs the screens that take shared items (clipboard, download, explore, Send Anywhere) and the installer proxy as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class SharedItemToolsTest {
    /** Files shared to "Clipboard": the screen closes at once and their paths land on the clipboard, one a line. */
    @Test
    public void clipboardTakesSharedFiles() throws Exception {
        java.io.File f1 = java.io.File.createTempFile("clip1", ".txt");
        java.io.File f2 = java.io.File.createTempFile("clip2", ".txt");
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new java.util.ArrayList<>(java.util.Arrays.asList(
                        android.net.Uri.fromFile(f1), android.net.Uri.fromFile(f2))));
        ClipboardActivity a = Robolectric.buildActivity(ClipboardActivity.class, send).setup().get();
        assertTrue(a.isFinishing());
        android.content.ClipboardManager cm = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 100 && !cm.hasPrimaryClip(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        java.util.List<String> lines = java.util.Arrays.asList(String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()).split("\n"));
        assertEquals(2, lines.size());
        assertTrue(lines.contains(f1.getPath()));
        assertTrue(lines.contains(f2.getPath()));
    }

    /** Plain text shared to "Clipboard" (no stream) lands on the clipboard as that text. */
    @Test
    public void clipboardTakesSharedText() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "two words");
        ClipboardActivity a = Robolectric.buildActivity(ClipboardActivity.class, send).setup().get();
        android.content.ClipboardManager cm = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 100 && !cm.hasPrimaryClip(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals("two words", String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()));
    }

    /** "Download" hands a shared link on to the main screen with the copy-to flag, and closes. */
    @Test
    public void downloadHandsLinkToBrowse() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1:8080/file.txt");
        DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class, send).setup().get();
        assertTrue(a.isFinishing());
        Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BrowseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_copy_to", false));
        assertEquals("http://127.0.0.1:8080/file.txt", next.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** "Explore" hands a shared file on to the main screen with the explore flag and the file as clip data. */
    @Test
    public void exploreHandsFileToBrowse() throws Exception {
        java.io.File f = java.io.File.createTempFile("explore", ".zip");
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/zip")
                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(f));
        ExploreActivity a = Robolectric.buildActivity(ExploreActivity.class, send).setup().get();
        assertTrue(a.isFinishing());
        Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BrowseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_explore", false));
        assertEquals(android.net.Uri.fromFile(f), next.getClipData().getItemAt(0).getUri());
    }

    /** A session waiting for the user: the service reports it and opens the confirmation proxy, which hands on the system's screen. */
    @Test
    public void installerAsksUserThenProxiesConfirmation() {
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        Intent status = new Intent().putExtra("android.content.pm.extra.STATUS", -1)
                .putExtra("android.content.pm.extra.SESSION_ID", 42)
                .putExtra("android.content.pm.extra.PACKAGE_NAME", "org.example.app")
                .putExtra(Intent.EXTRA_INTENT, confirm);
        org.robolectric.android.controller.ServiceController<com.fenbemex.services.InstallerService> sc =
                Robolectric.buildService(com.fenbemex.services.InstallerService.class, status).create();
        assertEquals(android.app.Service.START_NOT_STICKY, sc.get().onStartCommand(status, 0, 1));
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        Intent report = app.getBroadcastIntents().get(app.getBroadcastIntents().size() - 1);
        assertEquals("com.fenbemex.ACTION_INSTALL", report.getAction());
        assertEquals(1, report.getIntExtra("com.fenbemex.extra.INSTALL_STATUS", -9));
        assertEquals(42, report.getIntExtra("com.fenbemex.extra.INSTALL_SESSION_ID", -9));
        Intent proxy = org.robolectric.Shadows.shadowOf(sc.get()).getNextStartedActivity();
        assertEquals(InstallerActivity.class.getName(), proxy.getComponent().getClassName());

        ActivityController<InstallerActivity> ac = Robolectric.buildActivity(InstallerActivity.class, proxy).setup();
        org.robolectric.shadows.ShadowActivity.IntentForResult fwd = org.robolectric.Shadows.shadowOf(ac.get()).getNextStartedActivityForResult();
        assertEquals(117, fwd.requestCode);
        assertEquals(confirm.getAction(), fwd.intent.getAction());
        int before = app.getBroadcastIntents().size();
        org.robolectric.Shadows.shadowOf(ac.get()).receiveResult(fwd.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(ac.get().isFinishing());
        ac.destroy();
        assertEquals(before, app.getBroadcastIntents().size());
    }

    /** Installer failures: each status gives its message; a proxy closed without a result reports "aborted". */
    @Test
    public void installerReportsFailures() {
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        Intent status = new Intent().putExtra("android.content.pm.extra.STATUS", 6)
                .putExtra("android.content.pm.extra.SESSION_ID", 5)
                .putExtra("android.content.pm.extra.PACKAGE_NAME", "org.example.app");
        com.fenbemex.services.InstallerService svc = Robolectric.buildService(com.fenbemex.services.InstallerService.class, status).create().get();
        svc.onStartCommand(status, 0, 1);
        Intent report = app.getBroadcastIntents().get(app.getBroadcastIntents().size() - 1);
        assertEquals(2, report.getIntExtra("com.fenbemex.extra.INSTALL_STATUS", -9));
        assertEquals("Storage issues!", report.getStringExtra("com.fenbemex.extra.INSTALL_ERROR"));
        assertEquals("org.example.app", report.getStringExtra("com.fenbemex.extra.PACKAGE_NAME"));

        Intent proxy = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InstallerActivity.class)
                .putExtra("com.fenbemex.extra.CONFIRMATION", new Intent("android.content.pm.action.CONFIRM_INSTALL"))
                .putExtra("com.fenbemex.extra.INSTALL_SESSION_ID", 9);
        ActivityController<InstallerActivity> ac = Robolectric.buildActivity(InstallerActivity.class, proxy).setup();
        ac.pause().stop().destroy();
        report = app.getBroadcastIntents().get(app.getBroadcastIntents().size() - 1);
        assertEquals(9, report.getIntExtra("com.fenbemex.extra.INSTALL_SESSION_ID", -9));
        assertEquals(libs.ResHelper.getString(StringResourceIds.operation_aborted),
                report.getStringExtra("com.fenbemex.extra.INSTALL_ERROR"));
    }

    /** Send Anywhere, picked among the share targets for a file, starts sending it at once; the transfer's failure is logged and the buttons work again. */
    @Test
    public void sendAnywhereSendsSharedFile() throws Exception {
        java.io.File f = java.io.File.createTempFile("send", ".txt");
        java.nio.file.Files.write(f.toPath(), "payload".getBytes());
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(f));
        for (android.content.pm.ResolveInfo target : org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0)) {
            if (target.activityInfo.name.equals(SendAnywhereActivity.class.getName())) {
                share.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            }
        }
        assertNotNull(share.getComponent());
        SendAnywhereActivity a = Robolectric.buildActivity(SendAnywhereActivity.class, share).setup().get();
        ShadowLooper.idleMainLooper();
        com.fenbemex.widgets.MiButton send = SendAnywhereActivity.getSendButton(a);
        assertEquals(View.VISIBLE, send.getVisibility());
        android.widget.ListAdapter log = ((android.widget.ListView) a.findViewById(com.fenbemex.silver.R.id.log)).getAdapter();
        assertTrue(log.getCount() >= 2);
        assertEquals("...", log.getItem(0));
        assertTrue(send.isEnabled());
    }

    /** A one-line text with a link of a scheme the app doesn't open, shared to Send Anywhere, is saved to a text file to send. */
    @Test
    public void sendAnywhereSendsSharedLinkText() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "note://host/item");
        SendAnywhereActivity a = Robolectric.buildActivity(SendAnywhereActivity.class, share).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, SendAnywhereActivity.getSendButton(a).getVisibility());
    }

    /**
     * A link shared to "Download": the main screen queues a copy of it. Run into a chosen folder, the copy stops at
     * the app's signature check (this build is not the signed one); behind it, the copy step reads the link.
     */
    @Test
    public void downloadReadsLinkBehindSignatureCheck() throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "downloaded body".getBytes();
        java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
        server.createContext("/file.txt", ex -> {
            requests.incrementAndGet();
            ex.getResponseHeaders().add("Content-Type", "text/plain");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.txt";
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            Robolectric.buildActivity(DownloadActivity.class, send).setup();
            Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            AppImpl.preferences.put("AGREE_PRIVACY", "true");
            BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class, next).setup().get();
            for (int i = 0; i < 100 && browse.bookmarksDrawer.pendingIndex < 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(browse.bookmarksDrawer.pendingIndex >= 0);
            java.io.File dest = java.nio.file.Files.createTempDirectory("dl").toFile();
            libs.ArchiveSource task = ((libs.OperationQueue) AppImpl.taskManager.host).findTask(browse.bookmarksDrawer.pendingIndex);
            AppImpl.taskManager.dispatchTask(task.id, dest.getPath(), 0L,
                    libs.ConnectionManager.get(dest.getPath()), null, null, null, null, null);
            java.io.File got = new java.io.File(dest, "file.txt");
            for (int i = 0; i < 100 && (task.future == null || !task.future.isDone()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertFalse(got.exists());
            assertEquals(0, requests.get());
            // Behind the check: the copy step FileJob.run takes for each item, on a worker.
            Throwable[] failure = new Throwable[1];
            Thread worker = new Thread(() -> {
                try {
                    task.reset();
                    for (Object item : new java.util.ArrayList<>(task.items)) {
                        libs.FileInfo file = (libs.FileInfo) item;
                        task.host.startItem(new libs.FileAccessPolicy(file.isSelected(), file, task.path, task.archive), 1, file, task.path, task, null);
                    }
                } catch (Throwable t) {
                    failure[0] = t;
                }
            });
            worker.start();
            while (worker.isAlive()) {
                ShadowLooper.idleMainLooper();
                worker.join(50);
            }
            if (failure[0] != null) {
                throw new AssertionError(failure[0]);
            }
            assertEquals("downloaded body", new String(java.nio.file.Files.readAllBytes(got.toPath())));
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
    }
}
