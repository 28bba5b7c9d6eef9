/*
 * Supplies the base provider with a Cache2 over a StringLruStorage sized 256.
 */
package libs;

public class ByteBufferCache extends BaseCipherProvider {
    public ByteBufferCache() {
        super(new Cache2(new StringLruStorage(256)));
    }
}
