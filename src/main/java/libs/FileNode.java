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
}
