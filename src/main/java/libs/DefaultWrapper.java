/*
 * Wrapper whose base class gets a fresh WrapEngine on each construction.
 */
package libs;

public class DefaultWrapper extends WrapperBase {
    public DefaultWrapper() {
        super(new WrapEngine());
    }
}
