package libs;

import com.android.apksig.ApkSigner;
import com.android.apksig.apk.ApkFormatException;
import com.android.apksig.apk.MinSdkVersionException;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;

/**
 * One signing run: the signers and every signing option, the input APK and the files to write.
 * {@link #sign()} hands them to the APK signing library.
 */
public final class ApkSignJob {
    public final List<LoadedSigner> signers;
    public final LoadedSigner stampSigner;
    public final SigningLineage stampLineage;
    public final boolean forceStampOverwrite;
    public final boolean stampTimestampEnabled;
    /** The APK's minimum API level as given, or null to read it from the APK. */
    public final Integer minSdkVersion;
    public final int minSdkVersionForRotation;
    public final boolean rotationTargetsDevRelease;
    public final boolean v1SigningEnabled;
    public final boolean v2SigningEnabled;
    public final boolean v3SigningEnabled;
    public final boolean v4SigningEnabled;
    public final boolean alignFileSize;
    public final boolean verityEnabled;
    /** Whether a failed v4 signature is an error rather than a skipped file. */
    public final boolean v4ErrorReportingEnabled;
    public final boolean debuggableApkPermitted;
    /** Whether the signatures of other signers already in the APK are kept. */
    public final boolean otherSignersSignaturesPreserved;
    public final boolean alignmentPreserved;
    public final int libraryPageAlignmentBytes;
    public final File inputApk;
    public final File outputApk;
    public final File v4SignatureFile;
    public final SigningLineage lineage;
    public final ByteProgressListener progressListener;

    public ApkSignJob(List<LoadedSigner> signers, LoadedSigner stampSigner, SigningLineage stampLineage,
            boolean forceStampOverwrite, boolean stampTimestampEnabled, Integer minSdkVersion,
            int minSdkVersionForRotation, boolean rotationTargetsDevRelease, boolean v1SigningEnabled,
            boolean v2SigningEnabled, boolean v3SigningEnabled, boolean v4SigningEnabled, boolean alignFileSize,
            boolean verityEnabled, boolean v4ErrorReportingEnabled, boolean debuggableApkPermitted,
            boolean otherSignersSignaturesPreserved, boolean alignmentPreserved, int libraryPageAlignmentBytes,
            File inputApk, File outputApk, File v4SignatureFile, SigningLineage lineage,
            ByteProgressListener progressListener) {
        this.signers = signers;
        this.stampSigner = stampSigner;
        this.stampLineage = stampLineage;
        this.forceStampOverwrite = forceStampOverwrite;
        this.stampTimestampEnabled = stampTimestampEnabled;
        this.minSdkVersion = minSdkVersion;
        this.minSdkVersionForRotation = minSdkVersionForRotation;
        this.rotationTargetsDevRelease = rotationTargetsDevRelease;
        this.v1SigningEnabled = v1SigningEnabled;
        this.v2SigningEnabled = v2SigningEnabled;
        this.v3SigningEnabled = v3SigningEnabled;
        this.v4SigningEnabled = v4SigningEnabled;
        this.alignFileSize = alignFileSize;
        this.verityEnabled = verityEnabled;
        this.v4ErrorReportingEnabled = v4ErrorReportingEnabled;
        this.debuggableApkPermitted = debuggableApkPermitted;
        this.otherSignersSignaturesPreserved = otherSignersSignaturesPreserved;
        this.alignmentPreserved = alignmentPreserved;
        this.libraryPageAlignmentBytes = libraryPageAlignmentBytes;
        this.inputApk = inputApk;
        this.outputApk = outputApk;
        this.v4SignatureFile = v4SignatureFile;
        this.lineage = lineage;
        this.progressListener = progressListener;
    }

    /**
     * Signs the input APK into the output APK (and the v4 signature file). The progress listener
     * hears the input's size as the bytes to do, before and after. An APK whose minimum API level
     * cannot be found out gives a MinSdkException; another malformed APK a BaseException.
     */
    public void sign() throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, BaseException {
        List<ApkSigner.SignerConfig> configs = new ArrayList<>(this.signers.size());
        for (LoadedSigner signer : this.signers) {
            configs.add(signer.toSignerConfig());
        }
        ApkSigner.Builder builder = new ApkSigner.Builder(configs)
                .setForceSourceStampOverwrite(this.forceStampOverwrite)
                .setSourceStampTimestampEnabled(this.stampTimestampEnabled)
                .setMinSdkVersionForRotation(this.minSdkVersionForRotation)
                .setRotationTargetsDevRelease(this.rotationTargetsDevRelease)
                .setV1SigningEnabled(this.v1SigningEnabled)
                .setV2SigningEnabled(this.v2SigningEnabled)
                .setV3SigningEnabled(this.v3SigningEnabled)
                .setV4SigningEnabled(this.v4SigningEnabled)
                .setV4ErrorReportingEnabled(this.v4ErrorReportingEnabled)
                .setAlignFileSize(this.alignFileSize)
                .setVerityEnabled(this.verityEnabled)
                .setDebuggableApkPermitted(this.debuggableApkPermitted)
                .setOtherSignersSignaturesPreserved(this.otherSignersSignaturesPreserved)
                .setAlignmentPreserved(this.alignmentPreserved)
                .setLibraryPageAlignmentBytes(this.libraryPageAlignmentBytes)
                .setInputApk(this.inputApk)
                .setOutputApk(this.outputApk);
        if (this.stampSigner != null) {
            builder.setSourceStampSignerConfig(this.stampSigner.toSignerConfig());
            if (this.stampLineage != null) {
                builder.setSourceStampSigningCertificateLineage(this.stampLineage.lineage);
            }
        }
        if (this.minSdkVersion != null) {
            builder.setMinSdkVersion(this.minSdkVersion);
        }
        if (this.v4SignatureFile != null) {
            builder.setV4SignatureOutputFile(this.v4SignatureFile);
        }
        if (this.lineage != null) {
            builder.setSigningCertificateLineage(this.lineage.lineage);
        }
        long total = this.inputApk.length();
        if (this.progressListener != null) {
            this.progressListener.onProgress(0L, total);
        }
        try {
            builder.build().sign();
        } catch (MinSdkVersionException e) {
            throw new MinSdkException(e.getMessage(), e);
        } catch (ApkFormatException e) {
            throw new BaseException(e.getMessage(), e);
        }
        if (this.progressListener != null) {
            this.progressListener.onProgress(total, total);
        }
    }
}
