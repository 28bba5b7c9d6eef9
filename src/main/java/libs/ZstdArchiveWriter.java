/*
 * Output archive implementation joined to two interfaces, adding no members.
 */
package libs;

import net.sf.sevenzipjbinding.IOutCreateArchive;
import com.fenbemex.libs.archive.impl.OutArchiveImpl;

public class ZstdArchiveWriter extends OutArchiveImpl implements ArchiveOutput, IOutCreateArchive {
}
