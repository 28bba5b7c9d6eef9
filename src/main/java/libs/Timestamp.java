package libs;

/**
 * A time read from subtitle text (see {@link DialogHost#DialogHost(String, String)}), or the
 * status code read from an HTTP status line.
 */
public class Timestamp extends DialogHost {
    /** The status code of a status line, 0 when the line has none. */
    public int code;

    /** A subtitle time read from text in the form format describes. */
    public Timestamp(String format, String text) {
        super(format, text);
    }

    /**
     * The status code of statusLine, e.g. 500 for "HTTP/1.1 500 Internal Server Error"; a line
     * without a number in second place gives 0.
     */
    public Timestamp(String statusLine) {
        super((byte) 3);
        if (statusLine != null) {
            String[] parts = statusLine.trim().split("\\s+");
            if (parts.length > 1) {
                try {
                    code = Integer.parseInt(parts[1]);
                } catch (NumberFormatException e) {
                    code = 0;
                }
            }
        }
    }

    /**
     * The media tags of the file under the given keys (the platform retriever's METADATA_KEY
     * numbers: 7 title, 0 track number, 14 disc number, ...), in the order asked; "" for a tag
     * the file lacks. Nothing when the file cannot be read.
     */
    public static java.util.ArrayList queryMain(FileInfo fileInfo, java.util.ArrayList keys, boolean useDescriptor) {
        java.util.ArrayList values = new java.util.ArrayList();
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        android.os.ParcelFileDescriptor descriptor = null;
        try {
            if (useDescriptor || !fileInfo.urlLike) {
                descriptor = com.fenbemex.providers.FileProvider.openDescriptor(fileInfo, "r", null, null);
                retriever.setDataSource(descriptor.getFileDescriptor());
            } else {
                retriever.setDataSource(fileInfo.path);
            }
            for (Object key : keys) {
                java.lang.String value = retriever.extractMetadata((Integer) key);
                values.add(value == null ? "" : value);
            }
        } catch (Throwable th) {
            AppLog.errorTagged("TAGS", StringUtils.stackTraceOf(th) + " > " + fileInfo.path);
            values.clear();
        } finally {
            IoUtils.closeDescriptor(descriptor);
            IoUtils.closeAutoCloseable(retriever);
        }
        return values;
    }

    /** Same as {@link #queryMain}: audio and video files are read by the platform retriever too. */
    public static java.util.ArrayList queryPrimary(FileInfo fileInfo, java.util.ArrayList keys, boolean useDescriptor) { return queryMain(fileInfo, keys, useDescriptor); }

    /** Same as {@link #queryMain}, which also serves files the tagger add-on would read. */
    public static java.util.ArrayList queryFallback(FileInfo fileInfo, java.util.ArrayList keys, boolean useDescriptor) { return queryMain(fileInfo, keys, useDescriptor); }

    /**
     * Shows the certificates of a signature block (PKCS #7 signed data, as an APK's
     * META-INF/*.RSA holds) in the certificate dialog; a block that can't be read shows the
     * failure toast.
     */
    public static void display(byte[] block) {
        try {
            java.util.ArrayList certificates = new java.util.ArrayList(java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificates(new java.io.ByteArrayInputStream(block)));
            KeyStoreUtils.showCertificateInfo(AppContext.currentActivity, certificates, ResHelper.getString(StringResourceIds.certificate));
        } catch (Throwable t) {
            AppLog.errorTagged("META_HELPER", StringUtils2.getMessage(t));
            Toaster.show(StringResourceIds.failed);
        }
    }
}
