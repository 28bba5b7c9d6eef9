package libs;

/**
 * A doubly linked list of the match starts of a search, walked directly by the replace-all task.
 * The {@link #header} node stands before the first and after the last element: a node's
 * {@code primary} is its element, {@code secondary} the next node and {@code tertiary} the
 * previous one. Every change counts up the modification count, so a walk can tell the list
 * changed under it.
 */
public final class BlockStack {
    public final ByteStage header;
    public int size;
    public int modCount;

    public BlockStack() {
        header = new ByteStage((byte) 0);
        header.secondary = header;
        header.tertiary = header;
    }

    /** The modification count a walk starting now expects to stay the same. */
    public static int expectedModCount(BlockStack stack) {
        return stack.modCount;
    }

    /** The modification count of the list now. */
    public static int modCount(BlockStack stack) {
        return stack.modCount;
    }

    /** Adds {@code element} at the end. */
    public void linkLast(Object element) {
        ByteStage last = (ByteStage) header.tertiary;
        ByteStage node = new ByteStage((byte) 0);
        node.primary = element;
        node.secondary = header;
        node.tertiary = last;
        last.secondary = node;
        header.tertiary = node;
        size++;
        modCount++;
    }

    /** The element at {@code index}, walking from the nearer end. */
    public Object get(int index) {
        return node(index).primary;
    }

    /** Removes the element at {@code index} and gives it. */
    public Object remove(int index) {
        ByteStage node = node(index);
        ((ByteStage) node.tertiary).secondary = node.secondary;
        ((ByteStage) node.secondary).tertiary = node.tertiary;
        size--;
        modCount++;
        return node.primary;
    }

    /** Replaces the element at {@code index}. */
    public void set(int index, Object element) {
        node(index).primary = element;
    }

    /** Removes every element. */
    public void clear() {
        header.secondary = header;
        header.tertiary = header;
        size = 0;
        modCount++;
    }

    private ByteStage node(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        ByteStage node = header;
        if (index < size / 2) {
            for (int i = 0; i <= index; i++) {
                node = (ByteStage) node.secondary;
            }
        } else {
            for (int i = size; i > index; i--) {
                node = (ByteStage) node.tertiary;
            }
        }
        return node;
    }
}
