/*
 * Five constants naming ASN.1 tag classes, with AUTOMATIC alongside the four standard ones.
 */
package libs;

public enum Asn1TagClass {
   UNIVERSAL,
   APPLICATION,
   CONTEXT_SPECIFIC,
   PRIVATE,
   AUTOMATIC;
}
