/*
 * Builds a table that turns each ArchiveFormat constant's ordinal into a fixed case number from 1
 * to 12. A switch over an ArchiveFormat can then branch on stable numbers even if the enum's
 * declaration order changes. The table is filled once, when the class is first initialized.
 */
package libs;

import com.fenbemex.libs.archive.ArchiveFormat;

public abstract class ArchiveFormatSwitchMap {
    /**
     * The table is sized to the enum's current constant count. An ordinal with no assignment below
     * stays 0, which matches no case. For example, SEVEN_ZIP maps to 1 and WIM to 12, whatever
     * their ordinals are.
     */
    public static final int[] $SwitchMap$com$fenbemex$libs$archive$ArchiveFormat = new int[ArchiveFormat.values().length];

    static {
        // Each assignment has its own try, so a constant missing from the enum at run time leaves
        // only that entry at 0 and the rest are still filled.
        try {
            $SwitchMap$com$fenbemex$libs$archive$ArchiveFormat[ArchiveFormat.SEVEN_ZIP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$fenbemex$libs$archive$ArchiveFormat[ArchiveFormat.ZIP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$fenbemex$libs$archive$ArchiveFormat[ArchiveFormat.BZIP2.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$fenbemex$libs$archive$ArchiveFormat[ArchiveFormat.GZIP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$fenbemex$libs$archive$ArchiveFormat[ArchiveFormat.XZ.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$fenbemex$libs$archive$ArchiveFormat[ArchiveFormat.LIZARD.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$fenbemex$libs$archive$ArchiveFormat[ArchiveFormat.LZ4.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$fenbemex$libs$archive$ArchiveFormat[ArchiveFormat.LZ5.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$fenbemex$libs$archive$ArchiveFormat[ArchiveFormat.ZSTD.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$fenbemex$libs$archive$ArchiveFormat[ArchiveFormat.BROTLI.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$fenbemex$libs$archive$ArchiveFormat[ArchiveFormat.TAR.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$fenbemex$libs$archive$ArchiveFormat[ArchiveFormat.WIM.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
    }
}
