/*
 * Keeps a list plus a capacity, and the byte type chooses how the constructor builds the list and
 * how toString prints it. acquire() and release() recycle PooledLongs entries under a lock on the
 * list. acquireInstance() returns a stored IfdDirectory or creates and stores one.
 */
package libs;

import java.util.ArrayList;

public final class ObjectPool {
    public int capacity;
    public ArrayList items;
    public final byte type;

    public ObjectPool(byte type, int capacity) {
        this.type = type;
        switch (type) {
            case 1:
                this.capacity = capacity;
                this.items = new ArrayList();
                return;
            case 2:
                this.capacity = capacity;
                this.items = new ArrayList();
                return;
            case 3:
                this.items = new ArrayList();
                this.capacity = capacity;
                return;
            default:
                // Only the default type presizes the list to the capacity. Types 1 to 3 start with
                // a default-sized list.
                this.capacity = capacity;
                this.items = new ArrayList(capacity);
        }
    }

    /**
     * Wraps the given list with a capacity of 0, so release() on this pool never keeps an entry.
     */
    public ObjectPool(ArrayList items) {
        this.type = (byte) 4;
        this.capacity = 0;
        this.items = items;
    }

    public void addItem(IfdDirectory directory) {
        this.items.add(directory);
    }

    /**
     * Takes the last stored entry, or makes a new one when the pool is empty. A reused entry has
     * its values cleared before it is returned.
     */
    public PooledLongs acquire() {
        PooledLongs entry;
        synchronized (this.items) {
            if (!this.items.isEmpty()) {
                entry = (PooledLongs) this.items.remove(this.items.size() - 1);
            } else {
                entry = null;
            }
        }

        if (entry == null) {
            return new PooledLongs();
        }
        ExifWebpUtils.clearLongs(entry.values);
        return entry;
    }

    /**
     * The entry's values are cleared even when it is then dropped. For example, with capacity 2
     * and two entries already stored, a third release is not kept.
     */
    public void release(PooledLongs entry) {
        ExifWebpUtils.clearLongs(entry.values);
        synchronized (this.items) {
            if (this.items.size() < this.capacity) {
                this.items.add(entry);
            }

        }
    }

    /**
     * Scans the items and returns the first one whose class is assignable to IfdDirectory. Each
     * item is cast first, so the list must hold only IfdDirectory items. If the list is empty, a
     * new instance is created and added. If creation fails, null is returned after logging.
     */
    public IfdDirectory acquireInstance() {
        ArrayList list = this.items;
        int size = list.size();
        int i = 0;
        IfdDirectory found;
        // Retorna o primeiro item da lista compativel com IfdDirectory
        do {
            if (i >= size) {
                found = null;
                break;
            }
            Object item = list.get(i);
            i++;
            found = (IfdDirectory) item;
        } while (!IfdDirectory.class.isAssignableFrom(found.getClass()));

        if (found == null) {
            try {
                IfdDirectory created = IfdDirectory.class.newInstance();
                this.addItem(created);
                return created;
            } catch (Exception e) {
                ErrorLog.log("Cannot create an instance of " + IfdDirectory.class.getName(), e);
                return null;
            }
        }

        return found;
    }

    public String toString() {
        switch (this.type) {
            case 1:
                return "exthHeaderOffset > " + this.capacity + "\nrecordList > " + this.items;
            case 2:
                return "exthHeaderOffset:" + this.capacity + "recordList:" + this.items;
            default:
                return super.toString();
        }
    }
}
