package libs;

/**
 * A value that a {@link LazyHolder} builds on first use and keeps (for example the parameters of
 * a named curve, built only when the name is looked up).
 */
public abstract class LazyResult {
}
