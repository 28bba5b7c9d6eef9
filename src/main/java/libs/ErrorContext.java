/*
 * Records the outcome of an operation: a required source object, a code, a success flag and named
 * details such as a thrown exception. The two longer constructors delegate to the one-argument
 * constructor for its null check, then create the details map.
 */
package libs;

import java.util.HashMap;

public final class ErrorContext {
    public final transient java.lang.Object source;
    public HashMap details;
    public int errorCode;
    public boolean succeeded;

    public ErrorContext(java.lang.Object obj) {
        if (obj == null) {
            ErrorLog.fail("null source");
            // throw null raises NullPointerException after the failure is logged, so no instance
            // is ever built with a null source.
            throw null;
        }
        this.source = obj;
    }

    public ErrorContext(java.lang.Object obj, int code, boolean succeeded) {
        this(obj);
        this.details = new HashMap();
        this.errorCode = code;
        this.succeeded = succeeded;
    }

    public ErrorContext(OperationSource operationSource, int code, Exception exc) {
        this((java.lang.Object) operationSource);
        this.details = new HashMap();
        this.errorCode = code;
        // Success means that no exception was given.
        this.succeeded = exc == null;
        if (exc != null) {
            putDetail(exc, "THROWABLE");
        }
    }

    /**
     * The value comes first and the key second. details exists only after the two- or
     * three-argument constructors, so on a one-argument instance this throws NullPointerException.
     */
    public final void putDetail(java.lang.Object obj, java.lang.String str) {
        this.details.put(str, obj);
    }

    @Override
    public final java.lang.String toString() {
        return ErrorContext.class.getName() + "[source=" + this.source + "]";
    }
}
