/*
 * Thin handle over a CacheCore, which owns the name, spec, lock and limit. start always applies
 * the shared DEFAULT_SETTINGS.
 */
package libs;

import java.util.concurrent.locks.ReentrantLock;

public final class SharedCache {

	public static final CipherSpec3 DEFAULT_SETTINGS = new CipherSpec3((byte) 7);

	public final CacheCore core;

	public SharedCache(java.lang.String tableName, SpecType specType, ReentrantLock reentrantLock, TaggedLoggerFactory provider) {
		core = new CacheCore(tableName, specType, reentrantLock, provider);
	}

	public SharedCache(java.lang.String tableName, SpecType specType, TaggedLoggerFactory provider) {
		// Leaves the core with a null lock.
		this(tableName, specType, null, provider);
	}

	public final void setLimit(long tokenLimit) {
		core.setLimit(tokenLimit);
	}

	public final void start() {
		core.start(DEFAULT_SETTINGS);
	}

	/**
	 * ReentrantLock.unlock throws IllegalMonitorStateException unless the calling thread holds the
	 * lock.
	 */
	public final void release() {
		core.lock.unlock();
	}

	@Override
	public final java.lang.String toString() {
		return core.name;
	}

}
