/*
 * Listener that, when a file finishes, hands its stored channel back to the owner connection, but
 * only if enabled was set at construction.
 */
package libs;

import com.fenbemex.ProgressListener;

public final class ConditionalFileListener extends ProgressListener {

    public final SshConnection owner;
    public final boolean enabled;
    public final SftpChannel target;

	public ConditionalFileListener(SshConnection owner, boolean enabled,
			SftpChannel target) {
		super();
		this.owner = owner;
		this.enabled = enabled;
		this.target = target;
	}

	@Override
	public final void onFinished(java.lang.String file) {
		if (enabled) {
			owner.releaseChannel(target);
		}
	}
}
