/*
 * Serializable abstract base that keeps the SerialDelegate passed in, for subclasses to use.
 */
package libs;

import java.io.Serializable;

public abstract class DelegatingSerializable implements Serializable {
    public final SerialDelegate delegate;

    public DelegatingSerializable(SerialDelegate serialDelegate) {
        this.delegate = serialDelegate;
    }
}
