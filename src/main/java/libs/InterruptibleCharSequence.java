/*
 * Wraps a CharSequence so that reads through charAt notice thread interruption; subSequence wraps
 * its result the same way, while length and toString pass straight through.
 */
package libs;

public final class InterruptibleCharSequence implements CharSequence {

    public final CharSequence delegate;

    public InterruptibleCharSequence(CharSequence delegate) {
        this.delegate = delegate;
    }

    @Override
    public final char charAt(int index) {
        // Thread.interrupted clears the flag, so one interruption is reported once and that call
        // returns char 0.
        if (Thread.interrupted()) {
            Errors.report(new InterruptedException());
            return 0;
        }

        return delegate.charAt(index);
    }

    @Override
    public final int length() {
        return delegate.length();
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return new InterruptibleCharSequence(delegate.subSequence(start, end));
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }
}
