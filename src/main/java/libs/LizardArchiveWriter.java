package libs;

import com.fenbemex.libs.archive.impl.OutArchiveImpl;
import net.sf.sevenzipjbinding.IOutCreateArchive;

/**
 * Adds no members; its output archive format's settings come from OutArchiveImpl.
 */
public class LizardArchiveWriter extends OutArchiveImpl implements IOutCreateArchive {
}
