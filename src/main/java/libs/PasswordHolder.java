package libs;

/** Holds the password of an encrypted key as chars. */
public class PasswordHolder {
    public final char[] mapping;

    public PasswordHolder(char[] password) {
        this.mapping = password;
    }
}
