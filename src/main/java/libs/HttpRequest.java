package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * A plain HTTP/1.1 request sent over its own socket: the method in requestType and the path in
 * resource. The whole response body is read into memory.
 */
public class HttpRequest {

    /** The method, e.g. "GET". */
    public String requestType = "GET";

    /** The path and query to ask for. */
    public String resource = "/";

    /** Connect and read timeout in milliseconds. */
    public int timeoutMs = 15000;

    /**
     * Sends the request to host:port and reads the answer; a failure to connect or a broken answer
     * gives an unsuccessful response.
     */
    public Response execute(int port, String host) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), this.timeoutMs);
            socket.setSoTimeout(this.timeoutMs);
            OutputStream out = socket.getOutputStream();
            String head = this.requestType + " " + this.resource + " HTTP/1.1\r\n"
                    + "Host: " + host + ":" + port + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return readResponse(socket.getInputStream(), "HEAD".equals(this.requestType));
        } catch (IOException e) {
            return new Response(-1, new byte[0]);
        }
    }

    private static Response readResponse(InputStream in, boolean head) throws IOException {
        String statusLine = readLine(in);
        String[] parts = statusLine.split(" ", 3);
        if (parts.length < 2 || !parts[0].startsWith("HTTP/")) {
            throw new IOException("Bad status line: " + statusLine);
        }
        int status = Integer.parseInt(parts[1].trim());
        long length = -1;
        boolean chunked = false;
        String line;
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("content-length")) {
                length = Long.parseLong(value);
            } else if (name.equals("transfer-encoding") && value.toLowerCase(Locale.ROOT).contains("chunked")) {
                chunked = true;
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (head || status == 204 || status == 304) {
            // no body follows these answers, whatever the headers say
        } else if (chunked) {
            while (true) {
                String sizeLine = readLine(in);
                int semi = sizeLine.indexOf(';');
                int size = Integer.parseInt((semi >= 0 ? sizeLine.substring(0, semi) : sizeLine).trim(), 16);
                if (size == 0) {
                    break;
                }
                copy(in, body, size);
                readLine(in);
            }
        } else if (length >= 0) {
            copy(in, body, length);
        } else {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
        }
        return new Response(status, body.toByteArray());
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long count) throws IOException {
        byte[] buf = new byte[8192];
        while (count > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, count));
            if (n < 0) {
                throw new IOException("Unexpected end of body");
            }
            out.write(buf, 0, n);
            count -= n;
        }
    }

    /** One header line without its CR LF, in ISO-8859-1. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        if (c < 0 && sb.length() == 0) {
            throw new IOException("Connection closed");
        }
        return sb.toString();
    }

    /**
     * The status code and the body of an answer; status -1 when there was none.
     */
    public static final class Response {
        public final int status;
        public final byte[] result;

        public Response(int status, byte[] result) {
            this.status = status;
            this.result = result;
        }

        /** Whether the status is 2xx. */
        public boolean isSuccessful() {
            return this.status >= 200 && this.status < 300;
        }
    }
}
