package libs;

/**
 * The add-on registry under the name most callers use: the add-ons, their files and the build
 * state are those of AddonPaths. The extra names below hand on to the same add-ons.
 */
public abstract class AddonRegistry extends AddonPaths {
    /** The PDF add-on under its other name. */
    public static final AddonInfo pdfAddon = pdf;
    /** The image add-on under its other name. */
    public static final AddonInfo imageAddon = image;
    /** The encrypt add-on, which also serves the encrypted (EncFS, gocryptfs) file systems. */
    public static final AddonInfo shared = encrypt;
    /** The encrypt add-on under the name the tag charset code uses. */
    public static final AddonInfo encoding = encrypt;
}
