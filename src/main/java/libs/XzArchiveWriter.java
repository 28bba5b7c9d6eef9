/*
 * Declares no members; everything comes from OutArchiveImpl and the two interfaces.
 */
package libs;

import net.sf.sevenzipjbinding.IOutCreateArchive;
import com.fenbemex.libs.archive.impl.OutArchiveImpl;

public class XzArchiveWriter extends OutArchiveImpl implements ArchiveEntry2, IOutCreateArchive {

}
