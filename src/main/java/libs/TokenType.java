package libs;

/**
 * Token kinds, with separate kinds for an unterminated string, end of input and unrecognised text.
 */
public enum TokenType
{

   WHITESPACE, IDENTIFIER, SYMBOL, STRING, UNTERMINATED_STRING, INTEGER,
   EOF,
   UNKNOWN
}
