package libs;

/**
 * Told by the pager when its pages change, so the screen can refresh what depends on them.
 */
public interface StuffListener {
}
