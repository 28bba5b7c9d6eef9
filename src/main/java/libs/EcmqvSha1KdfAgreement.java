package libs;

public class EcmqvSha1KdfAgreement extends KeyAgreementBase {
	public EcmqvSha1KdfAgreement() {
		// The registered name and the SHA-1 passed to the dispatcher must agree.
		super("ECMQVwithSHA1KDF", new KdfOptions(), new Dispatcher(new Sha1Hash(), (byte)16));
	}
}
