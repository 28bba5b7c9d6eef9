/*
 * Provides a digest whose working state can be duplicated mid-computation. The constructor sizes
 * the engine's word buffers and resets it, and clone gives each copy its own engine.
 */
package libs;

public class CloneableDigest extends AbstractDigest implements Cloneable {
    public CloneableDigest() {
        super("");
        DigestEngine engine = new DigestEngine();
        // The engine gets buffers of 8, 16, 68 and 64 ints, and reset runs only after all of them
        // are assigned.
        engine.stateWords = new int[8];
        engine.inputWords = new int[16];
        engine.expandedWords = new int[68];
        engine.mixedWords = new int[64];
        engine.reset();
        this.digest = engine;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        CloneableDigest clone = (CloneableDigest) super.clone();
        // The engine is copied with its copy constructor, not shared. Updating the clone therefore
        // leaves this digest's running state alone.
        clone.digest = new DigestEngine((DigestEngine) this.digest);
        return clone;
    }
}
