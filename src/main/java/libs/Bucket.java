/*
 * Record of a timestamp, capacity and limit fixed at construction, plus a running size starting at
 * zero; items stays null until it is assigned.
 */
package libs;

import java.util.ArrayList;

public final class Bucket {
    public final int capacity;
    public boolean flagged;
    public ArrayList items;
    public final int limit;
    public long size;
    public final long timestamp;

    public Bucket(long timestamp, int capacity, int limit) {
        this.capacity = capacity;
        this.timestamp = timestamp;
        this.limit = limit;
        this.size = 0;
    }
}
