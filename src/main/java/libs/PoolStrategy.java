package libs;

/**
 * A BitmapStrategy chosen when the bitmap pool is set up.
 */
public interface PoolStrategy extends BitmapStrategy {
}
