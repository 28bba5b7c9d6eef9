package libs;

import java.io.File;

/** Files the app keeps in its private storage. */
public final class AppFiles {

    private AppFiles() {
    }

    /** The named file in the app's private files folder (it need not exist). */
    public static File getFile(String name) {
        return new File(AppContext.context.getFilesDir(), name);
    }
}
