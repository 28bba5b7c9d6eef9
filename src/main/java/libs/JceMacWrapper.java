/*
 * Computes keyed message digests behind the Digester interface, with the back end chosen once at
 * construction. Callers set a key, feed bytes through update, then call digest. For the
 * hash-backed kind, setKey and reset load the inner pad into the running hash and digest finishes
 * the outer hash; the JCE kind forwards each call to a Mac. Failures surface as CipherException,
 * even from methods that do not declare it.
 */
package libs;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digester with two back ends fixed at construction: kind 0 is HMAC over a RunningHash with a 64-byte
 * block, and any other kind uses a JCE Mac.
 */
public final class JceMacWrapper implements Digester
{
    // 0: HMAC computed over a RunningHash, 1: JCE Mac looked up by algorithm name.
    public final byte kind;
    // Algorithm name (String) or the underlying RunningHash.
    public final Object algorithmOrDigest;
    // Mac instance or the inner padded key.
    public final Cloneable macOrInnerPad;
    // Outer padded key or the provider created for AES-CMAC.
    public final Object outerPadOrProvider;

    /**
     * Looks up a JCE Mac by name. Only the name AesCmac, in any letter case, falls back to a
     * locally created provider when the lookup fails; any other missing algorithm is logged and
     * rethrown.
     */
    public JceMacWrapper(String s)
    {
        kind = 1;
        algorithmOrDigest = s;
        Mac mac1;
        Object provider = null;
        try
        {
            mac1 = Mac.getInstance(s);
        }
        catch(NoSuchAlgorithmException nosuchalgorithmexception)
        {
            if(!"AesCmac".equalsIgnoreCase(s))
            {
                AppLog.debugTagged("JceMac", (new StringBuilder()).append(s).append(" > ").append(StringUtils2.stackTraceString(nosuchalgorithmexception)).toString());
                throw sneakyThrow(new CipherException(nosuchalgorithmexception));
            }
            try
            {
                // The provider is passed only to this lookup and is not registered globally; the
                // instance is kept in outerPadOrProvider.
                CryptoProvider aesMacProvider = new CryptoProvider();
                provider = aesMacProvider;
                mac1 = Mac.getInstance("AESCMAC", aesMacProvider);
            }
            catch(Exception exception)
            {
                throw sneakyThrow(new CipherException(exception));
            }
        }
        macOrInnerPad = mac1;
        outerPadOrProvider = provider;
    }

    /**
     * Both 64-byte pads start zeroed until setKey fills them, and the same digest object serves
     * the inner and the outer pass.
     */
    public JceMacWrapper(RunningHash digest2)
    {
        kind = 0;
        macOrInnerPad = new byte[64];
        outerPadOrProvider = new byte[64];
        algorithmOrDigest = digest2;
    }

    @Override
    public final byte[] digest()
    {
        switch(kind)
        {
        case 0:
        {
            RunningHash digest = (RunningHash) algorithmOrDigest;
            try
            {
                // Ends the inner pass (inner pad, then the message), then runs the outer pass over
                // the outer pad followed by that inner result.
                byte abyte0[] = digest.digest();
                digest.update((byte[]) outerPadOrProvider);
                digest.update(abyte0);
                return digest.digest();
            }
            finally
            {
                // Runs even when hashing throws, so the next message again starts from the inner
                // pad.
                reset();
            }
        }
        default:
        {
            // doFinal also returns the Mac to its keyed initial state, so another message can be
            // fed without calling reset.
            Mac mac1 = (Mac) macOrInnerPad;
            if(mac1 == null)
                return new byte[0];
            else
                return mac1.doFinal();
        }
        }
    }

    @Override
    public final void setKey(byte abyte0[])
    {
        switch(kind)
        {
        case 0:
        {
            byte ipad[] = (byte[]) macOrInnerPad;
            byte opad[] = (byte[]) outerPadOrProvider;
            if(abyte0 == null)
                throw sneakyThrow(new CipherException("Missing key data"));
            // A key longer than the 64-byte block is first replaced by its digest, so only keys
            // that fit the block are padded directly.
            if(abyte0.length > 64)
            {
                RunningHash keyDigest = (RunningHash) algorithmOrDigest;
                keyDigest.reset();
                keyDigest.update(abyte0);
                abyte0 = keyDigest.digest();
            }
            int j = Math.min(abyte0.length, 64);
            for(int k = 0; k < j; k++)
            {
                ipad[k] = (byte)(abyte0[k] ^ 0x36);
                opad[k] = (byte)(abyte0[k] ^ 0x5c);
            }

            // Positions past the key act as zero key bytes: 0 XOR 0x36 is 54 and 0 XOR 0x5c is 92.
            // A 20-byte key, for example, fills positions 20 to 63 with these values.
            for(; j < 64; j++)
            {
                ipad[j] = 54;
                opad[j] = 92;
            }
            // Loads the new inner pad into the hash, so update calls made after setKey begin the
            // inner pass.
            reset();
            return;
        }
        default:
        {
            Mac mac1 = (Mac) macOrInnerPad;
            if(mac1 == null)
                throw new IllegalStateException("MAC not initialized");
            try
            {
                // The algorithm name given at construction also serves as the key algorithm of the
                // SecretKeySpec.
                mac1.init(new SecretKeySpec(abyte0, (String) algorithmOrDigest));
                return;
            }
            catch(InvalidKeyException invalidkeyexception)
            {
                throw sneakyThrow(new CipherException(invalidkeyexception));
            }
        }
        }
    }

    @Override
    public final void reset()
    {
        switch(kind)
        {
        case 0:
        {
            RunningHash digest = (RunningHash) algorithmOrDigest;
            digest.reset();
            byte ipad[] = (byte[]) macOrInnerPad;
            // Restarts the hash and feeds the inner pad, so each message hashed afterwards is
            // prefixed by it.
            digest.update(ipad, 0, ipad.length);
            return;
        }
        default:
        {
            Mac mac1 = (Mac) macOrInnerPad;
            if(mac1 != null)
            {
                mac1.reset();
            }
            return;
        }
        }
    }

    @Override
    public final void update(byte abyte0[])
    {
        switch(kind)
        {
        case 0:
            ((RunningHash) algorithmOrDigest).update(abyte0);
            return;
        default:
            // Delegates to the ranged overload so the Mac is reached in one place; a null array
            // throws NullPointerException here on length.
            update(abyte0, 0, abyte0.length);
            return;
        }
    }

    @Override
    public final void update(byte abyte0[], int i, int j)
    {
        switch(kind)
        {
        case 0:
            ((RunningHash) algorithmOrDigest).update(abyte0, i, j);
            return;
        default:
        {
            Mac mac1 = (Mac) macOrInnerPad;
            if(mac1 != null)
                mac1.update(abyte0, i, j);
            return;
        }
        }
    }

    // Lets an exception pass through methods that do not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
    {
        throw (T) throwable;
    }
}
