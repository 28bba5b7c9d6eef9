/*
 * Turns byte content, with a dispatcher and context, into a FileOperation; a listener can be set.
 */
package libs;

import java.io.IOException;

public interface Processor {
  public FileOperation process(Dispatcher dispatcher, byte[] content,  ProcessorContext context) throws IOException;

  public void setListener( SmbConnectionSettings listener);

}
