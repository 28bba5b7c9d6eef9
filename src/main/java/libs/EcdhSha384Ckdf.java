/*
 * Key agreement named ECDHwithSHA384CKDF that derives keys through a DigestKdf over Sha384Hash.
 */
package libs;

public class EcdhSha384Ckdf extends KeyAgreementBase {
    public EcdhSha384Ckdf() {
        super("ECDHwithSHA384CKDF", new MultiTypeHolder((byte) 15, false), new DigestKdf(new Sha384Hash()));
    }
}
