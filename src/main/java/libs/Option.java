package libs;

import java.util.NoSuchElementException;

/** A value that may be absent. */
public final class Option {
    /** The absent value. */
    public static final Option EMPTY = new Option(null);

    public final Object value;

    private Option(Object value) {
        this.value = value;
    }

    /** A present value; a null value throws. */
    public static Option of(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return new Option(value);
    }

    public boolean isPresent() {
        return this.value != null;
    }

    public Object get() {
        if (this.value == null) {
            throw new NoSuchElementException("No value present");
        }
        return this.value;
    }
}
