package libs;

/** Makes a newly written file known to the media store; see MediaHelper.scanFile. */
public final class RefreshHelper {

    private RefreshHelper() {
    }

    public static void refreshMediaStore(FileInfo file) {
        MediaHelper.scanFile(file);
    }
}
