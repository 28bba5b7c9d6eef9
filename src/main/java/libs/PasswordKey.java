/*
 * Implements PBEKey over a PBEKeySpec and optional derived parameters. The password, salt and
 * iteration count come straight from the spec. getEncoded returns the derived key bytes when
 * parameters are present, and otherwise converts the password according to type. The OID, sizes
 * and algorithm name are stored as given; among them, only the algorithm name is read back by a
 * method here.
 */
package libs;

import java.io.IOException;

import javax.crypto.interfaces.PBEKey;
import javax.crypto.spec.PBEKeySpec;

public class PasswordKey
        implements PBEKey {
    public final String algorithm;
    public final CipherParams params;
    public final int type;
    public final int keySize;
    public final int macSize;
    public final int outputSize;
    public final PBEKeySpec spec;
    /**
     * Holds the OID passed to the constructor as oid.
     */
    public final Asn1ObjectId user;

    public PasswordKey(final String algo,
            final Asn1ObjectId oid,
            final int type,
            final int keySize,
            final int macSize,
            final int outputSize,
            final PBEKeySpec spec,
            final CipherParams params) {
        this.algorithm = algo;
        this.user = oid;
        this.type = type;
        this.keySize = keySize;
        this.macSize = macSize;
        this.outputSize = outputSize;
        this.spec = spec;
        this.params = params;
    }

    @Override
    public String getAlgorithm() {
        return this.algorithm;
    }

    @Override
    public int getIterationCount() {
        // Read from the spec on every call; nothing is cached in this object.
        return this.spec.getIterationCount();
    }

    @Override
    public char[] getPassword() {
        return this.spec.getPassword();
    }

    @Override
    public byte[] getSalt() {
        return this.spec.getSalt();
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    @Override
    public byte[] getEncoded() {
        byte[] key;
        // Derived key bytes take precedence; an IV wrapper is unwrapped to reach them.
        if (this.params != null) {
            if (this.params instanceof ParametersWithIv) {
                // The key sits inside the IV wrapper. Both branches return the ByteArrayBlock's
                // data array itself.
                key = ((ByteArrayBlock) ((ParametersWithIv) this.params).parameters).data;
            } else {
                key = ((ByteArrayBlock) this.params).data;
            }
        } else {
            // Without params, the password is converted by type: 2 and 5 have their own
            // conversions, and every other type uses the PKCS#5 bytes.
            if (this.type == 2) {
                key = ParametersGenerator.pkcs12PasswordToBytes(this.spec.getPassword());
            } else if (this.type == 5) {
                final char[] password = this.spec.getPassword();
                // A null password gives an empty key, so the UTF-8 writer is never handed null.
                if (password == null) {
                    key = new byte[0];
                } else {
                    ByteArrayOutput output = new ByteArrayOutput();
                    try {
                        ParametersGenerator.writeUtf8(password, output);
                    } catch (IOException e) {
                        // An encoding failure is reported through Errors.fail, and the method then
                        // returns null.
                        Errors.fail("cannot encode string to byte array!");
                        return null;
                    }
                    key = output.toByteArray();
                }
            } else {
                key = ParametersGenerator.pkcs5PasswordToBytes(this.spec.getPassword());
            }
        }
        return key;
    }
}
