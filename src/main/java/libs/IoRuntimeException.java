package libs;

import java.io.IOException;

public final class IoRuntimeException extends RuntimeException {

    public final IOException cause;

    public IoRuntimeException(IOException e)
    {
        super(e);
        cause = e;
    }
}
