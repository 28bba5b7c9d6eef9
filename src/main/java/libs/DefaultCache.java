/*
 * Wires BaseCipherProvider to a BaseCache backed by LruStore(512).
 */
package libs;

public class DefaultCache extends BaseCipherProvider {
    public DefaultCache() {
        super(new BaseCache(new LruStore(512)));
    }
}
