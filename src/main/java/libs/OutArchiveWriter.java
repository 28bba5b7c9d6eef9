/*
 * Joins OutArchiveImpl with the ArchiveOutput and IOutCreateArchive interfaces, adding no code of
 * its own.
 */
package libs;

import net.sf.sevenzipjbinding.IOutCreateArchive;
import com.fenbemex.libs.archive.impl.OutArchiveImpl;

public class OutArchiveWriter extends OutArchiveImpl implements ArchiveOutput, IOutCreateArchive {
}
