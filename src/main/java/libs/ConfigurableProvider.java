package libs;

/**
 * A security provider that algorithm registrations write their entries into: "Type.Name" keys
 * mapped to implementation class names, and "Alg.Alias.Type.Name" keys mapped to the name they
 * stand for.
 */
public interface ConfigurableProvider {

    /**
     * Puts one entry, e.g. ("MessageDigest.MD4", class name) or ("Alg.Alias.Mac.HMAC-MD4", "HMACMD4").
     */
    void addAlgorithm(String key, String value);

    /**
     * Registers className as the implementation of type under the object identifier oid, so that
     * "Type.oid" finds it.
     */
    void addAlgorithm(String type, ObjectId oid, String className);
}
