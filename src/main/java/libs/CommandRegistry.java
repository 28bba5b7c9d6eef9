package libs;

import java.util.HashMap;
import java.util.Map;

/**
 * The commands a console knows, by name.
 */
public final class CommandRegistry {
    public final Map<String, Object> commands;

    /** A registry holding the given commands; null starts it empty. */
    public CommandRegistry(Map<String, Object> commands) {
        this.commands = commands != null ? commands : new HashMap<>();
    }

    /** Registers the command under the name, replacing one of the same name. */
    public void register(String name, Object command) {
        commands.put(name, command);
    }

    /** The command of the name, null when none is registered. */
    public Object find(String name) {
        return commands.get(name);
    }
}
