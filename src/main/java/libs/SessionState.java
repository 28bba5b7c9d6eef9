/*
 * Holds per-connection state: an attribute map, receive and send packet queues, addresses, server
 * settings, and event listeners. dispatch passes an event to each listener in list order while
 * holding the object's lock. A listener that throws does not stop the rest.
 */
package libs;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class SessionState implements TaskOwner {
    public final HashMap attributes = new HashMap();
    public boolean closed = false;
    public final PacketQueue recvQueue = new PacketQueue();
    public final PacketQueue sendQueue = new PacketQueue();
    public SshServerTransport session;
    public Address handler;
    public final ArrayList listeners = new ArrayList();
    public InetSocketAddress localAddress;
    public String host;
    /** What the server gave the connection (its accounts). */
    public SshServerSettings settings;
    public InetSocketAddress remoteAddress;
    public final ServiceHub transport;

    public SessionState(ServiceHubProvider serviceHubProvider) {
        new Date();
        this.transport = serviceHubProvider;
        // Every instance starts with a SessionListener bound to itself as its first listener.
        this.listeners.add(new SessionListener(this));
    }

    public final synchronized void dispatch(ErrorContext vector) {
        ArrayList arrayList = this.listeners;
        // The size is read once before the loop.
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            SessionEventListener eventClosure = (SessionEventListener) arrayList.get(i);
            try {
                eventClosure.visit(vector);
            } catch (Throwable th) {
                // A ListenerStopException is dropped silently. Any other failure is logged only
                // when HubUtils.isLoggable(3) is true.
                if (!(th instanceof ListenerStopException) && HubUtils.isLoggable(3)) {
                    HubUtils.log(3, "Caught exception from event listener", th);
                }
            }
        }
    }
}
