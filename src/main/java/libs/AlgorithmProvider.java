package libs;

/**
 * Registers one family of algorithms with a provider, and the entry patterns shared by the
 * families: HMAC, GMAC and Poly1305 over a digest or block cipher.
 */
public abstract class AlgorithmProvider {

    /**
     * Adds this family's entries to the provider.
     */
    public abstract void configure(ConfigurableProvider provider);

    /**
     * Registers HMAC over the named digest as Mac and KeyGenerator "HMACname", with the aliases
     * "HMAC-name" and "HMAC/name".
     */
    public static void addHMACAlgorithm(ConfigurableProvider provider, String algorithm,
            String algorithmClassName, String keyGeneratorClassName) {
        String mainName = "HMAC" + algorithm;
        provider.addAlgorithm("Mac." + mainName, algorithmClassName);
        provider.addAlgorithm("Alg.Alias.Mac.HMAC-" + algorithm, mainName);
        provider.addAlgorithm("Alg.Alias.Mac.HMAC/" + algorithm, mainName);
        provider.addAlgorithm("KeyGenerator." + mainName, keyGeneratorClassName);
        provider.addAlgorithm("Alg.Alias.KeyGenerator.HMAC-" + algorithm, mainName);
        provider.addAlgorithm("Alg.Alias.KeyGenerator.HMAC/" + algorithm, mainName);
    }

    /** Same as {@link #addHMACAlgorithm}. */
    public static void addHmacAlgorithm(ConfigurableProvider provider, String algorithm,
            String algorithmClassName, String keyGeneratorClassName) {
        addHMACAlgorithm(provider, algorithm, algorithmClassName, keyGeneratorClassName);
    }

    /**
     * Makes the object identifier an alias of the HMAC over the named digest, as Mac and as
     * KeyGenerator.
     */
    public static void addHMACAlias(ConfigurableProvider provider, String algorithm, ObjectId oid) {
        String mainName = "HMAC" + algorithm;
        provider.addAlgorithm("Alg.Alias.Mac." + oid, mainName);
        provider.addAlgorithm("Alg.Alias.KeyGenerator." + oid, mainName);
    }

    /**
     * Registers GMAC over the named block cipher as Mac and KeyGenerator "name-GMAC", with the
     * alias "nameGMAC".
     */
    public static void addGMacAlgorithm(ConfigurableProvider provider, String algorithm,
            String algorithmClassName, String keyGeneratorClassName) {
        provider.addAlgorithm("Mac." + algorithm + "-GMAC", algorithmClassName);
        provider.addAlgorithm("Alg.Alias.Mac." + algorithm + "GMAC", algorithm + "-GMAC");
        provider.addAlgorithm("KeyGenerator." + algorithm + "-GMAC", keyGeneratorClassName);
        provider.addAlgorithm("Alg.Alias.KeyGenerator." + algorithm + "GMAC", algorithm + "-GMAC");
    }

    /** Same as {@link #addGMacAlgorithm}. */
    public static void addKeyedAlgorithm(ConfigurableProvider provider, String algorithm,
            String algorithmClassName, String keyGeneratorClassName) {
        addGMacAlgorithm(provider, algorithm, algorithmClassName, keyGeneratorClassName);
    }

    /**
     * Registers Poly1305 with the named block cipher as Mac and KeyGenerator "POLY1305-name",
     * with the alias "POLY1305name".
     */
    public static void addPoly1305Algorithm(ConfigurableProvider provider, String algorithm,
            String algorithmClassName, String keyGeneratorClassName) {
        provider.addAlgorithm("Mac.POLY1305-" + algorithm, algorithmClassName);
        provider.addAlgorithm("Alg.Alias.Mac.POLY1305" + algorithm, "POLY1305-" + algorithm);
        provider.addAlgorithm("KeyGenerator.POLY1305-" + algorithm, keyGeneratorClassName);
        provider.addAlgorithm("Alg.Alias.KeyGenerator.POLY1305" + algorithm, "POLY1305-" + algorithm);
    }

    /** Same as {@link #addPoly1305Algorithm}. */
    public static void addPairedAlgorithm(ConfigurableProvider provider, String algorithm,
            String algorithmClassName, String keyGeneratorClassName) {
        addPoly1305Algorithm(provider, algorithm, algorithmClassName, keyGeneratorClassName);
    }
}
