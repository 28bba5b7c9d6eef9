/*
 * Exception carrying an HTTP status narrowed to a short; the wrapping constructor always uses 400
 * and takes that status's text when the message is null.
 */
package libs;

public final class HttpStatusException extends Exception {
    public final short statusCode;

    public HttpStatusException(int statusCode, String message) {
        super(message);
        this.statusCode = (short) statusCode;
    }

    public HttpStatusException(String message, Exception e) {
        super(message != null ? message : CharStringBase.statusText(400), e);
        this.statusCode = (short) 400;
    }
}
