package libs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The SSH server's shared context: the settings components its connections use, one of each
 * class, made on first request.
 */
public class ServiceHubProvider extends ServiceHub {

    public ServiceHubProvider() {
        this.dataMap = new HashMap();
        this.items = new ArrayList();
    }

    /**
     * The component of type, made with its no-argument constructor on first request.
     */
    public final java.lang.Object getComponent(Class type) {
        return getOrCreate(type);
    }
}
