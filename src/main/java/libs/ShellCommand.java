package libs;

/** A shell command line with the environment ("NAME=value" entries) it runs with. */
public final class ShellCommand {
    public final String command;
    public final String[] environment;

    public ShellCommand(String command, String[] environment) {
        this.command = command;
        this.environment = environment;
    }
}
