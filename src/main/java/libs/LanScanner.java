package libs;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Finds the hosts of the local IPv4 networks: every address of each /24 (or smaller) subnet the
 * device is on is probed, and each host that answers is listed with its name.
 */
public final class LanScanner extends ScannerThread {
    /** How long one probe waits for an answer, in milliseconds. */
    public static final int PROBE_TIMEOUT = 500;

    public LanScanner(PdfiumEngine owner) {
        super(owner);
    }

    @Override
    public java.lang.String getScannerName() {
        return "LAN_Scanner";
    }

    @Override
    public void run() {
        ExecutorService probes = Executors.newFixedThreadPool(32);
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!network.isUp() || network.isLoopback()) {
                    continue;
                }
                for (InterfaceAddress address : network.getInterfaceAddresses()) {
                    InetAddress own = address.getAddress();
                    if (!(own instanceof Inet4Address) || !own.isSiteLocalAddress()) {
                        continue;
                    }
                    // Larger networks are cut to the /24 the device is in.
                    int prefix = Math.max(24, Math.min(30, address.getNetworkPrefixLength()));
                    int self = toInt(own.getAddress());
                    int mask = -1 << (32 - prefix);
                    int first = (self & mask) + 1;
                    int last = (self | ~mask) - 1;
                    for (int ip = first; ip <= last && !isInterrupted(); ip++) {
                        if (ip != self) {
                            final int target = ip;
                            probes.execute(() -> probe(target));
                        }
                    }
                }
            }
            probes.shutdown();
            probes.awaitTermination(5, TimeUnit.MINUTES);
        } catch (Throwable error) {
            AppLog.errorTagged(getScannerName(), StringUtils2.errorText(error));
        } finally {
            probes.shutdownNow();
        }
        owner.scheduleUpdate(this);
    }

    /** Lists the host at ip if it answers. */
    public void probe(int ip) {
        if (isInterrupted()) {
            return;
        }
        try {
            InetAddress host = InetAddress.getByAddress(new byte[]{
                    (byte) (ip >>> 24), (byte) (ip >>> 16), (byte) (ip >>> 8), (byte) ip});
            if (!host.isReachable(PROBE_TIMEOUT)) {
                return;
            }
            String address = host.getHostAddress();
            String name = host.getCanonicalHostName();
            MenuItem2 item = new MenuItem2(StringUtils2.hashString(address), null,
                    name, address, new Object[]{address, name, getScannerName()});
            synchronized (entries) {
                entries.add(item);
            }
            owner.schedulePageRender(this, item, -1);
        } catch (Throwable ignored) {
            // An unreachable or unnamed host is left out.
        }
    }

    public static int toInt(byte[] address) {
        return (address[0] & 0xff) << 24 | (address[1] & 0xff) << 16 | (address[2] & 0xff) << 8 | (address[3] & 0xff);
    }
}
