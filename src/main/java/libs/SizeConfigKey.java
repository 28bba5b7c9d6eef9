/*
 * Pool key made of a size and a Bitmap.Config. Two keys are equal when both parts match, with two
 * null configs counting as equal. The hash is 31 times the size plus the config's hash, or plus 0
 * for a null config. execute hands the key back to its KeyPool.
 */
package libs;

import android.graphics.Bitmap;

public final class SizeConfigKey implements Poolable {
    
	public final KeyPool pool;
	public int size;
	public Bitmap.Config config;

	public SizeConfigKey(final KeyPool pool) {
        this.pool = pool;
    }

	@Override
	public final void execute() {
		pool.release(this);
	}

	@Override
	public final boolean equals(java.lang.Object obj) {
		if (obj instanceof SizeConfigKey) {
			SizeConfigKey key = (SizeConfigKey) obj;
			if (this.size == key.size) {
				Bitmap.Config config = this.config;
				Bitmap.Config config2 = key.config;
				return config == null ? config2 == null : config.equals(config2);
			}
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int result = this.size;
		int i = result * 31;
		Bitmap.Config config = this.config;
		return i + (config != null ? config.hashCode() : 0);
	}
}
