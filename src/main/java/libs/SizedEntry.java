/*
 * Adds a level and a flags byte to the offset, start and length passed to BaseServerConfig.
 */
package libs;

public final class SizedEntry extends BaseServerConfig {
	public int level;
	public byte flags;

	public SizedEntry(long offset, int start, int length) {
		super(offset, start, length);
	}
}
