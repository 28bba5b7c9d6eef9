/*
 * Finds Chromecast devices on the local network over multicast DNS. run joins the mDNS group,
 * sends the query from buildMdnsQuery once, and then receives responses until the thread is
 * interrupted or a receive fails, which includes five seconds with no packet. parseMdnsResponse
 * reduces each packet to a map of selected TXT keys plus the SRV port. Responses without a
 * friendly name or model are skipped. The first complete response from each sender address goes to
 * one DispatchTask6 as an argument array. loadIcon is a separate helper that decodes an icon
 * bitmap and hands it to TaskQueue.
 */
package libs;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fenbemex.AppImpl;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.HashMap;
import java.util.HashSet;

public final class ChromecastScanner extends ScannerThread {
    public ChromecastScanner(final PdfiumEngine pdfiumEngine) {
        super(pdfiumEngine);
    }

    // Builds a DNS PTR query for the Chromecast service
    public static byte[] buildMdnsQuery() {
        // Twelve-byte DNS header: ID and flags are zero, the question count is one, and the
        // answer, authority and additional counts are zero.
        final byte[] header = {0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0};
        final java.lang.String[] split = "_googlecast._tcp.local".split("\\.");
        // Each label costs its length plus one length byte, so 11+1, 4+1 and 5+1 give nameLength
        // 23.
        int nameLength = 0;
        for (int length = split.length, i = 0; i < length; ++i) {
            nameLength += split[i].length() + 1;
        }
        // One more byte holds the zero label that ends the name, so name is 24 bytes long.
        final byte[] name = new byte[nameLength + 1];
        int pos = 0;
        for (final java.lang.String s : split) {
            int i = pos + 1;
            name[pos] = (byte) s.length();
            final char[] charArray = s.toCharArray();
            for (int length2 = charArray.length, j = 0; j < length2; ++j) {
                // Chars are cast straight to bytes, which is correct only while the service name
                // stays ASCII.
                name[i++] = (byte) charArray[j];
            }
            pos = i;
        }
        name[pos] = 0;
        // QTYPE 12 (PTR) and QCLASS 1 (IN), each written as two big-endian bytes.
        final byte[] question = {0, 12, 0, 1};
        // The query holds 12 header bytes, nameLength + 1 name bytes and 4 question bytes, so its
        // length is nameLength + 17, here 40. The question starts at 12 + 24 = 36, which is
        // nameLength + 13.
        final byte[] query = new byte[nameLength + 17];
        java.lang.System.arraycopy(header, 0, query, 0, 12);
        java.lang.System.arraycopy(name, 0, query, 12, name.length);
        java.lang.System.arraycopy(question, 0, query, nameLength + 13, 4);
        return query;
    }

    // Collects the TXT entries and the SRV port of a DNS response
    public static HashMap parseMdnsResponse(final int length, final byte[] data) {
        final HashMap<java.lang.String, java.lang.String> hashMap = new HashMap<>();
        // Counts are big-endian 16-bit header fields. The length argument, not data.length, bounds
        // every loop, because in run data is the whole 1500-byte receive buffer.
        final int questions = (data[4] & 0xFF) << 8 | (data[5] & 0xFF);
        final int answers = (data[6] & 0xFF) << 8 | (data[7] & 0xFF);
        // Answer, authority and additional records are walked alike, so a TXT or SRV record counts
        // in any section.
        final int records = answers + ((data[8] & 0xFF) << 8 | (data[9] & 0xFF)) + ((data[10] & 0xFF) << 8 | (data[11] & 0xFF));
        int pos = 12;
        int question = 0;
        // Each question is skipped label by label, then by 5 more bytes: the zero terminator plus
        // the 2-byte type and 2-byte class.
        while (question < questions && pos < length) {
            while (pos < length && data[pos] != 0) {
                pos += (data[pos] & 0xFF) + 1;
            }
            pos += 5;
            ++question;
        }
        for (int r = 0; r < records && pos + 10 <= length; ++r) {
            // A name that starts with a compression pointer (top two bits set) is exactly two
            // bytes long.
            if ((data[pos] & 0xC0) == 0xC0) {
                pos += 2;
            }
            else {
                // Otherwise labels are skipped until the zero terminator or a pointer. On a
                // pointer, the break plus the ++pos below step over its two bytes; on a
                // terminator, the ++pos steps over the zero.
                while (pos < length && data[pos] != 0) {
                    if ((data[pos] & 0xC0) == 0xC0) {
                        ++pos;
                        break;
                    }
                    pos += (data[pos] & 0xFF) + 1;
                }
                ++pos;
            }
            // After the name come type, class, TTL and a 2-byte data length, 10 bytes in all, so
            // pos + 10 marks the start of the record data.
            final int type = (data[pos] & 0xFF) << 8 | (data[pos + 1] & 0xFF);
            final byte class0 = data[pos + 2];
            final byte class1 = data[pos + 3];
            final byte ttl0 = data[pos + 4];
            final byte ttl1 = data[pos + 5];
            final byte ttl2 = data[pos + 6];
            final byte ttl3 = data[pos + 7];
            final int dataLength = (data[pos + 8] & 0xFF) << 8 | (data[pos + 9] & 0xFF);
            pos += 10;
            final int end = pos + dataLength;
            // A record whose data runs past the received length ends parsing, and the map keeps
            // whatever was gathered so far.
            if (end > length) {
                break;
            }
            // Type 16 is TXT. Its data is a series of length-prefixed strings of the form
            // key=value.
            if (type == 16) {
                int p = pos;
                while (p < end) {
                    final int start = p + 1;
                    final int len = data[p] & 0xFF;
                    // A zero-length string, or one that would overrun the record, ends the scan of
                    // this TXT record.
                    if (len == 0) {
                        break;
                    }
                    p = start + len;
                    if (p > end) {
                        break;
                    }
                    // The bytes are decoded with the platform default charset.
                    final java.lang.String entry = new java.lang.String(data, start, len);
                    // 61 is '='. The split is at the first one, so a value may contain more '=';
                    // index > 0 drops entries that have no '=' or an empty key. Example:
                    // "fn=Living Room" gives key fn and value "Living Room".
                    final int index = entry.indexOf(61);
                    if (index > 0) {
                        final java.lang.String key = entry.substring(0, index);
                        final java.lang.String value = entry.substring(index + 1);
                        switch (key) {
                            case "appsUrl":
                            case "bs":
                            case "ca":
                            case "fn":
                            case "ic":
                            case "id":
                            case "md":
                            case "nf":
                            case "rs":
                            case "st":
                            case "app":
                                // Only the listed keys are kept. A key that repeats in a later
                                // entry or record overwrites the earlier value.
                                hashMap.put(key, value);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            else if (type == 33 && dataLength >= 6) {
                // Type 33 is SRV. Priority and weight fill the first four data bytes, and the port
                // is the big-endian pair after them, so bytes 0x1F 0x49 give 8009.
                hashMap.put("port", java.lang.String.valueOf((data[pos + 4] & 0xFF) << 8 | (data[pos + 5] & 0xFF)));
            }
            // Jumping to end skips record types that are not handled, and any TXT tail left after
            // a break.
            pos = end;
        }
        return hashMap;
    }

    /**
     * Decodes at twice ScreenUtil.iconSize in each dimension, from the stream that
     * ArchiveWalker.openStream returns for data. Any failure while opening or decoding is
     * swallowed and gives null, and the stream is closed either way.
     */
    public static Bitmap loadIcon(final java.lang.String data) {
        final long hashString = StringUtils2.hashString(data);
        final int n = ScreenUtil.iconSize * 2;
        BitmapHolder holder = null;
        if (!StringUtils2.isEmpty(data)) {
            InputStream stream = null;
            try {
                stream = ArchiveWalker.openStream(0L, data);
                if (stream != null) {
                    holder = ImageUtils.decode(new DecodeOptions(), stream, -1L, n, n, 0);
                }
            }
            catch (Throwable ignored) {
            }
            finally {
                ByteUtils2.closeStream(stream);
            }
        }
        if (holder != null) {
            final Bitmap bitmap = holder.bitmap;
            // A recycled bitmap is never returned or submitted.
            if (!bitmap.isRecycled()) {
                // getClass() here only forces a NullPointerException when imageCache is null.
                AppImpl.imageCache.getClass();
                // The bitmap is submitted under the decimal text of data's hash before it is
                // returned.
                TaskQueue.submit(holder, "" + hashString, new DecodeOptions(), false, null);
                return bitmap;
            }
        }
        return null;
    }

    @Override
    public final java.lang.String getScannerName() {
        return "Chromecast_Scanner";
    }

    @Override
    public final void run() {
        // This one DispatchTask6 receives every device the scan finds.
        final DispatchTask6 info = new DispatchTask6(this, (byte) 4);
        final Thread currentThread = Thread.currentThread();
        MulticastSocket multicastSocket = null;
        try {
            final InetAddress byName = InetAddress.getByName("224.0.0.251");
            multicastSocket = new MulticastSocket(5353);
            multicastSocket.joinGroup(byName);
            // After 5 s of silence, receive throws SocketTimeoutException, which the catch below
            // treats as the end of the scan.
            multicastSocket.setSoTimeout(5000);
            final byte[] mdnsQuery = buildMdnsQuery();
            multicastSocket.send(new DatagramPacket(mdnsQuery, mdnsQuery.length, byName, 5353));
            final byte[] buffer = new byte[1500];
            final DatagramPacket datagramPacket = new DatagramPacket(buffer, 1500);
            final HashSet<java.lang.String> set = new HashSet<>();
            // Interruption is seen only between packets, so a thread blocked in receive waits for
            // a packet or the timeout.
            while (!currentThread.isInterrupted()) {
                multicastSocket.receive(datagramPacket);
                final byte[] data = datagramPacket.getData();
                final HashMap mdnsResponse = parseMdnsResponse(datagramPacket.getLength(), data);
                // A packet with no records, such as this query itself if it is looped back, gives
                // an empty map.
                if (mdnsResponse.isEmpty()) {
                    continue;
                }
                final java.lang.String friendlyName = (java.lang.String) mdnsResponse.get("fn");
                final java.lang.String model = (java.lang.String) mdnsResponse.get("md");
                if (TextUtils.isEmpty(friendlyName) || TextUtils.isEmpty(model)) {
                    continue;
                }
                final java.lang.String id = (java.lang.String) mdnsResponse.get("id");
                final java.lang.String iconPath = (java.lang.String) mdnsResponse.get("ic");
                final java.lang.String capabilities = (java.lang.String) mdnsResponse.get("ca");
                final java.lang.String status = (java.lang.String) mdnsResponse.get("st");
                final java.lang.String receiverStatus = (java.lang.String) mdnsResponse.get("rs");
                final java.lang.String nf = (java.lang.String) mdnsResponse.get("nf");
                final java.lang.String bs = (java.lang.String) mdnsResponse.get("bs");
                final java.lang.String app = (java.lang.String) mdnsResponse.get("app");
                final java.lang.String appsUrl = (java.lang.String) mdnsResponse.get("appsUrl");
                final java.lang.String port = (java.lang.String) mdnsResponse.get("port");
                final java.lang.String hostAddress = datagramPacket.getAddress().getHostAddress();
                // Deduplication is by sender address and comes after the name and model check, so
                // an incomplete earlier response from a host does not block a later complete one.
                if (set.contains(hostAddress)) {
                    continue;
                }
                set.add(hostAddress);
                java.lang.String devicePort;
                // Without an SRV record the port defaults to 8009.
                if (port != null) {
                    devicePort = port;
                }
                else {
                    devicePort = "8009";
                }
                // The icon URL uses the sender address on port 8008, followed by the ic path
                // passed through StringUtils2.withPrefix.
                final java.lang.String iconUrl = "http://" + hostAddress + ":8008" + StringUtils2.withPrefix("/", iconPath);
                final ScanState state = ScanRegistry.current;
                // Argument order: host hash, host, port, friendly name, model, icon URL, id, ca,
                // nf, app, appsUrl.
                info.invoke(new java.lang.Object[] { StringUtils2.hashString(hostAddress), hostAddress, devicePort, friendlyName, model, iconUrl, id, capabilities, nf, app, appsUrl });
            }
        }
        catch (Throwable t) {
            // Any failure, including the receive timeout, is logged under the scanner's name. The
            // socket is then closed and the owner is told the scan finished, as on the interrupted
            // path below.
            try {
                AppLog.errorTagged("Chromecast_Scanner", StringUtils2.errorMessage(t));
            }
            finally {
                ByteUtils2.closeMulticastSocket(multicastSocket);
            }
            this.owner.onScanFinished(this);
            return;
        }
        ByteUtils2.closeMulticastSocket(multicastSocket);
        this.owner.onScanFinished(this);
    }
}
