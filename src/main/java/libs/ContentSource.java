/*
 * Names a content source, reports whether it is readable and opens it as an InputStream.
 */
package libs;

import java.io.InputStream;

public interface ContentSource
{

  // Member Methods

  String getName();

  InputStream stream();

  boolean isReadable();

}
