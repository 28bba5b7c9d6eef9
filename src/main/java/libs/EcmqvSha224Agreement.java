/*
 * Key agreement named ECMQVwithSHA224CKDF, using default KdfOptions and a ChunkSource over a
 * Sha224Hash.
 */
package libs;

public class EcmqvSha224Agreement
    extends KeyAgreementBase
{
    public EcmqvSha224Agreement()
    {
        super("ECMQVwithSHA224CKDF", new KdfOptions(), new ChunkSource(new Sha224Hash()));
    }
}
