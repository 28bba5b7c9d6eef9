package libs;

import java.nio.charset.Charset;

/**
 * What is read of a ZIP file's structure: its end record (and Zip64 end record and locator when
 * the archive is Zip64), its central directory, whether it is split over several files, the
 * charset its names are read in and the total uncompressed size of its entries.
 */
public final class ZipModel {
    public EndRecord endRecord;
    public boolean zip64;
    public Zip64Locator zip64Locator;
    public Zip64Info zip64EndRecord;
    public CentralDirectory centralDirectory;
    public boolean splitArchive;
    /** The charset of names without the UTF-8 flag, or null to detect it. */
    public Charset charset;
    public long totalSize;
}
