/*
 * Abstract base with many public state fields and three helpers: a locked copy of the item list,
 * one lazily created thread pool shared through a static field, and a per-class instance cache in
 * dataMap. getExecutor builds the pool on first use. It ties the pool's cleanup either to a JVM
 * shutdown hook or to the holder's shutdown task list.
 */
package libs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class ServiceHub {
    public static ExecutorService executor;
    public ArrayList items;
    public CharStringDecoder decoder;
    public HashMap dataMap;
    public short intentCode;
    public java.lang.String listName;
    public byte mapKind;
    public int objectCount;
    public Asn1Tag handler;
    public byte setKind;
    public ShutdownRegistry holder;
    public short viewCode;
    public boolean closed, started;
    public Class targetType;
    public byte level;
    public TagHelper tagHelper;
    public ServiceAction actionOne, actionTwo, actionThree, actionFour, actionFive, actionSix, actionSeven, actionEight;
    public java.lang.String title, subtitle, description, tag, summary, url, path, label;
    public byte mode, kind;
    public int startIndex, endIndex;

    /**
     * Copies under this object's lock, so callers iterate their own list; items must be non-null.
     */
    public final synchronized ArrayList getBundle() {
        return new ArrayList(items);
    }

    public final ExecutorService getExecutor() {
        ExecutorService service = executor;
        if (service == null) {
            service = Executors.newCachedThreadPool(new NamedThreadFactory((byte) 4));
            // Without a holder a JVM shutdown hook is registered; with one, a task joins its
            // shutdownTasks list.
            if (holder == null) {
                Runtime.getRuntime().addShutdownHook(new ShutdownHook(this, (byte) 1));
            } else {
                holder.shutdownTasks.add(new TaskRunner(this, (byte) 9));
            }

            // Rejected tasks then run on the submitting thread instead of throwing.
            if (service instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor)service).setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
            }

            executor = service;
        }

        return service;
    }

    public final WildcardList getComponent() {
        return (WildcardList)this.getOrCreate(WildcardList.class);
    }

    /**
     * Needs dataMap set and a class with a no-argument constructor. Instantiation failures become
     * IllegalArgumentException, and later calls for the same class return the cached instance.
     */
    public final java.lang.Object getOrCreate(Class type) {
        HashMap map = dataMap;

        try {
            if (!map.containsKey(type)) {
                map.put(type, type.newInstance());
            }

            java.lang.Object instance = map.get(type);
            return instance;
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
