/*
 * Wraps a BitEngine, built with argument 0, in EngineWrapper.
 */
package libs;

public class DefaultBitEngine extends EngineWrapper {
    public DefaultBitEngine() {
        super(new BitEngine((byte) 0));
    }
}
