package libs;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A cast session: a media renderer on the network (see {@link CastPlayer}) playing a file that the
 * app's local HTTP server streams to it. One session is current at a time; starting a cast ends
 * the one before.
 */
public final class MediaSource {

    /** The files the current session streams, by their path. */
    public static final Map cache = new ConcurrentHashMap();

    /** How long renderers are looked for, in ms. */
    public static final int SEARCH_TIME = 3000;

    private static volatile MediaSource instance;

    /** Guards {@link #future}. */
    public final Object lock = new Object();
    /** Runs the commands sent to the device, one at a time and off the main thread. */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /** The pending command (a seek), replaced by a newer one. */
    public Future future;

    public final CastPlayer player;
    /** The screen side, told what the device does. */
    public final CastControl control;
    /** The path of the file now playing. */
    public String path;

    public MediaSource(CastPlayer player, CastControl control) {
        this.player = player;
        this.control = control;
    }

    /** The current session, or null when nothing is cast. */
    public static MediaSource current() {
        return instance;
    }

    public static MediaSource getInstance() { return current(); }

    /** Ends the current session: the device stops and its events are no longer listened to. */
    public static void end() {
        MediaSource session = instance;
        instance = null;
        cache.clear();
        if (session != null) {
            session.scheduler.execute(() -> {
                try {
                    session.player.stop();
                    session.player.unsubscribe();
                } catch (Throwable error) {
                    AppLog.warnTagged("Cast", "Failed to stop: " + error.getMessage());
                }
                session.scheduler.shutdown();
            });
        }
    }

    /**
     * Looks for media renderers on the local network and lets the user pick one; the file then
     * plays there from position (ms), and control hears what the device does. Says so when no
     * renderer answers.
     */
    public static void cast(Activity activity, FileInfo file, long position, CastControl control) {
        new InterruptibleThread(() -> {
            LinkedHashMap<String, String> renderers = findRenderers();
            activity.runOnUiThread(() -> {
                if (activity.isFinishing()) {
                    return;
                }
                if (renderers.isEmpty()) {
                    Toaster.show(activity, StringResourceIds.not_found, 0, false);
                    return;
                }
                ArrayList<String> locations = new ArrayList<>(renderers.keySet());
                String[] names = renderers.values().toArray(new String[0]);
                new AlertDialog.Builder(activity)
                        .setItems(names, (dialog, which) -> new InterruptibleThread(
                                () -> start(activity, locations.get(which), file, position, control)).start())
                        .show();
            });
        }).start();
    }

    /**
     * Connects to the renderer described at location and plays the file there; the session
     * becomes the current one.
     */
    public static void start(Activity activity, String location, FileInfo file, long position, CastControl control) {
        try {
            end();
            serverBase();
            DlnaPlayer player = new DlnaPlayer(location);
            player.connect(LinkProvider.obtain(true, true, false).baseUrl);
            MediaSource session = new MediaSource(player, control);
            player.setListener(new DispatchTask6(session, (byte) 3));
            instance = session;
            new PlaybackTask(session, false, file, position, null).run();
        } catch (Throwable error) {
            AppLog.errorTagged("Cast", StringUtils2.getErrorMessage(error));
            activity.runOnUiThread(() -> Toaster.show(activity, StringResourceIds.failed, 0, false));
        }
    }

    /** The running local HTTP server's base URL; the server is started on first use. */
    public static String serverBase() throws IOException {
        LocalServer server = LocalServer.instance;
        if (server == null) {
            synchronized (LocalServer.lock) {
                server = LocalServer.instance;
                if (server == null) {
                    server = new LocalServer();
                    // Not limited to localhost: the renderer fetches the file over the network.
                    server.startServer(false, null, null, 0);
                    LocalServer.instance = server;
                }
            }
        }
        return server.baseUrl;
    }

    /**
     * Sends an SSDP search for media renderers and collects the answers for
     * {@link #SEARCH_TIME} ms: the location of each one's description, with its name (the
     * SERVER header, or its address).
     */
    public static LinkedHashMap<String, String> findRenderers() {
        LinkedHashMap<String, String> found = new LinkedHashMap<>();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(SEARCH_TIME);
            byte[] query = ("M-SEARCH * HTTP/1.1\r\n"
                    + "HOST: " + UpnpScanner.SSDP_ADDRESS + ":" + UpnpScanner.SSDP_PORT + "\r\n"
                    + "MAN: \"ssdp:discover\"\r\n"
                    + "MX: 2\r\n"
                    + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(query, query.length, InetAddress.getByName(UpnpScanner.SSDP_ADDRESS), UpnpScanner.SSDP_PORT));
            long deadline = System.currentTimeMillis() + SEARCH_TIME;
            byte[] buffer = new byte[2048];
            while (System.currentTimeMillis() < deadline && !Thread.currentThread().isInterrupted()) {
                DatagramPacket response = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(response);
                } catch (SocketTimeoutException timeout) {
                    break;
                }
                HashMap<String, String> headers = UpnpScanner.parseHeaders(
                        new String(response.getData(), 0, response.getLength(), StandardCharsets.UTF_8));
                String location = headers.get("location");
                if (StringUtils2.isEmpty(location) || found.containsKey(location)) {
                    continue;
                }
                String server = headers.get("server");
                found.put(location, StringUtils2.isEmpty(server) ? response.getAddress().getHostAddress() : server);
            }
        } catch (Throwable error) {
            AppLog.errorTagged("Cast", StringUtils2.getErrorMessage(error));
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return found;
    }
}
