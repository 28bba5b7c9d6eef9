package libs;

import java.util.ArrayList;

public final class EventDispatcher {
    public final static TaggedLogger logger = new TaggedLogger(EventDispatcher.class.getSimpleName());
    public final ArrayList<Command> listeners = new ArrayList<Command>();

    /**
     * Listeners run in insertion order under the list lock, so add and remove wait until dispatch
     * ends.
     */
    public final void dispatch(Marker17 msg) {
        synchronized (listeners) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                Command listener = listeners.get(i);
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
}
