package com.fenbemex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.ConfigServerActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import libs.ConfigHolder;
import libs.DuplicateEntry;
import libs.DuplicateFinder;
import libs.MiXServiceConnection;
import libs.MultiTypeHolder;
import libs.SdStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the media services with the intents the app sends them and checks their work: the
 * streaming keep-alive, the DLNA server and the duplicates search.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServicesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void streamingServiceRunsInTheForegroundUntilItsStopButton() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StreamingService.class);
        ServiceController<StreamingService> c = Robolectric.buildService(StreamingService.class, start).create().startCommand(0, 1);
        assertTrue(StreamingService.running);
        assertNotNull(Shadows.shadowOf(c.get()).getLastForegroundNotification());
        // The notification's stop button sends this intent: the service stops itself.
        c.withIntent(new Intent("action_thread_stop")).startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        Intent stopped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(StreamingService.class.getName(), stopped.getComponent().getClassName());
        c.destroy();
        assertFalse(StreamingService.running);
    }

    @Test
    public void dlnaServerAnswersWithItsDeviceDescription() throws Exception {
        int port = freePort();
        ConfigServerActivity.saveSetting("port", 4, String.valueOf(port));
        ConfigServerActivity.saveSetting("ip", 4, "127.0.0.1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DLNAServerService.class);
        start.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 132467);
        ServiceController<DLNAServerService> c = Robolectric.buildService(DLNAServerService.class, start).create().startCommand(0, 1);
        try {
            String body = null;
            long end = System.currentTimeMillis() + 15000;
            while (body == null) {
                ShadowLooper.idleMainLooper();
                try {
                    HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/upnp/description.xml").openConnection();
                    http.setConnectTimeout(500);
                    http.setReadTimeout(3000);
                    try (InputStream in = http.getInputStream()) {
                        assertEquals(200, http.getResponseCode());
                        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                } catch (java.io.IOException e) {
                    if (System.currentTimeMillis() > end) throw e;
                    Thread.sleep(200);
                }
            }
            assertTrue(body, body.contains("urn:schemas-upnp-org:device:MediaServer:1"));
        } finally {
            c.destroy();
        }
    }

    @Test
    public void duplicatesServiceFindsTheTwoSameFiles() throws Exception {
        File folder = tmp.newFolder("photos");
        Files.write(new File(folder, "a.txt").toPath(), "same words".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "b.txt").toPath(), "same words".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "c.txt").toPath(), "other word".getBytes(StandardCharsets.UTF_8));
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        ArrayList entries = new ArrayList();
        entries.add(SdStorage.toFileInfo(folder));
        // The options the duplicates dialog hands on (DelayedOptionsTask): MD5 checksums, every
        // type and size; the service is not bound yet, so the helper starts it first.
        MultiTypeHolder helper = AppImpl.duplicatesHelper;
        helper.startDuplicateSearch(folder.getPath(), entries, true, 8192L, "MD5", 0L, Long.MAX_VALUE, "", false, false,
                false, new ConfigHolder(browse, browse.bookmarksDrawer, (byte) 6), false);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DuplicatesService.class.getName(), started.getComponent().getClassName());
        ServiceController<DuplicatesService> c = Robolectric.buildService(DuplicatesService.class, started).create().startCommand(0, 1);
        ((MiXServiceConnection) helper.payload).onServiceConnected(started.getComponent(), c.get().onBind(started));
        DuplicateFinder finder = null;
        for (int i = 0; i < 100 && finder == null; i++) {
            synchronized (DuplicatesService.tasks) {
                if (!DuplicatesService.tasks.isEmpty()) {
                    finder = (DuplicateFinder) DuplicatesService.tasks.values().iterator().next();
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(finder);
        finder.join(20000);
        assertEquals(1, finder.hashGroups.size());
        Set<String> names = new HashSet<>();
        for (DuplicateEntry e : finder.hashGroups.values().iterator().next()) {
            names.add(new File(e.path).getName());
        }
        assertEquals(new HashSet<>(Arrays.asList("a.txt", "b.txt")), names);
        c.destroy();
    }
}
