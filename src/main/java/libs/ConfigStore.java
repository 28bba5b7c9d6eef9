package libs;

/** @noinspection unused*/
public class ConfigStore extends BaseCipherProvider {
    public ConfigStore() {
        // No-argument constructor; each instance gets its own Cache2 and key spec.
        super(new Cache2(new CipherKeySpec((byte) 1, false)));
    }
}
