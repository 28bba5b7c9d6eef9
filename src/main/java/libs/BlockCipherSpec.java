package libs;

public class BlockCipherSpec extends BaseServiceLauncher {
    public BlockCipherSpec() {
        // The AES engine without an IV; a password-based key is 128 bits, derived with digest 1.
        super(new AesEngine(), 0, 128, 1);
    }
}
