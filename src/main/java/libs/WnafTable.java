package libs;

/**
 * The points precomputed for window-NAF multiplication of one point P: the odd multiples
 * P, 3P, 5P, ... and their negations, the digit d picking entry |d| / 2.
 */
public class WnafTable {
    public EcPoint[] preComp;
    public EcPoint[] preCompNeg;
}
