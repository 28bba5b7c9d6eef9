/*
 * Wraps one string, kept in provider, that by turn serves as a JCA provider name, an archive
 * password, a zip entry name and a path to open. The crypto factory methods pass it to the
 * getInstance calls, cryptoGetTextPassword hands it to 7-Zip, matches overwrites it with the
 * lowercased entry name that isReadable then tests, and stream opens it through ArchiveWalker.
 */
package libs;

import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.SevenZipException;
import com.fenbemex.libs.archive.impl.InArchiveImpl;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;

public final class CryptoSource implements ICryptoGetTextPassword, CryptoProviderFactory, ZipEntryMatcher, ContentSource{
	public String provider;
	public final byte kind;
	
	public CryptoSource(byte kind) {
		this.kind = kind;
	}

	public CryptoSource(byte kind,String cr) {
		this.provider=cr;
		this.kind = kind;
	}
	
	/**
	 * Decodes provider from the buffer as ASCII with bounds 0 and 9, and fixes kind at 2.
	 */
	public CryptoSource(ByteBuffer buf) {
		this.kind=2;
		provider = ByteDecoder.decode(buf, 0, 9, Charsets.ASCII);
	}
	
	
	@Override
	public String getName() {
		return null;
	}//end method

	@Override
	public boolean matches(ZipEntryHeader zipEntry) {
		// Directory entries are rejected before provider is touched, so they leave the previous
		// name in place.
		if (zipEntry.directory) {
			return false;
		}
	
		// Stores the lowercased entry name in provider, so a later isReadable call tests this
		// entry; for example /META-INF/CERT.RSA becomes /meta-inf/cert.rsa and matches.
		provider = zipEntry.getName();
		String name = provider = this.provider.toLowerCase(Locale.ROOT);
		return (name.endsWith(".rsa") || name.endsWith(".dsa")) && name.startsWith("/meta-inf");
	}// end method

	@Override
	public boolean isReadable() {
		String name = this.provider;
		return name.endsWith(".pub") || name.endsWith("-cert.pub");
	}//end method
	

	@Override
public String cryptoGetTextPassword() throws SevenZipException {
	InArchiveImpl.onPasswordRequest();
		final String passphrase =provider;

		// A null or empty passphrase throws SevenZipException rather than being returned as an
		// empty password.
		if (StringUtils2.isNullOrEmpty(passphrase)) {
			throw new SevenZipException();
		}

		return passphrase;
	}

	@Override
	public SecretKeyFactory createSecretKeyFactory() throws NoSuchAlgorithmException, NoSuchProviderException {
		return SecretKeyFactory.getInstance("PBKDF-OpenSSL", provider);
	}

	@Override
public Cipher createCipher(String transformation) throws NoSuchAlgorithmException, NoSuchProviderException,
			NoSuchPaddingException {
		return Cipher.getInstance(transformation, this.provider);
	}

	@Override
	public InputStream stream() {
	
		InputStream is = ArchiveWalker.openStream(0L, provider);

		// Streams without mark support are wrapped in BufferedInput; a null stream is returned
		// unchanged.
		if ((is != null) && (!is.markSupported())) {
			is = new BufferedInput(is);
		}
		return is;
	}
	
	
@Override
public Signature createSignature(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
	return Signature.getInstance(algorithm,provider);
}

public String toString() {
	// Only kind 3 prints the provider string; other kinds use Object's default form.
	switch (this.kind) {
	  case 3:
		  return provider;
          default:
           	return super.toString();
	}//end switch
}


@Override
public MessageDigest createMessageDigest(String s) throws NoSuchAlgorithmException, NoSuchProviderException {
	return MessageDigest.getInstance(s, this.provider);
}


@Override
public KeyFactory createKeyFactory(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
	return KeyFactory.getInstance(algorithm,provider);
}


}
