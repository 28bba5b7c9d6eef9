package libs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The torrent chooser's positive button (kind 1): hands the torrent file, with the indexes of the
 * chosen files, to the app that downloads torrents, and closes the screen. Nothing chosen, or no
 * app to take it, shows a failure.
 */
public final class TorrentClickListener implements View.OnClickListener {
    public final TorrentInfo torrent;
    public final Activity activity;
    public final byte kind;

    public TorrentClickListener(TorrentInfo torrent, Activity activity, byte kind) {
        this.torrent = torrent;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        int[] indexes = this.torrent.selectedIndexes();
        if (indexes.length == 0) {
            Toaster.show(this.activity, StringResourceIds.failed, 0, false);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(this.torrent.source.getUri(), "application/x-bittorrent");
            intent.putExtra("selected_files", indexes);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.activity.startActivity(intent);
            this.activity.finish();
        } catch (Throwable e) {
            AppLog.errorTagged("DownloadAct", "Torrent > " + e);
            Toaster.show(this.activity, StringResourceIds.failed, 0, false);
        }
    }
}
