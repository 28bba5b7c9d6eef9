package libs;

import javax.crypto.SecretKey;

/**
 * Signs outgoing messages and checks the signature of incoming ones with the session key.
 */
public interface MessageSigner {

    boolean checkSignature(NestedMessage message, SecretKey secretKey);

    EncodedMessage applyKey(EncodedMessage message, SecretKey secretKey);
}
