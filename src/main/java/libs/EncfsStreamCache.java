/*
 * Base entry built from the owner's own owner, key and timeout, plus that owner and a key state.
 */
package libs;

public final class EncfsStreamCache extends FixupEntryBase {
	public KeyState keyState;
	public final StreamOwner owner2;

	public EncfsStreamCache(StreamOwner owner, byte[] key, int timeout) {
		super(owner.owner, key, timeout);
		owner2 = owner;
	}
}
