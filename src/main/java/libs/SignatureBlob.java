package libs;

import java.io.IOException;

/**
 * Reads an SSH signature blob: the signature format name, then the signature bytes.
 */
public final class SignatureBlob {

    private SignatureBlob() {
    }

    /**
     * The signature bytes of the blob; fails when its format name is not the expected one.
     */
    public static byte[] extract(String expectedKeyAlgorithm, byte[] signature) throws IOException {
        DataBuffer buffer = new DataBuffer(signature);
        String algorithm = buffer.readString();
        if (!expectedKeyAlgorithm.equals(algorithm)) {
            throw new IOException("Expected '" + expectedKeyAlgorithm + "' key algorithm, but got: " + algorithm);
        }
        return buffer.readBytes();
    }
}
