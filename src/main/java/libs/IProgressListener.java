package libs;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told the progress of a transfer run by the remote file service ("moe.shizuku.api.IProgressListener").
 */
public interface IProgressListener extends IInterface {
    /** progress bytes are done; false asks the service to stop. */
    boolean onProgress(long progress) throws RemoteException;
}
