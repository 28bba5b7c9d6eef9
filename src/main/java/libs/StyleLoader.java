/*
 * Loads a Style from a Path using a fixed index and enabled flag. getStyle calls loadObject and
 * rethrows any IOException unchecked, keeping only its message.
 */
package libs;

import java.io.IOException;

public final class StyleLoader implements Asn1Convertible, Sized {
  public final boolean enabled;
  public final int index;
  public final Path source;

  public StyleLoader(boolean enabled, int index, Path bufferSource) {
    this.enabled = enabled;
    this.index = index;
    this.source = bufferSource;
  }

  @Override
  public final Style getStyle() {
    try {
      return loadObject();
    } catch (IOException e) {
      throw new UncheckedLoadException(e.getMessage());
    }
  }

  @Override
  public final Style loadObject() throws IOException {
    return this.source.load(this.index, this.enabled);
  }
}
