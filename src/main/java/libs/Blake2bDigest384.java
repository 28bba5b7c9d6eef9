/*
 * Sets up a Blake2bCore whose output length is 48 bytes times Byte.SIZE, that is 384 bits, and
 * registers it under the algorithm name Blake2b.
 */
package libs;

public class Blake2bDigest384
        extends AbstractDigest
        implements Cloneable
{
     private static final int DIGEST_SIZE_BYTES = 48;

     public Blake2bDigest384()
     {
          super("Blake2b");
          digest = new Blake2bCore(DIGEST_SIZE_BYTES * Byte.SIZE);
     }

     @Override
     public final java.lang.Object clone() throws CloneNotSupportedException
     {
          Blake2bDigest384 copy = (Blake2bDigest384) super.clone();
          // The clone gets its own Blake2bCore instead of sharing this instance.
          copy.digest = new Blake2bCore((Blake2bCore) digest);
          return copy;
     }
}
