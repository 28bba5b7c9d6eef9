/*
 * A launcher that builds BaseServiceLauncher with a new ServiceArgs and the fixed values 16, -1
 * and -1.
 */
package libs;

public class ServiceLauncher extends BaseServiceLauncher {
    public ServiceLauncher() {
        super(new ServiceArgs(), 16, -1, -1);
    }
}
