/*
 * Keeps counters, a Scope state and several public lists plus a map. enqueueEvent wraps an id and
 * its arguments in an ErrorRecord and appends it to outgoing; enqueueAction does the same for
 * deferred. No method here removes entries.
 */
package libs;

import java.util.ArrayList;
import java.util.HashMap;

public final class EventQueue {
    public int count;
    public int depth;
    public int flags;
    public Scope state;
    public final ArrayList buffer;

    public EventQueue() {
        buffer = new ArrayList();
        final ArrayList watched = new ArrayList();
        final ArrayList selected = new ArrayList();
        final ArrayList preview = new ArrayList();
        final ArrayList planned = new ArrayList();
        pending = new ArrayList();
        final HashMap sequenceByList = new HashMap();
        sent = new ArrayList();
        index = new HashMap();
        ready = new ArrayList();
        deferred = new ArrayList();
        outgoing = new ArrayList();
    }

    /**
     * Records are appended in call order, and duplicates are kept.
     */
    public final void enqueueEvent(int pathId, java.lang.Object... args) {
        ErrorRecord event = new ErrorRecord(pathId, args);
        this.outgoing.add(event);
    }
    public final void enqueueAction(int actionId, java.lang.Object... args) {
        ErrorRecord pending = new ErrorRecord(actionId, args);
        this.deferred.add(pending);
    }

    public final ArrayList pending;
    public final ArrayList sent;
    public final HashMap index;
    public final ArrayList ready;
    public final ArrayList deferred;
    public final ArrayList outgoing;

}
