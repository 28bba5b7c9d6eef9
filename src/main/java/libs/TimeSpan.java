/*
 * Mutable duration split into hours, minutes, seconds and milliseconds. Its accessors and
 * millisecond adjusters synchronize on the instance. Adding milliseconds wakes every thread
 * waiting on it, but subtracting does not.
 */
package libs;

public class TimeSpan {
    public int hours;
    public int minutes;
    public int seconds;
    public int millis;

    // Splits a duration in milliseconds into hours, minutes, seconds and milliseconds.
    public TimeSpan(int totalMillisecond) {
        // Integer division is truncated per unit, for example 3,725,004 ms gives 1 h, 2 min, 5 s and
        // 4 ms.
        this.hours = totalMillisecond / 3600000;
        int totalMinute = totalMillisecond - hours * 3600000;
        this.minutes = totalMinute / 60000;
        int totalSec = totalMinute - minutes * 60000;
        this.seconds = totalSec / 1000;
        this.millis = totalSec - seconds * 1000;
    }

    /**
     * Takes milliseconds first, then hours, minutes and seconds, and stores them without
     * normalizing.
     */
    public TimeSpan(int millisecond, int hour, int minute, int second) {
        this.hours = hour;
        this.minutes = minute;
        this.seconds = second;

        this.millis = millisecond;
    }

    synchronized public void addMillis(long milliSecond) {
        // The compound assignment narrows the long sum to int, so results past the int range wrap
        // around.
        this.millis += milliSecond;
        notifyAll();
    }

    synchronized public void subtractMillis(long milliSecond) {
        this.millis -= milliSecond;
    }

    synchronized public void setMinutes(int minute) {
        this.minutes = minute;
    }

    synchronized public int getTotalMillis() {
        return this.hours - this.millis;
    }

    synchronized public int getMinutes() {
        return this.minutes;
    }

    synchronized public int getMillis() {
        return this.millis;
    }

    /**
     * Leaves every field at zero.
     */
    public TimeSpan() {
    }
}
