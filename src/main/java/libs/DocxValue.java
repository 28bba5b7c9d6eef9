/*
 * Holds one value or nothing, in the manner of java.util.Optional, with a shared EMPTY instance
 * for absence. of rejects null, ofNullable maps null to EMPTY, and map and flatMap apply a
 * ValueMapper only when a value is present.
 */
package libs;

import java.lang.Object;
import java.lang.String;
import java.util.NoSuchElementException;

public final class DocxValue{
    public static final DocxValue EMPTY = new DocxValue();
    /** Location of the document being converted, against which relative image paths resolve; empty when unknown. */
    public static DocxValue documentUri = EMPTY;
    public final Object value;
    
    public DocxValue() {
        this.value = null;
    }
    
    public DocxValue(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.value = value;
    }
    
    /** A present value; a null value throws. */
    public static DocxValue of(Object value) {
        return new DocxValue(value);
    }

    public static DocxValue ofNullable(Object value) {
        return value != null ? new DocxValue(value) : EMPTY;
    }
    
    public final DocxValue flatMap(ValueMapper mapper) {
        if (!isPresent()) {
            return EMPTY;
        } else {
            // Unlike map, flatMap returns the mapper's result as it is and throws on null, so the
            // mapper has to return EMPTY itself to signal absence.
            DocxValue r = (DocxValue)mapper.apply(value);
            if (r == null) {
                throw new NullPointerException();
            }
            return r;
        }
    }
    
    public final boolean isPresent() {
        return value != null;
    }
    
    public final DocxValue map(ValueMapper mapper) {
        // The mapper's result goes through ofNullable, so a null result turns into EMPTY instead
        // of throwing.
        return !isPresent() ? EMPTY : ofNullable(mapper.apply(value));
    }
    
    public final Object get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DocxValue)) {
            return false;
        }
    
        DocxValue other = (DocxValue)obj;
        // Values are compared null-safely, so any two empty holders, EMPTY included, are equal.
        return ExifWebpUtils.equalsNullSafe(value, other.value);
    }
    
    @Override
    public final int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
    
    @Override
    public final String toString() {
        // Uses the same text as java.util.Optional, e.g. Optional[42] or Optional.empty.
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }
    
}
