/*
 * Abstract callback that receives a ConfigurableProvider through its single handle method.
 */
package libs;

public abstract class ResponseCallback {
    public abstract void handle(ConfigurableProvider provider);
}
