package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A NetBIOS name and the address it is registered at (RFC 1001/1002). A host given by its IP
 * address has the name {@code *SMBSERVER} until a node status request to it ({@link #lookupAll})
 * reports the names the host registered and its hardware (MAC) address. Names are resolved
 * through the WINS servers set with {@link #setWinsServers}, then by a broadcast on the local
 * network.
 */
public final class HostKeyEntry {

    /** The name of a host known only by its address. */
    public static final String UNKNOWN_NAME = "*SMBSERVER";

    /** The NetBIOS name service port. */
    public static final int NAME_SERVICE_PORT = 137;

    /** How long one request waits for its answer, in milliseconds. */
    public static final int TIMEOUT_MS = 2000;

    /** How often a request is sent before giving up. */
    public static final int RETRIES = 2;

    /** The WINS servers names are resolved through first; none by default. */
    private static volatile InetAddress[] winsServers = new InetAddress[0];

    private static final AtomicInteger nextTransactionId = new AtomicInteger((int) (System.nanoTime() & 0x7fff));

    /** The NetBIOS name, without its type suffix and padding. */
    public final String name;
    /** The type suffix of the name: 0x00 workstation, 0x20 file server, ... */
    public final int type;
    /** The NetBIOS scope, or null for none. */
    public final String scope;
    /** The address the name is registered at. */
    public final InetAddress address;
    /** Whether the name is a group name. */
    public boolean groupName;
    /** Whether the name and hardware address were reported by the host's node status. */
    public boolean statusLoaded;
    /** The host's hardware (MAC) address from its node status, or null before that. */
    public byte[] hardwareAddress;

    public HostKeyEntry(String name, int type, String scope, InetAddress address) {
        this.name = name;
        this.type = type;
        this.scope = scope;
        this.address = address;
    }

    /**
     * Sets the WINS servers names are resolved through, as a list of addresses separated by
     * commas or spaces; an empty list leaves only the broadcast. A server that cannot be resolved
     * is logged and left out.
     */
    public static void setWinsServers(String servers) {
        ArrayList<InetAddress> list = new ArrayList<>();
        for (String server : servers.split("[,\\s]+")) {
            if (!server.isEmpty()) {
                try {
                    list.add(InetAddress.getByName(server));
                } catch (UnknownHostException e) {
                    AppLog.warnTagged("NetBIOS", "Unknown WINS server " + server);
                }
            }
        }
        winsServers = list.toArray(new InetAddress[0]);
    }

    /**
     * The entry for {@code host}: a host given by its IP address is taken as it is, under the name
     * {@link #UNKNOWN_NAME}; a NetBIOS name of the given type and scope is looked up through the
     * WINS servers, then by broadcast.
     *
     * @throws UnknownHostException when no host answers for the name
     */
    public static HostKeyEntry resolve(String host, int type, String scope) throws UnknownHostException {
        if (isAddressLiteral(host)) {
            return new HostKeyEntry(UNKNOWN_NAME, 0x20, scope, InetAddress.getByName(host));
        }
        String name = host.toUpperCase(Locale.ENGLISH);
        byte[] request = nameQuery(name, type, scope, false);
        for (InetAddress wins : winsServers) {
            HostKeyEntry entry = readNameQueryResponse(send(request, wins), name, type, scope);
            if (entry != null) {
                return entry;
            }
        }
        HostKeyEntry entry = readNameQueryResponse(send(nameQuery(name, type, scope, true),
                InetAddress.getByName("255.255.255.255")), name, type, scope);
        if (entry == null) {
            throw new UnknownHostException(host);
        }
        return entry;
    }

    /** Same as {@link #resolve}. */
    public static HostKeyEntry parse(String host, int type, String scope) throws UnknownHostException { return resolve(host, type, scope); }
    /** Same as {@link #resolve}. */
    public static HostKeyEntry query(String host, int type, String scope) throws UnknownHostException { return resolve(host, type, scope); }
    /** Same as {@link #resolve}. */
    public static HostKeyEntry lookup(String host, int type, String scope) throws UnknownHostException { return resolve(host, type, scope); }

    /**
     * Asks the host at {@code entry}'s address for its node status: every name it registered,
     * each with the host's hardware address, and marks {@code entry} as loaded with that hardware
     * address too.
     *
     * @throws UnknownHostException when the host does not answer
     */
    public static HostKeyEntry[] lookupAll(HostKeyEntry entry) throws UnknownHostException {
        byte[] response = send(nodeStatusRequest(entry.scope), entry.address);
        if (response == null) {
            throw new UnknownHostException(entry.address.getHostAddress());
        }
        try {
            int pos = skipName(response, 12);
            // RR_TYPE, RR_CLASS, TTL and RDLENGTH
            pos += 10;
            int count = response[pos++] & 0xff;
            HostKeyEntry[] entries = new HostKeyEntry[count];
            for (int i = 0; i < count; i++) {
                String name = new String(response, pos, 15, StandardCharsets.US_ASCII).trim();
                int type = response[pos + 15] & 0xff;
                int flags = ((response[pos + 16] & 0xff) << 8) | (response[pos + 17] & 0xff);
                HostKeyEntry found = new HostKeyEntry(name, type, entry.scope, entry.address);
                found.groupName = (flags & 0x8000) != 0;
                found.statusLoaded = true;
                entries[i] = found;
                pos += 18;
            }
            // The statistics begin with the unit id, the hardware address.
            byte[] mac = new byte[6];
            System.arraycopy(response, pos, mac, 0, 6);
            for (HostKeyEntry found : entries) {
                found.hardwareAddress = mac;
            }
            entry.hardwareAddress = mac;
            entry.statusLoaded = true;
            return entries;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new UnknownHostException("Invalid node status response from " + entry.address.getHostAddress());
        }
    }

    /** Same as {@link #lookupAll}. */
    public static HostKeyEntry[] toEntries(HostKeyEntry entry) throws UnknownHostException { return lookupAll(entry); }
    /** Same as {@link #lookupAll}. */
    public static HostKeyEntry[] parse(HostKeyEntry entry) throws UnknownHostException { return lookupAll(entry); }

    /** The NetBIOS name. */
    public String getName() {
        return this.name;
    }

    /**
     * The NetBIOS name, or the address when the host is known only by its address.
     */
    public String getHostName() {
        return UNKNOWN_NAME.equals(this.name) ? this.address.getHostAddress() : this.name;
    }

    /** Same as {@link #getHostName}. */
    public String getHost() { return getHostName(); }

    @Override
    public String toString() {
        return this.name + "<" + String.format("%02X", this.type) + ">/" + this.address.getHostAddress();
    }

    /** Whether {@code host} is a dotted IPv4 address. */
    private static boolean isAddressLiteral(String host) {
        return host.matches("\\d{1,3}(\\.\\d{1,3}){3}");
    }

    /**
     * Sends {@code request} to the name service at {@code to}, up to {@link #RETRIES} times, and
     * returns the first answer with the request's transaction id, or null when none comes.
     */
    private static byte[] send(byte[] request, InetAddress to) throws UnknownHostException {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] buffer = new byte[576];
            for (int attempt = 0; attempt < RETRIES; attempt++) {
                socket.send(new DatagramPacket(request, request.length, to, NAME_SERVICE_PORT));
                try {
                    while (true) {
                        DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                        socket.receive(answer);
                        // A response with the request's transaction id answers it.
                        if (answer.getLength() > 12 && buffer[0] == request[0] && buffer[1] == request[1]
                                && (buffer[2] & 0x80) != 0) {
                            byte[] data = new byte[answer.getLength()];
                            System.arraycopy(buffer, 0, data, 0, data.length);
                            return data;
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // sent again below
                }
            }
            return null;
        } catch (IOException e) {
            UnknownHostException thrown = new UnknownHostException(to.getHostAddress() + ": " + e.getMessage());
            thrown.initCause(e);
            throw thrown;
        }
    }

    /** A name query request (RFC 1002 4.2.12) for the name of the given type. */
    private static byte[] nameQuery(String name, int type, String scope, boolean broadcast) {
        ByteArrayOutputStream out = header(broadcast ? 0x0110 : 0x0100);
        writeName(out, name, type, scope);
        // QUESTION_TYPE NB, QUESTION_CLASS IN
        out.write(0x00);
        out.write(0x20);
        out.write(0x00);
        out.write(0x01);
        return out.toByteArray();
    }

    /** A node status request (RFC 1002 4.2.17) for the wildcard name. */
    private static byte[] nodeStatusRequest(String scope) {
        ByteArrayOutputStream out = header(0x0000);
        writeName(out, "*", 0x00, scope);
        // QUESTION_TYPE NBSTAT, QUESTION_CLASS IN
        out.write(0x00);
        out.write(0x21);
        out.write(0x00);
        out.write(0x01);
        return out.toByteArray();
    }

    /** The header of a request with one question and the given flags. */
    private static ByteArrayOutputStream header(int flags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int id = nextTransactionId.incrementAndGet() & 0x7fff;
        out.write(id >> 8);
        out.write(id);
        out.write(flags >> 8);
        out.write(flags);
        // QDCOUNT 1, ANCOUNT, NSCOUNT and ARCOUNT 0
        byte[] counts = {0, 1, 0, 0, 0, 0, 0, 0};
        out.write(counts, 0, counts.length);
        return out;
    }

    /**
     * Writes a name in its first-level encoding: padded to 15 bytes (with zeros for the wildcard,
     * spaces otherwise) plus the type byte, each half-byte as a letter from 'A', then the scope's
     * labels.
     */
    private static void writeName(ByteArrayOutputStream out, String name, int type, String scope) {
        byte[] raw = new byte[16];
        byte pad = (byte) ("*".equals(name) ? 0x00 : 0x20);
        byte[] chars = name.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < 15; i++) {
            raw[i] = i < chars.length ? chars[i] : pad;
        }
        raw[15] = (byte) type;
        out.write(32);
        for (byte b : raw) {
            out.write('A' + ((b >> 4) & 0x0f));
            out.write('A' + (b & 0x0f));
        }
        if (scope != null && !scope.isEmpty()) {
            for (String label : scope.split("\\.")) {
                byte[] bytes = label.getBytes(StandardCharsets.US_ASCII);
                out.write(bytes.length);
                out.write(bytes, 0, bytes.length);
            }
        }
        out.write(0);
    }

    /** The position after the encoded name at {@code pos}: its labels, or a pointer to them. */
    private static int skipName(byte[] data, int pos) {
        while (true) {
            int length = data[pos] & 0xff;
            if (length == 0) {
                return pos + 1;
            }
            if ((length & 0xc0) == 0xc0) {
                return pos + 2;
            }
            pos += 1 + length;
        }
    }

    /**
     * The entry a positive name query response reports, or null for no response, a negative one
     * or one without an address.
     */
    private static HostKeyEntry readNameQueryResponse(byte[] response, String name, int type, String scope)
            throws UnknownHostException {
        // RCODE is the low four bits of the flags; an answer count of zero answers nothing.
        if (response == null || (response[3] & 0x0f) != 0 || ((response[6] & 0xff) << 8 | (response[7] & 0xff)) == 0) {
            return null;
        }
        try {
            int pos = skipName(response, 12);
            // RR_TYPE, RR_CLASS and TTL, then RDLENGTH
            pos += 8;
            int length = ((response[pos] & 0xff) << 8) | (response[pos + 1] & 0xff);
            pos += 2;
            if (length < 6) {
                return null;
            }
            int flags = ((response[pos] & 0xff) << 8) | (response[pos + 1] & 0xff);
            byte[] ip = new byte[4];
            System.arraycopy(response, pos + 2, ip, 0, 4);
            HostKeyEntry entry = new HostKeyEntry(name, type, scope, InetAddress.getByAddress(ip));
            entry.groupName = (flags & 0x8000) != 0;
            return entry;
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }
}
