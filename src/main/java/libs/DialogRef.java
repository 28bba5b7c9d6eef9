package libs;

/**
 * Holds the dialog of a chooser that is built in steps (the torrent file chooser), so that the
 * listeners made before it is shown can reach it later.
 */
public final class DialogRef {
    /** The chooser, once made. */
    public BaseDialog dialog;

    /** The selection line of the torrent chooser: the chosen files of all, and their size. */
    public static java.lang.String describe(TorrentInfo torrent) {
        return torrent.selected.size() + "/" + torrent.files.size() + " - " + ScreenUtil.format(2, torrent.totalSize);
    }
}
