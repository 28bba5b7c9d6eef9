/*
 * Configures a block cipher SPI as an AEAD cipher: a GcmEngine over an AesEngine, wrapped by an
 * AeadPaddingAdapter, with no digest, PBE settings or engine parameters.
 */
package libs;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.RC5ParameterSpec;

public class CipherParameterSetup
    extends CipherSpiBase
{
    public CipherParameterSetup()
    {
        super();
        GcmEngine engine = new GcmEngine(new AesEngine((byte)1), null);
        // Parameter spec classes the cipher accepts, including the GCM spec class held by
        // CipherSpiBase.
        availableSpecs = new Class[] { RC2ParameterSpec.class, RC5ParameterSpec.class, CipherSpiBase.gcmSpecClass, IvParameterSpec.class, PBEParameterSpec.class, AeadParameterSpec.class};
        digest = -1;
        ivLength = 0;
        fixedIv = true;
        engineParams = null;
        pbeSpec = null;
        pbeAlgorithm = null;
        // Replaces the ivLength of 0 set above with the block size of the cipher inside the GCM
        // engine, which is also stored as baseEngine.
        ivLength = ((SymmetricBlockCipher) (baseEngine = engine.underlyingCipher)).getBlockSize();
        cipher = new AeadPaddingAdapter(engine);
    }
}
