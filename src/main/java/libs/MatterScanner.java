/*
 * Finds Matter devices on the local network over multicast DNS. run joins the mDNS group and sends
 * PTR queries for the two service types, built by encodeQuery. It then turns each reply into a key
 * map with parseTxtRecords. Each new ip and port pair is passed once, as nine values, to the
 * DispatchTask6 built at the start, and repeats are skipped. The scan ends on an interrupt, an
 * error or a five-second gap between replies. The lock, if held, and the socket are then released,
 * and the owner is told the scan finished.
 */
package libs;

import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public final class MatterScanner extends ScannerThread {

    private static final String MDNS_TAG = "Matter_Scanner";
    private static final String MDNS_ADDR = "224.0.0.251";
    private static final int MDNS_PORT = 5353;
    private static final int DISCOVERY_TIMEOUT_MS = 5000;
    private static final String SERVICE_MATTER = "_matter._tcp.local";
    private static final String SERVICE_COMMISSIONING = "_matterc._udp.local";

    public MatterScanner(PdfiumEngine chunkWriter) {
        super(chunkWriter);
    }

    @Override
    public final String getScannerName() {
        return MDNS_TAG;
    }

    @Override
    public final void run() {
        DispatchTask6 chunkWriter = new DispatchTask6(MatterScanner.this, (byte) 9);
        Thread thread = Thread.currentThread();
        MulticastSocket multicastSocket = null;
        WifiManager.MulticastLock multicastLock = null;

        try {
            // The lock is not reference counted, so one release frees it however often it was
            // acquired. Any failure to get it is ignored, and the scan goes on without it.
            if (FeatureFlags.isEnabled()) {
                try {
                    WifiManager wifiManager = (WifiManager) libs.AppContext.context.getSystemService("wifi");
                    multicastLock = wifiManager.createMulticastLock("MatterScannerLock");
                    multicastLock.setReferenceCounted(false);
                    multicastLock.acquire();
                } catch (Throwable ignored) {
                }
            }

            InetAddress mdnsAddress = InetAddress.getByName(MDNS_ADDR);
            multicastSocket = new MulticastSocket(MDNS_PORT);
            multicastSocket.joinGroup(mdnsAddress);
            // The timeout applies to each receive. If no packet arrives within five seconds,
            // receive throws, the catch below logs it and the scan ends.
            multicastSocket.setSoTimeout(DISCOVERY_TIMEOUT_MS);

            // Send queries for both Matter protocols
            byte[] matterQuery = encodeQuery(SERVICE_MATTER);
            multicastSocket.send(new DatagramPacket(matterQuery, matterQuery.length, mdnsAddress, MDNS_PORT));

            byte[] commQuery = encodeQuery(SERVICE_COMMISSIONING);
            multicastSocket.send(new DatagramPacket(commQuery, commQuery.length, mdnsAddress, MDNS_PORT));

            byte[] buffer = new byte[2048];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            java.util.HashSet<String> seen = new java.util.HashSet<>();

            while (!thread.isInterrupted()) {
                multicastSocket.receive(packet);
                byte[] data = packet.getData();
                int len = packet.getLength();

                // Packets that yield no TXT key and no SRV port, such as plain queries, parse to
                // an empty map and are skipped.
                java.util.HashMap<String, String> record = parseTxtRecords(len, data);
                if (record.isEmpty()) continue;

                String ip = packet.getAddress().getHostAddress();
                String port = record.get("port");
                if (port == null) port = "5540";
                String key = ip + ":" + port;
                if (seen.contains(key)) continue;
                seen.add(key);

                // Extract device name: prefer DN, then FN, then fallback
                String deviceName = record.get("dn");
                if (TextUtils.isEmpty(deviceName)) deviceName = record.get("fn");
                if (TextUtils.isEmpty(deviceName)) deviceName = "Matter Device";

                String model = record.get("md");
                String identifier = record.get("id");
                String vendorId = record.get("vid") != null ? record.get("vid") : record.get("v");
                String productId = record.get("pid") != null ? record.get("pid") : record.get("p");
                String discriminator = record.get("d");

                // The first value hashes ip and port joined without the colon used in the seen
                // key. The rest follow in this fixed order, and model through discriminator may be
                // null when their keys are absent.
                chunkWriter.invoke(new Object[]{
                        StringUtils2.hashString(ip + port),
                        ip, port, deviceName, model, identifier, vendorId, productId, discriminator
                });
            }
        } catch (Throwable throwable) {
            AppLog.errorTagged(MDNS_TAG, StringUtils2.describeError(throwable));
        } finally {
            if (multicastLock != null) {
                try { if (multicastLock.isHeld()) multicastLock.release(); } catch (Throwable ignored) {}
            }
            ByteUtils2.closeMulticastSocket(multicastSocket);
        }
        // This line runs on every path, because every Throwable from the loop is caught above.
        owner.onScanFinished(MatterScanner.this);
    }

    /** Build a mDNS PTR query */
    public static byte[] encodeQuery(String serviceType) {
        // These bytes give a zero ID and flags, a question count of 1 in bytes 4 and 5, and zero
        // for all other counts.
        byte[] header = {0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0};
        String[] parts = serviceType.split("\\.");
        int nLen = 0;
        for (String p : parts) nLen += (1 + p.length());
        // The extra byte stays zero and ends the name. For _matter._tcp.local, labels of 7, 4 and
        // 5 give nLen 19, a 20-byte name and a 36-byte query.
        byte[] name = new byte[nLen + 1];
        int z = 0;
        for (String p : parts) {
            name[z++] = (byte) p.length();
            // Each char keeps only its low 8 bits, so the encoding matches the text only for ASCII
            // service names.
            for (char c : p.toCharArray()) name[z++] = (byte) c;
        }
        // These bytes set query type 12 (PTR) and class 1 (IN).
        byte[] footer = {0, 12, 0, 1};
        byte[] fullData = new byte[header.length + name.length + footer.length];
        System.arraycopy(header, 0, fullData, 0, header.length);
        System.arraycopy(name, 0, fullData, 12, name.length);
        // The footer starts right after the name's terminating zero, at 12 + nLen + 1, which is 32
        // in the example above.
        System.arraycopy(footer, 0, fullData, 12 + nLen + 1, footer.length);
        return fullData;
    }

    /** Parse mDNS response for TXT records and port from SRV records */
    public static java.util.HashMap<String, String> parseTxtRecords(int len, byte[] data) {
        java.util.HashMap<String, String> records = new java.util.HashMap<>();
        // Each count is a big-endian 16-bit value in header bytes 4 to 11, so data must hold at
        // least 12 bytes.
        int qdc = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
        int anc = ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
        int nsc = ((data[8] & 0xFF) << 8) | (data[9] & 0xFF);
        int arc = ((data[10] & 0xFF) << 8) | (data[11] & 0xFF);
        int offset = 12;

        // Skip questions
        for (int i = 0; i < qdc && offset < len; i++) {
            while (offset < len) {
                int b = data[offset];
                if (b == 0) break;
                offset += (b & 0xFF) + 1;
            }
            // This skips the name's terminating zero byte plus the 2-byte type and the 2-byte
            // class.
            offset += 5;
        }

        int totalRecords = anc + nsc + arc;
        // Answer, authority and additional records are walked as one run and merged into a single
        // map, where a later key replaces an earlier one. The loop stops once fewer than 10 bytes
        // remain.
        for (int i = 0; i < totalRecords && offset + 10 <= len; i++) {
            // Skip NAME
            if ((data[offset] & 0xC0) == 0xC0) {
                offset += 2;
            } else {
                while (offset < len) {
                    int seg = data[offset];
                    if (seg == 0) break;
                    // A compression pointer after the labels ends the name in 2 bytes.
                    if ((seg & 0xC0) == 0xC0) { offset++; break; }
                    offset += (seg & 0xFF) + 1;
                }
                // This steps past the zero byte, or past the second pointer byte, so a pointer
                // after labels takes 2 bytes in all.
                offset++;
            }

            int type = ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
            // Type sits at the start of the 10 fixed bytes, and the data length is in the last
            // two. Class and TTL are skipped.
            int rdLen = ((data[offset + 8] & 0xFF) << 8) | (data[offset + 9] & 0xFF);
            offset += 10;
            // Parsing stops if the record data would run past the received length.
            if (offset + rdLen > len) break;
            int rdEnd = offset + rdLen;

            if (type == 16) { // TXT
                int txtPos = offset;
                while (txtPos < rdEnd) {
                    // Each TXT string is length-prefixed key=value text. A zero length, or a
                    // string that overruns the record, ends this record.
                    int sl = data[txtPos++] & 0xFF;
                    if (sl == 0) break;
                    if (txtPos + sl > rdEnd) break;
                    // The text is decoded with the platform default charset. Keys are lowercased,
                    // and strings with no '=' or with an empty key are dropped.
                    String txt = new String(data, txtPos, sl);
                    int eq = txt.indexOf('=');
                    if (eq > 0) {
                        records.put(txt.substring(0, eq).toLowerCase(), txt.substring(eq + 1));
                    }
                    txtPos += sl;
                }
            } else if (type == 33 && rdLen >= 6) { // SRV
                // priority(2) + weight(2) + port(2) + target
                int port = ((data[offset + 4] & 0xFF) << 8) | (data[offset + 5] & 0xFF);
                // The port is bytes 4 and 5 of the SRV data, so bytes 0x15 0xA4 give 5540.
                records.put("port", String.valueOf(port));
            }

            // This jumps to the end of the record data whatever its type, so any other record type
            // is skipped whole.
            offset = rdEnd;
        }
        return records;
    }
}
