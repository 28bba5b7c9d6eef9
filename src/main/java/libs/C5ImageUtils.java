package libs;

/**
 * The base of the image tasks (BaseTask). No caller uses a member of it: it only names the
 * family of those tasks.
 */
public abstract class C5ImageUtils {
}
