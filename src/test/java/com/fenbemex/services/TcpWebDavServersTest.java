package com.fenbemex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.service.quicksettings.Tile;

import com.fenbemex.BroadcastReceiver;
import com.fenbemex.activities.ConfigServerWidget;
import com.fenbemex.activities.ConfigWebDavWidget;
import com.fenbemex.providers.WidgetTCPProvider;
import com.fenbemex.providers.WidgetWebDavProvider;
import com.fenbemex.silver.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import libs.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The TCP and WebDAV servers: each service started with the intent its widget sends, on a free
 * port and a shared folder as the widget settings screen saves them, lists and sends a file to a
 * client on this machine; their quick-settings tiles and home-screen widgets start them.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpWebDavServersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File share;
    private String host;
    private ServiceController<?> controller;

    @Before
    public void setUp() throws Exception {
        share = tmp.newFolder("share");
        Files.write(new File(share, "hello.txt").toPath(), "Hello server".getBytes(StandardCharsets.UTF_8));
        // Both services bind to this machine's first network address.
        host = NetworkUtils.getLocalIpAddress();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** A port no one listens on now. */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private <T extends android.app.Service> void start(Class<T> cls, Intent intent) {
        controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    /** Waits until something accepts on the port. */
    private void awaitListening(int port) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(host, port), 500);
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
    }

    private static String line(BufferedReader in, OutputStream out, String command) throws Exception {
        out.write((command + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        return in.readLine();
    }

    @Test
    public void tcpListsAndSendsASharedFile() throws Exception {
        // The TCP settings as the widget settings screen stores them (type 4).
        int port = freePort();
        ConfigServerWidget.savePref("port", String.valueOf(port), 4);
        ConfigServerWidget.savePref("home", share.getAbsolutePath(), 4);
        ConfigServerWidget.savePref("username", "alice", 4);
        ConfigServerWidget.savePref("password", "secret", 4);
        start(TCPServerService.class, ConfigServerWidget.createServiceIntent(RuntimeEnvironment.getApplication(), 4));
        awaitListening(port);
        assertTrue(TCPServerService.isServerRunning());
        try (Socket s = new Socket(host, port)) {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            assertEquals("TCPSERVER 1", in.readLine());
            assertEquals("ERR login", line(in, out, "LIST ."));
            assertEquals("OK", line(in, out, "AUTH alice secret"));
            assertEquals("OK", line(in, out, "LIST ."));
            String entry = in.readLine();
            assertTrue(entry, entry.startsWith("f 12 ") && entry.endsWith(" hello.txt"));
            assertEquals(".", in.readLine());
            assertEquals("OK 12", line(in, out, "GET hello.txt"));
            char[] data = new char[12];
            for (int n = 0; n < data.length; ) {
                n += in.read(data, n, data.length - n);
            }
            assertEquals("Hello server", new String(data));
        }
        // The widget's intent again stops the running server.
        controller.startCommand(0, 2);
        assertFalse(TCPServerService.isServerRunning());
    }

    @Test
    public void bootStartsTcpAndWebDavMarkedStartOnBoot() throws Exception {
        int port = freePort();
        ConfigServerWidget.savePref("port", String.valueOf(port), 4);
        ConfigServerWidget.savePref("home", share.getAbsolutePath(), 4);
        ConfigServerWidget.savePref("start_on_boot", "true", 4);
        ConfigServerWidget.savePref("start_on_boot", "true", 6);
        new BroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        java.util.Map<String, Intent> started = new java.util.HashMap<>();
        for (long end = System.currentTimeMillis() + 10000; started.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                started.put(sent.getComponent().getClassName(), sent);
            }
        }
        assertEquals(132473, started.get(WebDavServerService.class.getName()).getIntExtra("appWidgetId", 0));
        start(TCPServerService.class, started.get(TCPServerService.class.getName()));
        awaitListening(port);
        try (Socket s = new Socket(host, port)) {
            s.setSoTimeout(10000);
            assertEquals("TCPSERVER 1", new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine());
        }
    }

    @Test
    public void webDavScreenSavesWhatTheServerServes() throws Exception {
        int port = freePort();
        // The widget's settings screen, opened for the WebDAV widget, stores the form on Save.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDavServerService.class);
        intent.putExtra("appWidgetId", 132473);
        Intent screen = new Intent(intent).setClass(RuntimeEnvironment.getApplication(), ConfigWebDavWidget.class);
        ConfigWebDavWidget form = Robolectric.buildActivity(ConfigWebDavWidget.class, screen).setup().get();
        form.homeField.setText(share.getAbsolutePath());
        form.usernameField.setText("alice");
        form.passwordField.setText("secret");
        form.portField.setText(String.valueOf(port));
        form.findViewById(R.id.save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());

        start(WebDavServerService.class, intent);
        awaitListening(port);
        assertTrue(WebDavServerService.isRunning());
        // The service's notification, under the id its stop cancels.
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(notifications).getNotification(132473));
        String auth = "Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes(StandardCharsets.UTF_8));
        try (Socket s = new Socket(host, port)) {
            s.setSoTimeout(10000);
            OutputStream out = s.getOutputStream();
            out.write(("PROPFIND / HTTP/1.1\r\nHost: " + host + "\r\nDepth: 1\r\nAuthorization: " + auth
                    + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = s.getInputStream();
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(reply, reply.startsWith("HTTP/1.1 207"));
            assertTrue(reply, reply.contains("<D:href>/hello.txt</D:href>"));
        }
        HttpURLConnection get = (HttpURLConnection) new URL("http://" + host + ":" + port + "/hello.txt").openConnection();
        assertEquals(401, get.getResponseCode());
        get.disconnect();
        get = (HttpURLConnection) new URL("http://" + host + ":" + port + "/hello.txt").openConnection();
        get.setRequestProperty("Authorization", auth);
        assertEquals(200, get.getResponseCode());
        try (InputStream body = get.getInputStream()) {
            assertEquals("Hello server", new String(body.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void tilesAskTheirServerForTheSwitchedState() throws Exception {
        // A tap on an idle server's tile starts it with the widget's intent.
        TileServiceWebDav webDav = Robolectric.buildService(TileServiceWebDav.class).create().get();
        webDav.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, webDav.getQsTile().getState());
        webDav.onClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WebDavServerService.class.getName(), sent.getComponent().getClassName());
        assertEquals(132473, sent.getIntExtra("appWidgetId", 0));

        TileServiceTCP tcp = Robolectric.buildService(TileServiceTCP.class).create().get();
        tcp.onStartListening();
        tcp.onClick();
        sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TCPServerService.class.getName(), sent.getComponent().getClassName());
        assertEquals(132464, sent.getIntExtra("appWidgetId", 0));
    }

    /** Adds a widget of the provider and taps its switch; returns the intent the tap sent. */
    private static Intent tapWidget(Class<? extends AppWidgetProvider> provider, int layout) {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(manager).createWidget(provider, layout);
        shadowOf(manager).getViewFor(id).findViewById(R.id.widget_toggle).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void widgetSwitchesStartTheirServer() throws Exception {
        Intent sent = tapWidget(WidgetTCPProvider.class, R.layout.widget_tcp);
        assertEquals(TCPServerService.class.getName(), sent.getComponent().getClassName());
        assertEquals(132464, sent.getIntExtra("appWidgetId", 0));
        sent = tapWidget(WidgetWebDavProvider.class, R.layout.widget_http);
        assertEquals(WebDavServerService.class.getName(), sent.getComponent().getClassName());
        assertEquals(132473, sent.getIntExtra("appWidgetId", 0));
    }
}
