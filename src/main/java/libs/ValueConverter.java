package libs;

/**
 * Turns a value into another, such as a computation's raw result into what a caller wants.
 */
public interface ValueConverter {

    java.lang.Object convert(java.lang.Object value);
}
