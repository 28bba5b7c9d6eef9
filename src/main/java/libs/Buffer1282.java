package libs;

public class Buffer1282 extends AesKeyGenerator {
    public Buffer1282() {
        super(128);
    }
}
