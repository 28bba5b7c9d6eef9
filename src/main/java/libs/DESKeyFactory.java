/*
 * Secret-key factory for DES. It turns a DESKeySpec into a SecretKeySpec holding the same key
 * bytes and hands every other spec to BaseSecretKeyFactory. It exports a key as either a
 * SecretKeySpec or a DESKeySpec, and reports null arguments and unsupported spec classes through
 * ErrorLog.
 */
package libs;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DESKeyFactory extends BaseSecretKeyFactory {
    public DESKeyFactory() {
        super("DES", null);
    }

    @Override
    public final SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
        if (keySpec instanceof DESKeySpec) {
            return new SecretKeySpec(((DESKeySpec) keySpec).getKey(), "DES");
        }
        return super.engineGenerateSecret(keySpec);
    }

    @Override
    public final KeySpec engineGetKeySpec(SecretKey secretKey, Class cls) throws InvalidKeySpecException {
        // The class is checked before the key, so when both are null only the class error is
        // reported; null is returned only if failKeySpec returns.
        if (cls == null) {
            ErrorLog.failKeySpec("keySpec parameter is null");
            return null;
        } else if (secretKey == null) {
            ErrorLog.failKeySpec("key parameter is null");
            return null;
        } else if (SecretKeySpec.class.isAssignableFrom(cls)) {
            return new SecretKeySpec(secretKey.getEncoded(), algorithm);
        } else {
            if (DESKeySpec.class.isAssignableFrom(cls)) {
                try {
                    return new DESKeySpec(secretKey.getEncoded());
                } catch (Exception e) {
                    throw new InvalidKeySpecException(e.toString());
                }
            } else {
                ErrorLog.failKeySpec("Invalid KeySpec");
                return null;
            }
        }
    }
}
