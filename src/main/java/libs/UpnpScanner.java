package libs;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Finds UPnP devices on the local network: sends an SSDP M-SEARCH for root devices and lists each
 * device (by its description URL) that answers within the wait.
 */
public final class UpnpScanner extends ScannerThread {
    public static final String SSDP_ADDRESS = "239.255.255.250";
    public static final int SSDP_PORT = 1900;
    /** How long to wait for answers after the last one, in milliseconds. */
    public static final int TIMEOUT = 5000;

    public UpnpScanner(PdfiumEngine owner) {
        super(owner);
    }

    @Override
    public java.lang.String getScannerName() {
        return "UPnP_Scanner";
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT);
            byte[] query = ("M-SEARCH * HTTP/1.1\r\n"
                    + "HOST: " + SSDP_ADDRESS + ":" + SSDP_PORT + "\r\n"
                    + "MAN: \"ssdp:discover\"\r\n"
                    + "MX: 3\r\n"
                    + "ST: upnp:rootdevice\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(query, query.length, InetAddress.getByName(SSDP_ADDRESS), SSDP_PORT));
            byte[] buffer = new byte[2048];
            HashSet<String> seen = new HashSet<>();
            while (!isInterrupted()) {
                DatagramPacket response = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(response);
                } catch (SocketTimeoutException timeout) {
                    break;
                }
                HashMap<String, String> headers = parseHeaders(
                        new String(response.getData(), 0, response.getLength(), StandardCharsets.UTF_8));
                String location = headers.get("location");
                if (StringUtils2.isEmpty(location) || !seen.add(location)) {
                    continue;
                }
                String host = response.getAddress().getHostAddress();
                String server = headers.get("server");
                String usn = headers.get("usn");
                String title = StringUtils2.isEmpty(server) ? host : server;
                MenuItem2 item = new MenuItem2(StringUtils2.hashString(location),
                        SkinManager.getDrawable(DrawableIds.net_dlna, true, false), title,
                        location + (StringUtils2.isEmpty(usn) ? "" : "\n" + usn),
                        new Object[]{location, host, usn, getScannerName()});
                synchronized (entries) {
                    entries.add(item);
                }
                owner.schedulePageRender(this, item, -1);
            }
        } catch (Throwable error) {
            AppLog.errorTagged(getScannerName(), StringUtils2.errorText(error));
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        owner.scheduleUpdate(this);
    }

    /** The header lines of an SSDP answer by lower-case name. */
    public static HashMap<String, String> parseHeaders(String message) {
        HashMap<String, String> headers = new HashMap<>();
        for (String line : message.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }
}
