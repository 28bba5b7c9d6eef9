package com.fenbemex.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import libs.FileGridView;
import libs.HlsSession;
import libs.Holder;
import libs.LocalServer;
import libs.LocalServers;
import libs.Log2;
import libs.MenuItem2;
import libs.ResourceIds2;
import libs.SdStorage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the local server service with the intent ServerControl sends and plays a stream through
 * the server it runs, as the player's HLS proxy does: the segments' bytes come back over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStreamingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer source;

    @After
    public void tearDown() {
        if (source != null) {
            source.stop(0);
        }
        synchronized (LocalServers.serverLock) {
            if (LocalServers.server != null) {
                LocalServers.server.stopServer();
            }
            LocalServers.server = null;
            LocalServers.serverRunning = false;
            // The server a link's start ran, with no service holding it.
            if (LocalServer.instance != null) {
                LocalServer.instance.stopServer();
            }
            LocalServer.instance = null;
        }
    }

    @Test
    public void serviceRunsTheServerThatStreamsAFile() throws Exception {
        byte[] clip = new byte[100000];
        for (int i = 0; i < clip.length; i++) {
            clip[i] = (byte) (i * 31 + 7);
        }
        File file = tmp.newFile("clip.ts");
        Files.write(file.toPath(), clip);
        // The place the stream's segments come from.
        source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        source.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        source.start();
        String segment = "http://127.0.0.1:" + source.getAddress().getPort() + "/clip.ts";

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalServerService.class);
        intent.putExtra("show_notification", true);
        Robolectric.buildService(LocalServerService.class, intent).create().startCommand(0, 1);
        assertTrue(LocalServers.serverRunning);
        assertNotNull(LocalServers.server);

        LocalServer.sessions.put("s1", new HlsSession("s1", Arrays.asList(segment, segment), null, Thread.currentThread()));
        HttpURLConnection c = (HttpURLConnection) new URL(LocalServer.instance.baseUrl + "/s1").openConnection();
        c.setReadTimeout(10000);
        assertEquals(200, c.getResponseCode());
        assertEquals("video/mp2t", c.getContentType());
        byte[] both = new byte[clip.length * 2];
        System.arraycopy(clip, 0, both, 0, clip.length);
        System.arraycopy(clip, 0, both, clip.length, clip.length);
        assertArrayEquals(both, c.getInputStream().readAllBytes());

        c = (HttpURLConnection) new URL(LocalServer.instance.baseUrl + "/missing").openConnection();
        assertEquals(404, c.getResponseCode());
    }

    @Test
    public void serverSendsTheFileOfASharedLocalLink() throws Exception {
        File file = tmp.newFile("song.mp3");
        Files.write(file.toPath(), "song bytes".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(LocalServerService.class, new Intent(RuntimeEnvironment.getApplication(), LocalServerService.class)).create().startCommand(0, 1);
        // "Share local link" hands the link on to the share sheet.
        Log2.shareLocalLink(Collections.singleton(SdStorage.toFileInfo(file)), tmp.getRoot().getPath());
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        HttpURLConnection c = (HttpURLConnection) new URL(send.getStringExtra(Intent.EXTRA_TEXT)).openConnection();
        c.setReadTimeout(10000);
        assertEquals(200, c.getResponseCode());
        assertEquals("song bytes", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * The selection menu's Share local link with no server running: the link in the chooser is
     * served, and over 127.0.0.1 at its port and path it gives the file's bytes.
     */
    @Test
    public void shareLocalLinkFromTheSelectionMenuStartsTheServerThatSendsTheFile() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        Files.write(tmp.newFile("tune.mp3").toPath(), "tune bytes".getBytes(StandardCharsets.UTF_8));
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class,
                new Intent("com.fenbemex.ACTION_OPEN_FOLDER", Uri.fromFile(tmp.getRoot()))).setup().get();
        FileGridView grid = browse.getCurrentGrid();
        for (int i = 0; i < 200 && grid.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        grid.getChildAt(0).performLongClick();
        browse.findViewById(ResourceIds2.overflow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Holder menu = (Holder) browse.popupMenu.content;
        for (int i = 0; i < menu.adapter.getCount(); i++) {
            if (((MenuItem2) menu.adapter.getItem(i)).id == ResourceIds2.menu_share_local_link) {
                menu.itemClickListener.onItemClick(menu.listView, null, i, ResourceIds2.menu_share_local_link);
            }
        }
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri link = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + link.getPort() + link.getEncodedPath()).openConnection();
        c.setReadTimeout(10000);
        assertEquals(200, c.getResponseCode());
        assertEquals("tune bytes", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void destroyedServiceStopsItsServerAndTheNextStartRunsANewOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalServerService.class);
        ServiceController<LocalServerService> c = Robolectric.buildService(LocalServerService.class, intent).create().startCommand(0, 1);
        LocalServer first = LocalServer.instance;
        assertFalse(first.serverSocket.isClosed());
        c.destroy();
        assertTrue(first.serverSocket.isClosed());
        assertFalse(LocalServers.serverRunning);
        Robolectric.buildService(LocalServerService.class, intent).create().startCommand(0, 1);
        assertNotSame(first, LocalServers.server);
        assertFalse(LocalServers.server.serverSocket.isClosed());
    }
}
