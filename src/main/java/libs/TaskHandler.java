package libs;

/**
 * What owns a menu row whose state a background result updates; the result task is posted on
 * its behalf.
 */
public interface TaskHandler {
}
