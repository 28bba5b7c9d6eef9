package libs;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPPBEEncryptedData;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBEDataDecryptorFactoryBuilder;
import org.bouncycastle.util.io.Streams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;

/**
 * Opens files encrypted with a password by GnuPG or another OpenPGP tool (binary or ASCII-armored,
 * compressed or not).
 */
public final class GpgDecryptor {
    private static final Provider PROVIDER = new BouncyCastleProvider();

    private GpgDecryptor() {
    }

    /**
     * The plain content of the encrypted stream in, decrypted with passphrase.
     *
     * @throws IOException when in holds no password-encrypted message, or the passphrase is wrong
     */
    public static InputStream decrypt(InputStream in, char[] passphrase) throws IOException {
        try {
            JcaPGPObjectFactory factory = new JcaPGPObjectFactory(PGPUtil.getDecoderStream(in));
            Object first = factory.nextObject();
            // A marker packet may come before the encrypted data.
            PGPEncryptedDataList list = first instanceof PGPEncryptedDataList ? (PGPEncryptedDataList) first
                    : (PGPEncryptedDataList) factory.nextObject();
            if (list == null) {
                throw new IOException("No encrypted data");
            }
            PGPPBEEncryptedData encrypted = null;
            for (Object data : list) {
                if (data instanceof PGPPBEEncryptedData) {
                    encrypted = (PGPPBEEncryptedData) data;
                    break;
                }
            }
            if (encrypted == null) {
                throw new IOException("The data is not encrypted with a password");
            }
            InputStream clear = encrypted.getDataStream(new JcePBEDataDecryptorFactoryBuilder(
                    new JcaPGPDigestCalculatorProviderBuilder().setProvider(PROVIDER).build())
                    .setProvider(PROVIDER).build(passphrase));
            JcaPGPObjectFactory plainFactory = new JcaPGPObjectFactory(clear);
            Object message = plainFactory.nextObject();
            if (message instanceof PGPCompressedData) {
                plainFactory = new JcaPGPObjectFactory(((PGPCompressedData) message).getDataStream());
                message = plainFactory.nextObject();
            }
            if (message instanceof PGPLiteralData) {
                byte[] content = Streams.readAll(((PGPLiteralData) message).getInputStream());
                if (!encrypted.isIntegrityProtected() || !encrypted.verify()) {
                    throw new IOException("The message failed the integrity check");
                }
                return new ByteArrayInputStream(content);
            }
            throw new IOException("The message holds no data");
        } catch (PGPException | ClassCastException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
