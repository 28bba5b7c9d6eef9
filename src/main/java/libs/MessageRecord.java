/*
 * Plain holder of nine public message fields, with no behaviour.
 */
package libs;

public final class MessageRecord {
  public String label;
  public String name;
  public short code;
  public HttpServer header;
  public int size;
  public Body _body;
  public String path;
  public Meta meta;
  public Owner owner;
}
