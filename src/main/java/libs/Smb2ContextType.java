/*
 * SMB2 negotiate context types, each exposing its numeric ID through getValue.
 */
package libs;

public enum Smb2ContextType
    implements ValueSource
{

  SMB2_PREAUTH_INTEGRITY_CAPABILITIES(1L),

  SMB2_ENCRYPTION_CAPABILITIES(2L),

  SMB2_COMPRESSION_CAPABILITIES(3L),

  SMB2_NETNAME_NEGOTIATE_CONTEXT_ID(5L);

  // Fields

  public final byte ID;

  // Constructors

  Smb2ContextType(long id) {
    // IDs are stored as bytes; every listed value (1 to 5) fits unchanged.
    this.ID = (byte) id;
  }

  // Member Methods

  @Override
  public final long getValue() {
    return ID;
  }

}
