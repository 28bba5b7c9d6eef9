package libs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds several parallel lists and an index map; only the commands list is filled by the method
 * below.
 */
public final class ActionQueue {
    public final ArrayList entries = new ArrayList();
    public final ArrayList pending = new ArrayList();
    public final HashMap index = new HashMap();
    public final ArrayList events = new ArrayList();
    public final ArrayList listeners = new ArrayList();
    public final ArrayList commands = new ArrayList();
    public final ArrayList results = new ArrayList();
    /** The digest algorithms a verified signer's signed data lists, in the order it lists them. */
    public final ArrayList digestIds = new ArrayList();
    /** One marker for each additional attribute of a verified signer's signed data. */
    public final ArrayList attributes = new ArrayList();

    public ActionQueue() {
        new HashMap();
    }

    /**
     * Appends in call order; the varargs array is kept as passed inside the ErrorRecord.
     */
    public final void addCommand(int type, java.lang.Object... args) {
        commands.add(new ErrorRecord(type, args));
    }

}
