package libs;

/**
 * An icon path together with its density.
 */
public final class IconPath {

  // Fields

  public final String path;
  /**
   * Both fields are fixed at construction, and toString prints both.
   */
  public final int density;

  // Constructors

  public IconPath(String path, int density) {
    this.path = path;
    this.density = density;
  }

  // Member Methods

  @Override
  public final String toString() {
    return "IconPath{" +
        "path='" + path + '\'' +
        ", density=" + density +
        '}';
  }
}
