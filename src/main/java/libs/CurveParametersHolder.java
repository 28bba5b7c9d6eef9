package libs;

/**
 * Curve parameters made on first use from their hex constants.
 */
public final class CurveParametersHolder {
    private final java.lang.String p;
    private final java.lang.String a;
    private final java.lang.String b;
    private final java.lang.String n;
    private final java.lang.String h;
    private final java.lang.String g;
    private CurveParameters parameters;

    /**
     * Prime-field parameters: the prime, a, b, the order, the cofactor and the uncompressed base
     * point, all in hex.
     */
    public CurveParametersHolder(java.lang.String p, java.lang.String a, java.lang.String b,
            java.lang.String n, java.lang.String h, java.lang.String g) {
        this.p = p;
        this.a = a;
        this.b = b;
        this.n = n;
        this.h = h;
        this.g = g;
    }

    /** The parameters, made on the first call. */
    public synchronized CurveParameters getParameters() {
        if (this.parameters == null) {
            java.math.BigInteger order = new java.math.BigInteger(this.n, 16);
            java.math.BigInteger cofactor = new java.math.BigInteger(this.h, 16);
            CipherKeyHolder curve = new PrimeFieldCurve(new java.math.BigInteger(this.p, 16),
                    new java.math.BigInteger(this.a, 16), new java.math.BigInteger(this.b, 16), order, cofactor);
            SecureToken generator = new SecureToken(curve, HexCodec.decode(this.g));
            this.parameters = new CurveParameters(curve, generator, order, cofactor, null);
        }
        return this.parameters;
    }
}
