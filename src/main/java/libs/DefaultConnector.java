/*
 * A BaseConnector fixed to flags false and true, wrapping a new RsaEngine.
 */
package libs;

public class DefaultConnector extends BaseConnector {
    public DefaultConnector() {
        super(false, true, new Wrapper(new RsaEngine()));
    }
}
