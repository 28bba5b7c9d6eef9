/*
 * Holds a NoteKind, a name and an untyped list of items in final fields.
 */
package libs;

public final class ResourceEntry {

  // Fields

  public final NoteKind type;
  public final String name;

  public final java.util.List items;

  // Constructors

  public ResourceEntry(NoteKind type, String name, java.util.List items) {
    this.type = type;
    this.name = name;
    this.items = items;
  }

}
