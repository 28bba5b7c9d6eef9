/*
 * Abstract Cloneable root whose state field starts at DefaultState.DEFAULT in each instance.
 */
package libs;

public abstract class CloneableBase implements Cloneable {
    public DefaultState state = DefaultState.DEFAULT;
}
