package libs;

import java.security.InvalidAlgorithmParameterException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Mode 0 decrypts with AES-CBC; any other mode uses SIV. The int constructor argument is ignored.
 */
public final class CipherTransform extends NameCodec {

    public final byte mode;

    public CipherTransform(CipherContext context, java.lang.String name, int unused, byte b) {
        mode = b;
        this.first = context;
        this.second = name;
    }

    @Override
    public final byte[] decryptBlock(CipherContext op, byte[] data, byte[] key) throws WrapperException {
        switch (this.mode) {
            case 0:
                try {
                    return CipherUtil.aesCbcCrypt(op, key, data, 2);
                } catch (IvException ivEx) {
                    throw new WrapperException(ivEx);
                } catch (InvalidAlgorithmParameterException e) {
                    throw new WrapperException(e);
                } catch (IllegalBlockSizeException e) {
                    throw new WrapperException(e);
                } catch (BadPaddingException e) {
                    throw new WrapperException(e);
                }
            default:
                try {
                    return AesSivCrypto.decryptSiv(op, key, data);
                } catch (InvalidAlgorithmParameterException e) {
                    throw new WrapperException(e);
                } catch (IllegalBlockSizeException e) {
                    throw new WrapperException(e);
                } catch (BadPaddingException e) {
                    throw new WrapperException(e);
                }
        }
    }

    @Override
    public final java.lang.String toText(byte[] data) {
        switch (mode) {
            case 0: {
                // The last byte gives the padding length, so 16 bytes ending in 4 keep the first
                // 12. The text is decoded with the platform default charset.
                byte padding = data[data.length - 1];
                return new java.lang.String(ArrayUtil.copyRange(0, data.length - padding, data));
            }
            default:
                return new java.lang.String(data);
        }
    }
}
