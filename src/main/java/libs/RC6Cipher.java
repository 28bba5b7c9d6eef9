package libs;

// RC6 with a default key size of 256 bits.
public class RC6Cipher extends BaseKeyGenerator {

    public RC6Cipher() {
        // Defaults to 256-bit keys, drawing randomness from RandomBytes.
        super("RC6", 256, new RandomBytes());
    }
}
