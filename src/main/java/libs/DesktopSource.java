package libs;

/**
 * Marks a {@link BaseHttp} source that serves a desktop's folders, so it can hold folders
 * ({@link BaseHttp#isFolderCapable()} tests for it).
 */
public interface DesktopSource {
}
