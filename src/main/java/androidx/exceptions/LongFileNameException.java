package androidx.exceptions;

/*
This exception should be thrown when a file
has a name which is longer than a defined max length.
 */
public class LongFileNameException extends IllegalArgumentException {
	/**
	 * Unchecked, and any catch of IllegalArgumentException also catches it.
	 */
	public LongFileNameException(String message) {
		super(message);
	}
}
