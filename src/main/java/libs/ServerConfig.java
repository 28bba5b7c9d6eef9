/*
 * A final concrete configuration type that passes the user id, port and default mode unchanged to
 * BaseServerConfig.
 */
package libs;

final public class ServerConfig extends BaseServerConfig {
    public ServerConfig(long UserId, int port, int defaultMode) {
        super(UserId, port, defaultMode);
    }
}
