/*
 * Registers the Tiger digest under two spellings of its name, an HMAC with an OID alias, and a
 * PBE-with-HMAC-Tiger secret key factory.
 */
package libs;

public class TigerProvider extends DigestProviderBase {
   @Override
   public final void handle(ConfigurableProvider provider) {
      provider.addAlgorithm("MessageDigest.TIGER", TigerMessageDigest.class.getName());
      provider.addAlgorithm("MessageDigest.Tiger", TigerMessageDigest.class.getName());
      addHmacAlgorithm(provider, "TIGER", DefaultStore.class.getName(), HmacTigerProvider.class.getName());
      addHmacAlias("TIGER", IanaOids.hmacTiger, provider);
      provider.addAlgorithm("SecretKeyFactory.PBEWITHHMACTIGER", TigerPbeKeyFactory.class.getName());
   }
}
