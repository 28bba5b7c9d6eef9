package libs;

/**
 * A JCE block cipher on an engine with an IV of the given length, as {@link CipherSpiBase}.
 */
public class CipherStream extends CipherSpiBase {

    public CipherStream(Object engine, int ivLength) {
        super(engine, ivLength);
    }
}
