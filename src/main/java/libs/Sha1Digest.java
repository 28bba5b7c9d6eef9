package libs;

import java.security.NoSuchAlgorithmException;

/**
 * Uses the "SHA-1" algorithm from the SHA1 provider entry; the constructor throws
 * NoSuchAlgorithmException when it is unavailable.
 */
public class Sha1Digest extends DigestBase
{
  public Sha1Digest() throws NoSuchAlgorithmException
  {
    super("SHA-1", DigestProviders.SHA1);
  }
}
