package libs;

import java.io.PrintStream;
import java.util.List;

/**
 * Only logs levels ordered after the fixed INFO level. The handler list is built lazily on the
 * first such message.
 */
public abstract class Logger2 {
   public static final LogLevel level = LogLevel.INFO;
   public static volatile List handlers = null;
   // records handlers registered before the first message is logged
   public static SentinelList pending = new SentinelList();

   public static void log(LogLevel messageLevel, String message) {
      LogLevel current = level;
      if (current.ordinal() < messageLevel.ordinal()) {
         // Double-checked setup: the first logging call swaps the pending list in as the handler
         // list and drops pending. If nothing was registered, a stdout handler at INFO is added.
         if (handlers == null) {
            synchronized (Logger2.class) {
               if (handlers == null) {
                  SentinelList queued = pending;
                  if (queued.isEmpty()) {
                     List list = queued;
                     PrintStream out = System.out;
                     LogFormatter format = LogSettings.defaultFormatter;
                     LogLevel minLevel = LogLevel.INFO;
                     LogSettings settings = new LogSettings();
                     settings.output = out;
                     settings.formatter = format;
                     settings.logHandler = minLevel;
                     list.add(settings);
                  }
                  handlers = queued;
                  pending = null;
               }
            }
         }

         LogRecord record;
         // The caller's location is only captured at DEBUG. Otherwise file, class and method are
         // empty and line is 0.
         if (LogLevel.DEBUG.equals(current)) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            record = new LogRecord(messageLevel, caller.getFileName(), caller.getClassName(), caller.getMethodName(), caller.getLineNumber(), message);
         } else {
            record = new LogRecord(messageLevel, "", "", "", 0, message);
         }

         for (LogSettings handler : (List<LogSettings>) handlers) {
            LogLevel recordLevel = record.level;
            if (recordLevel.ordinal() < handler.logHandler.ordinal()) {
               continue;
            }

            // #message is substituted last so that placeholders inside the message text stay
            // literal. The color code is the ConsoleColor ordinal plus 30, the ANSI foreground
            // range, so ordinal 1 gives 31.
            String line = handler.formatter.pattern.replace("#level", String.valueOf(recordLevel))
                  .replace("#color_code", String.valueOf(((ConsoleColor) LogFormat.levelColors.get(recordLevel)).ordinal() + 30))
                  .replace("#class", (String) record.className).replace("#method", (String) record.method)
                  .replace("#file", (String) record.file).replace("#line", String.valueOf(record.line))
                  .replace("#message", (String) record.message);
            handler.output.println(line);
         }

      }
   }

   /**
    * Logs the message at ERROR.
    */
   public static void error(String message) {
      log(LogLevel.ERROR, message);
   }

   /**
    * Logs the message at ERROR and throws it as an IllegalStateException.
    */
   public static void fail(String message) {
      error(message);
      throw new IllegalStateException(message);
   }

   /**
    * Logs the message at WARN.
    */
   public static void log(String message) {
      log(LogLevel.WARN, message);
   }

   /** Same as {@link #log(String)}: logs the message at WARN. */
   public static void warn(String message) {
      log(message);
   }

   /**
    * Logs the message at ERROR and throws it as an IOException, so a stream's reader learns why
    * its data stopped.
    */
   @lombok.SneakyThrows
   public static void report(String message) {
      error(message);
      throw new java.io.IOException(message);
   }

   /**
    * Logs the message at ERROR and throws it as an IllegalArgumentException.
    */
   public static void failIllegalArgument(String message) {
      error(message);
      throw new IllegalArgumentException(message);
   }

   /** Same as {@link #failIllegalArgument(String)}. */
   public static void invalidArgument(String message) {
      failIllegalArgument(message);
   }

   /**
    * Logs the message at ERROR and throws it as an UnsupportedOperationException.
    */
   public static void failUnsupported(String message) {
      error(message);
      throw new UnsupportedOperationException(message);
   }

   /**
    * Logs the message at ERROR and throws it as an IOException, undeclared.
    */
   @lombok.SneakyThrows
   public static void ioFailure(String message) {
      error(message);
      throw new java.io.IOException(message);
   }
}
