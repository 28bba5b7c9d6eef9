package libs;

import java.io.OutputStream;

/**
 * What runs when a remote read stream of an SshConnection is closed. Kind 6 (SFTP) gives the
 * stream's channel back; kind 5 (SCP) acknowledges the received file with a zero byte, closes the
 * command channel and returns its permit.
 */
public final class CloseListener implements Action3 {

    public final SshConnection owner;
    public final SftpChannel channel;
    public final OutputStream output;
    public final ClosableResource shell;
    public final byte kind;

    public CloseListener(SshConnection owner, SftpChannel channel, byte kind) {
        this.owner = owner;
        this.channel = channel;
        this.output = null;
        this.shell = null;
        this.kind = kind;
    }

    public CloseListener(SshConnection owner, OutputStream output, ClosableResource shell, byte kind) {
        this.owner = owner;
        this.channel = null;
        this.output = output;
        this.shell = shell;
        this.kind = kind;
    }

    @Override
    public boolean execute(Object... args) {
        if (kind == 5) {
            try {
                // The final zero byte tells the remote scp that the file arrived.
                output.write(0);
                output.flush();
            } catch (Throwable e) {
                AppLog.errorFormat("SFTPExplorer", "SCP_ACK", StrUtils.describe(e));
            }
            ByteUtils2.closeStream(shell);
            owner.channelSemaphore.release(1);
        } else {
            owner.releaseChannel(channel);
        }
        return true;
    }
}
