package com.fenbemex.libs.archive;

/**
 * The archive formats the app knows, in the order whose positions the archive options store as
 * format codes (Zip is 50, 7z 35, Tar 38, ...). Each names the 7-Zip-JBinding format that reads
 * or writes it, or null where 7-Zip-JBinding has none.
 */
public enum ArchiveFormat {
    APM(null),
    AR(net.sf.sevenzipjbinding.ArchiveFormat.AR),
    BROTLI(null),
    BZIP2(net.sf.sevenzipjbinding.ArchiveFormat.BZIP2),
    ARJ(net.sf.sevenzipjbinding.ArchiveFormat.ARJ),
    CAB(net.sf.sevenzipjbinding.ArchiveFormat.CAB),
    CHM(net.sf.sevenzipjbinding.ArchiveFormat.CHM),
    COMPOUND(null),
    CPIO(net.sf.sevenzipjbinding.ArchiveFormat.CPIO),
    CRAMFS(null),
    DMG(null),
    ELF(null),
    EXT(null),
    FAT(net.sf.sevenzipjbinding.ArchiveFormat.FAT),
    FLV(null),
    GPT(null),
    GZIP(net.sf.sevenzipjbinding.ArchiveFormat.GZIP),
    HFS(net.sf.sevenzipjbinding.ArchiveFormat.HFS),
    IHEX(null),
    ISO(net.sf.sevenzipjbinding.ArchiveFormat.ISO),
    LIZARD(null),
    LVM(null),
    LZ4(null),
    LZ5(null),
    LZH(net.sf.sevenzipjbinding.ArchiveFormat.LZH),
    LZMA(net.sf.sevenzipjbinding.ArchiveFormat.LZMA),
    LZMA86(null),
    MACHO(null),
    MBR(null),
    NSIS(net.sf.sevenzipjbinding.ArchiveFormat.NSIS),
    NTFS(net.sf.sevenzipjbinding.ArchiveFormat.NTFS),
    PE(null),
    RAR(net.sf.sevenzipjbinding.ArchiveFormat.RAR),
    RAR5(net.sf.sevenzipjbinding.ArchiveFormat.RAR5),
    RPM(net.sf.sevenzipjbinding.ArchiveFormat.RPM),
    SEVEN_ZIP(net.sf.sevenzipjbinding.ArchiveFormat.SEVEN_ZIP),
    SPLIT(net.sf.sevenzipjbinding.ArchiveFormat.SPLIT),
    SQUASHFS(null),
    TAR(net.sf.sevenzipjbinding.ArchiveFormat.TAR),
    TE(null),
    UDF(net.sf.sevenzipjbinding.ArchiveFormat.UDF),
    UEFIC(null),
    UEFIF(null),
    VDI(null),
    VHD(null),
    VMDK(null),
    WIM(net.sf.sevenzipjbinding.ArchiveFormat.WIM),
    XAR(net.sf.sevenzipjbinding.ArchiveFormat.XAR),
    XZ(null),
    Z(net.sf.sevenzipjbinding.ArchiveFormat.Z),
    ZIP(net.sf.sevenzipjbinding.ArchiveFormat.ZIP),
    ZSTD(null);

    /** The 7-Zip-JBinding format behind this one, or null when the library has none. */
    public final net.sf.sevenzipjbinding.ArchiveFormat format;

    ArchiveFormat(net.sf.sevenzipjbinding.ArchiveFormat format) {
        this.format = format;
    }

    /**
     * The format for a file type such as "7z", "zip" or "rar" (case-insensitive), or null when
     * the type is unknown, so that the library detects the format from the data.
     */
    public static net.sf.sevenzipjbinding.ArchiveFormat forType(String type) {
        if (type == null) {
            return null;
        }
        switch (type.toLowerCase(java.util.Locale.ROOT)) {
            case "7z":
            case "seven_zip":
                return net.sf.sevenzipjbinding.ArchiveFormat.SEVEN_ZIP;
            case "zip":
            case "jar":
            case "apk":
            case "epub":
                return net.sf.sevenzipjbinding.ArchiveFormat.ZIP;
            case "rar":
                return null; // RAR and RAR5 share the extension: let the library tell them apart
            case "tar":
            case "gtar":
                return net.sf.sevenzipjbinding.ArchiveFormat.TAR;
            case "gz":
            case "gzip":
            case "tgz":
                return net.sf.sevenzipjbinding.ArchiveFormat.GZIP;
            case "bz2":
            case "bzip2":
            case "tbz2":
                return net.sf.sevenzipjbinding.ArchiveFormat.BZIP2;
            case "lzma":
                return net.sf.sevenzipjbinding.ArchiveFormat.LZMA;
            case "iso":
                return net.sf.sevenzipjbinding.ArchiveFormat.ISO;
            case "cab":
                return net.sf.sevenzipjbinding.ArchiveFormat.CAB;
            case "cpio":
                return net.sf.sevenzipjbinding.ArchiveFormat.CPIO;
            case "arj":
                return net.sf.sevenzipjbinding.ArchiveFormat.ARJ;
            case "chm":
                return net.sf.sevenzipjbinding.ArchiveFormat.CHM;
            case "rpm":
                return net.sf.sevenzipjbinding.ArchiveFormat.RPM;
            case "wim":
            case "swm":
                return net.sf.sevenzipjbinding.ArchiveFormat.WIM;
            case "xar":
                return net.sf.sevenzipjbinding.ArchiveFormat.XAR;
            case "z":
                return net.sf.sevenzipjbinding.ArchiveFormat.Z;
            case "lzh":
            case "lha":
                return net.sf.sevenzipjbinding.ArchiveFormat.LZH;
            case "nsis":
                return net.sf.sevenzipjbinding.ArchiveFormat.NSIS;
            case "udf":
                return net.sf.sevenzipjbinding.ArchiveFormat.UDF;
            case "hfs":
                return net.sf.sevenzipjbinding.ArchiveFormat.HFS;
            case "ar":
                return net.sf.sevenzipjbinding.ArchiveFormat.AR;
            case "split":
            case "001":
                return net.sf.sevenzipjbinding.ArchiveFormat.SPLIT;
            case "fat":
                return net.sf.sevenzipjbinding.ArchiveFormat.FAT;
            case "ntfs":
                return net.sf.sevenzipjbinding.ArchiveFormat.NTFS;
            default:
                return null;
        }
    }
}
