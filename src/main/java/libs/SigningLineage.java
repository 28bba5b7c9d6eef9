package libs;

import com.android.apksig.SigningCertificateLineage;
import com.android.apksig.apk.ApkFormatException;
import com.android.apksig.util.DataSources;

import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;

/**
 * A signing certificate lineage (the chain of certificates an APK's signing key was rotated
 * through), read from a lineage file or from a signed APK.
 */
public final class SigningLineage {
    /** The lineage as the APK signing library holds it. */
    public final SigningCertificateLineage lineage;

    public SigningLineage(SigningCertificateLineage lineage) {
        this.lineage = lineage;
    }

    /** Reads a lineage file (the format that starts with the lineage magic number). */
    public static SigningLineage readFromFile(File file) throws IOException {
        return new SigningLineage(SigningCertificateLineage.readFromFile(file));
    }

    /**
     * Reads the lineage out of the v3 signature of the APK the buffer maps. A malformed APK is
     * reported as a BaseException.
     */
    public static SigningLineage parseBuffer(MappedBuffer apk) throws IOException, BaseException {
        try {
            return new SigningLineage(SigningCertificateLineage.readFromApkDataSource(
                    DataSources.asDataSource(apk.channel, apk.offset, apk.size())));
        } catch (ApkFormatException e) {
            throw new BaseException(e.getMessage(), e);
        }
    }

    /** Whether the certificate is one of the lineage's signing certificates. */
    public boolean contains(X509Certificate certificate) {
        return this.lineage.isCertificateInLineage(certificate);
    }
}
