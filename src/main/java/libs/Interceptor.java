package libs;

import java.io.IOException;

/**
 * Turns a request into a response; I/O failures surface as IOException. An interceptor sees the
 * request through its {@link Chain}, may change it, and hands it on with
 * {@link Chain#proceed(Request)}, which runs the interceptors after it and then the network.
 */
public interface Interceptor {
  Response intercept(Chain chain) throws IOException;

  /** The rest of a call's way, from one interceptor on. */
  interface Chain {
    /** The request as it reached this interceptor. */
    Request request();

    /** Sends {@code request} on through the interceptors after this one and the network. */
    Response proceed(Request request) throws IOException;
  }
}
