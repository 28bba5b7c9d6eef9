/*
 * Holds an output stream, a formatter and a level, and builds one shared default formatter when
 * the class loads. Its pattern joins a #level prefix, a tab-indented #class.#method (#file:#line)
 * location and a tab-indented #message, with ANSI color and bold codes added only when
 * ConsoleColors.enabled is set.
 */
package libs;

import java.io.PrintStream;

public final class LogSettings {
    /**
     * 输出流
     */
    public PrintStream output;

    /**
     * 格式化器
     */
    public LogFormatter formatter;

    /**
     * 默认格式化器
     */
    public static final LogFormatter defaultFormatter;

    /**
     * 输出等级
     */
    public LogLevel logHandler;

    static {
        String prefix = ConsoleColors.enabled ? "\033[#color_codem[#level]\033[0m" : "[#level]";
        String msgText = ConsoleColors.enabled ? "\033[1m\t#class.#method (#file:#line):\033[0m" : "\t#class.#method (#file:#line):";
        String pattern = StringHelper.appendTwo(new StringBuilder(prefix), msgText, "\t#message");// 默认的格式
        LogFormatter logFormatter = new LogFormatter();
        logFormatter.pattern = pattern;
        defaultFormatter = logFormatter;
    }
}
