/*
 * Lists chunk types, each with a 16-bit type id and a header size, where -1 means no fixed size.
 */
package libs;

/**
 * Defines the chunks types (headers) in a resource file.
 */
public enum ChunkType 
{
    Null(0x0000, -1),
    StringPool(0x0001, 28),
    Table(0x0002, -1),
    Xml(0x0003, 8),


    /**
     * XmlFirstChunk and XmlLastChunk bound the XML id range; XmlFirstChunk shares 0x0100 with
     * XmlStartNamespace.
     */
    XmlFirstChunk(0x0100, -1),
    XmlStartNamespace(0x0100, 16),
    XmlEndNamespace(0x0101, 16),
    XmlStartElement(0x0102, 16),
    XmlEndElement(0x0103, 16),
    XmlCdata(0x0104, -1),
    XmlLastChunk(0x017f, -1),

    XmlResourceMap(0x0180, 8),
    TablePackage(0x0200, -1),
    TableType(0x0201, -1),
    TableTypeSpec(0x0202, -1);

    public final short id;

    public final short headerSize;

    ChunkType(int id, int headerSize) 
    {
        this.id = (short) id;
        this.headerSize = (short) headerSize;
    }
}
