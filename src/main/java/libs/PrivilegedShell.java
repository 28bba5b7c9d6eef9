package libs;

/** Whether privileged work (silent installs and the like) can go through Shizuku now. */
public final class PrivilegedShell {

    private PrivilegedShell() {
    }

    /** True when the Shizuku server answers and has granted the app access. */
    public static boolean isAvailable() {
        return ShizukuClient.isServiceAlive() && ShizukuClient.checkServicePermission();
    }
}
