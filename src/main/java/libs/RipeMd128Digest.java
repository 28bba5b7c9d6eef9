/*
 * Wraps a RIPEMD-128 digest named "RIPEMD128"; clone gives the copy its own digest built from the
 * current state, so the two hash independently.
 */
package libs;

public class RipeMd128Digest extends AbstractDigest implements Cloneable
{
   public RipeMd128Digest()
   {
      super("RIPEMD128");
      digest = new RIPEMD128Digest();
   }

   @Override
   public final java.lang.Object clone() throws CloneNotSupportedException
   {
      RipeMd128Digest copy = (RipeMd128Digest) super.clone();
      copy.digest = new RIPEMD128Digest((RIPEMD128Digest) digest);
      return copy;
   }
}
