package libs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Asks a host whether an FTP server listens on a port: a "220" greeting within 1.5 s counts. The
 * answer is the greeting's text as the name and the server's address; null when nothing answers
 * or the port is not a real one.
 */
public final class FtpProbe {
    private FtpProbe() {
    }

    public static String[] probe(int port, String host) {
        if (port <= 0 || port > 65535) {
            return null;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 1500);
            socket.setSoTimeout(1500);
            String greeting = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (greeting == null || !greeting.startsWith("220")) {
                return null;
            }
            return new String[] { greeting.substring(3).replaceFirst("^[- ]", ""), "ftp://" + host + (port == 21 ? "" : ":" + port) };
        } catch (Throwable e) {
            return null;
        }
    }
}
