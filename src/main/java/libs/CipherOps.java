package libs;

/**
 * The same stepwise AEAD cipher as {@link StreamCipher}.
 */
public interface CipherOps extends StreamCipher {
}
