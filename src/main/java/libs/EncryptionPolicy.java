package libs;

/**
 * How a {@link PdfDocument} is protected when saved: the owner and user passwords (empty opens
 * without asking) and the permissions the user is given, as the bits of the /P entry (-4 grants
 * them all).
 */
public final class EncryptionPolicy {
    public String ownerPassword = "";
    public String userPassword = "";
    public int permissions = -4;
}
