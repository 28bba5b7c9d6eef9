package libs;

/**
 * A thread of a network scan that probes one address for its scanner.
 */
public final class ProbeThread extends Thread {
    public final DnsScanner scanner;
    public final long address;
    public final CipherState target;
    public final int timeout;

    public ProbeThread(DnsScanner scanner, String name, ThreadGroup group, long address, CipherState target, int timeout) {
        super(group, name);
        this.scanner = scanner;
        this.address = address;
        this.target = target;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        scanner.probeAddress(address, target, timeout);
    }
}
