/*
 * Supplies a FixedBuffer whose constructor always receives the value 256.
 */
package libs;

public class DefaultBuffer2 extends FixedBuffer {

    public DefaultBuffer2() {
        super(256);
    }
}
