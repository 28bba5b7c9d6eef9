package libs;

import java.io.InputStream;

/**
 * A stand-in for the shell the app runs through Shizuku (a privileged shell in the Shizuku
 * server's process). The Shizuku server is not part of this build, so every command fails with
 * a message in the error text; the callers then fall back to su or report the failure.
 */
public final class RemoteRootShell {
    private static final String UNAVAILABLE = "Shizuku is not available";
    private static final RemoteRootShell INSTANCE = new RemoteRootShell();

    /** The outcome of a command: its exit code. */
    public static final class Result {
        public final int exitCode;

        public Result(int exitCode) {
            this.exitCode = exitCode;
        }
    }

    private RemoteRootShell() {
    }

    public static RemoteRootShell getInstance() {
        return INSTANCE;
    }

    /** Runs a command; here it fails: false, with the reason added to errors. */
    public static boolean exec(String command, StringBuilder output, StringBuilder errors) {
        errors.append(UNAVAILABLE);
        return false;
    }

    /** Runs a command fed from input; here it fails with exit code -1 and the reason in errors. */
    public static Result execWithInput(ShellCommand command, StringBuilder output, StringBuilder errors, InputStream input) {
        errors.append(UNAVAILABLE);
        return new Result(-1);
    }
}
