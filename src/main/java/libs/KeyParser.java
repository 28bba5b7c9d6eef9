package libs;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Reads an SSH public key blob (RFC 4253, 6.6: the algorithm name as an SSH string, then the
 * key's fields) into a {@link SshPublicKey} whose id is its SHA-256 fingerprint.
 */
public final class KeyParser {
    private KeyParser() {
    }

    /**
     * The key in blob, offered for the algorithm.
     *
     * @throws IllegalArgumentException when the blob is malformed or names another algorithm
     */
    public static SshPublicKey parse(String algorithm, byte[] blob) {
        ByteBuffer in = ByteBuffer.wrap(blob);
        if (in.remaining() < 4) {
            throw new IllegalArgumentException("key blob too short");
        }
        int length = in.getInt();
        if (length < 0 || length > in.remaining()) {
            throw new IllegalArgumentException("bad key blob");
        }
        byte[] name = new byte[length];
        in.get(name);
        String keyType = new String(name, StandardCharsets.US_ASCII);
        // RSA keys are offered under their signature names (rsa-sha2-256, rsa-sha2-512).
        boolean rsaAlias = "ssh-rsa".equals(keyType) && algorithm.startsWith("rsa-sha2-");
        if (!keyType.equals(algorithm) && !rsaAlias) {
            throw new IllegalArgumentException("key type " + keyType + " offered as " + algorithm);
        }
        return new SshKey(keyType, blob.clone());
    }

    /** A public key as its SSH blob. */
    static final class SshKey implements SshPublicKey {
        final String type;
        final byte[] blob;

        SshKey(String type, byte[] blob) {
            this.type = type;
            this.blob = blob;
        }

        @Override
        public byte[] getEncoded() {
            return blob.clone();
        }

        /** "SHA256:" and the unpadded Base64 of the blob's SHA-256, as ssh-keygen shows it. */
        @Override
        public String getKeyId() {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(blob);
                return "SHA256:" + Base64.getEncoder().withoutPadding().encodeToString(digest);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getProviderName() {
            String jca = type.startsWith("ssh-rsa") ? "RSA" : type.startsWith("ecdsa") ? "EC"
                    : type.startsWith("ssh-dss") ? "DSA" : "Ed25519";
            try {
                return java.security.KeyFactory.getInstance(jca).getProvider().getName();
            } catch (NoSuchAlgorithmException e) {
                return "";
            }
        }

        @Override
        public String toString() {
            return type + " " + getKeyId();
        }
    }
}
