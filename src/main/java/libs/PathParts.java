package libs;

/** An item id of a OneDrive connection split into its parts: "account:item[:drive]". */
public final class PathParts {

    /** The signed-in account, "main" by default. */
    public String accountId;
    /** The item's id, "main" for the root. */
    public String itemId;
    /** The drive holding the item, "" for the user's own drive. */
    public String driveId;
    /** The Graph path of the drive: "/me/drive" or "/drives/{driveId}". */
    public String drivePath;
}
