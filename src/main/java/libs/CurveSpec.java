package libs;

/**
 * The NIST prime curves by their standard name, as EC parameter generation takes it.
 */
public enum CurveSpec {
    SECP256R1("secp256r1"),
    SECP384R1("secp384r1"),
    SECP521R1("secp521r1");

    /** The standard curve name, e.g. "secp256r1". */
    public final java.lang.String name;

    CurveSpec(java.lang.String name) {
        this.name = name;
    }
}
