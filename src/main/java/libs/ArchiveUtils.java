package libs;

import com.fenbemex.libs.archive.IInArchive;

import net.sf.sevenzipjbinding.SevenZipException;

/**
 * Helpers for the archive handles the archive add-on passes around as Object.
 */
public final class ArchiveUtils {

    private ArchiveUtils() {
    }

    /** Closes an archive opened by the add-on; anything but an IInArchive throws ClassCastException. */
    public static void close(Object archive) throws SevenZipException {
        ((IInArchive) archive).close();
    }
}
