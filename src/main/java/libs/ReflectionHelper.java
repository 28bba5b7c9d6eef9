package libs;

import java.lang.reflect.Field;

/**
 * Reflective access to the runtime's sun.misc.Unsafe, which code that needs it sets up once
 * inside a privileged action ({@link ReflectionHelperAction}).
 */
public final class ReflectionHelper {
    /** The runtime's Unsafe instance once {@link #initialize()} has run. */
    public static volatile Object unsafe;

    private ReflectionHelper() {
    }

    /**
     * Reads the Unsafe instance from its private static field theUnsafe, made accessible, and
     * keeps it in {@link #unsafe}.
     */
    public static void initialize() throws ReflectiveOperationException {
        Class<?> type = Class.forName("sun.misc.Unsafe");
        Field field = type.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        unsafe = field.get(null);
    }
}
