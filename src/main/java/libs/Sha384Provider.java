package libs;

public class Sha384Provider extends vg0 {
    @Override
    public final void a(p30 provider) {
        provider.a("MessageDigest.SHA-384", Sha384Digest.class.getName());
        provider.a("Alg.Alias.MessageDigest.SHA384", "SHA-384");
        provider.a("Mac.OLDHMACSHA384", IntFormatter.buildAlias(new StringBuilder("Alg.Alias.MessageDigest."), MacAliases.HMAC_PREFIX, provider, "SHA-384", Sha384HmacAlgorithm.class));
        vg0.d(provider, "SHA384", Sha384Mac.class.getName(), Sha384KeyGenerator.class.getName());
        vg0.e("SHA384", PbeAlgorithmSet.SHA384, provider);
    }
}
