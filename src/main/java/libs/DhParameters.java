/*
 * Holds a Diffie-Hellman-style parameter set: a prime modulus, a generator, an optional subgroup
 * factor and minimum and maximum private value lengths. The full constructor checks the lengths
 * before storing the values, and the short constructor derives both lengths from one number.
 * Equality and hashing use only the prime, the generator and the subgroup factor.
 */
package libs;

import java.math.BigInteger;

  public final class DhParameters
      implements CipherParams {

  public final BigInteger    generator;
  public final BigInteger    prime;
  public final BigInteger    subgroupFactor;

  public final int
      minLength;

  public final int
      maxLength;

  public DhParameters(int privateValueLength, BigInteger modulus, BigInteger base) {
    // The subgroup factor is null. Examples: 200 gives m=160 and l=200; 100 gives m=100 and l=100;
    // 0 gives m=160 and l=0, so the length checks are skipped.
    this(modulus, base, null, privateValueLength == 0 || privateValueLength >= 160 ? 160 : privateValueLength, privateValueLength);
  }  
  
  public DhParameters(
      BigInteger      p,
      BigInteger      g,
      BigInteger      q,
      int             m,
      int             l)
  {
    // An l of zero means no maximum, so neither check applies.
    if (l != 0)
    {
      // For a 2048-bit prime, l may be at most 2048.
      if (l > p.bitLength())
      {
        ErrorLog.illegalArgument("when l value specified, it must satisfy 2^(l-1) <= p");
        throw null;
      }
      
      if (l < m)
      {
        ErrorLog.illegalArgument("when l value specified, it may not be less than m value");
        throw null;
      }
      
    }

    this.generator = g;
    this.prime = p;
    this.subgroupFactor = q;
    this.minLength = m;
    this.maxLength = l;
  }

  @Override
  public boolean equals(
        Object  obj)
    {
        // A null obj also fails instanceof, so it returns false.
        if (!(obj instanceof DhParameters))
        {
            return false;
        }

        DhParameters  pm = ((DhParameters)obj);

        // Two null subgroup factors count as equal.
        if (this.subgroupFactor != null)
        {
            if (!this.subgroupFactor.equals(pm.subgroupFactor))
            {
                return false;
            }
        }
        else
        {
            if (pm.subgroupFactor != null)
            {
                return false;
            }
        }

        // The min and max lengths are not compared, so parameter sets that differ only in them are
        // equal.
        return pm.prime.equals(this.prime)
            && pm.generator.equals(this.generator);
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals, so equal objects hash alike.
        int     code = prime.hashCode() ^ generator.hashCode();
        
        if (subgroupFactor != null)
        {
            code ^= subgroupFactor.hashCode();
        }

        return code;
    }
 
}
