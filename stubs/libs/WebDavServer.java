package libs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A stand-in for the WebDAV server engine, which the project does not have: a small working
 * WebDAV class-1 server over plain HTTP/1.1 on one folder. It answers OPTIONS, PROPFIND (depth 0
 * and 1), GET, HEAD, PUT, DELETE, MKCOL and MOVE, asks for Basic authentication when credentials
 * are given, and stops by itself after idleSeconds without a request (0 keeps it running). TLS
 * needs a server key that the stand-in has no place for, so a TLS start is refused.
 */
public final class WebDavServer {
    /** Told when the server stops by itself. */
    public interface Callback {
        void onStopped();
    }

    public final String host;
    public final String url;
    public final int port;
    public final File root;
    public final List<Credential> credentials;
    public final boolean ssl;
    public volatile ServerSocket serverSocket;
    public volatile long lastRequest;
    public Thread listener;

    public WebDavServer(String host, String url, int port, String rootPath, List<Credential> credentials, boolean ssl) {
        this.host = host;
        this.url = url;
        this.port = port;
        this.root = new File(rootPath);
        this.credentials = credentials;
        this.ssl = ssl;
    }

    public void start(int socketTimeout, Callback callback, int idleSeconds) throws IOException {
        if (ssl) {
            throw new IOException("TLS is not available in this WebDAV server");
        }
        serverSocket = new ServerSocket(port, 50, host == null ? null : InetAddress.getByName(host));
        lastRequest = System.currentTimeMillis();
        listener = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    socket.setSoTimeout(socketTimeout);
                    Thread worker = new Thread(() -> serve(socket), "WebDAV-client");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    break;
                }
            }
            callback.onStopped();
        }, "WebDAV-listener");
        listener.setDaemon(true);
        listener.start();
        if (idleSeconds > 0) {
            Thread watchdog = new Thread(() -> {
                while (!serverSocket.isClosed()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastRequest > idleSeconds * 1000L) {
                        stop();
                    }
                }
            }, "WebDAV-idle");
            watchdog.setDaemon(true);
            watchdog.start();
        }
    }

    public void stop() {
        try {
            ServerSocket socket = serverSocket;
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    public boolean isRunning() {
        ServerSocket socket = serverSocket;
        return socket != null && !socket.isClosed();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    return;
                }
                lastRequest = System.currentTimeMillis();
                String[] parts = requestLine.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                if (parts.length < 2) {
                    return;
                }
                handle(parts[0].toUpperCase(Locale.ROOT), parts[1], headers, in, out);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    return;
                }
            }
        } catch (IOException ignored) {
        }
    }

    private boolean authorized(Map<String, String> headers) {
        if (credentials == null || credentials.isEmpty()) {
            return true;
        }
        String auth = headers.get("authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        for (Credential credential : credentials) {
            if (pair.equals(credential.username + ":" + credential.password)) {
                return true;
            }
        }
        return false;
    }

    /** The file an URL path names, or null when it leaves the root folder. */
    private File resolve(String rawPath) throws IOException {
        int query = rawPath.indexOf('?');
        String path = URLDecoder.decode(query >= 0 ? rawPath.substring(0, query) : rawPath, "UTF-8");
        File file = new File(root, path).getCanonicalFile();
        String rootPath = root.getCanonicalPath();
        return file.getPath().equals(rootPath) || file.getPath().startsWith(rootPath + File.separator) ? file : null;
    }

    private void handle(String method, String rawPath, Map<String, String> headers, InputStream in, OutputStream out) throws IOException {
        long length = parseLength(headers.get("content-length"));
        if (!authorized(headers)) {
            skip(in, length);
            respond(out, 401, "Unauthorized", "WWW-Authenticate: Basic realm=\"WebDAV\"\r\n", null);
            return;
        }
        File file = resolve(rawPath);
        if (file == null) {
            skip(in, length);
            respond(out, 403, "Forbidden", "", null);
            return;
        }
        switch (method) {
            case "OPTIONS":
                skip(in, length);
                respond(out, 200, "OK", "DAV: 1\r\nAllow: OPTIONS, PROPFIND, GET, HEAD, PUT, DELETE, MKCOL, MOVE\r\n", null);
                return;
            case "PROPFIND": {
                skip(in, length);
                if (!file.exists()) {
                    respond(out, 404, "Not Found", "", null);
                    return;
                }
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:multistatus xmlns:D=\"DAV:\">");
                appendProps(xml, file);
                if (file.isDirectory() && !"0".equals(headers.get("depth"))) {
                    File[] children = file.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            appendProps(xml, child);
                        }
                    }
                }
                xml.append("</D:multistatus>");
                respond(out, 207, "Multi-Status", "Content-Type: application/xml; charset=utf-8\r\n", xml.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "GET":
            case "HEAD": {
                skip(in, length);
                if (!file.isFile()) {
                    respond(out, 404, "Not Found", "", null);
                    return;
                }
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + file.length() + "\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                if ("GET".equals(method)) {
                    try (InputStream data = new FileInputStream(file)) {
                        copy(data, out, file.length());
                    }
                }
                return;
            }
            case "PUT": {
                boolean existed = file.exists();
                try (OutputStream data = new FileOutputStream(file)) {
                    copy(in, data, length);
                }
                respond(out, existed ? 204 : 201, existed ? "No Content" : "Created", "", null);
                return;
            }
            case "DELETE":
                skip(in, length);
                respond(out, deleteTree(file) ? 204 : 404, "Done", "", null);
                return;
            case "MKCOL":
                skip(in, length);
                respond(out, file.mkdir() ? 201 : 405, "Done", "", null);
                return;
            case "MOVE": {
                skip(in, length);
                String destination = headers.get("destination");
                File target = destination == null ? null : resolve(destination.replaceFirst("^[a-zA-Z]+://[^/]+", ""));
                boolean moved = target != null && file.renameTo(target);
                respond(out, moved ? 201 : 409, moved ? "Created" : "Conflict", "", null);
                return;
            }
            default:
                skip(in, length);
                respond(out, 405, "Method Not Allowed", "", null);
        }
    }

    private void appendProps(StringBuilder xml, File file) throws IOException {
        String rootPath = root.getCanonicalPath();
        String relative = file.getCanonicalPath().substring(rootPath.length()).replace(File.separatorChar, '/');
        StringBuilder href = new StringBuilder();
        for (String segment : relative.split("/")) {
            if (!segment.isEmpty()) {
                href.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            }
        }
        if (href.length() == 0 || file.isDirectory()) {
            href.append('/');
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        xml.append("<D:response><D:href>").append(href).append("</D:href><D:propstat><D:prop>")
                .append("<D:displayname>").append(escape(file.getName())).append("</D:displayname>")
                .append("<D:getlastmodified>").append(format.format(new Date(file.lastModified()))).append("</D:getlastmodified>");
        if (file.isDirectory()) {
            xml.append("<D:resourcetype><D:collection/></D:resourcetype>");
        } else {
            xml.append("<D:resourcetype/><D:getcontentlength>").append(file.length()).append("</D:getcontentlength>");
        }
        xml.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    private static void respond(OutputStream out, int status, String reason, String headers, byte[] body) throws IOException {
        int length = body == null ? 0 : body.length;
        out.write(("HTTP/1.1 " + status + " " + reason + "\r\n" + headers + "Content-Length: " + length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        if (body != null) {
            out.write(body);
        }
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[65536];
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

    private static void skip(InputStream in, long length) throws IOException {
        copy(in, new ByteArrayOutputStream(), length);
    }

    private static long parseLength(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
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
        return c < 0 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
