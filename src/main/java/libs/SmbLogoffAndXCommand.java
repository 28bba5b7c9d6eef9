/*
 * A Logoff AndX command built from a response; toString wraps the parent's text in the command's
 * tag.
 */
package libs;

public final class SmbLogoffAndXCommand extends SmbAndXMessage {

    public SmbLogoffAndXCommand(SmbResponse resp) {
        super(resp);
    }

    @Override
	public final java.lang.String toString() {
        return new java.lang.String(StringHelper.appendTwo(new StringBuilder("SmbComLogoffAndX["), super.toString(), "]"));
    }
}
