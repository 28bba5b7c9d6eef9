/*
 * Log severity levels in ascending order, so comparing ordinals ranks DEBUG lowest and ERROR
 * highest.
 */
package libs;

public enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR;
}
