/*
 * Declares factories for JCA engine objects (secret key factory, cipher, signature, message
 * digest, key factory), so callers get them through one object whose implementation picks the
 * provider.
 */
package libs;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;

public interface CryptoProviderFactory {
  /**
   * Takes no algorithm argument, so the implementation fixes which algorithm the factory uses.
   */
  SecretKeyFactory createSecretKeyFactory()
      throws NoSuchAlgorithmException, NoSuchProviderException;

  /**
   * Besides the standard lookup exceptions, implementations may throw WrappedException.
   */
  Cipher createCipher(java.lang.String transformation)
      throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException,
          WrappedException;

  Signature createSignature(java.lang.String algorithm)
      throws NoSuchAlgorithmException, NoSuchProviderException;

  MessageDigest createMessageDigest(java.lang.String algorithm)
      throws NoSuchAlgorithmException, NoSuchProviderException;

  KeyFactory createKeyFactory(java.lang.String oid)
      throws NoSuchAlgorithmException, NoSuchProviderException;
}
