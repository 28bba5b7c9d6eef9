package libs;

/** The app's folder for temporary files (see ShareUtils.getTempDir). */
public final class TempDirs {

    private TempDirs() {
    }

    public static String get() {
        return ShareUtils.getTempDir();
    }
}
