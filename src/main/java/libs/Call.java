package libs;

public class Call extends BaseCipherProvider {
    public Call() {
        // Takes no arguments, so every instance is built the same way.
        super(new CipherMode(new Bit(((byte) 1))));
    }
}
