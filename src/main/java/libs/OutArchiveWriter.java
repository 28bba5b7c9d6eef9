package libs;

import com.fenbemex.libs.archive.IOutCreateArchive;
import com.fenbemex.libs.archive.impl.OutArchiveImpl;

/**
 * Binds OutArchiveImpl to the ArchiveWriter and IOutCreateArchive interfaces without adding
 * members.
 */
public class OutArchiveWriter extends OutArchiveImpl implements ArchiveWriter, IOutCreateArchive {
}
