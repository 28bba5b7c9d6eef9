package libs;

/**
 * The strings of the storage-access prompts by the names their callers use; each id is the one
 * {@link StringResourceIds} holds.
 */
public final class AppStrings {
    public static int attention = StringResourceIds.attention;
    public static int cancel = StringResourceIds.cancel;
    public static int internal_storage = StringResourceIds.internal_storage;
    public static int lollipop_permission_msg = StringResourceIds.lollipop_permission_msg;
    public static int not_possible = StringResourceIds.not_possible;
    public static int sd_card = StringResourceIds.sd_card;
    public static int usb = StringResourceIds.usb;

    private AppStrings() {
    }

    /** Same as {@link ResHelper#getString(int)}. */
    public static String get(int id) { return ResHelper.getString(id); }
}
