package libs;

import java.util.HashMap;

/**
 * Something that happened to port forwarding: its source, its code (forwarding started or
 * stopped), whether it succeeded, and named attributes (the connection, the tunnel entrance).
 */
public final class ForwardingEvent {
    public final Object source;
    public final int id;
    public final boolean success;
    public final HashMap<String, Object> attributes = new HashMap<>();

    public ForwardingEvent(Object source, int id, boolean success) {
        this.source = source;
        this.id = id;
        this.success = success;
    }
}
