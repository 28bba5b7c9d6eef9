package libs;

/**
 * Calls a method found by name and parameter types, on the object's class or a superclass.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    public static Object invokeMethod(Object target, String name, Class[] paramTypes, Object[] args) throws Exception { return FeatureFlags.callMethod(target, name, paramTypes, args); }
}
