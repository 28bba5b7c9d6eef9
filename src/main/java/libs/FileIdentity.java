/*
 * Pairs a file path with its stat; equality compares key and the hash uses key.path, so stat never
 * affects either.
 */
package libs;

public final class FileIdentity {

	public final FilePath key;
	public final FileStat stat;

	public FileIdentity(FilePath key, FileStat stat) {
		this.key = key;
		this.stat = stat;
	}

	@Override
	public final boolean equals(Object other) {
		return (other instanceof FileIdentity && key.equals(((FileIdentity) other).key));
	}

	@Override
	public final int hashCode() {
		return this.key.path.hashCode();
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();

		String type;

		// Codes 1 to 8 map to file type names and any other code prints as "null"; code 5 with
		// path /a gives "[REGULAR] /a".
		switch (stat.type.code) {
		case 1:
			type = "BLOCK_SPECIAL";
			break;
		case 2:
			type = "CHAR_SPECIAL";
			break;
		case 3:
			type = "FIFO_SPECIAL";
			break;
		case 4:
			type = "SOCKET_SPECIAL";
			break;
		case 5:
			type = "REGULAR";
			break;
		case 6:
			type = "DIRECTORY";
			break;
		case 7:
			type = "SYMLINK";
			break;
		case 8:
			type = "UNKNOWN";
			break;
		default:
			type = "null";
			break;
		}

		sb.append("[").append(type).append("] ").append(key.path);

		return sb.toString();
	}
}
