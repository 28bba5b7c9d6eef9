/*
 * Creates a CloneableWrapper constructed with 512 and adds no behaviour of its own.
 */
package libs;

public class SizedBuffer extends CloneableWrapper {
    public SizedBuffer() {
        super(512);
    }

}
