package libs;

/**
 * Another name of MacEngine: an SSH packet MAC over a JCE Mac, keyed with keyLength bytes.
 */
public abstract class SshMac extends MacEngine {

    public SshMac(String algorithm, int keyLength) {
        super(algorithm, keyLength);
    }
}
