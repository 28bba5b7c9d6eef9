package libs;

import java.util.ArrayList;

public final class EventDispatcher {
    public final static TaggedLogger logger = new TaggedLogger(EventDispatcher.class.getSimpleName());
    /** The listeners of each UPnP service element, shared by the dispatchers made for it. */
    private static final java.util.WeakHashMap<XmlNode, ArrayList<Command>> serviceListeners = new java.util.WeakHashMap<>();
    public final ArrayList<Command> listeners;

    /** A dispatcher with listeners of its own. */
    public EventDispatcher() {
        this.listeners = new ArrayList<Command>();
    }

    /**
     * The dispatcher of the state-variable changes of a UPnP service element: every dispatcher
     * made for the same element shares its listeners.
     */
    public EventDispatcher(XmlNode service) {
        synchronized (serviceListeners) {
            ArrayList<Command> shared = serviceListeners.get(service);
            if (shared == null) {
                shared = new ArrayList<Command>();
                serviceListeners.put(service, shared);
            }
            this.listeners = shared;
        }
    }

    /**
     * Listeners run in insertion order under the list lock, so add and remove wait until dispatch
     * ends.
     */
    public final void dispatch(DispatchedEvent msg) {
        synchronized (listeners) {
            ArrayList<Command> snapshot = new ArrayList<Command>(listeners);
            int size = snapshot.size();
            for (int i = 0; i < size; i++) {
                Command listener = snapshot.get(i);
                try {
                    listener.handle(msg);
                } catch (Throwable e) {
                    logger.info(StringUtils.throwableToString(e));
                }
            }
        }
    }

    public final void addListener(Command listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first equal entry, since add allows duplicates.
     */
    public final void removeListener(Command listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** The process-wide dispatcher, through which the SSH server posts its connection events. */
    private static final EventDispatcher instance = new EventDispatcher();

    /** The process-wide dispatcher. */
    public static EventDispatcher getInstance() {
        return instance;
    }

    /**
     * Hands event to each listener in insertion order under the list lock; a throwing listener is
     * logged and the rest still run.
     */
    public final void post(Object event) {
        synchronized (listeners) {
            ArrayList<Command> snapshot = new ArrayList<Command>(listeners);
            int size = snapshot.size();
            for (int i = 0; i < size; i++) {
                Command listener = snapshot.get(i);
                try {
                    listener.handle(event);
                } catch (Throwable e) {
                    logger.info(StringUtils.throwableToString(e));
                }
            }
        }
    }
}
