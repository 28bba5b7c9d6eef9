package libs;

/**
 * One change of a watched directory (MS-FSCC 2.7.1): what happened, to which name, and whether
 * the name is a file.
 */
public final class FileNotifyInformation {

    /** Action: 1 added, 2 removed, 3 modified, 4 renamed from, 5 renamed to. */
    public int action;
    public boolean isFile;
    public java.lang.String name;
}
