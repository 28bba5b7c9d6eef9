package libs;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Finds the file servers of one kind (the URL prefix, such as "smb://" or "ftp://") on the local
 * IPv4 networks: every address of each /24 (or smaller) subnet the device is on gets a HostProbe,
 * which lists the host when a server of that kind answers. Stopping the scan sets cancelled, so
 * running probes skip their port checks.
 */
public final class TaskSource extends ScannerThread {
    /** Set while a stopped scan winds down. */
    public static volatile boolean cancelled;
    /** Host names learned from name services, by IP address. */
    public static final HashMap hostNames = new HashMap();
    /** Names reported by the scan's helpers, by name, with the thread that found them. */
    public static final HashMap namedValues = new HashMap();
    /** The number of HostProbes running. */
    public static final AtomicInteger activeProbes = new AtomicInteger();

    public final String prefix;

    public TaskSource(PdfiumEngine owner, String prefix) {
        super(owner);
        this.prefix = prefix;
    }

    /** The URL prefix of the servers looked for. */
    public String getTarget() {
        return prefix;
    }

    /** The key the scan's items carry, which is also its saved-results key. */
    public String getKey() {
        return getScannerName();
    }

    @Override
    public java.lang.String getScannerName() {
        return "Server_Scanner_" + prefix.replace("://", "");
    }

    @Override
    public void run() {
        cancelled = false;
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
                    // Larger networks are cut to the /24 the device is in. The device itself is
                    // probed too, so its own running servers are listed.
                    int prefixLength = Math.max(24, Math.min(30, address.getNetworkPrefixLength()));
                    int self = LanScanner.toInt(own.getAddress());
                    int mask = -1 << (32 - prefixLength);
                    String local = own.getHostAddress();
                    for (int ip = (self & mask) + 1; ip <= (self | ~mask) - 1 && !isInterrupted(); ip++) {
                        String host = (ip >>> 24 & 0xff) + "." + (ip >>> 16 & 0xff) + "." + (ip >>> 8 & 0xff) + "." + (ip & 0xff);
                        probes.execute(new HostProbe(host, prefix, local, this, owner));
                    }
                }
            }
            probes.shutdown();
            probes.awaitTermination(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            cancelled = true;
        } catch (Throwable error) {
            AppLog.errorTagged(getScannerName(), StringUtils2.errorText(error));
        } finally {
            if (isInterrupted()) {
                cancelled = true;
            }
            probes.shutdownNow();
        }
        owner.scheduleUpdate(this);
    }
}
