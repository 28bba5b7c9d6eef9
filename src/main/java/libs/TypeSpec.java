/*
 * Mutable record of a type's id, name and id array; toString shows only name and typeId.
 */
package libs;

public final class TypeSpec
{

  // Fields

  public long[] ids;
  public short typeId;
  public String name;

  // Member Methods

  @Override
  public final String toString()
  {
    return "TypeSpec{" +
      "name='" + name + '\'' +
      ", id=" + typeId +
      '}';
  }

}
