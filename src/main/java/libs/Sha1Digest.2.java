package libs;

/**
 * Digest bound to the "SHA-1" name and the SHA1 provider entry.
 */
public class Sha1Digest extends DigestBase
{
    public Sha1Digest()
    {
        super("SHA-1", DigestProviders.SHA1);
    }
}
