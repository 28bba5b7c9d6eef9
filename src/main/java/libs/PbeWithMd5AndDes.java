/*
 * Describes PBEwithMD5andDES by passing fixed parameters to PbeCipherSpec.
 */
package libs;

public class PbeWithMd5AndDes
   extends PbeCipherSpec
{
     public PbeWithMd5AndDes()
     {
         super("PBEwithMD5andDES", PbeAlgorithmSet.MD5_DES, true, 0, 0, 64, 64);
     }
}
