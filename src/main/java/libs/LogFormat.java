package libs;

import java.util.EnumMap;
import java.util.Map;

/**
 * A log line pattern with the placeholders #level, #color_code, #class, #method, #file, #line
 * and #message, and the console color of each level.
 */
public class LogFormat {
    /**
     * The console color of each log level.
     */
    public static final Map levelColors = new EnumMap(LogLevel.class);

    static {
        levelColors.put(LogLevel.DEBUG, ConsoleColor.BLUE);
        levelColors.put(LogLevel.INFO, ConsoleColor.GREEN);
        levelColors.put(LogLevel.WARN, ConsoleColor.YELLOW);
        levelColors.put(LogLevel.ERROR, ConsoleColor.RED);
    }

    public String pattern;
}
