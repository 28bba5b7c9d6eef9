package libs;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scans each local subnet by starting one probe thread per address. Any answers are handed to the
 * owner for rendering.
 */
public final class DnsScanner extends ScannerThread {

    public static final AtomicInteger activeProbes = new AtomicInteger(0);
    public final AtomicBoolean ready = new AtomicBoolean(false);

    public DnsScanner(PdfiumEngine writer) {
        super(writer);
    }

    @Override
    public final java.lang.String getScannerName() {
        return "DNS_SCANNER";
    }

    /**
     * Builds a dotted quad from the low 32 bits, so 3232235521 gives 192.168.0.1.
     */
    public final void probeAddress(long address, CipherState target, int timeout) {
        java.lang.String ipString = "";
        // One octet per round, highest first
        for (int i = 3; i > -1; i--) {
            ipString = BuilderUtil.appendWithSeparator(new StringBuilder(ipString), address >> i * 8 & 0xffL, ".");
        }
        java.lang.String trimmedIp = StringHelper.trimEnds(1, 0, ipString);
        // The host's own address is never probed.
        if (((java.lang.String) target.address).equals(trimmedIp)) {
            return;
        }
        ((java.lang.String) target.name).equals(trimmedIp);
        java.lang.String[] parts = FtpFileSystem.queryRecord(timeout, trimmedIp);
        // A null result means no answer and nothing is reported. Otherwise at least four fields
        // are expected, and the first character of the third is dropped.
        if (parts != null) {
            java.lang.String hostname = parts[0].trim();
            java.lang.String mac = parts[1].trim();
            java.lang.String vendor = parts[2].substring(1);
            java.lang.String model = parts[3].trim();
            MenuItem2 result = new MenuItem2(0, null, hostname, trimmedIp, new java.lang.Object[]{mac, vendor, model, "DNS_SCANNER"});
            owner.schedulePageRender(this, result, -1);
        }
    }

    /**
     * A thread that fails to start is logged rather than thrown, so the scan continues.
     */
    public final void startProbeThread(long address, CipherState target, int timeout) {
        try {
            new ProbeThread(this, "DNS" + address, threadGroup, address, target, timeout).start();
        } catch (Throwable t) {
            AppLog.errorFormat("DNS_SCANNER", "NEW", StringUtils2.describeThrowable(t));
        }
    }

    @Override
    public final void run() {
        ChunkWriter writer = owner;
        ThreadGroup group = threadGroup;
        AtomicBoolean readyFlag = ready;
        // ready ends up true on both branches, so the first pass of the loop scans at once.
        readyFlag.set(false);

        try {
            int timeout = RequestBody.defaultTimeout();
            Thread worker = Thread.currentThread();
            if (FeatureFlags.isEnabled()) {
                readyFlag.set(true);
            } else {
                readyFlag.set(true);
            }
            while (true) {
                if (readyFlag.get()) {
                    if (worker.isInterrupted()) {
                        throw new InterruptedException();
                    }
                    ArrayList<HostEntry> hosts = NetworkUtils.getLocalHosts();
                    if (hosts == null) {
                        throw new Exception("InetAddress null");
                    }
                    // The group stays non-daemon while probes are being started. It is made daemon
                    // afterwards so it can be destroyed once its last thread ends.
                    group.setDaemon(false);
                    startProbeThread(-1L, new CipherState("10.5.0.2", ""), timeout);
                    java.util.Iterator<HostEntry> iter = hosts.iterator();
                    while (iter.hasNext()) {
                        HostEntry nextHost = iter.next();
                        java.lang.String hostAddress = nextHost.address;
                        CipherState nextTarget = new CipherState(hostAddress, nextHost.name);
                        java.lang.String[] octets = hostAddress.split("\\.");
                        int hi = Integer.parseInt(octets[0]);
                        int a2 = Integer.parseInt(octets[1]);
                        int a3 = Integer.parseInt(octets[2]);
                        int a4 = Integer.parseInt(octets[3]);
                        long base = hi * 16777216 + a2 * 65536 + a3 * 256 + a4;
                        int prefixLen = nextTarget.prefixLength;
                        int shift = 32 - prefixLen;
                        long subnetBase;
                        long broadcast;
                        // Below /31 the network and broadcast addresses are skipped
                        if (prefixLen < 31) {
                            subnetBase = (base >> shift << shift) + 1L;
                            broadcast = (subnetBase | (1L << shift) - 1L) - 1L;
                        } else {
                            subnetBase = base >> shift << shift;
                            broadcast = subnetBase | (1L << shift) - 1L;
                        }
                        for (long addr = subnetBase; addr < broadcast + 1L; addr++) {
                            if (worker.isInterrupted()) {
                                return;
                            }
                            // Pauses 3 seconds whenever the address is a multiple of 300, which
                            // throttles thread creation.
                            if (addr % 300L == 0L) {
                                try {
                                    Thread.sleep(3000L);
                                } catch (Throwable _t) {
                                }
                            }
                            startProbeThread(addr, nextTarget, timeout);
                        }
                    }
                    break;
                }
                try {
                    Thread.sleep(1000L);
                } catch (Throwable _t) {
                }
                if (worker.isInterrupted()) {
                    throw new InterruptedException();
                }
            }
            group.setDaemon(true);
            // Waits for activeProbes to reach zero before interrupting any probe threads still in
            // the group.
            while (activeProbes.get() > 0) {
                try {
                    Thread.sleep(1000L);
                } catch (Throwable _t) {
                }
                AppLog.debugTagged("DNS_SCANNER", "waiting...");
                if (worker.isInterrupted()) {
                    throw new InterruptedException();
                }
            }
            try {
                if (!group.isDestroyed()) {
                    group.interrupt();
                }
            } catch (Throwable _t) {
            }
            if (worker.isInterrupted()) {
                throw new InterruptedException();
            }
            try {
                Thread.sleep(1000L);
            } catch (Throwable _t) {
            }
            AppLog.debugTagged("DNS_SCANNER", "Done!");
        } catch (Throwable t) {
            AppLog.errorTagged("DNS_SCANNER", StringUtils2.stackTrace(t));
        } finally {
            writer.scheduleUpdate(this);
        }
    }
}
