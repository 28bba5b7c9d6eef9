/*
 * Runnable that later performs one of two actions on an EditorTextView, chosen by its opcode.
 */
package libs;

/// runs a deferred action on the editor view
public final class DeferredUpdate implements Runnable
{
    public final byte          opcode;
    public final EditorTextView owner;


    public DeferredUpdate(EditorTextView owner, byte opcode)
    {
        this.opcode = opcode;
        this.owner  = owner;
    }


    @Override
    public void run()
    {
        switch (opcode)
        {
            // Every opcode except 0 lands here: it ends the pending update before asking for a
            // redraw.
            default:
                owner.updatePending = false;
                owner.invalidate();
                break;

            case 0:
                // Opcode 0 reopens the popup at the coordinates stored on the owner.
                owner.showPopup(owner.popupX, owner.popupY, false);
                break;
        }
    }
}
