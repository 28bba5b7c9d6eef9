package com.fenbemex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.service.quicksettings.TileService;

import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.providers.WidgetFTPProvider;
import com.fenbemex.silver.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;

import libs.ByteCodec2;
import libs.CharStringBase;
import libs.HashUtils;
import libs.NetworkUtils;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts each server service with the intent the app sends, on a free port and a shared folder
 * set as the settings screen saves them, and does its job with a client on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File share;
    private String host;
    private ServiceController<?> controller;

    @Before
    public void setUp() throws Exception {
        share = tmp.newFolder("share");
        Files.write(new File(share, "hello.txt").toPath(), "Hello server".getBytes(StandardCharsets.UTF_8));
        // The address setting names this machine's first network address, as the screen's
        // address list offers it.
        host = NetworkUtils.getLocalIpAddress();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** A port no one listens on now. */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Saves the settings of one server type as the server settings screen does. */
    private int configure(int type, String user, String password) throws Exception {
        int port = freePort();
        ConfigServerActivity.saveSetting("port", type, String.valueOf(port));
        ConfigServerActivity.saveSetting("ip", type, host);
        // The account dialog keeps the password hashed as each server checks it.
        String hash = type == 3 ? HashUtils.hashBytes("MD4", password.getBytes(StandardCharsets.UTF_16LE))
                : type == 1 ? CharStringBase.encodePassword(user, password)
                : HashUtils.hashBytes("MD5", password.getBytes());
        ConfigServerActivity.saveSetting("accounts", type, ByteCodec2.encode(user + "\n" + hash + "\n" + true
                + "\n" + false + "\n" + false + "\n" + share.getAbsolutePath() + "\n" + "") + "|");
        return port;
    }

    /** Starts the service with the intent ServerToggleTask sends (AppUtils.toggleServer). */
    private <T extends android.app.Service> T start(Class<T> cls, int widgetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("appWidgetId", widgetId);
        intent.putExtra("path", "");
        ServiceController<T> c = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        controller = c;
        // A service started in the foreground must post its notification at once.
        assertNotNull(Shadows.shadowOf(c.get()).getLastForegroundNotification());
        return c.get();
    }

    /** Waits until something accepts on the port. */
    private void awaitListening(int port) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(host, port), 500);
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
    }

    private static String reply(BufferedReader in) throws Exception {
        String line = in.readLine();
        // Multi-line replies end with "nnn " (RFC 959).
        while (line != null && line.length() > 3 && line.charAt(3) == '-') {
            String code = line.substring(0, 3);
            do {
                line = in.readLine();
            } while (line != null && !line.startsWith(code + " "));
        }
        return line;
    }

    private static void expect(String code, String line) {
        assertTrue(line, line != null && line.startsWith(code));
    }

    private static String ftp(BufferedReader in, OutputStream out, String command) throws Exception {
        out.write((command + "\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        return reply(in);
    }

    private static Socket dataSocket(String pasv) throws Exception {
        String[] p = pasv.substring(pasv.indexOf('(') + 1, pasv.indexOf(')')).split(",");
        int port = Integer.parseInt(p[4].trim()) * 256 + Integer.parseInt(p[5].trim());
        String addr = p[0] + "." + p[1] + "." + p[2] + "." + p[3];
        return new Socket(addr, port);
    }

    private String readData(String pasv) throws Exception {
        Socket data = dataSocket(pasv);
        return new String(data.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void ftpListsAndSendsASharedFile() throws Exception {
        int port = configure(0, "alice", "secret");
        start(FTPServerService.class, 132465);
        awaitListening(port);
        try (Socket s = new Socket(host, port)) {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            expect("220", reply(in));
            expect("331", ftp(in, out, "USER alice"));
            expect("230", ftp(in, out, "PASS secret"));
            String pasv = ftp(in, out, "PASV");
            assertTrue(pasv, pasv.startsWith("227"));
            out.write("LIST\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            String listing = readData(pasv);
            expect("150", reply(in));
            // A Unix-style line: type and permissions, ..., size, date, name.
            assertTrue(listing, listing.matches("(?s)-r\\S+ .* 12 \\w{3} [ \\d]\\d [ \\d:]{5} hello\\.txt\r\n"));
            expect("226", reply(in));
            pasv = ftp(in, out, "PASV");
            out.write("RETR hello.txt\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            assertEquals("Hello server", readData(pasv));
        }
    }

    @Test
    public void ftpReportsATextDownloadCutShortAsAFailure() throws Exception {
        Files.write(new File(share, "big.txt").toPath(), ("x".repeat(99) + "\n").repeat(80000).getBytes(StandardCharsets.US_ASCII));
        int port = configure(0, "alice", "secret");
        start(FTPServerService.class, 132465);
        awaitListening(port);
        try (Socket s = new Socket(host, port)) {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            expect("220", reply(in));
            expect("331", ftp(in, out, "USER alice"));
            expect("230", ftp(in, out, "PASS secret"));
            expect("200", ftp(in, out, "TYPE A"));
            String pasv = ftp(in, out, "PASV");
            out.write("RETR big.txt\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            // The client cancels after the first bytes: the server must not report the transfer done.
            try (Socket data = dataSocket(pasv)) {
                data.getInputStream().read(new byte[1000]);
            }
            expect("150", reply(in));
            expect("426", reply(in));
        }
    }

    @Test
    public void ftpListsAnAbsolutePathAfterAChangeOfFolder() throws Exception {
        File album = new File(share, "album");
        album.mkdir();
        Files.write(new File(album, "cover.jpg").toPath(), new byte[1]);
        int port = configure(0, "alice", "secret");
        start(FTPServerService.class, 132465);
        awaitListening(port);
        try (Socket s = new Socket(host, port)) {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            expect("220", reply(in));
            expect("331", ftp(in, out, "USER alice"));
            expect("230", ftp(in, out, "PASS secret"));
            expect("250", ftp(in, out, "CWD album"));
            String pasv = ftp(in, out, "PASV");
            // An argument beginning with "/" is taken from the share's root, not the current folder.
            expect("150", ftp(in, out, "LIST /album"));
            assertTrue(readData(pasv).contains("cover.jpg"));
        }
    }

    /** An FTP account as the account dialog stores it, with its read-only and show-hidden boxes. */
    private String ftpAccount(String user, boolean readOnly, boolean showHidden) {
        return ByteCodec2.encode(user + "\n" + HashUtils.hashBytes("MD5", "pw".getBytes()) + "\n" + true + "\n" + readOnly
                + "\n" + showHidden + "\n" + share.getAbsolutePath() + "\n") + "|";
    }

    @Test
    public void ftpReadOnlyAccountCannotWriteAndShowHiddenAccountSeesHiddenFiles() throws Exception {
        Files.write(new File(share, ".hidden").toPath(), new byte[1]);
        int port = configure(0, "alice", "secret");
        ConfigServerActivity.saveSetting("accounts", 0, ftpAccount("reader", true, false) + ftpAccount("viewer", false, true));
        start(FTPServerService.class, 132465);
        awaitListening(port);
        for (String user : new String[] {"reader", "viewer"}) {
            boolean viewer = user.equals("viewer");
            try (Socket s = new Socket(host, port)) {
                s.setSoTimeout(10000);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = s.getOutputStream();
                expect("220", reply(in));
                expect("331", ftp(in, out, "USER " + user));
                expect("230", ftp(in, out, "PASS pw"));
                String pasv = ftp(in, out, "PASV");
                out.write("LIST\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                assertEquals(viewer, readData(pasv).contains(".hidden"));
                expect("150", reply(in));
                expect("226", reply(in));
                ftp(in, out, "PASV");
                expect(viewer ? "150" : "530", ftp(in, out, "STOR new.txt"));
                assertEquals(viewer, new File(share, "new.txt").exists());
            }
        }
    }

    private HttpURLConnection http(int port, String path, String user, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + ":" + port + path).openConnection();
        c.setReadTimeout(10000);
        if (user != null) {
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                    .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        }
        return c;
    }

    @Test
    public void httpListsAndSendsASharedFile() throws Exception {
        int port = configure(1, "bob", "pw");
        start(HTTPServerService.class, 132466);
        awaitListening(port);
        HttpURLConnection c = http(port, "/hello.txt", "bob", "pw");
        assertEquals(200, c.getResponseCode());
        assertEquals("Hello server", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        c = http(port, "/", "bob", "pw");
        assertEquals(200, c.getResponseCode());
        String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("hello.txt"));
    }

    /** A HEAD gets the headers alone, so the next request on the kept-alive connection is answered. */
    @Test
    public void httpAnswersAHeadWithoutABodyOnAKeptAliveConnection() throws Exception {
        int port = configure(1, "bob", "pw");
        start(HTTPServerService.class, 132466);
        awaitListening(port);
        String auth = "Authorization: Basic " + Base64.getEncoder().encodeToString("bob:pw".getBytes(StandardCharsets.UTF_8));
        try (Socket s = new Socket(host, port)) {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            for (String method : new String[] {"HEAD", "GET"}) {
                out.write((method + " /hello.txt HTTP/1.1\r\nHost: " + host + "\r\n" + auth + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String status = in.readLine();
                assertTrue(method + ": " + status, status.startsWith("HTTP/1.1 200"));
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                }
            }
        }
    }

    @Test
    public void httpReadOnlyAccountCannotUploadAndShowHiddenAccountSeesHiddenFiles() throws Exception {
        Files.write(new File(share, ".private.txt").toPath(), new byte[1]);
        int port = configure(1, "bob", "pw");
        StringBuilder accounts = new StringBuilder();
        for (String user : new String[] {"reader", "writer"}) {
            accounts.append(ByteCodec2.encode(user + "\n" + CharStringBase.encodePassword(user, "pw") + "\n" + true + "\n"
                    + user.equals("reader") + "\n" + user.equals("writer") + "\n" + share.getAbsolutePath() + "\n")).append('|');
        }
        ConfigServerActivity.saveSetting("accounts", 1, accounts.toString());
        start(HTTPServerService.class, 132466);
        awaitListening(port);
        for (String user : new String[] {"reader", "writer"}) {
            boolean writer = user.equals("writer");
            HttpURLConnection c = http(port, "/", user, "pw");
            assertEquals(writer, new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains(".private.txt"));
            c = http(port, "/" + user + ".txt", user, "pw");
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.getOutputStream().write("uploaded".getBytes(StandardCharsets.UTF_8));
            assertEquals(writer ? 201 : 403, c.getResponseCode());
            assertEquals(writer, new File(share, user + ".txt").exists());
        }
    }

    /** A text answer that isn't plain ASCII declares the UTF-8 it is sent in. */
    @Test
    public void httpTextAnswerWithAnAccentDeclaresItsCharset() {
        assertEquals("text/html; charset=UTF-8", libs.HttpResponse.create("text/html", 200, "caf\u00e9").mimeType);
    }

    /** A form upload that can't be stored (a folder with files holds its name) fails instead of answering 200. */
    @Test
    public void httpFormUploadThatCannotBeStoredFails() throws Exception {
        new File(share, "sub").mkdir();
        Files.write(new File(share, "sub/kept.txt").toPath(), new byte[1]);
        int port = configure(1, "bob", "pw");
        start(HTTPServerService.class, 132466);
        awaitListening(port);
        HttpURLConnection c = http(port, "/", "bob", "pw");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        c.getOutputStream().write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"sub\"\r\n"
                + "Content-Type: text/plain\r\n\r\nuploaded\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(500, c.getResponseCode());
    }

    @Test
    public void httpSignsInWithDigestWhenSetTo() throws Exception {
        int port = configure(1, "bob", "pw");
        ConfigServerActivity.saveSetting("auth", 1, "2");
        start(HTTPServerService.class, 132466);
        awaitListening(port);
        java.net.Authenticator.setDefault(new java.net.Authenticator() {
            @Override
            protected java.net.PasswordAuthentication getPasswordAuthentication() {
                return new java.net.PasswordAuthentication("bob", "pw".toCharArray());
            }
        });
        try {
            HttpURLConnection c = http(port, "/hello.txt", null, null);
            assertEquals(200, c.getResponseCode());
            assertEquals("Hello server", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            java.net.Authenticator.setDefault(null);
        }
    }

    @Test
    public void sftpListsAndSendsASharedFile() throws Exception {
        int port = configure(2, "carol", "pw2");
        start(SFTPServerService.class, 132469);
        awaitListening(port);
        try (SshClient client = SshClient.setUpDefaultClient()) {
            client.setServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE);
            client.start();
            try (ClientSession session = client.connect("carol", host, port).verify(10000).getSession()) {
                session.addPasswordIdentity("pw2");
                session.auth().verify(10000);
                try (SftpClient sftp = SftpClientFactory.instance().createSftpClient(session)) {
                    StringBuilder names = new StringBuilder();
                    for (SftpClient.DirEntry e : sftp.readDir(".")) {
                        names.append(e.getFilename()).append('\n');
                    }
                    assertTrue(names.toString(), names.toString().contains("hello.txt"));
                    try (InputStream in = sftp.read("hello.txt")) {
                        assertEquals("Hello server", new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        }
    }

    /** Sends one NetBIOS-framed SMB2 request and returns the reply (its SMB2 header first). */
    private static ByteBuffer smb2(Socket s, int command, long sessionId, byte[] body) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(4 + 64 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0, Integer.reverseBytes(64 + body.length));
        b.put(4, (byte) 0xFE).put(5, (byte) 'S').put(6, (byte) 'M').put(7, (byte) 'B');
        b.putShort(4 + 4, (short) 64).putShort(4 + 12, (short) command).putShort(4 + 14, (short) 1).putLong(4 + 40, sessionId);
        b.position(4 + 64);
        b.put(body);
        s.getOutputStream().write(b.array());
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] msg = new byte[in.readInt() & 0xFFFFFF];
        in.readFully(msg);
        return ByteBuffer.wrap(msg).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A SESSION_SETUP body carrying the NTLM token. */
    private static byte[] sessionSetup(byte[] token) {
        ByteBuffer b = ByteBuffer.allocate(24 + token.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 25).put((byte) 0).put((byte) 1).putInt(0).putInt(0);
        b.putShort((short) (64 + 24)).putShort((short) token.length).putLong(0);
        return b.put(token).array();
    }

    /** Negotiates SMB2, signs in with NTLMv2 and returns the status of the last SESSION_SETUP. */
    private int smbSignIn(int port, String user, String password) throws Exception {
        try (Socket s = new Socket(host, port)) {
            s.setSoTimeout(10000);
            ByteBuffer negotiate = ByteBuffer.allocate(36 + 4).order(ByteOrder.LITTLE_ENDIAN);
            negotiate.putShort((short) 36).putShort((short) 2).putShort((short) 1).putShort((short) 0).putInt(0);
            negotiate.position(36);
            negotiate.putShort((short) 0x0202).putShort((short) 0x0210);
            ByteBuffer r = smb2(s, 0, 0, negotiate.array());
            assertEquals(0x424D53FE, r.getInt(0));
            assertEquals(0, r.getInt(8));
            int dialect = r.getShort(64 + 4) & 0xFFFF;
            assertTrue(Integer.toHexString(dialect), dialect == 0x0202 || dialect == 0x0210);
            r = smb2(s, 1, 0, sessionSetup(new Type1Message().toByteArray()));
            assertEquals(0xC0000016, r.getInt(8));
            long sessionId = r.getLong(40);
            int offset = r.getShort(64 + 4) & 0xFFFF;
            Type2Message type2 = new Type2Message(Arrays.copyOfRange(r.array(), offset, offset + (r.getShort(64 + 6) & 0xFFFF)));
            Type3Message type3 = new Type3Message(type2, password, "", user, "CLIENT", Type3Message.getDefaultFlags(type2));
            return smb2(s, 1, sessionId, sessionSetup(type3.toByteArray())).getInt(8);
        }
    }

    @Test
    public void smbNegotiatesAndSignsInOnlyWithTheRightPassword() throws Exception {
        // NTLMv2, as current clients send.
        System.setProperty("jcifs.smb.lmCompatibility", "3");
        int port = configure(3, "dave", "pw3");
        start(SMBServerService.class, 132472);
        awaitListening(port);
        assertEquals(0, smbSignIn(port, "dave", "pw3"));
        assertEquals(0xC000006D, smbSignIn(port, "dave", "wrong"));
        assertEquals(0xC000006D, smbSignIn(port, "nobody", "pw3"));
    }

    /** Sends a ContentDirectory Browse of the object's children and returns the reply. */
    private String browse(int port, String id) throws Exception {
        HttpURLConnection c = http(port, "/upnp/ContentDirectory/control", null, null);
        c.setDoOutput(true);
        c.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:ContentDirectory:1#Browse\"");
        c.getOutputStream().write(("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<u:Browse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\"><ObjectID>" + id + "</ObjectID>"
                + "<BrowseFlag>BrowseDirectChildren</BrowseFlag><Filter>*</Filter><StartingIndex>0</StartingIndex>"
                + "<RequestedCount>0</RequestedCount><SortCriteria></SortCriteria></u:Browse></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void dlnaListsTheSharedFolderAndSendsItsFiles() throws Exception {
        File album = new File(share, "album");
        album.mkdir();
        Files.write(new File(album, "cover.jpg").toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
        int port = configure(4, "Admin", "");
        start(DLNAServerService.class, 132467);
        awaitListening(port);
        // Browse Folders lists the subfolder, and the subfolder its file.
        assertTrue(browse(port, "0$4").contains("&lt;container id=&quot;0$4$1&quot; parentID=&quot;0$4&quot; restricted=&quot;1&quot;&gt;\n  &lt;dc:title&gt;album"));
        assertTrue(browse(port, "0$4$1").contains("&lt;dc:title&gt;cover"));
        browse(port, "0$3");
        String pictures = browse(port, "0$3$1");
        String url = "http://" + host + ":" + port + new File(album, "cover.jpg").getAbsolutePath();
        assertTrue(pictures, pictures.contains("&gt;" + url + "&lt;/res&gt;"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("picture bytes", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** GetProtocolInfo answers the protocols the server lists as its Source. */
    @Test
    public void dlnaAnswersGetProtocolInfoWithItsProtocols() throws Exception {
        int port = configure(4, "Admin", "");
        start(DLNAServerService.class, 132467);
        awaitListening(port);
        libs.Asn1Tag.searchContext.renderer.protocolInfos.add("http-get:*:audio/mpeg:*");
        HttpURLConnection c = http(port, "/upnp/ConnectionManager/control", null, null);
        c.setDoOutput(true);
        c.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:ConnectionManager:1#GetProtocolInfo\"");
        c.getOutputStream().write(("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<u:GetProtocolInfo xmlns:u=\"urn:schemas-upnp-org:service:ConnectionManager:1\"/></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(reply, reply.contains("<Source>http-get:*:audio/mpeg:*</Source>"));
        libs.Asn1Tag.searchContext.renderer.protocolInfos.clear();
    }

    @Test
    public void dlnaNumbersTheItemsOfAFolderByTheirPlace() throws Exception {
        File album = new File(share, "album");
        album.mkdir();
        Files.write(new File(album, "song.mp3").toPath(), new byte[1]);
        Files.write(new File(album, "clip.mp4").toPath(), new byte[1]);
        int port = configure(4, "Admin", "");
        start(DLNAServerService.class, 132467);
        awaitListening(port);
        // The root's walk gives hello.txt the next track number, so the album's tracks come later.
        java.util.regex.Matcher folder = java.util.regex.Pattern.compile("container id=&quot;(0\\$4\\$\\d+)&quot;").matcher(browse(port, "0$4"));
        assertTrue(folder.find());
        String id = folder.group(1), listed = browse(port, id);
        assertTrue(listed, listed.contains("item id=&quot;" + id + "$1&quot;") && listed.contains("item id=&quot;" + id + "$2&quot;"));
    }

    @Test
    public void dlnaShowHiddenAccountListsMediaInHiddenFolders() throws Exception {
        File hidden = new File(share, ".hidden");
        hidden.mkdir();
        Files.write(new File(hidden, "secret.jpg").toPath(), new byte[1]);
        int port = configure(4, "Admin", "");
        ConfigServerActivity.saveSetting("accounts", 4, ftpAccount("Admin", false, true));
        start(DLNAServerService.class, 132467);
        awaitListening(port);
        browse(port, "0$3");
        String pictures = browse(port, "0$3$1");
        assertTrue(pictures, pictures.contains("&lt;dc:title&gt;secret"));
    }

    @Test
    public void localServerShowsItsNotificationAndStopsOnItsAction() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalServerService.class);
        intent.putExtra("show_notification", true);
        ServiceController<LocalServerService> c = Robolectric.buildService(LocalServerService.class, intent).create().startCommand(0, 1);
        controller = c;
        assertTrue(LocalServerService.running);
        assertNotNull(Shadows.shadowOf(c.get()).getLastForegroundNotification());
        c.withIntent(new Intent(RuntimeEnvironment.getApplication(), LocalServerService.class).setAction("action_thread_stop")).startCommand(0, 2);
        boolean stopped = false;
        for (Intent sent; !stopped && (sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            stopped = LocalServerService.class.getName().equals(sent.getComponent().getClassName());
        }
        assertTrue(stopped);
    }

    /**
     * Clicks the tile; returns the intent, for the service, that its broadcast started (or
     * stopped). Robolectric hands an explicit broadcast to each intent filter of the receiver,
     * so the same request may come more than once.
     */
    private static Intent clickTile(Class<? extends TileService> tileClass, Class<?> service, boolean stop) throws Exception {
        Robolectric.buildService(tileClass).create().get().onClick();
        return awaitRequest(service, stop, tileClass.getSimpleName());
    }

    /** Waits for the app to ask for the service to start (or stop); returns that intent. */
    private static Intent awaitRequest(Class<?> service, boolean stop, String by) throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (Intent sent; (sent = stop ? app.getNextStoppedService() : app.getNextStartedService()) != null; ) {
                if (service.getName().equals(sent.getComponent().getClassName())) {
                    return sent;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(service.getSimpleName() + " not " + (stop ? "stopped" : "started") + " by " + by);
    }

    @Test
    public void ftpStopsFromItsNotificationAndItsWidget() throws Exception {
        int port = configure(0, "erin", "pw5");
        FTPServerService service = start(FTPServerService.class, 132465);
        awaitListening(port);
        // The notification's first action is Stop.
        Shadows.shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        awaitRequest(FTPServerService.class, true, "the notification");
        // The receiver may get the same request once for each of its filters.
        Thread.sleep(1000);
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
        }
        // A tap on the widget of the running server.
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = Shadows.shadowOf(manager).createWidget(WidgetFTPProvider.class, R.layout.widget_ftp);
        Shadows.shadowOf(manager).getViewFor(id).findViewById(R.id.widget_ftp_toggle).performClick();
        awaitRequest(FTPServerService.class, true, "the widget");
    }

    @Test
    public void tilesStartTheirServersAndTheFtpTileStopsItsOwn() throws Exception {
        clickTile(TileServiceHTTP.class, HTTPServerService.class, false);
        clickTile(TileServiceSFTP.class, SFTPServerService.class, false);
        clickTile(TileServiceSMB.class, SMBServerService.class, false);
        int port = configure(0, "erin", "pw5");
        Intent sent = clickTile(TileServiceFTP.class, FTPServerService.class, false);
        assertEquals(132465, sent.getIntExtra("appWidgetId", 0));
        controller = Robolectric.buildService(FTPServerService.class, sent).create().startCommand(0, 1);
        awaitListening(port);
        // While the FTP server runs, its tile asks for it to stop.
        clickTile(TileServiceFTP.class, FTPServerService.class, true);
    }

    @Test
    public void ftpRefusesAWrongPasswordAndPathsOutsideTheShare() throws Exception {
        int port = configure(0, "alice", "secret");
        start(FTPServerService.class, 132465);
        awaitListening(port);
        try (Socket s = new Socket(host, port)) {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            expect("220", reply(in));
            expect("331", ftp(in, out, "USER alice"));
            expect("530", ftp(in, out, "PASS wrong"));
            expect("331", ftp(in, out, "USER alice"));
            expect("230", ftp(in, out, "PASS secret"));
            expect("550", ftp(in, out, "CWD ../.."));
            expect("550", ftp(in, out, "SIZE ../outside.txt"));
            expect("331", ftp(in, out, "USER alice"));
            expect("530", ftp(in, out, "PASS wrong"));
        }
    }

    @Test
    public void httpRefusesAWrongPasswordAndPathsOutsideTheShare() throws Exception {
        Files.write(new File(share.getParentFile(), "outside.txt").toPath(), "private".getBytes(StandardCharsets.UTF_8));
        int port = configure(1, "bob", "pw");
        start(HTTPServerService.class, 132466);
        awaitListening(port);
        assertEquals(401, http(port, "/hello.txt", "bob", "wrong").getResponseCode());
        assertEquals(401, http(port, "/hello.txt", null, null).getResponseCode());
        assertEquals(403, http(port, "/../outside.txt", "bob", "pw").getResponseCode());
        assertEquals(404, http(port, "/missing.txt", "bob", "pw").getResponseCode());
    }

    @Test
    public void sftpRefusesAWrongPasswordAndPathsOutsideTheShare() throws Exception {
        Files.write(new File(share.getParentFile(), "outside.txt").toPath(), "private".getBytes(StandardCharsets.UTF_8));
        int port = configure(2, "carol", "pw2");
        start(SFTPServerService.class, 132469);
        awaitListening(port);
        try (SshClient client = SshClient.setUpDefaultClient()) {
            client.setServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE);
            client.start();
            try (ClientSession session = client.connect("carol", host, port).verify(10000).getSession()) {
                session.addPasswordIdentity("wrong");
                assertFalse(session.auth().await(10000) && session.isAuthenticated());
            }
            try (ClientSession session = client.connect("carol", host, port).verify(10000).getSession()) {
                session.addPasswordIdentity("pw2");
                session.auth().verify(10000);
                try (SftpClient sftp = SftpClientFactory.instance().createSftpClient(session)) {
                    try (InputStream in = sftp.read("../outside.txt")) {
                        assertNotEquals("private", new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    } catch (IOException refused) {
                        // Refused: the share is the root of what the account sees.
                    }
                }
            }
        }
    }

    @Test
    public void stoppedServersCloseTheirPorts() throws Exception {
        Object[][] servers = {{0, FTPServerService.class, 132465}, {1, HTTPServerService.class, 132466},
                {2, SFTPServerService.class, 132469}, {3, SMBServerService.class, 132472}};
        for (Object[] server : servers) {
            int port = configure((Integer) server[0], "frank", "pw6");
            start((Class<? extends android.app.Service>) server[1], (Integer) server[2]);
            awaitListening(port);
            controller.destroy();
            controller = null;
            // Some servers close on a thread of their own.
            long end = System.currentTimeMillis() + 10000;
            while (true) {
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(host, port), 2000);
                } catch (IOException refused) {
                    break;
                }
                assertTrue(((Class<?>) server[1]).getSimpleName() + " still listens", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void bootStartsTheServersSetToStartOnBoot() throws Exception {
        ConfigServerActivity.saveSetting("start_on_boot", 0, "true");
        ConfigServerActivity.saveSetting("start_on_boot", 3, "true");
        new com.fenbemex.BroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        java.util.Map<String, Integer> started = new java.util.TreeMap<>();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // The boot work runs on its own thread; the test ends once both servers were started.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !(started.containsKey("com.fenbemex.services.FTPServerService")
                && started.containsKey("com.fenbemex.services.SMBServerService"))) {
            ShadowLooper.idleMainLooper();
            for (Intent sent; (sent = app.getNextStartedService()) != null; ) {
                started.put(sent.getComponent().getShortClassName(), sent.getIntExtra("appWidgetId", 0));
            }
            Thread.sleep(50);
        }
        started.remove("com.fenbemex.services.LocalServerService");
        assertEquals("{com.fenbemex.services.FTPServerService=132465, com.fenbemex.services.SMBServerService=132472}", started.toString());
    }
}
