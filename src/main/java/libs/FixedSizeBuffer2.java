package libs;

/**
 * Fixed-size variant that passes 0x100 (256) to the parent constructor.
 */
public class FixedSizeBuffer2 extends AesKeyGenerator {
    public FixedSizeBuffer2() {
        super(0x100);
    }

}
