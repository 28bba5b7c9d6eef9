package libs;

/**
 * A key object that a KeyPool hands out and takes back; execute returns it to its pool.
 */
public interface Poolable extends Action2 {
}
