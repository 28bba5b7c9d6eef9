package libs;

/**
 * Walks a buffer of elements, each with a type int at +0, a size int at +4 and a flag at +8.
 */
public final class ElementReader
{
  public final ElementBuffer buffer;
  public int offset;
  
  // Decodes the element at the current offset by its type tag and advances past it;
  // returns null at the end marker or when the element size is not positive.
  public final BaseNode readNext()
  {
    int i = this.offset;
    ElementBuffer localBuffer = this.buffer;
    // A type of -1 marks the end of the elements.
    if (localBuffer.readInt(i) == -1) {
      return null;
    }
    // A zero flag picks the plain node class; any other value picks the flagged one.
    boolean bool = localBuffer.readFlag(i + 8) == 0;
    int j = localBuffer.readInt(i);
    BaseNode localNode;
    if (j != 16)
    {
      if (j != 32)
      {
        if (j != 48)
        {
          if (j != 144)
          {
            if (j != 160)
            {
              if (bool) {
                localNode = new BaseNode(localBuffer, i);
              } else {
                localNode = new FlaggedNode(localBuffer, i);
              }
            }
            else {
              localNode = new Type160Node(localBuffer, i);
            }
          }
          else {
            localNode = new Type144Node(localBuffer, i);
          }
        }
        else {
          localNode = new LabeledNode(localBuffer, i);
        }
      }
      else if (bool) {
        localNode = new ByteSliceIterable(localBuffer, i);
      } else {
        localNode = new FlaggedByteSlice(localBuffer, i);
      }
    }
    else {
      localNode = new Type16Node(localBuffer, i);
    }
    j = localBuffer.readInt(i + 4);
    // A non-positive size would leave the offset stuck or moving backward, so reading stops here
    // and the offset stays put.
    if (j <= 0) {
      return null;
    }
    this.offset += j;
    return localNode;
  }
  
  /** Same as {@link #readNext()}. */
  public final BaseNode nextRecord()
  {
    return readNext();
  }

  public ElementReader(ElementBuffer paramBuffer)
  {
    this.buffer = paramBuffer;
    int i = paramBuffer.readStart(20);
    this.offset = i;
  }
}
