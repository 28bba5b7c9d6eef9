package libs;

/** Takes a service out of the foreground and removes its notification (API 24 and later). */
public final class ForegroundHelper {

    private ForegroundHelper() {
    }

    public static void stopForegroundService(MixServiceBase service) {
        AndroidCompat.stopForegroundCompat(service);
    }

    /** See {@link #stopForegroundService(MixServiceBase)}. */
    public static void stopForegroundNotification(MixServiceBase service) {
        stopForegroundService(service);
    }
}
