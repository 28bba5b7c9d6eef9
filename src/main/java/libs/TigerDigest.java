/*
 * A digest named Tiger whose clone gets its own core object, so the clone and the source do not
 * share one.
 */
package libs;

public class TigerDigest extends AbstractDigest implements Cloneable {
    public TigerDigest() {
        super("Tiger");
        this.digest = new TigerCore();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        TigerDigest tigerDigest = (TigerDigest) super.clone();
        // Replaces the reference copied by super.clone with a new core built from this one.
        tigerDigest.digest = new TigerCore((TigerCore) this.digest);
        return tigerDigest;
    }
}
