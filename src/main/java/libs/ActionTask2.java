/*
 * Packs one of two deferred actions into a callback object; the constructor used decides which,
 * through kind. Kind 0 moves a TaskInfo passed to execute to the end of a shared task list, saves
 * that list, adds a display item for it and refreshes a dialog. Kind 1 posts a ListingTask for a
 * document provider and cursor to the connection resolved from the provider's link id. The four
 * generic fields hold the arguments of whichever constructor ran, so each branch casts them back
 * to that constructor's types.
 */
package libs;

import com.fenbemex.providers.DocProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActionTask2 implements ArgsCallback, Runnable {
    public final byte kind;
    public final Object subject;
    public final Object target;
    /**
     * A single String for kind 1 and a String array for kind 0; Serializable is a type both share.
     */
    public final Serializable names;
    /**
     * An AtomicInteger for kind 1, a ListAlertDialog for kind 0.
     */
    public final Object counter;

    public ActionTask2(DocProvider docProvider, DocCursor docRoot, String str, AtomicInteger atomicInteger) {
        this.kind = (byte) 1;
        this.subject = docProvider;
        this.target = docRoot;
        this.names = str;
        this.counter = atomicInteger;
    }

    /** Runs the callback with no arguments, as when it is handed to a thread. */
    @Override
    public final void run() { execute(new Object[0]); }

    @Override
    public final boolean execute(Object[] objArr) {
        switch (this.kind) {
            case 0:
                ArrayList arrayList = (ArrayList) this.subject;
                String[] strArr = (String[]) this.names;
                ArrayList arrayList2 = (ArrayList) this.target;
                ListAlertDialog listAlertDialog = (ListAlertDialog) this.counter;
                // Kind 0 requires at least one argument, the TaskInfo to store.
                TaskInfo taskInfo = (TaskInfo) objArr[0];
                // Removing and then adding under the list's lock moves an equal entry already
                // present to the end instead of keeping two copies.
                synchronized (arrayList) {
                    arrayList.remove(taskInfo);
                    arrayList.add(taskInfo);
                }
                TaskScheduler.saveTasks(arrayList);
                arrayList2.add(TaskScheduler.buildListItem(taskInfo, arrayList, strArr));
                listAlertDialog.refresh();
                return true;
            default:
                DocProvider docProvider = (DocProvider) this.subject;
                DocCursor docRoot = (DocCursor) this.target;
                String str = (String) this.names;
                AtomicInteger atomicInteger = (AtomicInteger) this.counter;
                String str2 = DocProvider.documentsAuthority;
                String str3 = docProvider.linkId;
                try {
                    ConnectionManager.resolve(str3, null, true, true).post(str3, new ListingTask(docProvider, docRoot, str, atomicInteger));
                    // Kind 1 returns false whether or not posting worked; a failure to resolve or
                    // post is only logged.
                    return false;
                } catch (Throwable th) {
                    AppLog.errorFormat("DOC", "ROOT2", StringUtils2.describe(th));
                    return false;
                }
        }
    }

    public ActionTask2(ArrayList arrayList, String[] strArr, ArrayList arrayList2, ListAlertDialog listAlertDialog) {
        this.kind = (byte) 0;
        this.subject = arrayList;
        this.names = strArr;
        this.target = arrayList2;
        this.counter = listAlertDialog;
    }
}
