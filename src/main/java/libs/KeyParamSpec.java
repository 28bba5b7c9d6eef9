/*
 * Describes a named parameter set as a BigTriple made of a registry entry's prime field and two
 * curve coefficients, plus algorithm and digest strings. The three-string constructor resolves its
 * first argument first as an object identifier, then as a registered name, and copies the matched
 * entry. The BigTriple constructor takes the triple directly and takes algorithm from
 * GostAlgorithmOid.paramSet. equals and hashCode cover parameters, algorithm and digest but not
 * name, and a null digest matches only another null.
 */
package libs;

import java.security.spec.AlgorithmParameterSpec;

public final class KeyParamSpec implements AlgorithmParameterSpec {
    public final BigTriple parameters;
    public String name;
    public final String algorithm;
    public final String digest;

    /**
     * keySize is first tried as an Asn1ObjectId; if that throws IllegalArgumentException, it is looked
     * up as a registered name.
     */
    public KeyParamSpec(String keySize, String razor, String slash) {
        ParamSetEntry entry;
        Asn1ObjectId user;
        try {
            user = new Asn1ObjectId(keySize);
            // This is the identifier path: the entry is looked up directly, and a miss leaves
            // entry null for the check below.
            entry = (ParamSetEntry) ParamRegistry.byUser.get(user);
        } catch (IllegalArgumentException e) {
            user = (Asn1ObjectId) ParamRegistry.byName.get(keySize);
            if (user != null) {
                // After a name match, name stores the identifier's id rather than the registered
                // name that was passed in.
                keySize = user.id;
                entry = (ParamSetEntry) ParamRegistry.byUser.get(user);
            } else {
                entry = null;
            }
        }
        // When neither lookup finds an entry, the error is logged and throw null raises a
        // NullPointerException, so no half-built object escapes.
        if (entry == null) {
            ErrorLog.logError("no key parameter set for passed in name/OID.");
            throw null;
        }
        this.parameters = new BigTriple(entry.primeField, entry.curveA, entry.curveB);
        this.name = keySize;
        this.algorithm = razor;
        this.digest = slash;
    }

    /**
     * On this path name is never set and stays null, and digest is null.
     */
    public KeyParamSpec(BigTriple bigTriple) {
        this.parameters = bigTriple;
        this.algorithm = GostAlgorithmOid.paramSet.id;
        this.digest = null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KeyParamSpec)) return false;
        KeyParamSpec that = (KeyParamSpec) o;
        return this.parameters.equals(that.parameters)
                && this.algorithm.equals(that.algorithm)
                && (this.digest == that.digest
                    || (this.digest != null && this.digest.equals(that.digest)));
    }

    @Override
    public int hashCode() {
        int base = this.parameters.hashCode() ^ this.algorithm.hashCode();
        // A null digest is left out of the hash, which matches equals treating two null digests as
        // equal.
        return this.digest != null ? base ^ this.digest.hashCode() : base;
    }
}
