/*
 * Builds a new key entry and stores it in a key store file when a dialog reports its result. The
 * constructor only keeps the settings, the target store, both passwords, the activity and the
 * callbacks. onResult creates the key pair and certificate, loads the store, adds the entry, and
 * writes the store back to the same path. On success it posts TaskRunnable6 to the activity's UI
 * thread; on any Throwable it logs the error and posts ErrorRunnable instead.
 */
package libs;

import android.app.Activity;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;

public final class KeyPairImporter implements DialogAction {

	public final java.lang.String KEY_TYPE;
	public final int MIN_KEY_SIZE;
	public final java.lang.String ALGORITHM;
	public final java.lang.String ANDROID_ID;
	public final int KEY_USAGE;
	public final ArrayList<java.lang.String> EXT_KEY_USAGE;
	public final FileInfo KEY_STORE;
	public final char[] STORE_KEY;
	public final char[] KEY_KEY;
	public final java.lang.String STORE_TYPE;
	public final Activity INSTANCE;
	public final ViewEvent CALLBACK;
	public final MessageDialog DIALOG;

	/**
	 * Keeps references to the two password arrays as given; nothing here clears them.
	 */
	public KeyPairImporter(java.lang.String keyType, int minKeySize, java.lang.String algorithm, java.lang.String androidId, int
	 keyUsage, ArrayList<java.lang.String> extKeyUsage, FileInfo keyStore, char[] storeKey, char[]
	 keyKey, java.lang.String storeType, Activity inst, ViewEvent callback, MessageDialog dialog) {
		KEY_TYPE = keyType;
		MIN_KEY_SIZE = minKeySize;
		ALGORITHM = algorithm;
		ANDROID_ID = androidId;
		KEY_USAGE = keyUsage;
		EXT_KEY_USAGE = extKeyUsage;
		KEY_STORE = keyStore;
		STORE_KEY = storeKey;
		KEY_KEY = keyKey;
		STORE_TYPE = storeType;
		INSTANCE = inst;
		CALLBACK = callback;
		DIALOG = dialog;
	}

	@Override
	public final void onResult(ActionResult result) {
		var keyType = KEY_TYPE;
		var minKeySize = MIN_KEY_SIZE;
		var algorithm = ALGORITHM;
		var androidId = ANDROID_ID;
		var keyUsage = KEY_USAGE;
		var extKeyUsage = EXT_KEY_USAGE;
		var keyStore = KEY_STORE;
		var storeKey = STORE_KEY;
		var keyKey = KEY_KEY;
		var storeType = STORE_TYPE;
		var inst = INSTANCE;
		var callback = CALLBACK;
		var dialog = DIALOG;
		try {
			// createEntry yields the private key and certificate; the spec passed in is built from
			// the extended key usage names.
			Mapping keyPair = KeyUtils.createEntry(keyType, minKeySize, androidId, keyUsage,
			 KeyUtils.buildSpec(extKeyUsage.toArray(new java.lang.String[0])));
			var keyStorePath = new KeyTypeHolder((byte) 5);
			java.lang.String file = keyStore.path;
			KeyUtils.buildSpec(extKeyUsage.toArray(new java.lang.String[0]));
			// The store type is resolved from the file path together with STORE_TYPE, and that
			// type is also used to load the store.
			java.lang.String type = KeyUtils.resolveType(file, storeType);
			boolean encrypted = "PKCS12".equalsIgnoreCase(type);
			// STORE_KEY is the password for opening the existing store.
			KeyStore ks = KeyUtils.loadStore(ArchiveWalker.openStream(0L, file), storeKey, type);
			var pub = (CertificateHolder) keyPair.certificate;
			Certificate[] chain = encrypted ? new Certificate[] {
			 pub } : new Certificate[] { pub };
			// ALGORITHM is passed as the entry alias, so KeyStore.setKeyEntry replaces any entry
			// already under that name; the private key is protected by KEY_KEY.
			ks.setKeyEntry(algorithm, (PrivateKey) keyPair.privateKey,
			 keyKey, chain);
			// The updated store goes back to the file it was read from, under the same store
			// password.
			KeyStoreUtils.writeKeyStore(keyStorePath, file, ks, storeKey);
			inst.runOnUiThread(new TaskRunnable6(callback, algorithm, keyPair, dialog, (byte) 23));
		} catch (Throwable e) {
			AppLog.errorTagged("Singer", StringUtils2.describe(e));
			inst.runOnUiThread(new ErrorRunnable(inst, (byte) 8));
		}
	}

}
