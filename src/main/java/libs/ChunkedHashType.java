/*
 * Enum whose two constants, CHUNKED_SHA256 and CHUNKED_SHA512, name the chunked hash choices.
 */
package libs;

public enum ChunkedHashType
{
    CHUNKED_SHA256, 
    CHUNKED_SHA512;
}
