package libs;

/**
 * A stack kept in an array: {@link #top} indexes the top element in {@link #elements}. Slot 0 holds
 * null, so an empty stack's top reads as null.
 */
public final class ArrayStack {
    public Object[] elements = new Object[16];
    public int top = 0;

    public void push(Object value) {
        if (this.top + 1 == this.elements.length) {
            this.elements = java.util.Arrays.copyOf(this.elements, this.elements.length * 2);
        }
        this.elements[++this.top] = value;
    }

    public Object pop() {
        Object value = this.elements[this.top];
        this.elements[this.top--] = null;
        return value;
    }

    public Object peek() {
        return this.elements[this.top];
    }
}
