package libs;

/** Throws the runtime exceptions of parameter generators and config readers. */
public final class ExceptionHelper {

    private ExceptionHelper() {
    }

    /** Throws a {@link RuntimeException} carrying {@code message}. */
    public static void throwRuntime(String message) {
        ErrorUtils.throwRuntime(message);
    }

    /** Throws a {@link RuntimeException} carrying {@code message}. */
    public static void raise(String message) {
        throwRuntime(message);
    }
}
