package libs;

/**
 * A stack kept in an array: {@link #top} indexes the top element in {@link #ID}. Slot 0 holds
 * null, so an empty stack's top reads as null.
 */
public final class ArrayStack {
    public Object[] ID = new Object[16];
    public int top = 0;

    public void push(Object value) {
        if (this.top + 1 == this.ID.length) {
            this.ID = java.util.Arrays.copyOf(this.ID, this.ID.length * 2);
        }
        this.ID[++this.top] = value;
    }

    public Object pop() {
        Object value = this.ID[this.top];
        this.ID[this.top--] = null;
        return value;
    }

    public Object peek() {
        return this.ID[this.top];
    }
}
