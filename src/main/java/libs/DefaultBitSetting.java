package libs;

public class DefaultBitSetting extends EncryptingWrapper {

    public DefaultBitSetting() {
        super(new BitValue((byte) 0x0));
    }
}
