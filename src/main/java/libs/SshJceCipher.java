package libs;

import java.io.IOException;

/**
 * An SSH transport cipher done by a JCE transformation; see CipherProbe.
 */
public abstract class SshJceCipher extends CipherProbe {

    public SshJceCipher(java.lang.String transformation, java.lang.String algorithm, int keySize, java.lang.String name) {
        super(transformation, algorithm, keySize, name);
    }

    /** Other name of crypt. */
    public void process(int inputOffset, int outputOffset, int length, byte[] input, byte[] output) throws IOException {
        crypt(inputOffset, outputOffset, length, input, output);
    }
}
