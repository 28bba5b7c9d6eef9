/*
 * Builds a MultiSignatureSpi from PbeAlgorithmSet.DEFAULT, a new DecoderSource and an RsaEngine
 * inside a Wrapper.
 */
package libs;

public class NodeHandler extends MultiSignatureSpi {

    public NodeHandler() {
        super(PbeAlgorithmSet.DEFAULT, new DecoderSource(), new Wrapper(new RsaEngine()));
    }
}
