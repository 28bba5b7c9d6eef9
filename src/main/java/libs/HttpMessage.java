package libs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * An HTTP/1.1 message of the UPnP client: a request (method, path, target host and port) or an
 * answer (status line and code), with its headers, its body, and the body read as XML. send()
 * writes a request over a new connection and reads the answer whole.
 */
public class HttpMessage {
    public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    public byte[] content = new byte[0];
    public XmlNode document;
    public String method = "POST";
    public String path = "/";
    public String host;
    public int port;
    public String statusLine = "";
    public int statusCode;

    public HttpMessage() {
    }

    /** A copy of other's answer: status, headers and body. */
    public HttpMessage(HttpMessage other) {
        this.headers.putAll(other.headers);
        this.content = other.content;
        this.statusLine = other.statusLine;
        this.statusCode = other.statusCode;
        this.document = other.document;
    }

    /** The code of a status line such as "HTTP/1.1 200 OK", or 0 when it has none. */
    public static int parseStatusCode(String statusLine) {
        String[] parts = statusLine == null ? new String[0] : statusLine.trim().split(" +");
        return parts.length > 1 ? AppContext.parseInt(0, parts[1]) : 0;
    }

    public final void setHeader(String name, String value) {
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                headers.put(key, value);
                return;
            }
        }
        headers.put(name, value);
    }

    /** The header's value, whatever the case of its name; null when absent. */
    public final String getHeader(String name) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    /** Sets the header with its value between open and close, unless it already is. */
    public final void setQuotedHeader(String name, String value, String open, String close) {
        setHeader(name, (value.startsWith(open) ? "" : open) + value + (value.endsWith(close) ? "" : close));
    }

    public final void setContentType(String type) {
        setHeader("Content-Type", type);
    }

    /** The body; with updateLength the Content-Length header follows it. */
    public final void setContent(boolean updateLength, byte[] data) {
        this.content = data;
        if (updateLength) {
            setHeader("Content-Length", Integer.toString(data.length));
        }
    }

    public final void setTarget(int port, String host) {
        this.port = port;
        this.host = host;
    }

    /** Whether the answer's code is 2xx. */
    public final boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

    public final boolean isSuccessful() {
        return isSuccess();
    }

    /** The status line's reason, such as "Precondition Failed". */
    public final String getErrorMessage() {
        int space = statusLine.indexOf(' ', statusLine.indexOf(' ') + 1);
        return space > 0 ? statusLine.substring(space + 1) : statusLine;
    }

    /**
     * Sends this request to host:port (10 s connect and read timeouts) and returns the answer. A
     * connection or read failure gives an answer with code 0 and the error as its status line.
     */
    public final HttpMessage send(int port, String host) {
        HttpMessage answer = new HttpMessage();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 10000);
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            StringBuilder head = new StringBuilder();
            head.append(method).append(' ').append(path).append(" HTTP/1.1\r\n");
            head.append("HOST: ").append(host).append(':').append(port).append("\r\n");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            if (getHeader("Content-Length") == null) {
                head.append("Content-Length: ").append(content.length).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(content);
            out.flush();
            InputStream in = new BufferedInputStream(socket.getInputStream());
            answer.statusLine = readLine(in);
            if (answer.statusLine == null) {
                answer.statusLine = "";
            }
            answer.statusCode = parseStatusCode(answer.statusLine);
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    answer.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            answer.content = readBody(in, answer);
        } catch (IOException e) {
            answer.statusLine = String.valueOf(e.getMessage());
            answer.statusCode = 0;
        }
        return answer;
    }

    private static byte[] readBody(InputStream in, HttpMessage answer) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String encoding = answer.getHeader("Transfer-Encoding");
        if (encoding != null && encoding.toLowerCase(Locale.ROOT).contains("chunked")) {
            String size;
            while ((size = readLine(in)) != null) {
                int semicolon = size.indexOf(';');
                int length = Integer.parseInt((semicolon >= 0 ? size.substring(0, semicolon) : size).trim(), 16);
                if (length == 0) {
                    break;
                }
                copy(in, body, length);
                readLine(in);
            }
            return body.toByteArray();
        }
        String lengthHeader = answer.getHeader("Content-Length");
        copy(in, body, lengthHeader != null ? AppContext.parseLong(0L, lengthHeader.trim()) : Long.MAX_VALUE);
        return body.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[8192];
        long left = length;
        while (left > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            left -= n;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c < 0 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
