/*
 * Fans out file events and flag callbacks to every registered listener, so one hub can be
 * registered wherever either interface is expected.
 */
package libs;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerHub implements EventListener, Callback2 {

    /**
     * Copy-on-write sets let listeners be added or removed while a dispatch loop is iterating, and
     * a listener added twice is stored once.
     */
    public final CopyOnWriteArraySet fileListeners = new CopyOnWriteArraySet();

    public final CopyOnWriteArraySet errorListeners = new CopyOnWriteArraySet();

    @Override
    public final void onFileEvent(FileProxy file) {

        Iterator iterator = this.fileListeners.iterator();

        while(iterator.hasNext()) {

            EventListener listener = (EventListener)iterator.next();
            listener.onFileEvent(file);
        }

    }

    @Override
    public final void invoke(BooleanFlag flag) {

        Iterator iterator = this.errorListeners.iterator();

        while(iterator.hasNext()) {

            Callback2 callback = (Callback2)iterator.next();
            callback.onCallback(flag);
        }

    }

}
