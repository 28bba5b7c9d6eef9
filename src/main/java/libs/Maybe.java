package libs;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Function;

/** A value that may be absent; unlike {@link Option} a null given to {@link #of} means absent. */
public final class Maybe {
    /** The absent value. */
    public static final Maybe EMPTY = new Maybe(null);

    /** The absent value, under the name some callers use. */
    public static final Maybe NONE = EMPTY;

    /** The held value, null when absent. */
    public final Object value;

    public Maybe(Object value) {
        this.value = value;
    }

    /** A Maybe holding value, or {@link #EMPTY} when value is null. */
    public static Maybe ofNullable(Object value) {
        return value == null ? EMPTY : new Maybe(value);
    }

    /** Same as {@link #ofNullable}. */
    public static Maybe of(Object value) {
        return ofNullable(value);
    }

    public boolean isPresent() {
        return this.value != null;
    }

    /** The held value; throws when absent. */
    public Object get() {
        if (this.value == null) {
            throw new NoSuchElementException("No value present");
        }
        return this.value;
    }

    /** The function's result on the held value, or {@link #EMPTY} when absent. */
    public Maybe map(Function function) {
        return this.value == null ? EMPTY : ofNullable(function.apply(this.value));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Maybe && Objects.equals(this.value, ((Maybe) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.value);
    }

    @Override
    public String toString() {
        return this.value == null ? "Maybe.EMPTY" : "Maybe[" + this.value + "]";
    }
}
