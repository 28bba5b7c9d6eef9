/*
 * Defines a checked exception whose three constructors pass a message, a cause or both straight to
 * Exception.
 */
package libs;

import java.lang.String;

public final class HttpStatusException2 extends Exception {

	public HttpStatusException2(String detailMessage) {
		super(detailMessage);
	}

	public HttpStatusException2(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpStatusException2(Throwable throwable) {
		super(throwable);
	}
}
