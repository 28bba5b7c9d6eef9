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
import java.nio.charset.StandardCharsets;

/**
 * A stand-in for the app's TCP file server, whose wire protocol the project does not have: a
 * small working file server with a line protocol of its own, in UTF-8. After the greeting
 * "TCPSERVER 1" a client sends "AUTH user password", then any of "LIST path" (lines of
 * "d|f size mtime name", ending with "."), "GET path" ("OK size" and the bytes), "PUT path
 * size" (the bytes follow), "DEL path", "MKDIR path" and "QUIT". Each answer starts with OK or
 * ERR. Paths go through the listener. A client idle for timeout seconds is dropped (0: never).
 * TLS is not offered (secure true is refused).
 */
public final class TcpServer {
    /** Turns clients' paths into files (null: not allowed) and hears of clients. */
    public interface Listener {
        File resolve(String path) throws IOException;

        void onClientConnected(String address);

        void onClientDisconnected(String address);
    }

    public final String userName;
    public final Listener listener;
    public final int timeout;
    public volatile ServerSocket serverSocket;
    public String password;

    public TcpServer(String userName, Listener listener, int timeout) {
        this.userName = userName;
        this.listener = listener;
        this.timeout = timeout;
    }

    public void start(String address, int port, String password, boolean secure) throws IOException {
        if (secure) {
            throw new IOException("TLS is not available in this TCP server");
        }
        this.password = password == null ? "" : password;
        serverSocket = new ServerSocket(port, 50, address == null ? null : InetAddress.getByName(address));
        Thread accept = new Thread(() -> {
            while (isRunning()) {
                try {
                    Socket socket = serverSocket.accept();
                    if (timeout > 0) {
                        socket.setSoTimeout(timeout * 1000);
                    }
                    Thread client = new Thread(() -> serve(socket), "TCPS-client");
                    client.setDaemon(true);
                    client.start();
                } catch (IOException e) {
                    break;
                }
            }
        }, "TCPS-listener");
        accept.setDaemon(true);
        accept.start();
    }

    public boolean isRunning() {
        ServerSocket socket = serverSocket;
        return socket != null && !socket.isClosed();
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

    private void serve(Socket socket) {
        String address = String.valueOf(socket.getRemoteSocketAddress());
        listener.onClientConnected(address);
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            write(out, "TCPSERVER 1");
            boolean authorized = userName == null || userName.isEmpty();
            String line;
            while ((line = readLine(in)) != null) {
                String[] words = line.split(" ", 3);
                String command = words[0].toUpperCase(java.util.Locale.ROOT);
                if ("QUIT".equals(command)) {
                    write(out, "OK");
                    return;
                }
                if ("AUTH".equals(command)) {
                    authorized = words.length >= 2 && words[1].equals(userName) && (words.length > 2 ? words[2] : "").equals(password);
                    write(out, authorized ? "OK" : "ERR login");
                    continue;
                }
                if (!authorized) {
                    write(out, "ERR login");
                    continue;
                }
                File file = words.length >= 2 ? listener.resolve(command.equals("PUT") ? words[1] : line.substring(words[0].length() + 1)) : null;
                if (file == null) {
                    write(out, "ERR path");
                    continue;
                }
                switch (command) {
                    case "LIST": {
                        File[] children = file.listFiles();
                        if (children == null) {
                            write(out, "ERR list");
                            break;
                        }
                        write(out, "OK");
                        for (File child : children) {
                            write(out, (child.isDirectory() ? "d " : "f ") + child.length() + " " + child.lastModified() + " " + child.getName());
                        }
                        write(out, ".");
                        break;
                    }
                    case "GET": {
                        if (!file.isFile()) {
                            write(out, "ERR missing");
                            break;
                        }
                        write(out, "OK " + file.length());
                        try (InputStream data = new FileInputStream(file)) {
                            copy(data, out, file.length());
                        }
                        break;
                    }
                    case "PUT": {
                        long size = words.length > 2 ? parseSize(words[2]) : -1L;
                        if (size < 0) {
                            write(out, "ERR size");
                            break;
                        }
                        try (OutputStream data = new FileOutputStream(file)) {
                            copy(in, data, size);
                        }
                        write(out, "OK");
                        break;
                    }
                    case "DEL":
                        write(out, file.delete() ? "OK" : "ERR delete");
                        break;
                    case "MKDIR":
                        write(out, file.mkdirs() ? "OK" : "ERR mkdir");
                        break;
                    default:
                        write(out, "ERR command");
                }
            }
        } catch (IOException ignored) {
            // A dropped or timed-out client ends its session.
        } finally {
            listener.onClientDisconnected(address);
        }
    }

    private static long parseSize(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    private static void write(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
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
        out.flush();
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
