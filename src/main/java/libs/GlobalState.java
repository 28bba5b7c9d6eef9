package libs;

/**
 * State shared by the whole process, held in {@link ExifWebpUtils#globalState}; it starts out
 * unset and no member of it is read yet.
 */
public final class GlobalState {
}
