package libs;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * The security handlers known by filter name (/Standard, ...): the class to make for the
 * filter of an encryption dictionary.
 */
public final class SecurityHandlerRegistry {
    public static final SecurityHandlerRegistry INSTANCE = new SecurityHandlerRegistry();

    /** Handler classes by filter name (a PdfName). */
    public final HashMap<PdfName, Class<?>> handlers = new HashMap<>();

    /** Registers the handler class for a filter name. */
    public void register(PdfName filter, Class<?> handler) {
        handlers.put(filter, handler);
    }

    /**
     * Makes an instance of the class with the constructor taking the given parameter types.
     *
     * @throws IllegalArgumentException when the class has no such constructor or it fails
     */
    public static Object instantiate(Class<?> type, Class<?>[] parameterTypes, Object[] arguments) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor(parameterTypes);
            return constructor.newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't create " + type.getName(), e);
        }
    }
}
