package libs;

import java.math.BigInteger;

/**
 * An elliptic curve private key: the scalar d (privateValue, also read as value) with its domain
 * parameters. Built from four numbers it is instead an SSH "ssh-dss" public key (p, q, g, y) and
 * has no domain.
 */
public class DsaKey extends DsaParams {
    public final BigInteger privateValue;
    public final BigInteger value;
    /** The DSA numbers of an SSH public key. */
    public final BigInteger p, q, g, y;

    public DsaKey(BigInteger privateValue, DomainParams domain) {
        super(true, domain);
        this.privateValue = privateValue;
        this.value = privateValue;
        this.p = null;
        this.q = null;
        this.g = null;
        this.y = null;
    }

    public DsaKey(BigInteger p, BigInteger q, BigInteger g, BigInteger y) {
        super(false, null);
        this.privateValue = null;
        this.value = null;
        this.p = p;
        this.q = q;
        this.g = g;
        this.y = y;
    }
}
