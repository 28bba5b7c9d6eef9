package libs;

import java.io.IOException;

public interface Processor {
  /**
   * Builds a FileOperation from the given bytes; I/O failures propagate as IOException.
   */
  public FileOperation process(Dispatcher dispatcher, byte[] content,  Context2 context) throws IOException;

  public void setListener( Listener3 listener);

}
