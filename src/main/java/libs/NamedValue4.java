/*
 * Immutable holder of one string, usable wherever TaskDefaults is expected.
 */
package libs;

public final class NamedValue4 implements TaskDefaults {
  public final java.lang.String value;

  public NamedValue4(java.lang.String value) {
    this.value = value;
  }
}
