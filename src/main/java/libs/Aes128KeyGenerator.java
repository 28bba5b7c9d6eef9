package libs;

public class Aes128KeyGenerator extends AesKeyGenerator {
    public Aes128KeyGenerator() {
        super(128);
    }
}
