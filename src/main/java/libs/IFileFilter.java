package libs;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Picks the entries a listing of the remote file service reports ("moe.shizuku.api.IFileFilter").
 */
public interface IFileFilter extends IInterface {
    /** Whether file is taken; the listing goes on either way. */
    boolean accept(SearchRecord file) throws RemoteException;
}
