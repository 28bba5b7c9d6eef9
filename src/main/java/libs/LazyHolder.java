/*
 * Caches the first non-null create() result; get() is synchronized, and a null result makes the
 * next get() call create() again.
 */
package libs;

public abstract class LazyHolder {
    public LazyResult value;

    public abstract LazyResult create();

    public final synchronized LazyResult get() {
        LazyResult result = this.value;
        if (result == null) {
            result = create();
            this.value = result;
        }
        return result;
    }
}
