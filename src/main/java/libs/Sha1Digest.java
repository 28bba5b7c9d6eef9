package libs;

import java.security.NoSuchAlgorithmException;

/**
 * Uses the "SHA-1" algorithm; the constructor throws NoSuchAlgorithmException when it is
 * unavailable.
 */
public class Sha1Digest extends DigestWrapper
{
  public Sha1Digest() throws NoSuchAlgorithmException
  {
    super("SHA-1");
  }
}
