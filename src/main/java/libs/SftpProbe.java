package libs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Asks a host whether an SSH (SFTP) server listens on a port: an "SSH-" banner within 1.5 s
 * counts. The answer is the server software named in the banner and the server's address; null
 * when nothing answers or the port is not a real one.
 */
public final class SftpProbe {
    private SftpProbe() {
    }

    public static String[] probe(int port, String host) {
        if (port <= 0 || port > 65535) {
            return null;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 1500);
            socket.setSoTimeout(1500);
            String banner = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (banner == null || !banner.startsWith("SSH-")) {
                return null;
            }
            // "SSH-2.0-OpenSSH_9.6 comment" names "OpenSSH_9.6 comment".
            int dash = banner.indexOf('-', 4);
            return new String[] { dash > 0 ? banner.substring(dash + 1) : banner, "sftp://" + host + (port == 22 ? "" : ":" + port) };
        } catch (Throwable e) {
            return null;
        }
    }
}
