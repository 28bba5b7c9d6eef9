package libs;

/** The states a deep link's "trigger" toggles for the DLNA, FTP and SMB servers: true stops one. */
public final class ServerSettings {

    private ServerSettings() {
    }

    /** Whether the DLNA server runs. */
    public static boolean dlna() {
        return Asn1Tag.isDlnaRunning();
    }

    /** Whether the FTP server runs. */
    public static boolean ftp() {
        return Asn1Tag.isFtpRunning();
    }

    /** Whether the SMB server runs. */
    public static boolean smb() {
        return Asn1Tag.isSmbRunning();
    }
}
