/*
 * Parses date strings in GMT and installs SSL settings on an HttpClient. Both methods catch every
 * Throwable, log it, and return a marker value: -1 or null.
 */
package libs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class RestUtils {
	public static final TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT");

	/**
	 * Returns -1 for null, empty or unparseable input. The formatter is changed in place to GMT,
	 * which affects any other user of it.
	 */
	public static long parseDate(java.lang.String dateStr, SimpleDateFormat formatter) {
		if(StringUtils2.isNullOrEmpty(dateStr)) {
			return -1L;
		} else {
			try {
				if(formatter.getTimeZone() != GMT_ZONE) {
					formatter.setTimeZone(GMT_ZONE);
				}

				Date date = formatter.parse(dateStr);
				return date.getTime();
			} catch (Throwable err) {
				AppLog.errorFormat("ParseDate", "REST", StringUtils2.describeThrowable(err));
				return -1L;
			}
		}
	}

	/** Same as {@link #applySslConfig}. */
	public static HttpClient configure(ContentSource source, HttpClient client, boolean secure, boolean flag) {
		return applySslConfig(source, client, secure, flag);
	}

	public static HttpClient applySslConfig(ContentSource source, HttpClient client, boolean secure, boolean flag) {
		try {
			// Settings apply when secure is true, a source is given, or the feature flag is off;
			// otherwise the client is returned unchanged. With secure true, plainMode and an
			// accept-all hostname verifier are used; with false, secureMode is used and the
			// verifier is left as it is.
			if(secure || source != null || !FeatureFlags.isEnabled()) {
				TrustMode trustManager = secure?TrustManagers.plainMode: TrustManagers.secureMode;
				SslSocketFactoryWrapper sslFactory = new SslSocketFactoryWrapper(trustManager, source, flag);
				if(trustManager == null) {
					throw new NullPointerException("trustManager == null");
				} else {
					client.sslSocketFactory = sslFactory;
					client.certificateCleaner = CertificateChains.createCertificateCleaner(trustManager);
					if(secure) {
						client.hostnameVerifier = new AcceptAllHostnameVerifier();
					}
				}
			}

			return client;
		} catch (Throwable err) {
			AppLog.errorTagged("RestUtil", StringUtils2.describeThrowable(err));
			Errors.reportError(err);
			return null;
		}
	}
}
