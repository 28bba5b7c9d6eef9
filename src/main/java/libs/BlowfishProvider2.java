/*
 * Registers Blowfish with a provider: a CMAC and a base cipher, a CBC cipher and key generator
 * tied to the Blowfish CBC object identifier, and algorithm parameters, with OID aliases pointing
 * back to the BLOWFISH name.
 */
package libs;

public class BlowfishProvider2 extends ResponseCallback {
   @Override
   public final void handle(ConfigurableProvider provider) {
      ProviderHelper.addTwoAlgorithms(BlowfishCmac.class, provider, "Mac.BLOWFISHCMAC", DefaultAdapter.class, "Cipher.BLOWFISH");
      ObjectId oid = MiscOids.blowfishCbc;
      // The KeyGenerator entry takes whatever addOidAlgorithm returns after it registers the CBC
      // cipher under the OID.
      provider.addAlgorithm("KeyGenerator.BLOWFISH", ProviderHelper.addOidAlgorithm(BlowfishCbcCipher.class, provider, "Cipher", oid, BlowfishProvider.class));
      provider.addAlgorithm("Alg.Alias.KeyGenerator", oid, "BLOWFISH");
      provider.addAlgorithm("AlgorithmParameters.BLOWFISH", BlowfishAlgorithmParameters.class.getName());
      provider.addAlgorithm("Alg.Alias.AlgorithmParameters", oid, "BLOWFISH");
   }
}
