/*
 * Computes MACs by calling native routines held as reflective handles in NativeAes. init creates
 * the native context once and re-keys it on each call, update feeds data, and doFinal returns the
 * result or null on failure.
 */
package libs;

/**
 * MacDigest, which proxies Mac digest methods to a native implementation
 * through reflection. Uses a digest name and a key.
 */
public final class MacDigest implements MacFunction {

	public byte[] key;

	public long digestHandle;
	public final java.lang.String algorithm;

	public java.lang.Object mac;

	public MacDigest(java.lang.String algorithm) {
		this.algorithm = algorithm;
	}

	@Override
	public byte[] doFinal() {
		try {
			return (byte[]) NativeAes.finalMac.invoke(null, mac);
		} catch (Exception e) {
			Errors.log(e);
		}
		return null;
	}

	@Override
	public void init(byte[] key) throws CipherException {
		try {
			this.key = key;
			if (mac == null || digestHandle == 0) {
				mac = NativeAes.macConstructor.newInstance(NativeAes.createContext.invoke(null, (java.lang.Object[]) null));
				// "HmacSHA1" becomes "sha1"; a bare "HMAC" leaves nothing and defaults to SHA256.
				java.lang.String digest = algorithm.toUpperCase().replace("HMAC", "");
				digest = digest.isEmpty() ? "SHA256" : digest;
				digestHandle = ((Long) NativeAes.digestByName.invoke(null, digest.toLowerCase())).longValue();
				if (digestHandle == 0) {
					throw new CipherException("Unknown digest: " + digest);
				}
			}
			NativeAes.initMac.invoke(null, mac, key, digestHandle);
		} catch (Exception e) {
			throw new CipherException(e);
		}
	}

	@Override
	public void reset() {
		try {
			if (key != null) {
				init(key);
			}
		} catch (CipherException e) {
			Errors.log(e);
		}
	}

	@Override
	public void update(byte[] data) {
		update(data, 0, data.length);

	}

	@Override
	public void update(byte[] data, int BufOff, int BufLen) {
		try {
			NativeAes.updateMac.invoke(null, mac, data, BufOff, BufLen);
		} catch (Exception e) {
			Errors.log(e);
		}
	}

}
