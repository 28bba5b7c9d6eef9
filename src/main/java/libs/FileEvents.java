package libs;

/**
 * Tells the app's media index that an entry was created or changed; see {@link MediaHelper}.
 */
public final class FileEvents {

    private FileEvents() {
    }

    /**
     * Adds the entry to the index; isNew marks a new entry, notifyUser shows the indexing
     * notification, ignorePaged indexes it even in paged folders.
     */
    public static void notifyChanged(FileInfo info, boolean isNew, boolean notifyUser, boolean ignorePaged) {
        MediaHelper.addMedia(info, isNew, notifyUser, ignorePaged);
    }
}
