/*
 * Circular doubly linked list built around one header sentinel. In each node, primary holds the
 * value, secondary the previous node and tertiary the next node. An empty list is a header linked
 * to itself both ways, so link and unlink code never tests for null neighbours. Index operations
 * walk from whichever end is nearer, and Queue operations work on the head. Every structural
 * change increments the inherited modCount, and static accessors let other code read or bump it.
 */
package libs;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractSequentialList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;

public final class SentinelList extends AbstractSequentialList implements List, Queue, Cloneable, Serializable {
    /**
     * Count of nodes other than the header. Each link and unlink method updates it by hand.
     */
    public transient int size;
    // Sentinel node: its next node is the first element, its previous node the last.
    public transient SentinelNode header;

    public SentinelList() {
        this.size = 0;
        // The header's value is null and it is never returned as an element. Linking it to itself
        // makes the empty ring.
        SentinelNode primaryStage = new SentinelNode(null, null, null, (byte) 18);
        this.header = primaryStage;
        primaryStage.secondary = primaryStage;
        primaryStage.tertiary = primaryStage;
    }

    public SentinelList(List contents) {
        this();
        addAll(contents);
    }

    /**
     * Reads modCount of the given list. The lettered variants below share this body, and those
     * named increment bump the count.
     */
    public static int getModCountA(SentinelList obj) {
        return obj.modCount;
    }

    public static int getModCountB(SentinelList obj) {
        return obj.modCount;
    }

    public static void incrementModCountC(SentinelList obj) {
        obj.modCount++;
    }

    public static int getModCountD(SentinelList obj) {
        return obj.modCount;
    }

    public static int getModCountF(SentinelList obj) {
        return obj.modCount;
    }

    public static int getModCountG(SentinelList list) {
        return list.modCount;
    }

    public static void incrementModCountH(SentinelList obj) {
        obj.modCount++;
    }

    public static int getModCountI(SentinelList obj) {
        return obj.modCount;
    }

    @Override // java.util.AbstractSequentialList, java.util.List
    public final void add(int i, Object obj) {
        SentinelNode rVar;
        // Valid positions are 0..size inclusive, since inserting at size appends.
        if (i < 0 || i > this.size) {
            TaggedFunction.throwOutOfBounds();
            return;
        }
        int i2 = this.size;
        // Used only as a direction flag: -1 means walk forward from the head.
        int i3 = i < i2 / 2 ? -1 : 0;
        SentinelNode primary = this.header;
        if (i3 < 0) {
            // Going forward takes i + 1 steps from the header, which lands on index i.
            for (int i4 = 0; i4 <= i; i4++) {
                primary = primary.tertiary;
            }
        } else {
            // Going backward takes size - i steps, so i == size stays on the header and the insert
            // becomes an append.
            while (i2 > i) {
                primary = primary.secondary;
                i2--;
            }
        }
        SentinelNode previous = primary.secondary;
        SentinelNode node = new SentinelNode(obj, previous, primary, (byte) 18);
        previous.tertiary = node;
        rVar = node;
        primary.secondary = rVar;
        this.size++;
        this.modCount++;
    }

    @Override // java.util.List, java.util.Collection
    public final boolean add(Object obj) {
        linkLast(obj);
        return true;
    }

    @Override // java.util.List
    public final boolean addAll(int i, Collection collection) {
        int i2 = 0;
        if (i < 0 || i > this.size) {
            TaggedFunction.throwOutOfBounds();
            return false;
        }
        int size = collection.size();
        // An empty collection changes nothing, not even modCount, and the method reports false.
        if (size == 0) {
            return false;
        }
        // Adding a list to itself first takes a snapshot, so the loop never walks nodes it is
        // splicing in.
        if (collection == this) {
            collection = new ArrayList(collection);
        }
        SentinelNode primary = this.header;
        int i3 = this.size;
        if (i < i3 / 2) {
            while (i2 < i) {
                primary = primary.tertiary;
                i2++;
            }
        } else {
            while (i3 >= i) {
                primary = primary.secondary;
                i3--;
            }
        }
        SentinelNode tertiaryStage = primary.tertiary;
        SentinelNode rVar = primary;
        for (Object obj2 : collection) {
            SentinelNode node = new SentinelNode(obj2, rVar, null, (byte) 18);
            rVar.tertiary = node;
            rVar = node;
        }
        // Closes the chain back onto the old successor. When i == 0 the predecessor is the header,
        // and when i == size the successor is the header.
        rVar.tertiary = tertiaryStage;
        tertiaryStage.secondary = rVar;
        this.size += size;
        this.modCount++;
        return true;
    }

    @Override // java.util.List, java.util.Collection
    public final boolean addAll(Collection collection) {
        int size = collection.size();
        if (size == 0) {
            return false;
        }
        if (collection == this) {
            collection = new ArrayList(collection);
        }
        SentinelNode primary = this.header.secondary;
        for (Object obj : collection) {
            SentinelNode node = new SentinelNode(obj, primary, null, (byte) 18);
            primary.tertiary = node;
            primary = node;
        }
        SentinelNode rVar = this.header;
        primary.tertiary = rVar;
        rVar.secondary = primary;
        this.size += size;
        this.modCount++;
        return true;
    }

    public final void addFirst(Object obj) {
        linkFirst(obj);
    }

    public final void addLast(Object obj) {
        linkLast(obj);
    }

    @Override // java.util.AbstractSequentialList, java.util.List, java.util.Collection
    public final void clear() {
        if (this.size > 0) {
            this.size = 0;
            SentinelNode rVar = this.header;
            rVar.tertiary = rVar;
            rVar.secondary = rVar;
            this.modCount++;
        }
    }

    @Override // java.lang.Object
    public final Object clone() {
        try {
            SentinelList obj = (SentinelList) super.clone();
            obj.size = 0;
            SentinelNode primary = new SentinelNode(null, null, null, (byte) 18);
            obj.header = primary;
            primary.secondary = primary;
            obj.header.tertiary = primary;
            obj.addAll(this);
            return obj;
        } catch (CloneNotSupportedException e) {
            ExceptionReporter.report(e);
            return null;
        }
    }

    @Override // java.util.List, java.util.Collection
    public final boolean contains(Object obj) {
        // A null target is matched with ==; any other target is matched with its own equals.
        SentinelNode primary = this.header.tertiary;
        if (obj == null) {
            while (primary != this.header) {
                if (primary.primary == null) {
                    return true;
                }
                primary = primary.tertiary;
            }
        } else {
            while (primary != this.header) {
                if (obj.equals(primary.primary)) {
                    return true;
                }
                primary = primary.tertiary;
            }
        }
        return false;
    }

    @Override // java.util.Queue
    public final Object element() {
        SentinelNode rVar = this.header;
        SentinelNode primary = rVar.tertiary;
        if (primary != rVar) {
            return primary.primary;
        }
        ErrorLog.noSuchElement();
        return null;
    }

    @Override // java.util.List
    public final Object get(int i) {
        SentinelNode primary;
        if (i < 0 || i >= this.size) {
            TaggedFunction.throwOutOfBounds();
            return null;
        }
        int i2 = this.size;
        // Example: with size 5 and i = 3, the walk goes backward two steps, through index 4 to
        // index 3.
        if (i < i2 / 2) {
            primary = this.header;
            for (int i3 = 0; i3 <= i; i3++) {
                primary = primary.tertiary;
            }
        } else {
            primary = this.header;
            while (i2 > i) {
                primary = primary.secondary;
                i2--;
            }
        }
        return primary.primary;
    }

    public final Object getFirst() {
        SentinelNode rVar = this.header;
        SentinelNode primary = rVar.tertiary;
        if (primary != rVar) {
            return primary.primary;
        }
        ErrorLog.noSuchElement();
        return null;
    }

    public final Object getLast() {
        SentinelNode rVar = this.header;
        // header.secondary is the last node, or the header itself when the list is empty.
        SentinelNode primary = rVar.secondary;
        if (primary != rVar) {
            return primary.primary;
        }
        ErrorLog.noSuchElement();
        return null;
    }

    @Override // java.util.List
    public final int indexOf(Object obj) {
        int i = 0;
        SentinelNode rVar = this.header.tertiary;
        if (obj == null) {
            while (rVar != this.header) {
                if (rVar.primary == null) {
                    return i;
                }
                i++;
                rVar = rVar.tertiary;
            }
        } else {
            while (rVar != this.header) {
                if (obj.equals(rVar.primary)) {
                    return i;
                }
                i++;
                rVar = rVar.tertiary;
            }
        }
        return -1;
    }

    /**
     * When the list is empty, rVar is the header, so both of the header's links end up pointing at
     * the new node.
     */
    public final void linkFirst(Object obj) {
        SentinelNode primary = this.header;
        SentinelNode rVar = primary.tertiary;
        SentinelNode node = new SentinelNode(obj, primary, rVar, (byte) 18);
        rVar.secondary = node;
        primary.tertiary = node;
        this.size++;
        this.modCount++;
    }

    public final void linkLast(Object obj) {
        SentinelNode rVar = this.header;
        SentinelNode primary = rVar.secondary;
        SentinelNode node = new SentinelNode(obj, primary, rVar, (byte) 18);
        primary.tertiary = node;
        rVar.secondary = node;
        this.size++;
        this.modCount++;
    }

    /**
     * Returns null both for an empty list and for a null first element.
     */
    public final Object peekHead() {
        SentinelNode rVar = this.header;
        SentinelNode primary = rVar.tertiary;
        if (primary == rVar) {
            return null;
        }
        return primary.primary;
    }

    @Override // java.util.List
    public final int lastIndexOf(Object obj) {
        // i starts at size and drops before each test, so it always holds the index of rVar.
        // Example: with size 3, the last node is tested as index 2.
        int i = this.size;
        SentinelNode rVar = this.header.secondary;
        if (obj == null) {
            while (rVar != this.header) {
                i--;
                if (rVar.primary != null) {
                    rVar = rVar.secondary;
                } else {
                    return i;
                }
            }
        } else {
            while (rVar != this.header) {
                i--;
                if (!obj.equals(rVar.primary)) {
                    rVar = rVar.secondary;
                } else {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override // java.util.AbstractSequentialList, java.util.List
    public final ListIterator listIterator(int i) {
        return new SentinelListIterator(this, i);
    }

    /**
     * Relinks the header to the second node. The removed node keeps its own links.
     */
    public final Object unlinkFirst() {
        SentinelNode rVar = this.header;
        SentinelNode primary = rVar.tertiary;
        if (primary == rVar) {
            ErrorLog.noSuchElement();
            return null;
        }
        SentinelNode rVar2 = primary.tertiary;
        rVar.tertiary = rVar2;
        rVar2.secondary = rVar;
        this.size--;
        this.modCount++;
        return primary.primary;
    }

    @Override // java.util.Queue
    public final boolean offer(Object obj) {
        linkLast(obj);
        return true;
    }

    @Override // java.util.Queue
    public final Object peek() {
        return peekHead();
    }

    @Override // java.util.Queue
    public final Object poll() {
        // Unlike remove(), an empty list gives null here and is not reported.
        if (this.size == 0) {
            return null;
        }
        return unlinkFirst();
    }

    @Override // java.util.Queue
    public final Object remove() {
        return unlinkFirst();
    }

    @Override // java.util.List
    public final Object remove(int i) {
        if (i < 0 || i >= this.size) {
            TaggedFunction.throwOutOfBounds();
            return null;
        }
        int i2 = this.size;
        int i3 = i < i2 / 2 ? -1 : 0;
        SentinelNode primary = this.header;
        if (i3 < 0) {
            for (int i4 = 0; i4 <= i; i4++) {
                primary = primary.tertiary;
            }
        } else {
            while (i2 > i) {
                primary = primary.secondary;
                i2--;
            }
        }
        // Splices the found node out by joining its neighbours to each other.
        SentinelNode rVar2 = primary.secondary;
        rVar2.tertiary = primary.tertiary;
        primary.tertiary.secondary = rVar2;
        this.size--;
        this.modCount++;
        return primary.primary;
    }

    @Override // java.util.List, java.util.Collection
    public final boolean remove(Object obj) {
        // Only the first match is removed, and it is unlinked through the iterator.
        SentinelListIterator rVar = new SentinelListIterator(this, 0);
        while (rVar.hasNext()) {
            Object next = rVar.next();
            if (obj == null) {
                if (next == null) {
                    rVar.remove();
                    return true;
                }
            } else if (obj.equals(next)) {
                rVar.remove();
                return true;
            }
        }
        return false;
    }

    public final Object removeFirst() {
        SentinelNode rVar = this.header;
        SentinelNode primary = rVar.tertiary;
        if (primary == rVar) {
            ErrorLog.noSuchElement();
            return null;
        }
        rVar.tertiary = primary.tertiary;
        rVar.tertiary.secondary = rVar;
        this.size--;
        this.modCount++;
        return primary.primary;
    }

    public final Object removeLast() {
        SentinelNode rVar = this.header;
        SentinelNode primary = rVar.secondary;
        if (primary == rVar) {
            ErrorLog.noSuchElement();
            return null;
        }
        rVar.secondary = primary.secondary;
        rVar.secondary.tertiary = rVar;
        this.size--;
        this.modCount++;
        return primary.primary;
    }

    @Override // java.util.List
    public final Object set(int i, Object obj) {
        SentinelNode primary;
        if (i < 0 || i >= this.size) {
            TaggedFunction.throwOutOfBounds();
            return null;
        }
        int i2 = this.size;
        if (i < i2 / 2) {
            primary = this.header;
            for (int i3 = 0; i3 <= i; i3++) {
                primary = primary.tertiary;
            }
        } else {
            primary = this.header;
            while (i2 > i) {
                primary = primary.secondary;
                i2--;
            }
        }
        Object previous = primary.primary;
        primary.primary = obj;
        return previous;
    }

    @Override // java.util.List, java.util.Collection
    public final int size() {
        return this.size;
    }

    @Override // java.util.List, java.util.Collection
    public final Object[] toArray() {
        Object[] objArr = new Object[this.size];
        int i = 0;
        SentinelNode rVar = this.header.tertiary;
        while (rVar != this.header) {
            objArr[i] = rVar.primary;
            rVar = rVar.tertiary;
            i++;
        }
        return objArr;
    }

    @Override // java.util.List, java.util.Collection
    public final Object[] toArray(Object[] objArr) {
        Object[] objArr2;
        // A new array of the argument's component type is made only when the argument is too
        // small.
        if (this.size > objArr.length) {
            objArr2 = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), this.size);
        } else {
            objArr2 = objArr;
        }
        int i = 0;
        SentinelNode rVar = this.header.tertiary;
        while (rVar != this.header) {
            objArr2[i] = rVar.primary;
            rVar = rVar.tertiary;
            i++;
        }
        // If the array has room left over, the slot just after the last element is set to null.
        if (i < objArr2.length) {
            objArr2[i] = null;
        }
        return objArr2;
    }
}
