package libs;

public class BitModeCipherProvider extends BaseCipherProvider {
    public BitModeCipherProvider() {
        // Takes no arguments, so every instance is built the same way.
        super(new CipherMode(new Bit(((byte) 1))));
    }
}
