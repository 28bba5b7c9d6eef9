/*
 * Wraps a string in a MultiTypeHolder and prints it with a fixed false boundary flag.
 */
package libs;

public final class TargetSetEntry {
  public final MultiTypeHolder target;

  public TargetSetEntry(java.lang.String value) {
    this.target = new MultiTypeHolder(value);
  }

  @Override
  public final java.lang.String toString() {
    return "TargetSetEntry[" + this.target + ",targetSetBoundary=false]";
  }
}
