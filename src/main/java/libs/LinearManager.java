package libs;

/** The layout of a plain list: one column, rows one under another. */
public final class LinearManager extends GridLayoutManager {
}
