/*
 * Runs one of two deferred actions, chosen by the constructor used: starting or stopping one of
 * five server services (DLNA, FTP, HTTP, SFTP, SMB), or collecting the root UID map and posting a
 * PermissionDialogTask to a dialog's handler. The two kinds share their final fields by
 * reinterpretation: target holds either the service Class or the dialog, and payload holds either
 * a path or a FileInfo. The type byte picks the branch in run.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.services.DLNAServerService;
import com.fenbemex.services.FTPServerService;
import com.fenbemex.services.HTTPServerService;
import com.fenbemex.services.SFTPServerService;
import com.fenbemex.services.SMBServerService;

import java.util.ArrayList;

public final class ServerToggleTask implements Runnable {
    /**
     * 0 from the server constructor, 1 from the dialog constructor; run treats any value other
     * than 0 as the dialog case.
     */
    public final byte type;
    public final boolean isStop;

    public final java.lang.Object target;
    public final int mode;
    public final Comparable payload;
    public final int widgetId;

    public ServerToggleTask(int mode, int widgetId, Class serviceClass, java.lang.String path, boolean isStop)
    {
        this.type = 0;
        this.isStop = isStop;
        this.target = serviceClass;
        this.mode = mode;
        this.payload = path;
        this.widgetId = widgetId;
    }

    public ServerToggleTask(FileInfoDialog dialog, boolean isStop, FileInfo file, int widgetId, int mode)
    {
        this.type = 1;
        this.target = dialog;
        this.isStop = isStop;
        this.payload = file;
        // The widgetId parameter is stored in mode and the mode parameter in widgetId; run
        // forwards mode and then widgetId, so PermissionDialogTask receives them in the order they
        // are passed here.
        this.mode = widgetId;
        this.widgetId = mode;
    }

    @Override
    public final void run()
    {
        switch (this.type)
        {
            case 0:
                Class serviceClass = (Class) this.target;
                java.lang.String path = (java.lang.String) this.payload;
                if (this.isStop)
                {
                    AppLog.log("HUB_ST", "Stop server notification");
                    // A class that matches none of the five services is ignored on stop.
                    if (DLNAServerService.class == serviceClass)
                    {
                        MixServiceBase.stopBound(serviceClass, DLNAServerService.registry);
                    }
                    else if (FTPServerService.class == serviceClass)
                    {
                        MixServiceBase.stopBound(serviceClass, FTPServerService.registry);
                    }
                    else if (HTTPServerService.class == serviceClass)
                    {
                        MixServiceBase.stopBound(serviceClass, HTTPServerService.registry);
                    }
                    else if (SFTPServerService.class == serviceClass)
                    {
                        MixServiceBase.stopBound(serviceClass, SFTPServerService.serviceHolder);
                    }
                    else if (SMBServerService.class == serviceClass)
                    {
                        MixServiceBase.stopBound(serviceClass, SMBServerService.serviceRegistry);
                    }
                }
                else
                {
                    AppLog.log("HUB_ST", "Start server notification");
                    int mode = this.mode;
                    // Path rules: mode 0 with a non-empty path keeps it; mode 1 with a non-empty
                    // path is replaced by the matching mount's path when findMount finds one and
                    // is otherwise kept; every other case sends an empty string, so a null path
                    // becomes "".
                    if ((mode != 0) || (StringUtils2.isEmpty(path)))
                    {
                        if ((mode == 1) && (!StringUtils2.isEmpty(path)))
                        {
                            MountInfo mount = AppImpl.helper.findMount(path);
                            if (mount != null)
                            {
                                path = mount.path;
                            }
                        }
                        else path = "";
                    }

                    // Uses the same class-to-connection mapping as the stop branch; an unlisted
                    // class gets a null connection.
                    MiXServiceConnection connection = serviceClass == DLNAServerService.class ? DLNAServerService.registry
                            : FTPServerService.class == serviceClass ? FTPServerService.registry
                            : HTTPServerService.class == serviceClass ? HTTPServerService.registry
                            : SFTPServerService.class == serviceClass ? SFTPServerService.serviceHolder
                            : SMBServerService.class == serviceClass ? SMBServerService.serviceRegistry
                            : null;

                    // The service receives the widget id and the resolved path under the keys
                    // appWidgetId and path.
                    android.os.Bundle bundle = new android.os.Bundle();
                    bundle.putInt("appWidgetId", this.widgetId);
                    bundle.putString("path", path);

                    MixServiceBase.launch(serviceClass, bundle, connection);
                }
                break;
            default:
                final FileInfoDialog dialog = (FileInfoDialog) this.target;
                FileInfo file = (FileInfo) this.payload;
                // Copies the UID map's values into a new list before the task is posted.
                ArrayList list = new ArrayList();
                list.addAll(RootFileOperations.getInstance().getUidMap().values());

                dialog.handler.post(new PermissionDialogTask(dialog, this.isStop, file, list, this.mode, this.widgetId));
                break;
        }
    }
}
