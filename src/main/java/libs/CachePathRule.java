/*
 * Uses its mode byte to decide whether an item matches a directory-name rule and whether it counts
 * as non-root. Modes it does not handle go to ItemType.
 */
package libs;

public final class CachePathRule extends ItemType {
	public final byte mode;

	public CachePathRule(byte i) {
		mode = i;
	}

	@Override
	public boolean isNotRoot() {
		switch (mode) {
		case 0:
		case 2:
			// Modes 0 and 2 count as non-root only while FeatureFlags.isEnabledNew() is false.
			return !FeatureFlags.isEnabledNew();
		case 1:
			return true;			
		}
		return super.isNotRoot();
	}

	@Override
	public boolean isGvType(FileInfo item) {
		switch (mode) {
		case 0:
			return item.directory && item.getFileName().equals("cache");
		case 1:
			return item.directory && item.getFileName().equals("cache");			
		case 2:
			return item.directory && item.getFileName().equals("files");			
		case 4:
			// Mode 4 matches every item, directory or not; mode 3 and unknown modes go to
			// ItemType.
			return true;
		}
		return super.isGvType(item);
	}
}
