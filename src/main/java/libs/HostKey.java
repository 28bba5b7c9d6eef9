package libs;

import java.security.PrivateKey;

/**
 * A server's private host key as the key exchange uses it: it names its SSH key type and signs
 * the exchange hash.
 */
public interface HostKey {

    /**
     * Returns the JCA private key behind this host key.
     */
    PrivateKey getPrivateKey();

    /**
     * Signs data with the signature algorithm that the SSH name algorithm stands for
     * ("rsa-sha2-256", "rsa-sha2-512" or "ssh-rsa"); gives null when signing fails.
     */
    byte[] sign(String algorithm, byte[] data);

    /**
     * Signs data with the key's own "ssh-rsa" algorithm.
     */
    byte[] signSshRsa(byte[] data);

    /**
     * Signs data with the key's own algorithm.
     */
    default byte[] sign(byte[] data) { return signSshRsa(data); }

    /**
     * Returns the SSH name of the key type, such as "ssh-rsa".
     */
    String getAlgorithm();
}
