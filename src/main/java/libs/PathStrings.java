package libs;

/**
 * Path text helpers.
 */
public final class PathStrings {
    /**
     * parent and name with one '/' between them.
     */
    public static String join(String parent, String name) {
        if (parent.endsWith("/")) {
            return name.startsWith("/") ? parent + name.substring(1) : parent + name;
        }
        return name.startsWith("/") ? parent + name : parent + "/" + name;
    }
}
