/*
 * Item type matching file names ending in .rsa, in any case. isGvType further requires the
 * extension to be rsa and the parent path, after its first prefixLength characters, to equal
 * exactly /META-INF.
 */
package libs;

import java.util.Locale;

public final class SignatureFileFilter extends ItemType {

	public int prefixLength;

	@Override
	public final boolean isStreamType(final java.lang.String fileName, final boolean isDirectory) {
		return fileName.toLowerCase(Locale.ROOT).endsWith(".rsa");
	}

	@Override
	public final boolean isGvType(final FileInfo fileInfo) {
		return fileInfo.extension.toLowerCase(Locale.ROOT).equals("rsa") && "/META-INF".equals(fileInfo.getParentPath().substring(this.prefixLength));
	}

	@Override
	public final boolean isNotRoot() {
		return true;
	}
}
