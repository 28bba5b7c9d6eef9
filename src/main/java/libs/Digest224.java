/*
 * Wraps a KeccakBase built with 224 in a BufferedBuffer and passes it to BlockEngine.
 */
package libs;

public class Digest224 extends BlockEngine
{
    public Digest224() {
        super(new BufferedBuffer(new KeccakBase(224)));
    }
}
