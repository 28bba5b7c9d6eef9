/*
 * Gives BaseCipherProvider a Cache2 backed by an LruStore created with 1024.
 */
package libs;

public class CachedCipherProvider extends BaseCipherProvider {

	public CachedCipherProvider() {
		super(new Cache2(new LruStore(1024)));
	}

}
