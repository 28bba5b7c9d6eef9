package libs;

import java.util.Enumeration;

/**
 * Maps a User key to its Init. elements() enumerates the stored entries.
 */
public interface InitRepository {
	Init getInit(final User key);

	void putInit(final User key, final Init value);

	Enumeration elements();
}
