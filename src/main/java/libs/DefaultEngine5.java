/*
 * A BaseCodec built from a new CodecEngine, a new RsaEngine and a zero flag byte.
 */
package libs;

public class DefaultEngine5 extends BaseCodec {
    public DefaultEngine5() {
        super(new CodecEngine(), new RsaEngine(), (byte)0);
    }
}
