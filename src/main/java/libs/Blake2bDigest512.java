package libs;

public class Blake2bDigest512 extends AbstractDigest implements Cloneable
{
    public Blake2bDigest512()
    {
        super("Blake2b");
        digest = new Blake2bCore(512);
    }

    @Override
    public final java.lang.Object clone() throws CloneNotSupportedException
    {
        // The clone gets a new Blake2bCore built from the current one instead of sharing the original
        // reference.
        Blake2bDigest512 clonedDigest = (Blake2bDigest512) super.clone();
        Blake2bCore blake2bDigest = (Blake2bCore) digest;
        clonedDigest.digest = new Blake2bCore(blake2bDigest);
        return clonedDigest;
    }
}
