package libs;

import com.fenbemex.libs.archive.IOutCreateArchive;
import com.fenbemex.libs.archive.impl.OutArchiveImpl;

/**
 * Combines OutArchiveImpl with ArchiveHandle and IOutCreateArchive without adding behaviour.
 */
public class SevenZipOutArchive extends OutArchiveImpl implements ArchiveHandle, IOutCreateArchive {
}
