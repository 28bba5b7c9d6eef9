package libs;

import android.net.Uri;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stands for the embedded UPnP stack's media server device: a small UPnP AV MediaServer over the
 * DLNA server's browse state. It announces itself over SSDP (NOTIFY alive and byebye, answers to
 * M-SEARCH, on 239.255.255.250:1900) and serves on the server's port, with a plain ServerSocket,
 * its device description, the ContentDirectory and ConnectionManager descriptions, their SOAP
 * control (Browse is answered from the browse state in DIDL-Lite, the connection manager's
 * actions by its handler) and the files of the tracks the browses handed out, with Range.
 */
public final class MediaServerDevice implements Visitor {
    public static final String SSDP_ADDRESS = "239.255.255.250";
    public static final int SSDP_PORT = 1900;
    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaServer:1";
    public static final String CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";
    public static final String CONNECTION_MANAGER = "urn:schemas-upnp-org:service:ConnectionManager:1";

    /** How long, in seconds, an announcement stays valid. */
    public static final int MAX_AGE = 1800;

    private static final String DESCRIPTION_PATH = "/upnp/description.xml";

    /**
     * The actions of each service: the action name, then "in" or "out", the argument's name and
     * its state variable for each argument.
     */
    private static final String[][] CD_ACTIONS = {
            {"Browse", "in ObjectID A_ARG_TYPE_ObjectID", "in BrowseFlag A_ARG_TYPE_BrowseFlag",
                    "in Filter A_ARG_TYPE_Filter", "in StartingIndex A_ARG_TYPE_Index",
                    "in RequestedCount A_ARG_TYPE_Count", "in SortCriteria A_ARG_TYPE_SortCriteria",
                    "out Result A_ARG_TYPE_Result", "out NumberReturned A_ARG_TYPE_Count",
                    "out TotalMatches A_ARG_TYPE_Count", "out UpdateID A_ARG_TYPE_UpdateID"},
            {"GetSearchCapabilities", "out SearchCaps SearchCapabilities"},
            {"GetSortCapabilities", "out SortCaps SortCapabilities"},
            {"GetSystemUpdateID", "out Id SystemUpdateID"}};
    private static final String[][] CD_VARIABLES = {
            {"SearchCapabilities", "string"}, {"SortCapabilities", "string"}, {"SystemUpdateID", "ui4", "yes"},
            {"A_ARG_TYPE_ObjectID", "string"}, {"A_ARG_TYPE_Result", "string"},
            {"A_ARG_TYPE_BrowseFlag", "string"}, {"A_ARG_TYPE_Filter", "string"},
            {"A_ARG_TYPE_SortCriteria", "string"}, {"A_ARG_TYPE_Index", "ui4"},
            {"A_ARG_TYPE_Count", "ui4"}, {"A_ARG_TYPE_UpdateID", "ui4"}};
    private static final String[][] CM_ACTIONS = {
            {"GetProtocolInfo", "out Source SourceProtocolInfo", "out Sink SinkProtocolInfo"},
            {"PrepareForConnection", "in RemoteProtocolInfo A_ARG_TYPE_ProtocolInfo",
                    "in PeerConnectionManager A_ARG_TYPE_ConnectionManager",
                    "in PeerConnectionID A_ARG_TYPE_ConnectionID", "in Direction A_ARG_TYPE_Direction",
                    "out ConnectionID A_ARG_TYPE_ConnectionID", "out AVTransportID A_ARG_TYPE_AVTransportID",
                    "out RcsID A_ARG_TYPE_RcsID"},
            {"ConnectionComplete", "in ConnectionID A_ARG_TYPE_ConnectionID"},
            {"GetCurrentConnectionIDs", "out ConnectionIDs CurrentConnectionIDs"},
            {"GetCurrentConnectionInfo", "in ConnectionID A_ARG_TYPE_ConnectionID",
                    "out RcsID A_ARG_TYPE_RcsID", "out AVTransportID A_ARG_TYPE_AVTransportID",
                    "out ProtocolInfo A_ARG_TYPE_ProtocolInfo",
                    "out PeerConnectionManager A_ARG_TYPE_ConnectionManager",
                    "out PeerConnectionID A_ARG_TYPE_ConnectionID", "out Direction A_ARG_TYPE_Direction",
                    "out Status A_ARG_TYPE_ConnectionStatus"}};
    private static final String[][] CM_VARIABLES = {
            {"SourceProtocolInfo", "string", "yes"}, {"SinkProtocolInfo", "string", "yes"},
            {"CurrentConnectionIDs", "string", "yes"}, {"A_ARG_TYPE_ConnectionStatus", "string"},
            {"A_ARG_TYPE_ConnectionManager", "string"}, {"A_ARG_TYPE_Direction", "string"},
            {"A_ARG_TYPE_ProtocolInfo", "string"}, {"A_ARG_TYPE_ConnectionID", "i4"},
            {"A_ARG_TYPE_AVTransportID", "i4"}, {"A_ARG_TYPE_RcsID", "i4"}};

    public final SearchContext context;

    /** The device's unique name, "uuid:" and a UUID made from the address it serves on. */
    public final String udn;

    /** Answers the connection manager's actions. */
    public final Visitor connectionManager;

    /** Answers a browse of a container from the browse state. */
    public final EditActionController browser;

    /** The connections being served, closed by {@link #closeConnections()}. */
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    private volatile MulticastSocket ssdpSocket;
    private volatile ServerSocket serverSocket;
    private Thread ssdpThread;
    private Thread httpThread;

    public MediaServerDevice(SearchContext context) {
        this.context = context;
        this.udn = "uuid:" + UUID.nameUUIDFromBytes(("DLNAServer/" + context.ip + ":" + context.port)
                .getBytes(StandardCharsets.UTF_8));
        this.connectionManager = new Dispatcher(context, new BooleanFlag(), new ConnectionList(), (byte) 7);
        this.browser = new EditActionController(context, (byte) 7);
    }

    /** The address of the device description. */
    public String getLocation() {
        return "http://" + this.context.ip + ":" + this.context.port + DESCRIPTION_PATH;
    }

    /**
     * Opens the HTTP server on the server's port and the SSDP socket, starts their threads and
     * announces the device. Search requests are queued on the context's worker.
     */
    public void start() throws IOException {
        ServerSocket server = new ServerSocket();
        try {
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(this.context.port));
        } catch (IOException e) {
            server.close();
            throw e;
        }
        this.serverSocket = server;
        this.httpThread = new Thread(this::acceptLoop, "Cyber.HTTPServerThread");
        this.httpThread.start();

        MulticastSocket ssdp = null;
        try {
            ssdp = new MulticastSocket(null);
            ssdp.setReuseAddress(true);
            ssdp.bind(new InetSocketAddress(SSDP_PORT));
            ssdp.setTimeToLive(4);
            InetAddress group = InetAddress.getByName(SSDP_ADDRESS);
            NetworkInterface networkInterface = null;
            try {
                networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(this.context.ip));
            } catch (Exception e) {
                ConsoleLogger.logException(e);
            }
            if (networkInterface != null) {
                ssdp.setNetworkInterface(networkInterface);
                ssdp.joinGroup(new InetSocketAddress(group, SSDP_PORT), networkInterface);
            } else {
                ssdp.joinGroup(group);
            }
        } catch (IOException | RuntimeException e) {
            if (ssdp != null) {
                ssdp.close();
            }
            stop();
            throw e;
        }
        this.ssdpSocket = ssdp;
        this.ssdpThread = new Thread(this::receiveLoop, "Cyber.SSDPNotifySocket");
        this.ssdpThread.start();
        announce(true);
    }

    /** Announces byebye, then closes the SSDP socket and the HTTP server. */
    public void stop() {
        MulticastSocket ssdp = this.ssdpSocket;
        if (ssdp != null) {
            announce(false);
            this.ssdpSocket = null;
            ssdp.close();
        }
        ServerSocket server = this.serverSocket;
        if (server != null) {
            this.serverSocket = null;
            try {
                server.close();
            } catch (IOException e) {
                ConsoleLogger.logException(e);
            }
        }
    }

    /** Closes every connection still being served. */
    public void closeConnections() {
        for (Socket socket : this.clients) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        this.clients.clear();
    }

    /** The notification types the device announces: root, itself, its type and its services. */
    private String[] notificationTypes() {
        return new String[]{"upnp:rootdevice", this.udn, DEVICE_TYPE, CONTENT_DIRECTORY, CONNECTION_MANAGER};
    }

    private String usnFor(String type) {
        return type.equals(this.udn) ? this.udn : this.udn + "::" + type;
    }

    /** Multicasts a NOTIFY for each notification type, alive or byebye. */
    public void announce(boolean alive) {
        MulticastSocket ssdp = this.ssdpSocket;
        if (ssdp == null) {
            return;
        }
        for (String type : notificationTypes()) {
            StringBuilder sb = new StringBuilder("NOTIFY * HTTP/1.1\r\n");
            sb.append("HOST: ").append(SSDP_ADDRESS).append(':').append(SSDP_PORT).append("\r\n");
            if (alive) {
                sb.append("CACHE-CONTROL: max-age=").append(MAX_AGE).append("\r\n");
                sb.append("LOCATION: ").append(getLocation()).append("\r\n");
                sb.append("SERVER: ").append(serverName()).append("\r\n");
            }
            sb.append("NT: ").append(type).append("\r\n");
            sb.append("NTS: ").append(alive ? "ssdp:alive" : "ssdp:byebye").append("\r\n");
            sb.append("USN: ").append(usnFor(type)).append("\r\n\r\n");
            send(ssdp, sb.toString(), new InetSocketAddress(SSDP_ADDRESS, SSDP_PORT));
        }
    }

    /**
     * Answers an M-SEARCH whose search target is all, the root device, this device, its type or
     * one of its services, to the sender.
     */
    public void answerSearch(DatagramPacket request) {
        MulticastSocket ssdp = this.ssdpSocket;
        if (ssdp == null) {
            return;
        }
        byte[] text = java.util.Arrays.copyOfRange(request.getData(), request.getOffset(),
                request.getOffset() + request.getLength());
        String target = KeyValueLine.findValue("ST", text);
        if (target == null) {
            return;
        }
        target = target.trim();
        for (String type : notificationTypes()) {
            if (!target.equals("ssdp:all") && !target.equals(type)) {
                continue;
            }
            StringBuilder sb = new StringBuilder("HTTP/1.1 200 OK\r\n");
            sb.append("CACHE-CONTROL: max-age=").append(MAX_AGE).append("\r\n");
            sb.append("DATE: ").append(httpDate()).append("\r\n");
            sb.append("EXT:\r\n");
            sb.append("LOCATION: ").append(getLocation()).append("\r\n");
            sb.append("SERVER: ").append(serverName()).append("\r\n");
            sb.append("ST: ").append(type).append("\r\n");
            sb.append("USN: ").append(usnFor(type)).append("\r\n\r\n");
            send(ssdp, sb.toString(), request.getSocketAddress());
        }
    }

    private static void send(MulticastSocket socket, String message, java.net.SocketAddress target) {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(data, data.length, target));
        } catch (IOException e) {
            ConsoleLogger.logException(e);
        }
    }

    /** Hands each M-SEARCH received to the context's worker until the socket is closed. */
    private void receiveLoop() {
        while (true) {
            MulticastSocket ssdp = this.ssdpSocket;
            if (ssdp == null) {
                return;
            }
            byte[] buffer = new byte[2048];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8);
            if (text.startsWith("M-SEARCH")) {
                synchronized (this.context.worker.pendingList) {
                    this.context.worker.pendingList.add(packet);
                    this.context.worker.pendingList.notifyAll();
                }
            }
        }
    }

    /** Serves each connection on its own thread until the server socket is closed. */
    private void acceptLoop() {
        while (true) {
            ServerSocket server = this.serverSocket;
            if (server == null) {
                return;
            }
            Socket socket;
            try {
                socket = server.accept();
                socket.setSoTimeout(80000);
            } catch (IOException e) {
                return;
            }
            this.clients.add(socket);
            new Thread(() -> serve(socket), "Cyber.HTTPServerThread").start();
        }
    }

    /** Answers the requests of one connection, kept alive while the client asks for it. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String head = readHead(in);
                if (head == null) {
                    return;
                }
                String[] lines = head.split("\r\n");
                String[] requestLine = lines[0].split(" ");
                if (requestLine.length < 2) {
                    return;
                }
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (int i = 1; i < lines.length; i++) {
                    int colon = lines[i].indexOf(':');
                    if (colon > 0) {
                        headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
                    }
                }
                byte[] body = new byte[0];
                String length = headers.get("Content-Length");
                if (length != null) {
                    body = readBody(in, Integer.parseInt(length));
                }
                handle(requestLine[0], requestLine[1], headers, body, out);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("Connection"))) {
                    return;
                }
            }
        } catch (Exception e) {
            // the client went away or sent something unreadable
        } finally {
            this.clients.remove(socket);
        }
    }

    private void handle(String method, String target, Map<String, String> headers, byte[] body, OutputStream out)
            throws IOException {
        String path = target;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        switch (path) {
            case DESCRIPTION_PATH:
                respond(out, method, "200 OK", "text/xml; charset=\"utf-8\"", deviceDescription());
                return;
            case "/upnp/ContentDirectory.xml":
                respond(out, method, "200 OK", "text/xml; charset=\"utf-8\"", scpd(CD_ACTIONS, CD_VARIABLES));
                return;
            case "/upnp/ConnectionManager.xml":
                respond(out, method, "200 OK", "text/xml; charset=\"utf-8\"", scpd(CM_ACTIONS, CM_VARIABLES));
                return;
            case "/upnp/ContentDirectory/control":
                control(out, CONTENT_DIRECTORY, CD_ACTIONS, this, body);
                return;
            case "/upnp/ConnectionManager/control":
                control(out, CONNECTION_MANAGER, CM_ACTIONS, this.connectionManager, body);
                return;
            case "/upnp/ContentDirectory/event":
            case "/upnp/ConnectionManager/event":
                subscribe(out, method, headers);
                return;
            default:
                stream(out, method, Uri.decode(path), headers.get("Range"));
        }
    }

    /**
     * Takes a subscription (a new one gets a SID) or its end; no events are sent, as the state
     * variables never change while the server runs.
     */
    private static void subscribe(OutputStream out, String method, Map<String, String> headers) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 200 OK\r\n");
        if ("SUBSCRIBE".equals(method)) {
            String sid = headers.get("SID");
            sb.append("SID: ").append(sid != null ? sid : "uuid:" + UUID.randomUUID()).append("\r\n");
            sb.append("TIMEOUT: Second-").append(MAX_AGE).append("\r\n");
        }
        sb.append("DATE: ").append(httpDate()).append("\r\n");
        sb.append("SERVER: ").append(serverName()).append("\r\n");
        sb.append("Content-Length: 0\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs a SOAP action: the action element of the body is matched against the service's
     * actions, its in-arguments set, and the handler's out-arguments sent back; an unknown or
     * unhandled action gets a 401 fault.
     */
    private void control(OutputStream out, String serviceType, String[][] actions, Visitor handler, byte[] body)
            throws IOException {
        Element call = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(body)).getDocumentElement();
            Element soapBody = firstElement(envelope);
            call = soapBody == null ? null : firstElement(soapBody);
        } catch (Exception e) {
            AppLog.errorTagged("DLNAServer", "SOAP > " + StringUtils2.stackTraceOf(e));
        }
        String name = call == null ? null : call.getLocalName();
        String[] definition = null;
        for (String[] action : actions) {
            if (action[0].equals(name)) {
                definition = action;
            }
        }
        if (definition == null) {
            fault(out, 401, "Invalid Action");
            return;
        }
        UpnpAction action = newAction(definition);
        for (Node child = call.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                ArgumentHolder argument = action.findArgument(child.getLocalName());
                if (argument != null) {
                    argument.setValue(child.getTextContent());
                }
            }
        }
        boolean handled;
        try {
            handled = handler.handleAction(action);
        } catch (Exception e) {
            AppLog.errorTagged("DLNAServer", name + " > " + StringUtils2.stackTraceOf(e));
            handled = false;
        }
        if (!handled) {
            fault(out, 501, "Action Failed");
            return;
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
                .append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        sb.append("<u:").append(name).append("Response xmlns:u=\"").append(serviceType).append("\">");
        for (int i = 1; i < definition.length; i++) {
            String[] argument = definition[i].split(" ");
            if (argument[0].equals("out")) {
                sb.append('<').append(argument[1]).append('>')
                        .append(XmlNode.escape(action.getArgumentValue(argument[1])))
                        .append("</").append(argument[1]).append('>');
            }
        }
        sb.append("</u:").append(name).append("Response></s:Body></s:Envelope>");
        respond(out, "POST", "200 OK", "text/xml; charset=\"utf-8\"", sb.toString());
    }

    /** An action of the definition, with its own argument nodes so calls do not share values. */
    private static UpnpAction newAction(String[] definition) {
        XmlNode node = new XmlNode("action");
        node.setAttribute("name", definition[0]);
        XmlNode list = new XmlNode("argumentList");
        list.parent = node;
        node.children.add(list);
        for (int i = 1; i < definition.length; i++) {
            String[] parts = definition[i].split(" ");
            XmlNode argument = new XmlNode("argument");
            argument.setAttribute("name", parts[1]);
            argument.setAttribute("direction", parts[0]);
            argument.parent = list;
            list.children.add(argument);
        }
        UpnpAction action = new UpnpAction();
        action.lastError = new HandlerType();
        action.action = node;
        return action;
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    private static void fault(OutputStream out, int code, String description) throws IOException {
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault>"
                + "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code
                + "</errorCode><errorDescription>" + description + "</errorDescription></UPnPError>"
                + "</detail></s:Fault></s:Body></s:Envelope>";
        respond(out, "POST", "500 Internal Server Error", "text/xml; charset=\"utf-8\"", body);
    }

    /**
     * Answers the ContentDirectory's actions. Browse lists a container's children (or, for
     * BrowseMetadata, the container itself) from the browse state, from StartingIndex and at
     * most RequestedCount of them (0 for all).
     */
    @Override
    public boolean handleAction(UpnpAction action) {
        switch (action.getActionName()) {
            case "GetSearchCapabilities":
                action.setArgumentValue("SearchCaps", "");
                return true;
            case "GetSortCapabilities":
                action.setArgumentValue("SortCaps", "");
                return true;
            case "GetSystemUpdateID":
                action.setArgumentInt(1, "Id");
                return true;
            case "Browse":
                break;
            default:
                return false;
        }
        String id = action.getArgumentValue("ObjectID");
        BrowseRequest request = new BrowseRequest(id, this.context.ip);
        this.browser.browseContainer(request);
        if (id.equals("0")) {
            // The root's rows are its folder names, numbered as the browse stored them.
            MetaStore store = this.context.server.store;
            synchronized (this.context.rootNames) {
                for (String rootName : this.context.rootNames) {
                    request.addRow(rootName, store.get(rootName));
                }
            }
        }
        int total = request.children.size();
        StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        int returned = 0;
        if ("BrowseMetadata".equals(action.getArgumentValue("BrowseFlag"))) {
            XmlNode container = new XmlNode("container");
            container.setAttribute("id", id);
            int cut = id.lastIndexOf('$');
            container.setAttribute("parentID", id.equals("0") ? "-1" : cut < 0 ? "0" : id.substring(0, cut));
            container.setAttribute("restricted", "1");
            container.setIntAttribute(total, "childCount");
            XmlNode title = new XmlNode("dc:title");
            title.value = id.equals("0") ? "root" : titleOf(id);
            XmlNode kind = new XmlNode("upnp:class");
            kind.value = "object.container.storageFolder";
            title.parent = container;
            kind.parent = container;
            container.children.add(title);
            container.children.add(kind);
            didl.append(container);
            returned = 1;
            total = 1;
        } else {
            int start = action.getArgumentInt("StartingIndex");
            int count = action.getArgumentInt("RequestedCount");
            int end = count <= 0 ? total : (int) Math.min(total, (long) start + count);
            for (int i = Math.max(0, start); i < end; i++) {
                didl.append(request.getChild(i));
                returned++;
            }
        }
        didl.append("</DIDL-Lite>");
        action.setArgumentValue("Result", didl.toString());
        action.setArgumentInt(returned, "NumberReturned");
        action.setArgumentInt(total, "TotalMatches");
        action.setArgumentInt(1, "UpdateID");
        return true;
    }

    /** The title of a container: a root folder's name, else the last part of its id. */
    private String titleOf(String id) {
        String last = id.substring(id.lastIndexOf('$') + 1);
        if (id.indexOf('$') == id.lastIndexOf('$')) {
            MetaStore store = this.context.server.store;
            synchronized (this.context.rootNames) {
                for (String rootName : this.context.rootNames) {
                    if (last.equals(store.get(rootName))) {
                        return rootName;
                    }
                }
            }
        }
        return last;
    }

    /**
     * Sends the file of a track the browses handed out, whole or the one byte range asked for;
     * any other path is not found.
     */
    private void stream(OutputStream out, String method, String path, String range) throws IOException {
        TrackInfo track;
        synchronized (SearchContext.cache) {
            track = SearchContext.cache.get(path);
        }
        File file = new File(path);
        if (track == null || !file.isFile()) {
            respond(out, method, "404 Not Found", "text/plain", "Not Found");
            return;
        }
        long size = file.length();
        long first = 0;
        long last = size - 1;
        boolean partial = false;
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6);
            int comma = spec.indexOf(',');
            if (comma >= 0) {
                spec = spec.substring(0, comma);
            }
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    first = Math.max(0, size - Long.parseLong(spec.substring(1).trim()));
                } else if (dash > 0) {
                    first = Long.parseLong(spec.substring(0, dash).trim());
                    String end = spec.substring(dash + 1).trim();
                    if (!end.isEmpty()) {
                        last = Math.min(last, Long.parseLong(end));
                    }
                }
                partial = true;
            } catch (NumberFormatException ignored) {
                first = 0;
            }
            if (first >= size || first > last) {
                String head = "HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + size
                        + "\r\nContent-Length: 0\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        long length = last - first + 1;
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(partial ? "206 Partial Content" : "200 OK").append("\r\n");
        sb.append("Content-Type: ").append(track.mimeType == null ? "application/octet-stream" : track.mimeType).append("\r\n");
        sb.append("Content-Length: ").append(length).append("\r\n");
        if (partial) {
            sb.append("Content-Range: bytes ").append(first).append('-').append(last).append('/').append(size).append("\r\n");
        }
        sb.append("Accept-Ranges: bytes\r\n");
        sb.append("transferMode.dlna.org: ").append(track.mimeType != null && track.mimeType.startsWith("image/") ? "Interactive" : "Streaming").append("\r\n");
        sb.append("contentFeatures.dlna.org: DLNA.ORG_OP=01;DLNA.ORG_CI=0\r\n");
        sb.append("DATE: ").append(httpDate()).append("\r\n");
        sb.append("SERVER: ").append(serverName()).append("\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        if ("HEAD".equals(method)) {
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(first);
            byte[] buffer = new byte[65536];
            long left = length;
            while (left > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                left -= read;
            }
        }
    }

    private static void respond(OutputStream out, String method, String status, String type, String body)
            throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + data.length
                + "\r\nDATE: " + httpDate() + "\r\nSERVER: " + serverName() + "\r\nEXT:\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(method)) {
            out.write(data);
        }
    }

    /** The request line and headers, up to the blank line; null at the end of the stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            head.write(b);
            matched = (b == '\r' && (matched == 0 || matched == 2)) || (b == '\n' && (matched == 1 || matched == 3))
                    ? matched + 1 : b == '\r' ? 1 : 0;
            if (head.size() > 65536) {
                return null;
            }
        }
        return head.toString("ISO-8859-1").trim();
    }

    private static byte[] readBody(InputStream in, int length) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int left = length;
        while (left > 0) {
            int read = in.read(buffer, 0, Math.min(buffer.length, left));
            if (read < 0) {
                break;
            }
            body.write(buffer, 0, read);
            left -= read;
        }
        return body.toByteArray();
    }

    private String deviceDescription() {
        String name = "DLNA Server (" + Build.MODEL + ")";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\" xmlns:dlna=\"urn:schemas-dlna-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<URLBase>http://" + this.context.ip + ":" + this.context.port + "/</URLBase>"
                + "<device><dlna:X_DLNADOC>DMS-1.50</dlna:X_DLNADOC>"
                + "<deviceType>" + DEVICE_TYPE + "</deviceType>"
                + "<friendlyName>" + XmlNode.escape(name) + "</friendlyName>"
                + "<manufacturer>" + XmlNode.escape(Build.MANUFACTURER) + "</manufacturer>"
                + "<modelName>" + XmlNode.escape(Build.MODEL) + "</modelName>"
                + "<UDN>" + this.udn + "</UDN><serviceList>"
                + service(CONTENT_DIRECTORY, "urn:upnp-org:serviceId:ContentDirectory", "ContentDirectory")
                + service(CONNECTION_MANAGER, "urn:upnp-org:serviceId:ConnectionManager", "ConnectionManager")
                + "</serviceList></device></root>";
    }

    private static String service(String type, String id, String name) {
        return "<service><serviceType>" + type + "</serviceType><serviceId>" + id + "</serviceId>"
                + "<SCPDURL>/upnp/" + name + ".xml</SCPDURL><controlURL>/upnp/" + name + "/control</controlURL>"
                + "<eventSubURL>/upnp/" + name + "/event</eventSubURL></service>";
    }

    /** A service description: its actions with their arguments, and its state variables. */
    private static String scpd(String[][] actions, String[][] variables) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">");
        sb.append("<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
        for (String[] action : actions) {
            sb.append("<action><name>").append(action[0]).append("</name><argumentList>");
            for (int i = 1; i < action.length; i++) {
                String[] parts = action[i].split(" ");
                sb.append("<argument><name>").append(parts[1]).append("</name><direction>").append(parts[0])
                        .append("</direction><relatedStateVariable>").append(parts[2])
                        .append("</relatedStateVariable></argument>");
            }
            sb.append("</argumentList></action>");
        }
        sb.append("</actionList><serviceStateTable>");
        for (String[] variable : variables) {
            sb.append("<stateVariable sendEvents=\"").append(variable.length > 2 ? "yes" : "no").append("\"><name>")
                    .append(variable[0]).append("</name><dataType>").append(variable[1])
                    .append("</dataType></stateVariable>");
        }
        sb.append("</serviceStateTable></scpd>");
        return sb.toString();
    }

    private static String serverName() {
        return "Android/" + Build.VERSION.RELEASE + " UPnP/1.0 DLNADOC/1.50";
    }

    private static String httpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
