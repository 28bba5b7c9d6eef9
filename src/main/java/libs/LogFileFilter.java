package libs;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the app's log files: plain files named "MiX….log", as initLogFile names them.
 */
public final class LogFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        java.lang.String name = file.getName();
        return file.isFile() && name.startsWith("MiX") && name.endsWith(".log");
    }
}
