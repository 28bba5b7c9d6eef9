package libs;

/**
 * Thrown when a block transform is given input of a length it cannot take.
 */
public class BlockLengthException extends CipherException {

    public BlockLengthException(java.lang.String message) {
        super(message);
    }
}
