package libs;

import java.util.ArrayList;

/**
 * Holds a path, its child list and a size, all public and unchecked.
 */
public final class FileNode
{
	public java.lang.String path;
	public ArrayList children;
	public long size;

	/**
	 * Whether the tag editor reads files with the extension: MP3, FLAC, Opus, FLV, and the MP4
	 * and Matroska kinds its readers take.
	 */
	public static boolean isTaggable(java.lang.String extension) {
		if (extension == null) {
			return false;
		}
		java.lang.String ext = extension.toLowerCase(java.util.Locale.ROOT);
		return "mp3".equals(ext) || "flac".equals(ext) || "opus".equals(ext) || "flv".equals(ext)
				|| MediaTypes.isMp4(ext) || MediaTypes.isMatroska(ext) || ",3g2,mov,3gp,m4v,".contains("," + ext + ",");
	}
}
