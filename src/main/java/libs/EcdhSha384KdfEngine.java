/*
 * Key agreement named ECDHwithSHA384KDF, built on a Dispatcher over Sha384Digest.
 */
package libs;

public class EcdhSha384KdfEngine
    extends KeyAgreementBase
{
    public EcdhSha384KdfEngine()
    {
        super("ECDHwithSHA384KDF", new TaggedHolder((byte)23, false), new Dispatcher(new Sha384Digest(), (byte)16));
    }
}
