package libs;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds DLNA media servers on the local network: an SSDP M-SEARCH for media servers, then each
 * answering device's description, whose details DispatchTask6 kind 6 turns into a list item.
 */
public final class DlnaScanner extends ScannerThread {

    public static final String SSDP_ADDRESS = "239.255.255.250";
    public static final int SSDP_PORT = 1900;
    /** The search target of DLNA media servers. */
    public static final String MEDIA_SERVER = "urn:schemas-upnp-org:device:MediaServer:1";
    /** How long to wait for answers after the last one, in milliseconds. */
    public static final int TIMEOUT = 5000;

    /** The scheme the found servers are shown with, as in "dlna://host". */
    public final String serviceType;

    /** Whether the items show the description URL instead of scheme://host (no scheme given). */
    public final boolean useFullUrl;

    public DlnaScanner(PdfiumEngine owner, String serviceType) {
        super(owner);
        this.serviceType = serviceType;
        this.useFullUrl = StringUtils2.isEmpty(serviceType);
        setName(getScannerName());
    }

    @Override
    public java.lang.String getScannerName() {
        return "DLNA_Scanner";
    }

    @Override
    public void run() {
        try {
            scanSsdp(new DispatchTask6(this, (byte) 6), MEDIA_SERVER, true, true);
        } catch (Throwable error) {
            AppLog.errorTagged(getScannerName(), StringUtils2.errorText(error));
        }
        owner.scheduleUpdate(this);
    }

    /**
     * Sends an SSDP M-SEARCH for searchTarget and calls found once for each device (by
     * description URL) with: id, host, friendly name, location, model name, UDN, manufacturer,
     * serial number, model description, icon URL. waitAll keeps listening until no answer comes
     * for TIMEOUT ms (else it stops after the first device); describe reads each device's
     * description for the details (else they are empty). Network failures are logged.
     */
    public static void scanSsdp(Action3 found, String searchTarget, boolean waitAll, boolean describe) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT);
            byte[] query = ("M-SEARCH * HTTP/1.1\r\n"
                    + "HOST: " + SSDP_ADDRESS + ":" + SSDP_PORT + "\r\n"
                    + "MAN: \"ssdp:discover\"\r\n"
                    + "MX: 3\r\n"
                    + "ST: " + searchTarget + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(query, query.length, InetAddress.getByName(SSDP_ADDRESS), SSDP_PORT));
            byte[] buffer = new byte[2048];
            HashSet<String> seen = new HashSet<>();
            while (!Thread.currentThread().isInterrupted()) {
                DatagramPacket response = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(response);
                } catch (SocketTimeoutException timeout) {
                    break;
                }
                HashMap<String, String> headers = UpnpScanner.parseHeaders(
                        new String(response.getData(), 0, response.getLength(), StandardCharsets.UTF_8));
                String location = headers.get("location");
                if (StringUtils2.isEmpty(location) || !seen.add(location)) {
                    continue;
                }
                String host = response.getAddress().getHostAddress();
                String description = "";
                if (describe) {
                    try {
                        description = readDescription(location);
                    } catch (Exception e) {
                        AppLog.debugTagged("SSDP", location + " > " + StringUtils2.errorText(e));
                    }
                }
                String udn = tag(description, "UDN");
                String iconUrl = tag(description, "url");
                if (!iconUrl.isEmpty()) {
                    iconUrl = new URL(new URL(location), iconUrl).toString();
                }
                found.invoke(StringUtils2.hashString(StringUtils2.isEmpty(udn) ? location : udn), host,
                        StringUtils2.isEmpty(tag(description, "friendlyName")) ? host : tag(description, "friendlyName"),
                        location, tag(description, "modelName"), udn, tag(description, "manufacturer"),
                        tag(description, "serialNumber"), tag(description, "modelDescription"), iconUrl);
                if (!waitAll) {
                    break;
                }
            }
        } catch (java.io.IOException e) {
            AppLog.errorTagged("SSDP", StringUtils2.errorText(e));
        }
    }

    /** The device description XML at location. */
    private static String readDescription(String location) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** The text of the first element named name (any namespace prefix) in xml, or "". */
    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }
}
