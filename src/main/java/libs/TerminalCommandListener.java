package libs;

/**
 * Listens on the terminal service's connection while a command is handed to the terminal app's
 * run-command service (see TaskRunnable, kind 3). The command travels in the start intent, so
 * the connection only has its state logged.
 */
public final class TerminalCommandListener implements ServiceListener {

    @Override
    public final void onConnected() {
        AppLog.debugTagged("Termux", "Run-command service connected");
    }

    @Override
    public final void onDisconnected() {
        AppLog.debugTagged("Termux", "Run-command service disconnected");
    }
}
