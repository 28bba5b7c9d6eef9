/*
 * Keeps open FileHandle objects grouped by a case-folded key built from a root and a path.
 * register creates a key's set on first use, and unregisterListener drops one handle and the key
 * once its set is empty. unregister closes every handle under a key, and with recursive also under
 * keys below it, through unregisterAll. It then records the path in SmbClient.registry. Creating
 * and removing sets happens while holding the registry lock. Adding a handle to a set and closing
 * handles happen outside it.
 */
package libs;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ListenerRegistry {
    /**
     * Maps a normalized key to a concurrent Set of FileHandle.
     */
    public static final ConcurrentHashMap registry = new ConcurrentHashMap();

    public static void unregisterAll(java.lang.String key) {
        Set<FileHandle> handles;
        synchronized (registry) {
            // The key is removed under the lock, so later register calls get a fresh set. The
            // removed handles are then closed outside the lock.
            handles = (Set) registry.remove(key);
        }
        if (handles != null) {
            for (FileHandle handle : handles) {
                ByteUtils2.closeStream(handle);
            }
        }
    }

    /**
     * A null root or path is treated as "". The joined key is lowercased with Locale.ENGLISH, so
     * keys that differ only in case match, whatever the device locale.
     */
    public static java.lang.String normalizeKey(java.lang.String root, java.lang.String path) {
        if (root == null) {
            root = "";
        }
        if (path == null) {
            path = "";
        }
        return DirectoryTagHelper.concat(root, "\\", path).toLowerCase(Locale.ENGLISH);
    }

    public static void register(java.lang.String root, java.lang.String path, FileHandle handle) {
        // A null root makes register, unregister and unregisterListener do nothing.
        if (root != null) {
            java.lang.String key = normalizeKey(root, path);
            Set<FileHandle> handles;
            synchronized (registry) {
                handles = (Set) registry.get(key);
                if (handles == null) {
                    handles = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    registry.put(key, handles);
                }
            }
            handles.add(handle);
        }
    }

    public static void unregister(java.lang.String root, java.lang.String path, boolean recursive) {
        if (root != null) {
            java.lang.String key = normalizeKey(root, path);
            if (recursive) {
                // Also drop every entry below this key
                java.lang.String prefix = key.endsWith("\\") ? key : key.concat("\\");
                // ConcurrentHashMap key iterators are weakly consistent, so unregisterAll can
                // remove entries during this loop without a ConcurrentModificationException.
                Iterator iterator = ((AbstractMap) registry).keySet().iterator();
                while (iterator.hasNext()) {
                    java.lang.String childKey = (java.lang.String) iterator.next();
                    if (childKey.startsWith(prefix)) {
                        unregisterAll(childKey);
                    }
                }
            }

            unregisterAll(key);

            HashSet openClients = SmbClient.registry;

            synchronized (openClients) {
                // The raw path is added, not the normalized key. This happens even when no handles
                // were registered under it.
                openClients.add(path);
            }
        }
    }

    public static void unregisterListener(java.lang.String root, java.lang.String path, FileHandle handle) {
        if (root != null && path != null) {
            java.lang.String key = normalizeKey(root, path);
            ConcurrentHashMap map = registry;
            Set handles = (Set) registry.get(key);
            if (handles != null) {
                handles.remove(handle);
                if (handles.isEmpty()) {
                    // The set is checked for emptiness again while holding the lock, so the key is
                    // removed only if the set is still empty at that point.
                    synchronized (map) {
                        if (handles.isEmpty()) {
                            registry.remove(key);
                        }
                    }
                }
            }
        }
    }
}
