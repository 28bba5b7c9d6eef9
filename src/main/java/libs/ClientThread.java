package libs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves one connection of the UPnP HTTP server: reads each request (request line, headers and a
 * Content-Length body), hands it to every listener in the server's list, and answers 200 OK with
 * no body. Keep-alive connections are read until the peer closes or asks to close; the socket is
 * closed at the end.
 */
public final class ClientThread extends Thread {
    /** Told of each request the server receives, e.g. a renderer's event NOTIFY. */
    public interface Listener {
        void onRequest(String method, String uri, Map<String, String> headers, byte[] body);
    }

    public HttpServer server;
    public Socket socket;

    public ClientThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        Socket connection = this.socket;
        if (connection == null) {
            return;
        }
        try {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            OutputStream out = connection.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    break;
                }
                String[] parts = requestLine.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toUpperCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                int length = AppContext.parseInt(0, headers.get("CONTENT-LENGTH"));
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int read = 0;
                while (read < length) {
                    int n = in.read(chunk, 0, Math.min(chunk.length, length - read));
                    if (n < 0) {
                        break;
                    }
                    received.write(chunk, 0, n);
                    read += n;
                }
                byte[] body = received.toByteArray();
                HttpServer owner = this.server;
                Object[] listeners = owner.buffer.toArray();
                for (Object listener : listeners) {
                    if (listener instanceof Listener) {
                        ((Listener) listener).onRequest(parts[0], parts.length > 1 ? parts[1] : "/", headers, body);
                    }
                }
                boolean close = "close".equalsIgnoreCase(headers.get("CONNECTION"));
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                if (close) {
                    break;
                }
            }
        } catch (Exception e) {
            ConsoleLogger.logException(e);
        } finally {
            try {
                connection.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One CRLF- or LF-ended line as ISO-8859-1, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
