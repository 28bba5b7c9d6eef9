package libs;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * System service binders by name, looked up once through the hidden ServiceManager.getService
 * and kept.
 */
public final class ServiceCache {
    /** The binders found so far, by service name. */
    public static final HashMap services = new HashMap();
    /** android.os.ServiceManager.getService(String); null where the platform hides it. */
    public static final Method getServiceMethod = findGetService();

    private ServiceCache() {
    }

    private static Method findGetService() {
        try {
            return Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
        } catch (ReflectiveOperationException e) {
            AppLog.errorTagged("SystemServiceHelper", String.valueOf(e));
            return null;
        }
    }
}
