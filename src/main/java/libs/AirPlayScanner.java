/*
 * Discovers AirPlay devices on the local network over multicast DNS and reports each one once. run
 * joins the mDNS group and sends the PTR query from buildQuery, then loops receiving replies.
 * parseResponse turns each reply into a key/value map of TXT fields plus the SRV port. Replies
 * with no fields are dropped, and the first reply from each sender address is passed to task as a
 * fixed-order array of fields. The loop checks for interruption before each receive and also ends
 * when receive fails; on both exits the socket is closed and owner.scheduleUpdate is called.
 */
package libs;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.HashMap;
import java.util.HashSet;

public final class AirPlayScanner extends ScannerThread {
    public AirPlayScanner(PdfiumEngine listener) {
        super(listener);
    }

    @Override
    public final void run() {
        DispatchTask6 task = new DispatchTask6(this, (byte) 0);
        Thread thread = Thread.currentThread();
        MulticastSocket socket = null;
        try {
            InetAddress group = InetAddress.getByName("224.0.0.251");
            socket = new MulticastSocket(5353);
            socket.joinGroup(group);
            // With a five-second receive timeout, receive throws once no reply arrives for that
            // long, and the catch block below then ends the scan; without it the loop could block
            // forever.
            socket.setSoTimeout(5000);
            byte[] query = buildQuery();
            socket.send(new DatagramPacket(query, query.length, group, 5353));
            // 1500 bytes holds one Ethernet-sized datagram; a longer reply is truncated and parsed
            // only up to getLength.
            byte[] receiveBuffer = new byte[1500];
            DatagramPacket response = new DatagramPacket(receiveBuffer, receiveBuffer.length);
            // Source addresses already reported, so a device that answers repeatedly is passed on
            // only once per scan.
            HashSet seenAddresses = new HashSet();
            while (!thread.isInterrupted()) {
                socket.receive(response);
                byte[] buffer = response.getData();
                HashMap records = parseResponse(response.getLength(), buffer);
                // A reply with no TXT pair and no SRV port carries nothing to report, and it does
                // not mark its sender as seen.
                if (records.isEmpty()) {
                    continue;
                }
                String address = response.getAddress().getHostAddress();
                if (!seenAddresses.contains(address)) {
                    seenAddresses.add(address);
                    QuickXorProvider fieldHasher = HashUtils.quickXorProvider;
                    // The array order is fixed: hash of the address, the address, an empty string,
                    // then the TXT values by key; a key absent from the reply gives null in its
                    // slot.
                    task.invoke(new Object[]{
                            StringUtils2.hashString(address),
                            address,
                            "",
                            records.get("deviceid"),
                            records.get("model"),
                            records.get("features"),
                            records.get("serialNumber"),
                            records.get("gid"),
                            records.get("rsf"),
                            records.get("flags"),
                            records.get("acl"),
                            records.get("srcvers"),
                            records.get("manufacturer"),
                            records.get("fv"),
                            records.get("gcgl"),
                            records.get("protovers"),
                            records.get("pi"),
                            records.get("pk")
                    });
                }
            }
        } catch (Throwable error) {
            // Both the error path and the normal path close the socket and then call
            // owner.scheduleUpdate; the finally keeps the close even if logging throws.
            try {
                AppLog.errorTagged("AirPlay_Scanner", StringUtils2.errorText(error));
            } finally {
                ByteUtils2.closeMulticastSocket(socket);
            }
            owner.scheduleUpdate(this);
            return;
        }
        ByteUtils2.closeMulticastSocket(socket);
        owner.scheduleUpdate(this);
    }

    // Builds an mDNS PTR query for the AirPlay service name.
    public static byte[] buildQuery() {
        String[] labels = "_airplay._tcp.local".split("\\.");
        int totalLength = 0;
        // Each label costs its length plus one length byte: for _airplay, _tcp and local that is 9
        // + 5 + 6 = 20, and the buffer adds one more byte for the terminating zero.
        for (String label : labels) {
            totalLength += label.length() + 1;
        }
        byte[] nameBuffer = new byte[totalLength + 1];
        int offset = 0;
        for (String label : labels) {
            int i = offset + 1;
            nameBuffer[offset] = (byte) label.length();
            // Characters are cast straight to bytes, which holds only for an ASCII name like this
            // one.
            for (char ch : label.toCharArray()) {
                nameBuffer[i] = (byte) ch;
                i++;
            }
            offset = i;
        }
        nameBuffer[offset] = 0;
        int dnsHeaderLen = 12;
        // DNS header: ID and flags are zero, the question count is 1 in bytes 4 and 5, and all
        // record counts are zero.
        byte[] header = {0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0};
        // Question type 12 (PTR) and class 1 (IN), each as two big-endian bytes; the whole packet
        // is 12 + 21 + 4 = 37 bytes.
        byte[] footer = {0, 12, 0, 1};
        byte[] packet = new byte[nameBuffer.length + dnsHeaderLen + footer.length];
        System.arraycopy(header, 0, packet, 0, dnsHeaderLen);
        System.arraycopy(nameBuffer, 0, packet, dnsHeaderLen, nameBuffer.length);
        System.arraycopy(footer, 0, packet, nameBuffer.length + dnsHeaderLen, footer.length);
        return packet;
    }

    // Collects TXT key/value pairs and the SRV port from an mDNS response.
    public static HashMap parseResponse(int length, byte[] data) {
        HashMap result = new HashMap();
        // Header counts are big-endian. Questions sit at bytes 4-5, and answers, authority and
        // additional records at 6-7, 8-9 and 10-11; those three are summed so every record section
        // is scanned alike.
        int questionCount = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
        int recordCount = ((data[7] & 0xFF) | ((data[6] & 0xFF) << 8)) + ((data[9] & 0xFF) | ((data[8] & 0xFF) << 8)) + ((data[11] & 0xFF) | ((data[10] & 0xFF) << 8));
        int offset = 12;
        for (int q = 0; q < questionCount && offset < length; q++) {
            // Skips the question name label by label up to its zero byte; the extra 5 bytes step
            // over that zero plus the two-byte type and class.
            while (offset < length && data[offset] != 0) {
                offset += (data[offset] & 0xFF) + 1;
            }
            offset += 5;
        }
        int r = 0;
        // Each record needs at least 10 fixed bytes after its name; the loop stops when fewer
        // remain or when all counted records are done.
        while (r < recordCount && offset + 10 <= length) {
            // A name is a run of labels ending either in a zero byte or in a two-byte compression
            // pointer whose top two bits are set; both endings are stepped over here.
            while (offset < length && data[offset] != 0 && (data[offset] & 0xC0) != 0xC0) {
                offset += (data[offset] & 0xFF) + 1;
            }
            if (offset < length && (data[offset] & 0xC0) == 0xC0) {
                offset += 2;
            } else {
                offset++;
            }
            // After the name come type (2 bytes), class (2), TTL (4) and data length (2), so the
            // length sits 8 bytes past the type.
            int type = ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
            int rdLength = ((data[offset + 8] & 0xFF) << 8) | (data[offset + 9] & 0xFF);
            offset += 10;
            int rdataEnd = offset + rdLength;
            // A record whose data runs past the received length ends parsing, keeping the pairs
            // collected so far.
            if (rdataEnd > length) {
                break;
            }
            // Type 16 is TXT: its data is a series of length-prefixed strings such as model=X,
            // stored as key model and value X. A string with no '=' or a leading '=' is skipped,
            // and a later duplicate key replaces an earlier one.
            if (type == 16) {
                int pos = offset;
                while (pos < rdataEnd) {
                    int partLen = data[pos] & 0xFF;
                    // A zero-length string, or one that would run past the record data, stops
                    // reading this record's strings.
                    if (partLen == 0) {
                        break;
                    }
                    pos++;
                    if (pos + partLen > rdataEnd) {
                        break;
                    }
                    String part = new String(data, pos, partLen);
                    int eq = part.indexOf(61);
                    if (eq > 0) {
                        result.put(part.substring(0, eq), part.substring(eq + 1));
                    }
                    pos += partLen;
                }
            } else if (type == 33) {
                if (rdLength >= 6) {
                    result.put("port", String.valueOf(((data[offset + 4] & 0xFF) << 8) | (data[offset + 5] & 0xFF)));
                }
            }
            r++;
            // Jumping to rdataEnd skips any record data not read above, such as PTR or address
            // records.
            offset = rdataEnd;
        }
        return result;
    }
}
