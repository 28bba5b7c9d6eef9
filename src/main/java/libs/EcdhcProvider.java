/*
 * Key agreement registered as ECDHC with a MultiTypeHolder of type 15.
 */
package libs;

public class EcdhcProvider extends KeyAgreementBase {
    public EcdhcProvider() {
        super("ECDHC", new MultiTypeHolder((byte) 15, false), null);
    }
}
