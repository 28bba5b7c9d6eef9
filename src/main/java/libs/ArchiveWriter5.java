package libs;

import com.fenbemex.libs.archive.IOutCreateArchive;
import com.fenbemex.libs.archive.impl.OutArchiveImpl;

/**
 * Declares nothing of its own; all behaviour comes from OutArchiveImpl.
 */
public class ArchiveWriter5 extends OutArchiveImpl implements ArchiveFormat, IOutCreateArchive {
}
