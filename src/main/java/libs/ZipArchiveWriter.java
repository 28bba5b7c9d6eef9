/*
 * Inherits all archive-writing behavior from OutArchiveImpl and exposes it as an
 * IOutCreateArchive.
 */
package libs;

import net.sf.sevenzipjbinding.IOutCreateArchive;
import com.fenbemex.libs.archive.impl.OutArchiveImpl;

public class ZipArchiveWriter extends OutArchiveImpl implements IOutCreateArchive {
}
