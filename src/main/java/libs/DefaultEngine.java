/*
 * Fixes PipelineBase's parts: a Sha224Hash, a Dispatcher and a PathSpec.
 */
package libs;

public class DefaultEngine extends PipelineBase {
    public DefaultEngine() {
        super(new Sha224Hash(), new Dispatcher((byte) 10), new PathSpec((byte) 3));
    }
}
