/*
 * Key agreement object set up for ECMQV with the shared provider instance.
 */
package libs;

public class EcmqvAgreement extends AgreementBase {
	public EcmqvAgreement() {
		super("ECMQV", CryptoProvider.INSTANCE);
	}
}
