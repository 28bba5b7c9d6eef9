package libs;

import java.security.Key;
import java.security.PrivateKey;
import java.security.SecureRandom;

/**
 * PKCS #1 v1.5 padding (RFC 8017, 7.2 and 9.2) around an RSA engine: with a private key, block
 * type 1 (0x00 0x01 0xFF.. 0x00 data), as signatures use; with a public key, block type 2
 * (0x00 0x02 random non-zero bytes 0x00 data), as encryption uses. Decoding checks the block and
 * returns the data.
 */
public class Wrapper {
    public static final int HEADER_LENGTH = 10;

    public final RsaEngine engine;
    public boolean forEncryption;
    public boolean forPrivateKey;
    public SecureRandom random;

    public Wrapper(RsaEngine engine) {
        this.engine = engine;
    }

    public void init(boolean forEncryption, Key key) {
        engine.init(forEncryption, key);
        this.forEncryption = forEncryption;
        this.forPrivateKey = key instanceof PrivateKey;
        this.random = new SecureRandom();
    }

    public int getInputBlockSize() {
        return forEncryption ? engine.getInputBlockSize() - HEADER_LENGTH : engine.getInputBlockSize();
    }

    public int getOutputBlockSize() {
        return forEncryption ? engine.getOutputBlockSize() : engine.getOutputBlockSize() - HEADER_LENGTH;
    }

    public byte[] processBlock(int offset, int length, byte[] in) {
        return forEncryption ? encodeBlock(offset, length, in) : decodeBlock(offset, length, in);
    }

    private byte[] encodeBlock(int offset, int length, byte[] in) {
        if (length > getInputBlockSize()) {
            throw new IllegalArgumentException("input data too large");
        }
        byte[] block = new byte[engine.getInputBlockSize()];
        int padEnd = block.length - length - 1;
        if (forPrivateKey) {
            block[0] = 0x01;
            for (int i = 1; i < padEnd; i++) {
                block[i] = (byte) 0xff;
            }
        } else {
            block[0] = 0x02;
            byte[] padding = new byte[1];
            for (int i = 1; i < padEnd; i++) {
                do {
                    random.nextBytes(padding);
                } while (padding[0] == 0);
                block[i] = padding[0];
            }
        }
        block[padEnd] = 0x00;
        System.arraycopy(in, offset, block, block.length - length, length);
        return engine.processBlock(0, block.length, block);
    }

    private byte[] decodeBlock(int offset, int length, byte[] in) {
        byte[] block = engine.processBlock(offset, length, in);
        if (block.length != engine.getOutputBlockSize()) {
            throw new IllegalArgumentException("block truncated");
        }
        int expectedType = forPrivateKey ? 2 : 1;
        if (block[0] != expectedType) {
            throw new IllegalArgumentException("unknown block type");
        }
        int start = -1;
        for (int i = 1; i < block.length; i++) {
            if (block[i] == 0) {
                start = i;
                break;
            }
            if (expectedType == 1 && block[i] != (byte) 0xff) {
                throw new IllegalArgumentException("block padding incorrect");
            }
        }
        if (start < HEADER_LENGTH - 1) {
            throw new IllegalArgumentException("no data in block");
        }
        byte[] result = new byte[block.length - start - 1];
        System.arraycopy(block, start + 1, result, 0, result.length);
        return result;
    }
}
