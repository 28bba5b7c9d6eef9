package libs;

public class BlockCipherSpec extends BlockCipherBase {
    public BlockCipherSpec() {
        // The AES engine with 128, the AES block size in bits.
        super(new AesEngine(), 0, 128, 1);
    }
}
