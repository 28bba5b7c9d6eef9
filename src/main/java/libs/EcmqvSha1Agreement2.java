package libs;

public class EcmqvSha1Agreement2 extends KeyAgreementBase {
	public EcmqvSha1Agreement2() {
		// The registered name and the SHA-1 passed to the dispatcher must agree.
		super("ECMQVwithSHA1KDF", new KdfOptions(), new Dispatcher(new Sha1Hash(), (byte)16));
	}
}
