package libs;

/**
 * Token kinds, with separate kinds for an unterminated string, end of input and unrecognised text.
 */
public enum TokenType
{

   WHITESPACE, IDENTIFIER, SYMBOL, STRING, UNTERMINATED_STRING, INTEGER,
   EOF,
   UNKNOWN;

   /** The type whose constant has the given name, in any case; UNKNOWN for any other name. */
   public static TokenType fromName(java.lang.String name)
   {
      for (TokenType type : values())
      {
         if (type.name().equalsIgnoreCase(name))
            return type;
      }
      return UNKNOWN;
   }
}
