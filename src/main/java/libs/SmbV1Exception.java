/*
 * IOFailureException raised when a server needs SMBv1, which SMBJ does not support.
 */
package libs;

public final class SmbV1Exception extends IOFailureException {
	public SmbV1Exception() {
		super("SMBv1 is not supported by SMBJ");
	}
}
