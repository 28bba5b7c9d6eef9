package libs;

public class Run extends BaseKeyGenerator {
    /**
     * Every instance gets the same fixed constructor arguments.
     */
    public Run() {
        super("Poly1305-AES", 256, new SecretKeyGenerator((byte)1));
    }
}
