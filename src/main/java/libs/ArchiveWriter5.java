package libs;

import net.sf.sevenzipjbinding.IOutCreateArchive;
import com.fenbemex.libs.archive.impl.OutArchiveImpl;

/**
 * Declares nothing of its own; all behaviour comes from OutArchiveImpl.
 */
public class ArchiveWriter5 extends OutArchiveImpl implements ArchiveOutput, IOutCreateArchive {
}
