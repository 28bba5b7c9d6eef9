/*
 * Combines OutArchiveImpl with the ArchiveOutput and IOutCreateArchive interfaces, adding nothing.
 */
package libs;

import net.sf.sevenzipjbinding.IOutCreateArchive;
import com.fenbemex.libs.archive.impl.OutArchiveImpl;

public class ArchiveWriter extends OutArchiveImpl implements ArchiveOutput, IOutCreateArchive {
}
