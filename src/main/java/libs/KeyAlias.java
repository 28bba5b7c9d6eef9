/*
 * Holds a key with a label and a list of aliases, where equality, hash code and text form all
 * depend on the key alone.
 */
package libs;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public final class KeyAlias implements Serializable {
  public final String key;

  public final String label;

  public final List aliases;

  public KeyAlias(String key, String label) {
    // With no aliases given, the label becomes the only alias.
    this(key, label, new String[]{label});
  }

  public KeyAlias(String key, String label, String[] aliases) {
    // Arrays.asList gives a fixed-size list backed by the array, so later writes to that array
    // show through.
    List<String> list = Arrays.asList(aliases);
    this.key = key;
    this.label = label;
    this.aliases = list;
  }

  @Override
  public final boolean equals(Object other) {
    if (!(other instanceof KeyAlias))
      return false; 
    String str = ((KeyAlias)other).key;
    return this.key.equals(str);
  }

  @Override
  public final int hashCode() {
    String str = this.key;
    if (str == null)
      return 0; 
    return str.hashCode();
  }

  @Override
  public final String toString() {
    return this.key;
  }
}
