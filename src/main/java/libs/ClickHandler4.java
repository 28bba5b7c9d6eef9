package libs;

import android.view.View;
import android.widget.CheckBox;

import com.fenbemex.activities.BrowseActivity;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ClickHandler4 implements View.OnClickListener, ScannerListener
{
    public final java.lang.Object target;
    public final byte kind;
    public final boolean confirm;
    /** Kind 2: the archive box, the files sent and the job that sends them. */
    public CheckBox archiveBox;
    public Set files;
    public FileJobTask job;

    /**
     * Kind 0 holds the bookmarks drawer. Any nonzero t turns on confirmation.
     */
    public ClickHandler4(BookmarksDrawer p, int t)
    {
        this.kind = 0;
        this.target = p;
        this.confirm = t != 0;
    }

    /**
     * Kind 1 holds a single file and passes the ask flag through.
     */
    public ClickHandler4(FileInfo info, boolean ask)
    {
        this.kind = 1;
        this.target = info;
        this.confirm = ask;
    }

    /**
     * Kind 2 is the send-to dialog's scan listener: a device found running the app's FTP server
     * gets {@code files} on the port the dialog shows, packed in one archive when the archive box
     * is ticked (see FileJobTask.send).
     */
    public ClickHandler4(ScannerDialog dialog, CheckBox archiveBox, Set files, BrowseActivity activity, FileJobTask job)
    {
        this.kind = 2;
        this.target = dialog;
        this.confirm = false;
        this.archiveBox = archiveBox;
        this.files = files;
        this.job = job;
    }

    /** A new scan keeps the port line the dialog was opened with at the top of its message. */
    @Override
    public final void onStart(ScannerDialog dialog)
    {
        dialog.setInfoText(ResHelper.getString(StringResourceIds.port) + ": " + UrlParams.port + "  \n");
    }

    /** The scanners' notes go under the port line. */
    @Override
    public final void onMessage(ScannerDialog dialog, java.lang.String message)
    {
        dialog.appendLog(message);
    }

    /** The device picked (its address the row's subtitle) receives the files. */
    @Override
    public final void onResult(ScannerDialog dialog, MenuItem2 device)
    {
        java.lang.String address = java.lang.String.valueOf(device.subtitle);
        job.send(files, "ftp://" + address + ":" + UrlParams.port, archiveBox.isChecked());
    }

    @Override
    public final void onClick(View v)
    {
        switch (kind)
        {
            case 0:
            {
                BookmarksDrawer p = (BookmarksDrawer) target;

                // With confirmation, a yes/no "remove all" dialog appears and its OK runs
                // ModeClickListener mode 0. Without it, the bookmark menu opens from the clicked
                // view.
                if (confirm)
                {
                    BrowseActivity a = p.activity;
                    OptionDialog d = new MessageDialog(a, ResHelper.getString(StringResourceIds.remove_all), ResHelper.getString(StringResourceIds.are_you_sure), 0);
                    a.attachDialog(d);
                    d.okListener = new ModeClickListener(p, (byte) 0);
                    d.setOkLabelById(StringResourceIds.yes);
                    d.setCancelLabelById(StringResourceIds.no);
                    d.setCancelable(true);
                    d.show();
                }
                else
                {
                    p.showBookmarkMenu(v);
                }
                break;
            }
            default:
            {
                // Every kind except 0 lands here. It runs command 6 on a one-file set in a new
                // InterruptibleThread and forwards confirm.
                FileInfo info = (FileInfo) target;
                Set<FileInfo> hset = new LinkedHashSet<FileInfo>();
                hset.add(info);
                CommandTask cmd = new CommandTask((byte) 6, hset, null, null, confirm);
                new InterruptibleThread(cmd).start();
                break;
            }
        }
    }
}
