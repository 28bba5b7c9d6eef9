/*
 * Adds no members; it combines OutArchiveImpl with the ArchiveOutput and IOutCreateArchive
 * interfaces.
 */
package libs;

import net.sf.sevenzipjbinding.IOutCreateArchive;
import com.fenbemex.libs.archive.impl.OutArchiveImpl;

public class Lz4ArchiveWriter extends OutArchiveImpl implements ArchiveOutput, IOutCreateArchive {}
