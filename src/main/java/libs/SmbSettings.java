package libs;

/**
 * Settings of the SMB client.
 */
public final class SmbSettings {
    /** The port tried after the configured one: the NetBIOS session service of SMB over NetBIOS. */
    public static final String altPort = "139";
}
