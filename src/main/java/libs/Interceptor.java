package libs;

import java.io.IOException;

/**
 * Turns a request into a response; I/O failures surface as IOException.
 */
public interface Interceptor {
  Response intercept(Request request) throws IOException;
}
